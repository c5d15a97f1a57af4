/*
 * Republishes boolean resource ids under a public class so other code can name them; each constant
 * copies the id from the generated R.bool class.
 */
package com.tallelio.remotedesktoplib;

public final class BoolResIds {

    /**
     * HelpActivity reads KINOCONSOLE to decide whether the settings button stays on Amazon
     * devices.
     */
    public static final int KINOCONSOLE = R.bool.KINOCONSOLE;
    public static final int KINOVR = R.bool.KINOVR;
    /**
     * The entries from here on carry the same ids as their R.bool namesakes.
     */
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_action_bar_embed_tabs_pre_jb = R.bool.abc_action_bar_embed_tabs_pre_jb;
    public static final int abc_action_bar_expanded_action_views_exclusive = R.bool.abc_action_bar_expanded_action_views_exclusive;
    public static final int abc_allow_stacked_button_bar = R.bool.abc_allow_stacked_button_bar;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
    public static final int abc_config_allowActionMenuItemTextWithIcon = R.bool.abc_config_allowActionMenuItemTextWithIcon;
    public static final int abc_config_closeDialogWhenTouchOutside = R.bool.abc_config_closeDialogWhenTouchOutside;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = R.bool.abc_config_showMenuShortcutsWhenKeyboardPresent;
}
