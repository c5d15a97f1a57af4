/*
 * Drives the list screen (built as KinoVRActivity and used as a RemoteDesktopActivity) and
 * ProActivity under Robolectric to check the upgrade flow, sign-in and what a Pro user sees. Each
 * test starts from Host.setUp(), which returns the StoreStandIn billing service that a test can
 * give owned items. The helpers idle the main looper after every start or click, so posted work
 * such as dialog and fragment changes is done before the assertions run. Purchase results are fed
 * back with receiveResult. The tests judge the outcome from the "Flurry" log lines, the "taysi"
 * preference, the screen title and Host's engine log.
 */
package com.tallelio.remotedesktoplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.StoreStandIn;
import com.tallelio.kinovr.KinoVRActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The upgrade offer, the purchase results, the Pro screen, an already-Pro user and Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Token type the account tests store their token under; the sign-in test expects that token in
     * the engine log, so it passes only if the app reads this same type.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/googletalk";
    /**
     * Replaced before each test; only the last test uses it directly, to give the store an owned
     * item.
     */
    private StoreStandIn store;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        store = Host.setUp();
    }

    private static void idle() {
        // Runs whatever is queued on the main looper, such as fragment commits and dismissals, so
        // that a check made next sees their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RemoteDesktopActivity startList() {
        // setup() runs create, start and resume; assigning the result to RemoteDesktopActivity
        // compiles only because KinoVRActivity extends it.
        RemoteDesktopActivity list = Robolectric.buildActivity(KinoVRActivity.class).setup().get();
        idle();
        return list;
    }

    private static ProActivity startPro(Intent intent) {
        // The intent is passed through, so a Pro screen started this way sees what the list sent,
        // including request extras.
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, intent).setup().get();
        idle();
        return pro;
    }

    private static DialogFragment upgradeDialog(Activity list) {
        // Null once the offer has been dismissed and its removal committed; the tests use that to
        // tell whether the offer closed.
        return (DialogFragment) list.getFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    /** Clicks a view and returns what was started for a result: the store's purchase or a screen. */
    private static ShadowActivity.IntentForResult click(Activity activity, android.view.View view) {
        view.performClick();
        idle();
        // This takes the entry off the queue, so each call returns the next activity started for a
        // result, or null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent store(int responseCode) {
        // A result that carries only a response code and no purchase data or signature, so a code
        // of 0 here still cannot be a completed purchase.
        return new Intent().putExtra("RESPONSE_CODE", responseCode);
    }

    /** The Flurry events and error ids (an error's id is its first word). */
    private static List<String> flurry() {
        List<String> ids = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            // Log lines are "name {params}" for events and "id message class" for errors, so
            // keeping the first word makes event names and error ids comparable, e.g. "iap4 ..."
            // gives "iap4".
            ids.add(item.msg.split(" ")[0]);
        }
        return ids;
    }

    private static String flurryText() {
        // Whole lines are kept for checks that depend on an event's parameters, such as "gle
        // {log=1}".
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private boolean proFlag() {
        // The tests treat this flag as the stored Pro state: they set it to true for a Pro user
        // and check it stays false after a purchase is rejected.
        return app.getSharedPreferences("myPrefs", 0).getBoolean("taysi", false);
    }

    private void assertPurchaseRequest(ShadowActivity.IntentForResult purchase, Activity from) {
        // Request code 5 must appear both as the intent-sender request and on the started intent;
        // StoreStandIn puts PURCHASE_ACTION and the sku on that intent only when "vrpro" is priced
        // and not yet owned.
        assertEquals(5, shadowOf(from).getLastIntentSenderRequest().requestCode);
        assertEquals(5, purchase.requestCode);
        assertEquals(StoreStandIn.PURCHASE_ACTION, purchase.intent.getAction());
        assertEquals("vrpro", purchase.intent.getStringExtra("sku"));
    }

    @Test
    public void newUserIsOfferedTheUpgradeOnceAndUpgradeStartsThePurchase() {
        RemoteDesktopActivity list = startList();

        assertTrue(list.adRequested);
        // Exactly one fragment, so the offer is the only thing the list adds at start.
        assertEquals(1, list.getFragmentManager().getFragments().size());
        DialogFragment dialog = upgradeDialog(list);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Upgrade to Pro for unlimited interruption free VR.\n[Continue]\n",
                Host.screen(dialog.getDialog().getWindow().getDecorView()));

        assertPurchaseRequest(click(list, dialog.getDialog().findViewById(R.id.upgradeButton)), list);
        // The offer stays open while the store's purchase runs, so a cancelled purchase returns
        // the user to it.
        assertTrue(dialog.getDialog().isShowing());

        dialog.getDialog().findViewById(R.id.continueButton).performClick();
        // The dismissal is committed through the looper, so the lookup below would still find the
        // fragment without this.
        idle();
        assertNull(upgradeDialog(list));
    }

    @Test
    public void purchaseResultsOnTheListCloseOrKeepTheOfferAndNeverUnlockPro() {
        RemoteDesktopActivity list = startList();
        DialogFragment dialog = upgradeDialog(list);
        Intent purchase = click(list, dialog.getDialog().findViewById(R.id.upgradeButton)).intent;

        // The user backs out of the store: logged, and the offer stays.
        shadowOf(list).receiveResult(purchase, Activity.RESULT_CANCELED, store(1));
        assertTrue(flurry().contains("purcan"));
        assertTrue(dialog.getDialog().isShowing());
        // Item unavailable: logged as an error, and the offer closes.
        shadowOf(list).receiveResult(purchase, Activity.RESULT_CANCELED, store(4));
        // Closing the offer is posted, so it must run before the fragment lookup.
        idle();
        assertTrue(flurry().contains("iap4"));
        assertNull(upgradeDialog(list));

        // Cleared so that the next four results can be compared as an exact list.
        ShadowLog.clear();
        shadowOf(list).receiveResult(purchase, Activity.RESULT_OK, null);
        shadowOf(list).receiveResult(purchase, Activity.RESULT_OK, store(0));
        shadowOf(list).receiveResult(purchase, Activity.RESULT_OK, store(6));
        shadowOf(list).receiveResult(purchase, Activity.RESULT_FIRST_USER, store(0));
        // Four results give four ids, expected in call order: OK with no data, code 0 with no
        // purchase data, code 6, then RESULT_FIRST_USER.
        assertEquals("[iap0, iap1, iap3, iap5]", flurry().toString());
        try {
            // A signed result is checked against the app's key, which holds nothing here.
            shadowOf(list).receiveResult(purchase, Activity.RESULT_OK, store(0)
                    .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"vrpro\"}")
                    .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        } catch (RuntimeException keyHoldsNothing) {
            // whatever the check does with it, it must not unlock Pro
        }
        // Whether the signature check throws or returns, there must be no "purok" event, no stored
        // flag and no Pro title.
        assertFalse(flurry().contains("purok"));
        assertFalse(proFlag());
        assertEquals("KinoVR", list.getTitle().toString());
    }

    @Test
    public void proScreenShowsThePriceStartsThePurchaseAndRoutesItsButtons() {
        RemoteDesktopActivity list = startList();
        // The list's Buy button opens the Pro screen for request code 3; the routing checks below
        // feed results back under that request.
        ShadowActivity.IntentForResult toPro = click(list, list.findViewById(R.id.buttonBuy));
        assertEquals(3, toPro.requestCode);
        assertEquals(ProActivity.class.getName(), toPro.intent.getComponent().getClassName());

        ProActivity pro = startPro(toPro.intent);
        // Bracketed lines are buttons and the others are text; the Upgrade label is expected to
        // carry the price the store reports for vrpro.
        assertEquals("[List]\n[Settings]\n[Buy Pro]\nUnlimited interruption free VR experience\n"
                + "Sharper video quality thanks to higher bitrate\n[Upgrade for 4.99 EUR]\n",
                Host.screen(pro.findViewById(android.R.id.content)));
        assertPurchaseRequest(click(pro, pro.findViewById(R.id.upgradeButton)), pro);

        // Inside VR, Settings opens the settings screen directly and leaves the Pro screen open;
        // the last case below shows how this differs outside VR.
        pro.findViewById(R.id.buttonSettings).performClick();
        assertEquals(PrefActivityKinoVR.class.getName(),
                shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pro.isFinishing());

        // Help (hidden in VR) answers 4, and the list opens Help for it.
        pro.findViewById(R.id.buttonHelp).performClick();
        assertEquals(4, shadowOf(pro).getResultCode());
        assertTrue(pro.isFinishing());
        // The list receives result 4 for request 3 and answers by opening Help for a result.
        shadowOf(list).receiveResult(toPro.intent, 4, null);
        ShadowActivity.IntentForResult toHelp = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), toHelp.intent.getComponent().getClassName());
        // A screen answering 3 brings the Pro screen back, for request 3.
        shadowOf(list).receiveResult(toHelp.intent, 3, null);
        ShadowActivity.IntentForResult toProAgain = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(3, toProAgain.requestCode);
        assertEquals(ProActivity.class.getName(), toProAgain.intent.getComponent().getClassName());

        ProActivity again = startPro(toProAgain.intent);
        again.findViewById(R.id.buttonList).performClick();
        // List closes the Pro screen with result 0, which the list takes as nothing further to
        // open.
        assertEquals(0, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());

        // isKinoVr is changed after setup and still changes what Settings does, so the button
        // reads the field when clicked, not when the screen is created.
        ProActivity phone = startPro(toProAgain.intent);
        phone.isKinoVr = false;    // outside VR, Settings answers 2
        phone.findViewById(R.id.buttonSettings).performClick();
        assertEquals(2, shadowOf(phone).getResultCode());
        assertTrue(phone.isFinishing());
    }

    @Test
    public void proUserSeesProInTheTitleAndNoOffer() throws Exception {
        // commit() writes synchronously, so the flag is already stored when the activity reads it
        // during setup.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("taysi", true).commit();

        RemoteDesktopActivity list = startList();

        assertEquals("KinoVR Pro", list.getTitle().toString());
        assertFalse(list.adRequested);
        assertNull(upgradeDialog(list));
        // The no-account test expects this same engine line to end in 0 rather than 1.
        assertTrue(Host.engineLog().contains("ClientStart - 8193 1"));
    }

    @Test
    public void googleAccountSignsInAndReachesTheEngine() throws Exception {
        Account account = new Account("user@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, SCOPE, "token");
        // Sign-in runs only with this preference on; the next test turns it off while an account
        // exists.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_oauth", true).commit();

        // The controller is kept so that the screen can be paused and stopped after the engine
        // check.
        ActivityController<KinoVRActivity> list = Robolectric.buildActivity(KinoVRActivity.class).setup();
        idle();
        assertTrue(Host.engineLog().contains("SetGoogleName user@example.com token"));
        // The "gle" event is checked only after pause and stop, the point at which the test
        // expects it to be logged.
        list.pause().stop();
        assertTrue(flurryText().contains("gle {log=1}"));
    }

    @Test
    public void withoutAnAccountOrWithSignInOffNothingReachesTheEngine() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_oauth", true).commit();
        Robolectric.buildActivity(KinoVRActivity.class).setup().pause().stop();
        idle();
        // With no "com.google" account, sign-in fails, the engine gets no name and the event
        // reports log=0.
        assertTrue(Host.engineLog().contains("ClientStart - 8193 0"));
        assertFalse(Host.engineLog().toString().contains("SetGoogleName"));
        assertTrue(flurryText().contains("gle {log=0}"));

        // Resets Host, so the second case starts as a fresh test with an account and sign-in
        // turned off.
        Host.setUp();
        Account account = new Account("user@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, SCOPE, "token");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_oauth", false).commit();
        Robolectric.buildActivity(KinoVRActivity.class).setup();
        idle();
        // An account and token exist, but with the preference off the engine must still get no
        // name.
        assertFalse(Host.engineLog().toString().contains("SetGoogleName"));
    }

    @Test
    public void proScreenPurchaseResultsAndAnUnverifiedOwnedItemLeaveProLocked() {
        ProActivity pro = startPro(new Intent());
        Intent purchase = click(pro, pro.findViewById(R.id.upgradeButton)).intent;

        shadowOf(pro).receiveResult(purchase, Activity.RESULT_CANCELED, store(1));
        // Code 1 (backed out) keeps the Pro screen open, just as it keeps the offer on the list.
        assertFalse(pro.isFinishing());
        shadowOf(pro).receiveResult(purchase, Activity.RESULT_CANCELED, store(5));
        // Here code 5 closes the screen and is expected to log iap4, while on the list code 4 gave
        // that same id.
        assertTrue(pro.isFinishing());
        assertTrue(flurry().containsAll(Arrays.asList("purcan", "iap4")));

        ShadowLog.clear();
        shadowOf(pro).receiveResult(purchase, Activity.RESULT_OK, null);
        shadowOf(pro).receiveResult(purchase, Activity.RESULT_OK, store(0));
        shadowOf(pro).receiveResult(purchase, Activity.RESULT_OK, store(6));
        shadowOf(pro).receiveResult(purchase, Activity.RESULT_FIRST_USER, store(0));
        // The same four results give the same ids as on the list, so both screens share this
        // mapping.
        assertEquals("[iap0, iap1, iap3, iap5]", flurry().toString());

        // The store says the item is owned, but its purchase does not verify: not accepted.
        ProActivity owner = startPro(new Intent());
        // Added after the screen started, so only the click sees it; getBuyIntent now answers 7
        // for vrpro because the item is owned.
        store.addPurchase("vrpro", "{\"productId\":\"vrpro\"}", "c2lnbmF0dXJl");
        owner.findViewById(R.id.upgradeButton).performClick();
        // When the store reports the item as owned, the screen closes, but the unverified purchase
        // must log no "purok" and set no flag.
        assertTrue(owner.isFinishing());
        assertFalse(flurry().contains("purok"));
        assertFalse(proFlag());
    }
}
