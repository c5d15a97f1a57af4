/*
 * Reuses the remote desktop activity as it is and adds no members of its own.
 */
package com.tallelio.kinovr;

import com.tallelio.remotedesktoplib.RemoteDesktopActivity;

public class KinoVRActivity extends RemoteDesktopActivity
{}
