/*
 * Exposes the preferences XML resource id under a public name.
 */
package com.tallelio.remotedesktoplib;

public final class XmlRes {

    public static final int preferences = R.xml.preferences;
}
