/*
 * Robolectric tests for the help, settings, VR video settings and bottom navigation screens, and
 * for how the list screen routes the results those screens return. Each test first prepares the
 * shared Host fixture. Most screens are started through start, which records each controller so
 * tearDown can pause it, and drains the main looper so posted work runs before any assertion.
 * Navigation buttons are checked by the result code the finishing screen sets: RESULT_OK for the
 * list, 2 for settings, 3 for Pro and 4 for help. The list screen maps codes 2 to 4 back to
 * PreferencesActivity, ProActivity and HelpActivity. Controllers and accounts are faked through
 * the InputManager and AccountManager shadows.
 */
package com.tallelio.remotedesktoplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tallelio.kinovr.KinoVRActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;
    /**
     * Holds every controller made by start, so tearDown can pause it; activities built directly
     * with Robolectric.buildActivity are not added and are not paused.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before the application is fetched, so each test begins from the state Host
        // prepares; Host.screen and Host.engineLog read that state later.
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Pausing stops the settings screen's login timer, whose thread would outlive the test.
        for (ActivityController<?> controller : started) {
            controller.pause();
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper, but not tasks delayed past the current
        // fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity from an ACTION_VIEW intent that names the class and carries the boolean
     * extra "a". For example, start(HelpActivity.class, false) is how the help test sees the Buy
     * button hidden.
     */
    private <T extends Activity> T start(Class<T> type, boolean a) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(app, type.getName()).putExtra("a", a);
        // setup() drives the activity through create, start, postCreate, resume and visible in one
        // call.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static void back(Activity activity) {
        // Sends a down and then an up BACK event, as a key press would, so a handler on either
        // action sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Starts a fresh screen with "a" true, clicks one button, requires the screen to be finishing
     * and returns the code it passed to setResult. Each call uses a new activity, so earlier
     * clicks cannot affect the result.
     */
    private int resultOfClick(Class<? extends Activity> type, int buttonId) {
        Activity activity = start(type, true);
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void helpShowsBundledPageAndReturnsTheChosenScreen() throws Exception {
        HelpActivity help = start(HelpActivity.class, true);
        WebView page = help.findViewById(IdRes.help_contents);
        // The shadow records the argument of the last loadUrl call.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/index.html", url);
        assertNotNull(app.getAssets().open(url.substring("file:///android_asset/".length())));
        // The expected text lists the four navigation buttons in order, one bracketed line each.
        assertEquals("[List]\n[Settings]\n[Buy Pro]\n[Help]\n", Host.screen(help.findViewById(android.R.id.content)));
        // The button for the screen already shown is disabled.
        assertFalse(help.findViewById(IdRes.buttonHelp).isEnabled());
        // With the extra "a" false, the Buy button is hidden.
        assertEquals(View.GONE, start(HelpActivity.class, false).findViewById(IdRes.buttonBuy).getVisibility());

        // A link followed inside the page: Back returns to the page, then leaves the screen.
        shadowOf(page).pushEntryToHistory(url);
        // Two history entries let the page go back once.
        shadowOf(page).pushEntryToHistory(url + "#usb");
        // The first Back is used up by one WebView goBack, so the screen stays open.
        back(help);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(help.isFinishing());
        // Nothing earlier remains in the history, so the second Back finishes the screen.
        back(help);
        assertTrue(help.isFinishing());

        assertEquals(Activity.RESULT_OK, resultOfClick(HelpActivity.class, IdRes.buttonList));
        assertEquals(2, resultOfClick(HelpActivity.class, IdRes.buttonSettings));
        assertEquals(3, resultOfClick(HelpActivity.class, IdRes.buttonBuy));
    }

    @Test
    public void helpHidesSettingsOnAmazonAndNamesProInTheTitle() {
        // Robolectric resets the ShadowBuild values between tests, so the manufacturer applies
        // only here.
        ShadowBuild.setManufacturer("Amazon");
        // Sets the "taysi" flag in "myPrefs"; with it set, the title must read "KinoVR Pro".
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("taysi", true).commit();
        HelpActivity help = start(HelpActivity.class, false);
        assertEquals(View.GONE, help.findViewById(IdRes.buttonSettings).getVisibility());
        assertEquals("KinoVR Pro", help.getTitle().toString());
    }

    @Test
    public void listRoutesScreenResultsToSettingsProAndHelp() {
        // Built directly rather than through start, so it carries no "a" extra and is not paused
        // in tearDown.
        Activity list = Robolectric.buildActivity(KinoVRActivity.class).setup().get();
        idle();
        list.findViewById(IdRes.buttonHelp).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        String[] expected = {PreferencesActivity.class.getName(), ProActivity.class.getName(),
                HelpActivity.class.getName()};
        // Feeds result codes 2, 3 and 4 back as the result of the last started intent;
        // expected[result - 2] gives 2 → PreferencesActivity, 3 → ProActivity, 4 → HelpActivity.
        for (int result = 2; result <= 4; result++) {
            shadowOf(list).receiveResult(next, result, null);
            next = shadowOf(list).getNextStartedActivity();
            assertEquals(expected[result - 2], next.getComponent().getClassName());
        }
    }

    @Test
    public void settingsKeepThePlayersPreferencesAndReturnTheChosenScreen() {
        // A gamepad with descriptor "pad7"; its switch is expected under the key "enablepad7".
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("Test Pad").setDescriptor("pad7")
                .setSources(InputDevice.SOURCE_GAMEPAD).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
        PreferencesActivity prefs = start(PreferencesActivity.class, false);
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        // These values are expected when nothing has been stored yet.
        assertEquals("0", ((ListPreference) prefs.findPreference("preferences_vrmode")).getValue());
        assertFalse(((CheckBoxPreference) prefs.findPreference("preferences_stretch")).isChecked());
        assertEquals("60", ((ListPreference) prefs.findPreference("preferences_dist")).getValue());
        assertFalse(((CheckBoxPreference) prefs.findPreference("preferences_oauth")).isChecked());
        CheckBoxPreference padSwitch = (CheckBoxPreference) prefs.findPreference("enablepad7");
        assertEquals("Test Pad", padSwitch.getTitle());
        // A newly seen controller is stored as enabled.
        assertTrue(stored.getBoolean("enablepad7", false));
        assertEquals(View.GONE, prefs.findViewById(IdRes.buttonBuy).getVisibility());
        assertFalse(prefs.findViewById(IdRes.buttonSettings).isEnabled());

        assertEquals(Activity.RESULT_OK, resultOfClick(PreferencesActivity.class, IdRes.buttonList));
        assertEquals(3, resultOfClick(PreferencesActivity.class, IdRes.buttonBuy));
        assertEquals(4, resultOfClick(PreferencesActivity.class, IdRes.buttonHelp));
    }

    @Test
    public void googleAccountLogsInAndTheLoginLineFollows() throws Exception {
        AccountManager accounts = AccountManager.get(app);
        // An account of type "com.google" with a preset token for the googletalk scope, so
        // requesting that token returns "token" without a prompt.
        Account account = new Account("user@example.com", "com.google");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/googletalk", "token");
        PreferencesActivity prefs = start(PreferencesActivity.class, false);
        Preference login = prefs.findPreference("preferences_oauth");
        // Polled because the login status line is updated from the screen's login timer, not at
        // once.
        awaitSummary(login, "Status: Logged Out");

        clickPreference(prefs, login);
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_oauth", false));
        // The engine log must show the account name and token passed on.
        assertTrue(Host.engineLog().contains("SetGoogleName user@example.com token"));
        awaitSummary(login, "Logged In as user@example.com");
    }

    @Test
    public void googleAccountWithoutAccountAsksNothingAndTurningOffClearsTheLogin() throws Exception {
        // No account is added, so turning login on finds nothing to use.
        PreferencesActivity prefs = start(PreferencesActivity.class, false);
        Preference login = prefs.findPreference("preferences_oauth");
        clickPreference(prefs, login);
        idle();
        // toString joins every entry, so this checks that no entry contains the call.
        assertFalse(Host.engineLog().toString().contains("SetGoogleName"));
        clickPreference(prefs, login);
        // Turning login off sends "SetGoogleName - -" and stores false; getBoolean's default of
        // true means the check passes only if false was written.
        assertTrue(Host.engineLog().contains("SetGoogleName - -"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_oauth", true));
    }

    @Test
    public void settingsOfferASwitchOnlyForGameControllers() {
        InputManager input = app.getSystemService(InputManager.class);
        // A keyboard gets no switch, while the joystick below does.
        shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(8).setName("Keys").setDescriptor("kbd8")
                .setSources(InputDevice.SOURCE_KEYBOARD).build());
        shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(9).setName("Stick").setDescriptor("stick9")
                .setSources(InputDevice.SOURCE_JOYSTICK).build());
        PreferencesActivity prefs = start(PreferencesActivity.class, false);
        assertNull(prefs.findPreference("enablekbd8"));
        CheckBoxPreference stick = (CheckBoxPreference) prefs.findPreference("enablestick9");
        clickPreference(prefs, stick);
        // Clicking the switch toggles it from on to off; the default true makes the check pass
        // only if false was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enablestick9", true));
    }

    /**
     * Finds the preference's row by identity in the list adapter and clicks that position, as a
     * tap would; throws with the key if the preference is not listed.
     */
    private static void clickPreference(PreferencesActivity prefs, Preference preference) {
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    private static void awaitSummary(Preference preference, String summary) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about five seconds, idling each time so posted
        // summary updates run; String.valueOf turns a null summary into "null".
        for (int i = 0; i < 50 && !summary.equals(String.valueOf(preference.getSummary())); i++) {
            Thread.sleep(100);
            idle();
        }
        // Repeats the check so a timeout reports the last summary seen.
        assertEquals(summary, String.valueOf(preference.getSummary()));
    }

    @Test
    public void vrVideoSettingsRestoreAndGateTheProChoices() {
        // "MY_SHARED_PREF" holds the chosen radio indices and "codecshtuff" the resolution, fps
        // and codec values the screen writes.
        SharedPreferences saved = app.getSharedPreferences("MY_SHARED_PREF", 0);
        SharedPreferences engine = app.getSharedPreferences("codecshtuff", 0);
        // Index 1 for all three keys must restore each second button as checked.
        saved.edit().putInt("Saved_Index", 1).putInt("Saved_Index1", 1).putInt("Saved_Index2", 1).commit();
        PrefActivityKinoVR restored = Robolectric.buildActivity(PrefActivityKinoVR.class).setup().get();
        assertTrue(restored.resolution2Button.isChecked() && restored.fps2Button.isChecked()
                && restored.codec2Button.isChecked());

        saved.edit().clear().commit();
        PrefActivityKinoVR free = Robolectric.buildActivity(PrefActivityKinoVR.class).setup().get();
        for (RadioButton proChoice : new RadioButton[] {free.resolution2Button, free.fps2Button}) {
            // Reset so getLatestAlertDialog returns the dialog from this click, not one from the
            // loop's earlier pass.
            ShadowAlertDialog.reset();
            proChoice.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("To change this setting you need KinoVR Pro.", shadowOf(dialog).getMessage().toString());
        }
        // Refused Pro choices leave the first buttons checked.
        assertTrue(free.resolution1Button.isChecked() && free.fps1Button.isChecked());
        free.codec2Button.performClick();
        // The codec choice is not gated; whole-map toString shows that only Saved_Index2=1 and
        // codec=1 were written.
        assertEquals("{Saved_Index2=1}", saved.getAll().toString());
        assertEquals("{codec=1}", engine.getAll().toString());

        // With the "taysi" flag set, the second resolution and fps choices are accepted and saved
        // to both preference files.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("taysi", true).commit();
        PrefActivityKinoVR pro = Robolectric.buildActivity(PrefActivityKinoVR.class).setup().get();
        pro.resolution2Button.performClick();
        pro.fps2Button.performClick();
        assertTrue(pro.resolution2Button.isChecked() && pro.fps2Button.isChecked());
        assertEquals(1, saved.getInt("Saved_Index", 0));
        assertEquals(1, saved.getInt("Saved_Index1", 0));
        assertEquals(1, engine.getInt("resolution", 0));
        assertEquals(1, engine.getInt("fps", 0));
    }

    @Test
    public void bottomNavigationShowsItsLayout() {
        BottomNavigation screen = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        // The layout is expected to be inflated as a single FrameLayout under the content view.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
