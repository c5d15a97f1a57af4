package com.tallelio.remotedesktoplib;

/**
 * Mirrors the R.layout values of the same name, as IdRes does for R.id.
 */
public final class LayoutId {

    public static final int button_menu = R.layout.button_menu;
    public static final int help = R.layout.help;
    public static final int main = R.layout.main;
    public static final int player = R.layout.player;
    public static final int prefs = R.layout.prefs;
    public static final int vrfull = R.layout.vrfull;
}
