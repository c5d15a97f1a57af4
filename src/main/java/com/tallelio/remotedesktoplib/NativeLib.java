/*
 * Java binding to the TallelioRemoteDesktop native library. Every method is implemented natively,
 * covering client start and stop, server search, connecting, input events, rendering surfaces and
 * server passwords.
 */
package com.tallelio.remotedesktoplib;

import android.view.Surface;

public class NativeLib {

    static {
        // The library loads once, when the class is first initialised. If it cannot be loaded, the
        // whole process exits with status 1 rather than failing later on a native call.
        try {
            System.loadLibrary("TallelioRemoteDesktop");
        } catch (UnsatisfiedLinkError|SecurityException e) {
            System.exit(1);
        }
    }

    public native void AddServer(String addr);
    public native void AttachSurface(Surface surface, int width, int height, int vrMode, float distanceScale, boolean stretch);
    public native void ClearPw(byte[] key);
    /**
     * Receives the account name, the auth token, the local address and a config array together
     * with its length, plus the app mode, Pro state and display refresh rate, and reports success
     * as a boolean.
     */
    public native boolean ClientStart(RemoteDesktopActivity act, String googleAccountName, String authToken, byte[] localAddress, byte[] clientConfig, int clientConfigLength, int appMode, boolean proPurchased, float refreshRate);
    public native void ClientStop();
    public native void ConfigChange(int stickymode, int width, int height, int dpi);
    public native boolean Connect(VideoPlayerActivity act, byte[] key, String serverId, boolean fullVersion);
    public native void DetachSurface();
    public native void Disconnect();
    public native void EnableAudio(boolean enable);
    public native boolean GetAppInfos();
    public native byte[] GetClientConfig();
    public native int GetGoogleStatus();
    public native boolean GetServerInfos();
    public native boolean SendEvent(int type, int time, int value);
    public native boolean SendJoystickEvent(int time, boolean isPrimary, float x, float y);
    public native void SetActivity(VideoPlayerActivity act);
    public native void SetControllerCount(int controllerCount);
    public native boolean SetGoogleName(String googleAccountName, String authToken);
    public native void SetPw(byte[] key, String password);
    public native void SetRotation(float yaw, float pitch, float roll);
    public native void StopSearch();
}
