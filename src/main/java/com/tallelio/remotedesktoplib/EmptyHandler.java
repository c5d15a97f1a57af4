/*
 * Handler that discards every message it receives, because handleMessage is empty.
 */
package com.tallelio.remotedesktoplib;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler
{

    final public void handleMessage(Message message)
    {
    }

    EmptyHandler()
    {
    }
}
