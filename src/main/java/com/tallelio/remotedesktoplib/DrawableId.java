/*
 * Holds one public static final int per drawable, each copied from R.drawable when the class
 * initializes, so every value equals the generated id of this build. Names run in alphabetical
 * order, and most come in pairs of a base image and a pressed image, spelled either as the base
 * plus "pressed" (buttona, buttonapressed) or plus "_pressed" (alt, alt_pressed).
 */
package com.tallelio.remotedesktoplib;

/**
 * Mirrors the R.drawable values of the same name, as IdRes does for R.id.
 */
public final class DrawableId {

    public static final int alt = R.drawable.alt;
    public static final int alt_pressed = R.drawable.alt_pressed;
    /**
     * button has no pressed partner; neither do buttonbg, the three buttondpad images,
     * buttonjoystick, buttonl3 and buttonr3 below.
     */
    public static final int button = R.drawable.button;
    /**
     * ControlsTest decodes this drawable's PNG file directly as an app icon and expects a bitmap
     * 96 px wide.
     */
    public static final int buttona = R.drawable.buttona;
    public static final int buttonapressed = R.drawable.buttonapressed;
    public static final int buttonb = R.drawable.buttonb;
    public static final int buttonback = R.drawable.buttonback;
    public static final int buttonbackpressed = R.drawable.buttonbackpressed;
    public static final int buttonbg = R.drawable.buttonbg;
    public static final int buttonbpressed = R.drawable.buttonbpressed;
    public static final int buttondpad = R.drawable.buttondpad;
    public static final int buttondpadback = R.drawable.buttondpadback;
    public static final int buttondpadfront = R.drawable.buttondpadfront;
    public static final int buttonjoystick = R.drawable.buttonjoystick;
    public static final int buttonl3 = R.drawable.buttonl3;
    public static final int buttonlb = R.drawable.buttonlb;
    public static final int buttonlbpressed = R.drawable.buttonlbpressed;
    public static final int buttonlt = R.drawable.buttonlt;
    public static final int buttonltpressed = R.drawable.buttonltpressed;
    public static final int buttonr3 = R.drawable.buttonr3;
    public static final int buttonrb = R.drawable.buttonrb;
    public static final int buttonrbpressed = R.drawable.buttonrbpressed;
    public static final int buttonrt = R.drawable.buttonrt;
    public static final int buttonrtpressed = R.drawable.buttonrtpressed;
    public static final int buttonstart = R.drawable.buttonstart;
    public static final int buttonstartpressed = R.drawable.buttonstartpressed;
    public static final int buttonx = R.drawable.buttonx;
    public static final int buttonxpressed = R.drawable.buttonxpressed;
    public static final int buttony = R.drawable.buttony;
    public static final int buttonypressed = R.drawable.buttonypressed;
    public static final int ctrl = R.drawable.ctrl;
    public static final int ctrl_pressed = R.drawable.ctrl_pressed;
    public static final int down = R.drawable.down;
    public static final int down_pressed = R.drawable.down_pressed;
    public static final int esc = R.drawable.esc;
    public static final int esc_pressed = R.drawable.esc_pressed;
    /**
     * joystick_background and joystick_thumb, like keyboard_hide and keyboard_show and the two
     * mode_ images, share a prefix but have no pressed variant.
     */
    public static final int joystick_background = R.drawable.joystick_background;
    public static final int joystick_thumb = R.drawable.joystick_thumb;
    public static final int keya = R.drawable.keya;
    public static final int keyapressed = R.drawable.keyapressed;
    public static final int keyboard_hide = R.drawable.keyboard_hide;
    public static final int keyboard_show = R.drawable.keyboard_show;
    public static final int keyd = R.drawable.keyd;
    public static final int keydpressed = R.drawable.keydpressed;
    public static final int keys = R.drawable.keys;
    public static final int keyspressed = R.drawable.keyspressed;
    public static final int keyw = R.drawable.keyw;
    public static final int keywpressed = R.drawable.keywpressed;
    public static final int left = R.drawable.left;
    public static final int left_pressed = R.drawable.left_pressed;
    public static final int mode_mouse = R.drawable.mode_mouse;
    public static final int mode_pan = R.drawable.mode_pan;
    public static final int right = R.drawable.right;
    public static final int right_pressed = R.drawable.right_pressed;
    /**
     * The server list puts this image on a server's button and on any app whose icon is missing or
     * does not decode, as ControlsTest's listButtons shows for Quake, Tetris and Lab.
     */
    public static final int server = R.drawable.server;
    /**
     * Shown in place of server for a server that still needs a password, such as Den PC in
     * ControlsTest.
     */
    public static final int server_locked = R.drawable.server_locked;
    public static final int tab = R.drawable.tab;
    public static final int tab_pressed = R.drawable.tab_pressed;
    public static final int up = R.drawable.up;
    public static final int up_pressed = R.drawable.up_pressed;
    public static final int win = R.drawable.win;
    public static final int win_pressed = R.drawable.win_pressed;
    public static final int zoom_in = R.drawable.zoom_in;
    public static final int zoom_in_pressed = R.drawable.zoom_in_pressed;
    public static final int zoom_out = R.drawable.zoom_out;
    public static final int zoom_out_pressed = R.drawable.zoom_out_pressed;
    public static final int zoom_win = R.drawable.zoom_win;
    public static final int zoom_win_pressed = R.drawable.zoom_win_pressed;
}
