package com.tallelio.remotedesktoplib;

/**
 * States of the list screen's client.
 */
final class RemoteConstants {

    static final int STATE_IDLE = 0;
    static final int STATE_RUNNING = 1;
}
