package com.tallelio.remotedesktoplib;

/**
 * Why the player closed. exitWithResult sends the code shifted down by one in the "e" extra.
 */
final class ActivityCodes {

    static final int UNKNOWN = 0;
    /** The user ended the session. */
    static final int NORMAL_EXIT = 1;
    static final int CONNECTION_LOST = 2;
    /** Sending input failed. */
    static final int NETWORK_ERROR = 3;
    /** The free version's session time ran out. */
    static final int CONNECTED_ACTION = 4;
}
