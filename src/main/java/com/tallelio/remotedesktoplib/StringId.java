/*
 * Ten public int ids, each read from R.string when the class initializes, so they always equal the
 * generated ids of this build; the names are in alphabetical order.
 */
package com.tallelio.remotedesktoplib;

/**
 * Mirrors the R.string values of the same name, as IdRes does for R.id.
 */
public final class StringId {

    public static final int app_name = R.string.app_name;
    public static final int exit = R.string.exit;
    public static final int help = R.string.help;
    public static final int new_connection = R.string.new_connection;
    public static final int opacity_unavail = R.string.opacity_unavail;
    public static final int pid = R.string.pid;
    public static final int pkey = R.string.pkey;
    public static final int settings = R.string.settings;
    public static final int size_unavail = R.string.size_unavail;
    public static final int version = R.string.version;
}
