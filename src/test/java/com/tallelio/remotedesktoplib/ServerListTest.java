/*
 * Robolectric tests of the server list as KinoVRActivity shows it: search text, server buttons,
 * auto-connect, taps and long presses, passwords, network messages and changes, Back and player
 * results. Tests choose the listed servers by setting the "tallelio.servers" system property, with
 * entries separated by semicolons, and check the fake engine's calls through Host.engineLog() and
 * the rendered buttons through Host.screen. start builds a fully set up activity and keeps its
 * controller in a field, so tests can pause, resume or destroy it. setPassword reaches the hidden
 * "Set password" item by building a real context menu through reflection.
 */
package com.tallelio.remotedesktoplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.tallelio.kinovr.KinoVRActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The server list as the VR app (KinoVRActivity) shows it. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the most recent start call, replaced on each call; tests that pause or destroy
     * it act on the latest list.
     */
    private ActivityController<KinoVRActivity> controller;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void startShowsSearchThenServerButtons() throws Exception {
        // Only created and started, not resumed, so the search text is still shown.
        controller = Robolectric.buildActivity(KinoVRActivity.class).create().start();
        assertTrue(Host.screen(controller.get()).startsWith("Searching for computers...\n"));
        RemoteDesktopActivity list = controller.resume().visible().get();
        idle();
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server_locked)]\n"));
        assertFalse(Host.screen(list).contains("Searching"));
        // subList(1, 3) skips the first engine call and requires the next two to be the client
        // start and the server query, in that order.
        assertEquals(Arrays.asList("ClientStart - 8193 0", "GetServerInfos"), Host.engineLog().subList(1, 3));
    }

    @Test
    public void vrAutoConnectStartsFirstReadyServerOnceOneIsReady() throws Exception {
        // Both servers come with passwords; no player starts within three seconds until Attic PC's
        // password is typed, and one second later Attic PC starts.
        System.setProperty("tallelio.servers", "Den PC@den-pc:secret;Attic PC@attic:pw");
        RemoteDesktopActivity list = start();
        // Advances the fake clock, running every delayed task that falls due in that time.
        later(3);
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        setPassword(list, 1, "pw");
        later(1);
        assertEquals("Attic PC", shadowOf(list).getNextStartedActivityForResult().intent.getCharSequenceExtra("f"));
        // Setting the other server's password afterwards starts nothing more, so auto-connect
        // fires once per list.
        setPassword(list, 0, "secret");
        later(2);
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        // With two servers and no passwords, the first is started after one second with request
        // code 1, and no second start follows.
        System.setProperty("tallelio.servers", "Office PC@office-pc;Den PC@den-pc");
        list = start();
        later(1);
        IntentForResult player = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("Office PC", player.intent.getCharSequenceExtra("f"));
        assertEquals(1, player.requestCode);
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void tapStartsPlayerWithTheServersExtras() throws Exception {
        // With the "taysi" flag set, the player intent is expected to carry "d" true.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("taysi", true).commit();
        RemoteDesktopActivity list = start();
        server(list, 1).performClick();
        IntentForResult player = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(1, player.requestCode);
        // The host "den-pc" is passed as bytes under "h" and as text under "a" and "j", the name
        // under "f" and 0 under "g".
        assertArrayEquals("den-pc".getBytes(), player.intent.getByteArrayExtra("h"));
        assertEquals("Den PC", player.intent.getCharSequenceExtra("f"));
        assertEquals("den-pc", player.intent.getCharSequenceExtra("a"));
        assertEquals("den-pc", player.intent.getCharSequenceExtra("j"));
        assertEquals(0, player.intent.getIntExtra("g", -1));
        assertTrue(player.intent.getBooleanExtra("d", false));
    }

    @Test
    public void contextMenuFollowsKindAndItsItemsWork() throws Exception {
        RemoteDesktopActivity list = start();
        // Den PC is locked, so a long press is not handled and no menu opens.
        assertFalse(server(list, 1).performLongClick());
        ListView menu = longPress(list, 0);
        assertEquals(Arrays.asList("Connect", "Remove password"), titles(menu));
        choose(menu, "Connect");
        assertEquals("Office PC", shadowOf(list).getNextStartedActivityForResult().intent.getCharSequenceExtra("f"));

        // Setting a password sends SetPw and turns Den PC from locked to a plain server.
        setPassword(list, 1, "secret");
        assertTrue(Host.engineLog().contains("SetPw den-pc"));
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server)]\n"));
        menu = longPress(list, 1);
        assertEquals(Arrays.asList("Connect", "Remove password"), titles(menu));
        // Removing the password sends ClearPw and locks Den PC again.
        choose(menu, "Remove password");
        assertTrue(Host.engineLog().contains("ClearPw den-pc"));
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server_locked)]\n"));
    }

    @Test
    public void noComputersFoundShowsWhyAndUsbHelp() throws Exception {
        // An empty list makes the search end with the "No computers found" message.
        System.setProperty("tallelio.servers", "");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        RemoteDesktopActivity list = start();
        String screen = Host.screen(list);
        assertTrue(screen, screen.startsWith("No computers found"));
        assertFalse(screen.contains("Searching"));
        // With a local address present, the message names the Wi-Fi SSID.
        list.localAddress = new byte[16];
        list.showNoServersMessage();
        assertTrue(Host.screen(list).startsWith("No computers found from your local network (\"HomeNet\")."));

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the mobile network can be restored after the disconnected case.
        NetworkInfo mobile = net.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, disconnected());
        list.localAddress = null;
        // With no local address and mobile disconnected, the list reports no network connection.
        list.showNoServersMessage();
        assertTrue(Host.screen(list).startsWith("Your device is not connected to the network."));

        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // With mobile restored but still no local address, the USB tethering message and its help
        // button are shown.
        list.showNoServersMessage();
        screen = Host.screen(list);
        assertTrue(screen, screen.startsWith("No computers found.\n\nKinoVR supports also USB connections.\n"
                + "Connect your Android device to the PC with USB cable and enable USB tethering.\n\n\n[USB connection help]\n"));
        list.findViewById(IdRes.buttonUsb).performClick();
        IntentForResult help = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
        // The help screen is started for a result with request code 4.
        assertEquals(4, help.requestCode);
        // Starting HelpActivity from that intent must not fail.
        Robolectric.buildActivity(HelpActivity.class, help.intent).setup(); // the help screen opens from it
    }

    @Test
    public void connectedNetworkChangeRestartsEngineOnNewAddress() throws Exception {
        RemoteDesktopActivity list = start();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = net.getActiveNetworkInfo();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(list);
        int before = Host.engineLog().size();
        shadowOf(net).setActiveNetworkInfo(disconnected());
        // A disconnected network causes no engine calls.
        receiver.onReceive(list, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(before, Host.engineLog().size());

        shadowOf(net).setActiveNetworkInfo(connected);
        list.localAddress = null;
        receiver.onReceive(list, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Depends on the machine's real interfaces, so the test accepts either outcome: no calls
        // without an address, or a restart on the found address.
        byte[] address = RemoteDesktopActivity.findLocalAddress();
        List<String> calls = Host.engineLog().subList(before, Host.engineLog().size());
        if (address == null) {
            assertEquals(new ArrayList<String>(), calls);
        } else {
            assertArrayEquals(address, list.localAddress);
            // The restart reads the client config, stops the client, starts it again and queries
            // servers.
            assertEquals(Arrays.asList("GetClientConfig", "ClientStop", "ClientStart - 8193 0", "GetServerInfos"), calls);
            assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server_locked)]\n"));
        }
    }

    @Test
    public void backStopsEngineAndStoredPasswordSurvivesRestart() throws Exception {
        RemoteDesktopActivity list = start();
        setPassword(list, 1, "secret");
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        List<String> log = Host.engineLog();
        // Back ends with reading the client config and stopping the client.
        assertEquals(Arrays.asList("GetClientConfig", "ClientStop"), log.subList(log.size() - 2, log.size()));
        assertEquals(1, Collections.frequency(log, "ClientStop")); // one press stops the engine once
        // The password is stored Base64-encoded under "pcc" in the "KinoVRActivity" preferences,
        // as host, tab, password and newline.
        String saved = app.getSharedPreferences("KinoVRActivity", 0).getString("pcc", null);
        assertEquals("den-pc\tsecret\n", new String(Base64Decoder.decode(saved)));
        // Destroys the first list before a new one reads the stored password.
        controller.pause().stop().destroy();

        list = start();
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server)]\n"));
    }

    @Test
    public void playerResultClosesTheList() throws Exception {
        RemoteDesktopActivity list = start();
        server(list, 0).performClick();
        IntentForResult player = shadowOf(list).getNextStartedActivityForResult();
        // A RESULT_OK reply from the player with "e" set to 0 finishes the list.
        shadowOf(list).receiveResult(player.intent, Activity.RESULT_OK, new Intent().putExtra("e", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyPasswordAndVanishedServerAreHandled() throws Exception {
        RemoteDesktopActivity list = start();
        // An empty password is still sent as SetPw and unlocks the server.
        setPassword(list, 1, "");
        assertTrue(Host.engineLog().contains("SetPw den-pc"));
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\n[Den PC (server)]\n"));

        ListView menu = longPress(list, 1);
        // The menu and button are kept from before the server list shrinks.
        View stale = server(list, 1);
        System.setProperty("tallelio.servers", "Office PC@office-pc");
        // Pausing and resuming reloads the list, now with Office PC alone.
        controller.pause().resume();
        idle();
        assertTrue(Host.screen(list).startsWith("[Office PC (server)]\nKinoVR"));
        int before = Host.engineLog().size();
        choose(menu, "Remove password");
        choose(menu, "Connect");
        stale.performClick();
        // Menu items and a tap on the vanished server make no engine calls and start no player.
        assertEquals(before, Host.engineLog().size());
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    private KinoVRActivity start() {
        controller = Robolectric.buildActivity(KinoVRActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int seconds) {
        // Advances the main looper's clock by the given seconds, running tasks due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View server(Activity list, int index) {
        // Server buttons are found inside the table by a view id equal to their position.
        return ((TableLayout) list.findViewById(IdRes.tableLayout)).findViewById(index);
    }

    private static NetworkInfo disconnected() {
        // A mobile network that is both unavailable and disconnected.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
    }

    /** Long-presses a server button and returns the context menu shown. */
    private static ListView longPress(Activity list, int index) {
        // Requires the long press to be handled, then returns the list of the AlertDialog it
        // showed.
        assertTrue(server(list, index).performLongClick());
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(menu.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private static void choose(ListView menu, String title) {
        shadowOf(menu).performItemClick(titles(menu).indexOf(title));
        // Idles so work the item posts runs before the caller checks.
        idle();
    }

    /** Picks the (hidden in the VR app) "Set password" item of a server's context menu and types the text. */
    private static void setPassword(RemoteDesktopActivity list, int index, String text) throws Exception {
        // ContextMenuBuilder is an internal platform class, so it is loaded by reflection and
        // built with the activity as its context.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(list);
        server(list, index).createContextMenu(menu);
        // The item is hidden in the VR app but still handled when selected.
        assertFalse(menu.findItem(IdRes.set_password).isVisible());
        assertTrue(list.onContextItemSelected(menu.findItem(IdRes.set_password)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
