package com.tallelio.remotedesktoplib;

/**
 * One entry of the server list.
 */
public final class ListItem {
    /**
     * Kind 1 entries start the player from PollPendingRunnable; kind 2 entries in console mode
     * prompt for a password first.
     */
    String hostName;
    boolean autoConnect;
    /** reference to the parent object */
    final RemoteDesktopActivity activity;
    String label;
    int kind;
    int port;
    String serverId;
    byte[] keyBytes;
    byte[] iconBytes;

    public ListItem(RemoteDesktopActivity remotedesktopactivity)
    {
        activity = remotedesktopactivity;
    }
}
