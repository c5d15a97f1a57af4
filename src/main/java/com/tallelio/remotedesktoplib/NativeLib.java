package com.tallelio.remotedesktoplib;

import android.view.Surface;

/**
 * Loading the library happens once, when the class is first used; if it fails the process exits
 * with status 1, so no caller ever runs without the native side.
 */
public class NativeLib {

    static {
        try {
            System.loadLibrary("TallelioRemoteDesktop");
        } catch (UnsatisfiedLinkError|SecurityException e) {
            System.exit(1);
        }
    }

    /**
     * Native symbols bind through this package, class and method names and signatures, so renaming
     * any of them breaks the link at call time.
     */
    public native void AddServer(String addr);
    public native void AttachSurface(Surface surface, int stickymode, int adaptmode, int smoothmode, float gamma, boolean xbmc);
    public native void ClearPw(byte[] pw);
    public native boolean ClientStart(RemoteDesktopActivity act, String deviceName, String entropy, byte[] certbuf, byte[] keybuf, int overscanMode, int qualityMode, boolean rawMode, float subsampling);
    public native void ClientStop();
    public native void ConfigChange(int stickymode, int adaptmode, int gamma, int subsampling);
    public native boolean Connect(VideoPlayerActivity act, byte[] pw, String device, boolean start);
    public native void DetachSurface();
    public native void Disconnect();
    public native void EnableAudio(boolean enable);
    public native boolean GetAppInfos();
    public native byte[] GetClientConfig();
    public native int GetGoogleStatus();
    public native boolean GetServerInfos();
    public native boolean SendEvent(int type, int code, int value);
    public native boolean SendJoystickEvent(int keyTriggerFlags, boolean dampen, float fNormalized_X, float fNormalized_Y);
    public native void SetActivity(VideoPlayerActivity act);
    public native void SetControllerCount(int controllerCount);
    public native boolean SetGoogleName(String googleAccountName, String deviceName);
    public native void SetPw(byte[] pw, String serverId);
    public native void SetRotation(float yaw, float pitch, float roll);
    public native void StopSearch();
}
