/*
 * Exposes the context menu resource id under a public name.
 */
package com.tallelio.remotedesktoplib;

public final class MenuRes {

    public static final int context_menu = R.menu.context_menu;
}
