/*
 * Inflates the prefs layout and the preferences XML, then appends a checkbox for each gamepad or
 * joystick attached at that moment and wires the buttons; the settings button is disabled. Turning
 * the Google login on requests a token for the first Google account through AccountManager, and
 * turning it off clears the engine's Google name. Between onResume and onPause a Timer posts to
 * LoginStatusHandler every second.
 */
package com.tallelio.remotedesktoplib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.InputDevice;
import android.view.View;
import android.widget.Button;

import java.util.Timer;

/**
 * The settings screen: the preferences that the list and the player read, a switch for each
 * connected game controller, and the Google account, whose login line follows the engine's status.
 */
public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Static, so all instances share one NativeLib; this class only uses it to clear the Google
     * name.
     */
    static NativeLib nativeClient = new NativeLib();
    static Preference loginPreference;
    /**
     * Set to the first Google account's name before its token is requested, and left as it was
     * when login is switched off.
     */
    static String accountName;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutId.prefs);
        addPreferencesFromResource(XmlRes.preferences);
        ((Button) findViewById(IdRes.buttonList)).setOnClickListener(new PrefsOkListener(this));
        // This is the settings screen, so its own button is disabled.
        findViewById(IdRes.buttonSettings).setEnabled(false);
        Button buyButton = (Button) findViewById(IdRes.buttonBuy);
        buyButton.setOnClickListener(new PrefsBuyListener(this));
        // Buy shows only when the caller sets boolean extra "a" to true; otherwise the button is
        // GONE and takes no space.
        buyButton.setVisibility(getIntent().getBooleanExtra("a", false) ? View.VISIBLE : View.GONE);
        ((Button) findViewById(IdRes.buttonHelp)).setOnClickListener(new PrefsHelpListener(this));

        // The player skips a controller whose "enable" + descriptor preference is off.
        PreferenceCategory controllers = (PreferenceCategory) findPreference("preferences_controllers");
        // Devices are listed once, in onCreate, so a controller attached while the screen is open
        // gets no checkbox until it is created again.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            int sources = device.getSources();
            // Comparing against the whole constant requires all of its bits, since source
            // constants share class bits with other sources.
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                CheckBoxPreference enable = new CheckBoxPreference(this);
                // Keyed by descriptor, which stays the same when the device reconnects with a new
                // id.
                enable.setKey("enable" + device.getDescriptor());
                enable.setTitle(device.getName());
                // A controller with no saved value counts as enabled.
                enable.setDefaultValue(true);
                controllers.addPreference(enable);
            }
        }
        loginPreference = findPreference("preferences_oauth");
        loginPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // With no Google account, switching on does nothing here but still stores true, because
        // the method always returns true.
        if (Boolean.TRUE.equals(newValue) && accounts.length > 0) {
            accountName = accounts[0].name;
            // Passing the activity lets AccountManager show its own consent screen; the null
            // handler delivers GoogleAuthCallback on the main thread.
            accountManager.getAuthToken(accounts[0], "oauth2:https://www.googleapis.com/auth/googletalk",
                    null, this, new GoogleAuthCallback(this, (byte) 0), null);
        } else if (!Boolean.TRUE.equals(newValue)) {
            // Any value other than Boolean.TRUE counts as switching off.
            nativeClient.SetGoogleName(null, null);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login line is refreshed every second from the engine's status.
        timer = new Timer();
        // First run at once, then every 1000 ms.
        timer.schedule(new MessageTimerTask(new LoginStatusHandler((byte) 0)), 0, 1000);
    }

    @Override
    protected void onPause() {
        // A cancelled Timer cannot schedule again, which is why onResume creates a new one each
        // time.
        timer.cancel();
        super.onPause();
    }
}
