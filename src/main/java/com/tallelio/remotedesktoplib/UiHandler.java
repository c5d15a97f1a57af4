/*
 * Handler with no overrides, so it behaves exactly like android.os.Handler.
 */
package com.tallelio.remotedesktoplib;

import android.os.Handler;

final class UiHandler extends Handler
{
}
