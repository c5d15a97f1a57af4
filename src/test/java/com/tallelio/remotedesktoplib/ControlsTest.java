/*
 * Each test starts with Host.setUp. List tests build KinoVRActivity, or ConsoleList for the
 * console branch, and check its buttons, dialogs and the activities it starts; player tests get a
 * VideoPlayerActivity from player(), which saves the given layout to appconfig.xml, opens the
 * intent the list starts for Office PC and clears the engine log once connected. Assertions
 * compare Host.engineLog(), the engine calls recorded so far, with sent() removing timestamps from
 * input events.
 */
package com.tallelio.remotedesktoplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallelio.kinovr.KinoVRActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's console and desktop branches that run in the VR app too: the console list (the
 * list's resources saying KINOCONSOLE), the on-screen controls and their editor (a player
 * given isConsole and its ControlButtons after onCreate, as a console build's onCreate does),
 * the options menu and the player's surface input.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /** The player the list starts for a click on Office PC. */
    private static Intent officePc() {
        // setup() runs create through visible; idling then runs the work the list posted to the
        // main looper before the click.
        KinoVRActivity list = Robolectric.buildActivity(KinoVRActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Table buttons get ids 0, 1, 2 and so on in order, so id 0 is the first one, Office PC.
        list.findViewById(0).performClick();
        // Only the intent is kept, so each call builds a fresh list and later a fresh player.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** A console player for the app, connected to office-pc, with the saved layout if given. */
    private static VideoPlayerActivity player(String app, boolean pro, String savedLayout) throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "appconfig.xml");
        // With null nothing is written, and a file saved earlier in the same test stays, which the
        // edit-mode test depends on.
        if (savedLayout != null) {
            try (FileOutputStream out = new FileOutputStream(saved)) {
                out.write(("<kinoconsole>" + savedLayout + "</kinoconsole>").getBytes(StandardCharsets.UTF_8));
            }
        }
        // Extra "j" picks which app's layout loads, and "d" makes the player pro, which enables
        // the size and opacity bars.
        Intent intent = officePc().putExtra("j", app).putExtra("d", pro);
        // Only create() runs here, so isConsole and controlButtons are set before start and resume
        // run.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        VideoPlayerActivity player = controller.get();
        player.isConsole = true;
        player.controlButtons = new ControlButtons(player, player);
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.connected);
        // Clearing the log drops the connect calls, so sent() returns only what the test itself
        // causes.
        Host.ENGINE_LOG.delete();
        return player;
    }

    /** The input the engine received, without the timestamps. */
    private static List<String> sent() throws Exception {
        List<String> out = new ArrayList<String>();
        for (String line : Host.engineLog()) {
            // The number after the type is removed: "SendEvent 3 9000 57344" becomes "SendEvent 3
            // 57344", and "SendJoystickEvent 9000 1 1.00 -1.00" becomes "SendJoystickEvent 1 1.00
            // -1.00".
            out.add(line.replaceFirst("^SendEvent (\\d+) -?\\d+", "SendEvent $1").replaceFirst("^SendJoystickEvent -?\\d+", "SendJoystickEvent"));
        }
        return out;
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event has no offset, so its raw position equals x and y, which edit-mode dragging
        // reads.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Dispatching goes through the view's touch listener, as a real touch does.
        view.dispatchTouchEvent(event(action, x, y));
    }

    private static MotionEvent fingers(int action, int count, int source, int buttons) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer i sits at (10 + 100i, 20 + i): pointer 0 at (10, 20), pointer 1 at (110,
            // 21), pointer 2 at (210, 22).
            at[i].x = 10 + 100 * i;
            at[i].y = 20 + i;
        }
        long now = SystemClock.uptimeMillis();
        // buttonState carries the mouse buttons and source sets touchscreen or mouse; precision 1,
        // device 0, no edge flags or flags.
        return MotionEvent.obtain(now, now, action, count, ids, at, 0, buttons, 1, 1, 0, 0, source, 0);
    }

    /** Each button of the server list: text, then its image (a decoded icon shows its size). */
    private static List<String> listButtons(Activity list) {
        List<String> out = new ArrayList<String>();
        ViewGroup table = (ViewGroup) list.findViewById(IdRes.tableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Button b = (Button) row.getChildAt(c);
                Drawable top = b.getCompoundDrawables()[1];
                int res = shadowOf(top).getCreatedFromResId();
                // A positive resource id means a drawable, shown by entry name; otherwise the
                // image is a bitmap decoded from a file, shown by width. Line breaks become " / ",
                // so the text reads "Doom / Office PC".
                out.add(b.getText().toString().replace("\n", " / ") + " (" + (res > 0 ? b.getResources().getResourceEntryName(res)
                        : "icon " + ((BitmapDrawable) top).getBitmap().getWidth()) + ")");
            }
        }
        return out;
    }

    /** The list as the console app has it: its resources say KINOCONSOLE. */
    public static class ConsoleList extends KinoVRActivity {
        private Resources console;

        @Override
        public Resources getResources() {
            Resources res = super.getResources();
            // Built once and cached, so every call returns the same wrapper over the real assets,
            // metrics and configuration.
            if (console == null) {
                console = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Only KINOCONSOLE is forced true; every other boolean still comes from
                        // the real resources.
                        return id == BoolResIds.KINOCONSOLE || super.getBoolean(id);
                    }
                };
            }
            return console;
        }
    }

    private static String started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        String name = next.intent.getComponent().getClassName();
        // Keeps the simple class name and the request code, e.g. "ProActivity 3".
        return name.substring(name.lastIndexOf('.') + 1) + " " + next.requestCode;
    }

    @Test
    public void consoleListShowsAppsWithIconsAndAsksPasswordBeforeLockedServersApps() throws Exception {
        String icon = new File("src/main/res/drawable/buttona.png").getAbsolutePath();
        String notAnImage = new File("README.md").getAbsolutePath();
        // Three servers: Office PC with four apps, two of them naming an icon file; Den PC with a
        // password and one app; Lab with no apps.
        System.setProperty("tallelio.servers", "Office PC@office-pc|Doom=" + icon + "|Quake|Tetris=" + notAnImage
                + ";Den PC@den-pc:secret|Chess;Lab@lab");
        // With invalid image data not allowed, README.md fails to decode, so Tetris falls back to
        // the server image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        KinoVRActivity list = Robolectric.buildActivity(ConsoleList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.engineLog().contains("GetAppInfos"));
        // Each Office PC app gets a button, Doom with its decoded 96-px icon; Den PC shows one
        // locked button in place of its app until the password is given, and Lab one button with
        // no apps.
        assertEquals(Arrays.asList("Doom / Office PC (icon 96)", "Quake / Office PC (server)", "Tetris / Office PC (server)",
                "Den PC / password required (server_locked)", "Lab / no apps configured (server)"), listButtons(list));

        // Button 3 is Den PC's: it starts no player and asks for the password instead.
        list.findViewById(3).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivityForResult());
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password:", shadowOf(password).getTitle().toString());
        ((EditText) shadowOf(password).getView()).setText("secret");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sends the password for den-pc to the engine, and button 3 becomes Den PC's app Chess.
        assertTrue(Host.engineLog().contains("SetPw den-pc"));
        assertEquals("Chess / Den PC (server)", listButtons(list).get(3));

        list.findViewById(3).performClick();
        Intent player = shadowOf(list).getNextStartedActivityForResult().intent;
        // The same button now starts a player for Chess, whose "h" extra holds den-pc/Chess.
        assertEquals("Chess", player.getStringExtra("j"));
        assertEquals("den-pc/Chess", new String(player.getByteArrayExtra("h"), StandardCharsets.UTF_8));
        list.findViewById(IdRes.buttonBuy).performClick();
        // Buy starts ProActivity with request code 3, as BuyClickListener does.
        assertEquals("ProActivity 3", started(list));
    }

    @Test
    public void layoutOfTheNamedAppOnlyIsLoadedClampedOnScreen() throws Exception {
        // Doom's entries hold out-of-range values, a hidden button and an unknown name; Quake's
        // entries are for another app and are not loaded.
        VideoPlayerActivity player = player("Doom", false,
                "<app name=\"Doom\"><button name=\"buttonA\" left=\"0.99\" top=\"-1\" size=\"0.01\" opacity=\"0.5\"/>"
                + "<button name=\"buttonX\" left=\"0.2\" top=\"0.8\" size=\"0.9\"/><button name=\"buttonY\" visible=\"false\"/>"
                + "<button name=\"nosuch\"/></app><app name=\"Quake\"><button name=\"buttonA\" left=\"0.1\"/><button name=\"buttonB\"/></app>");
        ControlButton[] b = player.controlButtons.buttons;
        // Size 0.01 is raised to 0.05; then left 0.99 is clamped to 1 - 0.05 = 0.95, top -1 to 0,
        // and opacity 0.5 is kept.
        assertEquals("A 0.05 0.95 0.0 0.5 true", "A " + b[4].size + " " + b[4].left + " " + b[4].top + " " + b[4].opacity + " " + b[4].visible);
        // Size 0.9 is capped at 0.5, so top 0.8 is clamped to 1 - 0.5 = 0.5 while left 0.2 fits;
        // opacity defaults to 1.0.
        assertEquals("X 0.5 0.2 0.5 1.0 true", "X " + b[6].size + " " + b[6].left + " " + b[6].top + " " + b[6].opacity + " " + b[6].visible);
        // B (index 5) is only in Quake's entries, and Y (index 7) is hidden.
        assertFalse(b[5].visible || b[7].visible);
        ViewGroup overlay = (ViewGroup) player.findViewById(IdRes.gameControlOverlay);
        // Only A and X get views; the unknown name adds none.
        assertEquals(2, overlay.getChildCount());
        // The screen is 320 by 470 px, so left 0.95 gives 0.95 × 320 = 304 px.
        assertEquals(304, ((ViewGroup.MarginLayoutParams) b[4].imageButton.getLayoutParams()).leftMargin);
        // Size is a fraction of the longer side: 0.5 × 470 = 235 px.
        assertEquals(235, b[6].imageButton.getLayoutParams().width);
    }

    @Test
    public void buttonsAndTriggersSendTheirKeysAndAnalogValues() throws Exception {
        VideoPlayerActivity player = player("Doom", false, "<app name=\"Doom\"><button name=\"buttonA\"/>"
                + "<button name=\"buttonStart\"/><button name=\"buttonLT\"/><button name=\"buttonRT\"/></app>");
        ControlButton[] b = player.controlButtons.buttons;
        // Indexes 14 and 15 are the left and right triggers; both get images.
        assertNotNull(b[14].imageButton.getDrawable());
        assertNotNull(b[15].imageButton.getDrawable());
        touch(b[4].imageButton, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b[4].imageButton, MotionEvent.ACTION_UP, 5, 5);
        // Start (index 10) is only pressed, so only its press appears.
        touch(b[10].imageButton, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b[14].imageButton, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b[14].imageButton, MotionEvent.ACTION_UP, 5, 5);
        touch(b[15].imageButton, MotionEvent.ACTION_DOWN, 5, 5);
        // 1065353216 is Float.floatToIntBits(1.0f), 0x3F800000, sent on trigger down, and 0 on up;
        // A sends 57344 and Start 57350.
        assertEquals(Arrays.asList("SendEvent 3 57344", "SendEvent 4 57344", "SendEvent 3 57350",
                "SendEvent 13 1065353216", "SendEvent 13 0", "SendEvent 14 1065353216"), sent());
    }

    @Test
    public void dpadSendsDirectionChangesAndJoysticksTheirScaledPosition() throws Exception {
        VideoPlayerActivity player = player("Doom", false, "<app name=\"Doom\"><button name=\"buttonDpad\" size=\"0.2\"/>"
                + "<button name=\"buttonJoystick\" size=\"0.2\"/><button name=\"buttonJoystick2\" size=\"0.2\" joystickSensitivity=\"0.5\"/></app>");
        ControlButton[] b = player.controlButtons.buttons;
        // 0.2 of the longer side: 94 px, dead zone 15 px around the centre 47.
        touch(b[16].imageButton, MotionEvent.ACTION_DOWN, 90, 47);
        // (50, 47) is 3 px from the centre, inside the dead zone, and sends nothing, so 57355
        // stays held.
        touch(b[16].imageButton, MotionEvent.ACTION_MOVE, 50, 47);
        // (47, 90) is 43 px below the centre: 57353 is pressed first, then 57355 released.
        touch(b[16].imageButton, MotionEvent.ACTION_MOVE, 47, 90);
        touch(b[16].imageButton, MotionEvent.ACTION_UP, 47, 90);
        // (5, 47) is 42 px left of the centre and presses 57354; cancel releases it as up would.
        touch(b[16].imageButton, MotionEvent.ACTION_DOWN, 5, 47);
        touch(b[16].imageButton, MotionEvent.ACTION_CANCEL, 5, 47);
        // No down is needed: 253 px right and 47 px down clamp to 1.00 and -1.00, with y negative
        // below the centre, sent for stick 1.
        touch(b[17].imageButton, MotionEvent.ACTION_MOVE, 300, 94);
        touch(b[17].imageButton, MotionEvent.ACTION_UP, 300, 94);
        // 23.5 px right of and above the centre is half the 47-px radius, 0.5, scaled by
        // sensitivity 0.5 to 0.25; this joystick sends stick 0.
        touch(b[18].imageButton, MotionEvent.ACTION_MOVE, 70.5f, 23.5f);
        touch(b[18].imageButton, MotionEvent.ACTION_CANCEL, 70.5f, 23.5f);
        assertEquals(Arrays.asList("SendEvent 3 57355", "SendEvent 3 57353", "SendEvent 4 57355", "SendEvent 4 57353",
                "SendEvent 3 57354", "SendEvent 4 57354", "SendJoystickEvent 1 1.00 -1.00", "SendJoystickEvent 1 0.00 0.00",
                "SendJoystickEvent 0 0.25 0.25", "SendJoystickEvent 0 0.00 0.00"), sent());
    }

    @Test
    public void editModeAddsAtTheTouchMovesAndBackSavesTheLayoutForTheNextSession() throws Exception {
        VideoPlayerActivity player = player("Doom", false, null);
        // The first back key opens the player menu instead of leaving; item 1 enters edit mode.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Edit controls", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        assertEquals(View.VISIBLE, player.findViewById(IdRes.editModeOverlay).getVisibility());

        // The add position comes from this touch: (160, 235), the centre of the 320 by 470 screen.
        player.onTouch(player.surfaceView, event(MotionEvent.ACTION_DOWN, 160, 235));
        player.onLongClick(player.surfaceView);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // One entry for each of the 19 buttons, none shown yet.
        assertEquals(19, add.getListView().getAdapter().getCount());
        // Item 14 is the left trigger; with the default size 0.1 it is centred on 0.5, so left and
        // top are 0.5 - 0.05 = 0.45.
        shadowOf(add).clickOnItem(14);
        ControlButton lt = player.controlButtons.buttons[14];
        assertEquals("0.45 0.45", lt.left + " " + lt.top);
        player.onLongClick(player.surfaceView);
        // A shown button drops out of the add list, leaving 18.
        assertEquals(18, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());

        // Grabbed 16/24 px into the button (rounded down to 10/20), dropped with the finger at 40/60.
        touch(lt.imageButton, MotionEvent.ACTION_DOWN, 160, 235);
        // The button's corner is at 0.45 × 320 = 144 and 0.45 × 470 = 211.5 px, so the grab at
        // (160, 235) is 16 and 23.5 px into it.
        touch(lt.imageButton, MotionEvent.ACTION_MOVE, 40, 60);
        touch(lt.imageButton, MotionEvent.ACTION_UP, 40, 60);
        // 40 - 10 = 30 px and 60 - 20 = 40 px, stored as fractions of the 320 and 470 px sides.
        assertEquals(30f / 320, lt.left, 1e-6);
        assertEquals(40f / 470, lt.top, 1e-6);
        // Touches in edit mode move the control and send nothing to the engine.
        assertEquals(new ArrayList<String>(), Host.engineLog());

        // The second back leaves edit mode and writes appconfig.xml.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player.editMode);
        String saved = new String(Files.readAllBytes(new File(player.getFilesDir(), "appconfig.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<app name=\"Doom\">"));

        // A new Doom player reads that file, since null writes nothing, and places the trigger
        // where it was dropped.
        ControlButton again = player("Doom", false, null).controlButtons.buttons[14];
        assertTrue(again.visible);
        assertEquals(lt.left + " " + lt.top + " " + lt.size, again.left + " " + again.top + " " + again.size);
        // The saved layout belongs to Doom only; Quake's trigger stays hidden.
        assertFalse(player("Quake", false, null).controlButtons.buttons[14].visible);
    }

    @Test
    public void controlDialogResizesAndSetsOpacityForProOnlyAndRemoves() throws Exception {
        String layout = "<app name=\"Doom\"><button name=\"buttonA\" left=\"0.4\" top=\"0.4\"/></app>";
        VideoPlayerActivity free = player("Doom", false, layout);
        VideoPlayerActivity.enterEditMode(free);
        free.controlButtons.buttons[4].imageButton.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A free player gets both bars disabled.
        assertFalse(dialog.findViewById(IdRes.sizeBar).isEnabled() || dialog.findViewById(IdRes.opacityBar).isEnabled());
        assertEquals("Opacity (Pro version only)", ((TextView) dialog.findViewById(IdRes.opacityText)).getText().toString());
        // A button on the left side: its dialog opens 20 px from the right edge, and a drag moves it from there.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 50));
        dialog.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 290, 50));
        int width = dialog.getWindow().getDecorView().getWidth();
        // The dialog opens 20 px from the right edge, then the drag from 300 to 290 moves it 10 px
        // left: viewWidth - width - 30.
        assertEquals(free.viewWidth - width - 30, dialog.getWindow().getAttributes().x);

        VideoPlayerActivity pro = player("Doom", true, layout);
        VideoPlayerActivity.enterEditMode(pro);
        ControlButton a = pro.controlButtons.buttons[4];
        a.imageButton.performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Xbox A", shadowOf(dialog).getTitle().toString());
        ((SeekBar) dialog.findViewById(IdRes.sizeBar)).setProgress(94);
        ((SeekBar) dialog.findViewById(IdRes.opacityBar)).setProgress(40);
        // Twice the size, about the same centre.
        assertEquals(0.2f, a.size, 1e-6);
        // The size bar counts pixels of the longer side: 94 / 470 = 0.2. The centre stays at 0.4 +
        // 0.1 / 2 = 0.45, so left and top become 0.45 - 0.2 / 2 = 0.35.
        assertEquals(0.35f, a.left, 1e-6);
        assertEquals(0.35f, a.top, 1e-6);
        // The opacity bar is a percentage: 40 gives 0.4, also applied as the view's alpha.
        assertEquals(0.4f, a.opacity, 1e-6);
        assertEquals(94, a.imageButton.getLayoutParams().width);
        assertEquals(0.4f, a.imageButton.getAlpha(), 1e-6);

        dialog.findViewById(IdRes.buttonRemove).performClick();
        // Remove hides the control and closes the dialog.
        assertFalse(a.visible || dialog.isShowing());
        // A was the only view in the overlay.
        assertEquals(0, ((ViewGroup) pro.findViewById(IdRes.gameControlOverlay)).getChildCount());
    }

    @Test
    public void optionsMenuAndMainButtonsOpenTheirScreensAddAServerAndExit() throws Exception {
        KinoVRActivity list = Robolectric.buildActivity(KinoVRActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Menu item ids: 1 settings, 2 connect to an address, 3 help, 4 exit, as the assertions
        // below show.
        shadowOf(list).clickMenuItem(2);
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connect to address:", shadowOf(address).getTitle().toString());
        ((EditText) shadowOf(address).getView()).setText("192.0.2.7");
        // OK adds the server in the engine and a button for it with the server image.
        address.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.engineLog().contains("AddServer 192.0.2.7"));
        assertTrue(Host.screen(list), Host.screen(list).contains("[192.0.2.7 (server)]"));

        shadowOf(list).clickMenuItem(3);
        // Help is started with request code 4, settings with 2 and Pro with 3, from the menu and
        // the buttons alike.
        assertEquals("HelpActivity 4", started(list));
        shadowOf(list).clickMenuItem(1);
        assertEquals("PreferencesActivity 2", started(list));
        list.findViewById(IdRes.buttonSettings).performClick();
        assertEquals("PreferencesActivity 2", started(list));
        list.findViewById(IdRes.buttonBuy).performClick();
        assertEquals("ProActivity 3", started(list));
        list.findViewById(IdRes.buttonHelp).performClick();
        assertEquals("HelpActivity 4", started(list));

        Host.ENGINE_LOG.delete();
        shadowOf(list).clickMenuItem(4);
        // Exit reads the client config, then stops the client, and finishes the list.
        assertEquals(Arrays.asList("GetClientConfig", "ClientStop"), Host.engineLog());
        assertTrue(list.isFinishing());
    }

    @Test
    public void surfaceSendsFingersAndMouseAndThreeFingersToggleTheBar() throws Exception {
        // setup() runs the whole lifecycle; isConsole and controlButtons stay as the player sets
        // them.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, officePc()).setup().get();
        assertTrue(player.connected);
        Host.ENGINE_LOG.delete();
        View surface = player.surfaceView;
        // Type 5 sends a touch position with x in the high 16 bits: 100 × 65536 + 200 = 6553800.
        player.onTouch(surface, event(MotionEvent.ACTION_DOWN, 100, 200));
        // Two fingers send 5 for pointer 0 and 7 for pointer 1, and the bar is hidden.
        player.onTouch(surface, fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, InputDevice.SOURCE_TOUCHSCREEN, 0));
        assertEquals(View.GONE, player.menuBar.getVisibility());
        // A third finger down and up sends only the first two pointers each time and makes the bar
        // visible.
        player.onTouch(surface, fingers(MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 3, InputDevice.SOURCE_TOUCHSCREEN, 0));
        player.onTouch(surface, fingers(MotionEvent.ACTION_POINTER_UP | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 3, InputDevice.SOURCE_TOUCHSCREEN, 0));
        assertEquals(View.VISIBLE, player.menuBar.getVisibility());
        // As the second finger lifts, pointer 1 is sent as 8.
        player.onTouch(surface, fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, InputDevice.SOURCE_TOUCHSCREEN, 0));
        // With a mouse source the hover sends 24, the primary down 18 and the up 19.
        player.onHover(surface, fingers(MotionEvent.ACTION_HOVER_MOVE, 1, InputDevice.SOURCE_MOUSE, 0));
        player.onTouch(surface, fingers(MotionEvent.ACTION_DOWN, 1, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_PRIMARY));
        player.onTouch(surface, fingers(MotionEvent.ACTION_UP, 1, InputDevice.SOURCE_MOUSE, 0));
        // With secondary and tertiary held, the down and then the move give 22, 20 and 24 in that
        // order.
        player.onTouch(surface, fingers(MotionEvent.ACTION_DOWN, 1, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY));
        player.onTouch(surface, fingers(MotionEvent.ACTION_MOVE, 1, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY));
        // 10 × 65536 + 20 = 655380 for pointer 0, and 110 × 65536 + 21 = 7208981 for pointer 1.
        int p0 = 10 << 16 | 20;
        int p1 = 110 << 16 | 21;
        assertEquals(Arrays.asList("SendEvent 5 " + (100 << 16 | 200), "SendEvent 5 " + p0, "SendEvent 7 " + p1,
                "SendEvent 5 " + p0, "SendEvent 7 " + p1, "SendEvent 5 " + p0, "SendEvent 7 " + p1, "SendEvent 5 " + p0, "SendEvent 8 " + p1,
                "SendEvent 24 " + p0, "SendEvent 18 " + p0, "SendEvent 19 " + p0, "SendEvent 22 " + p0,
                "SendEvent 20 " + p0, "SendEvent 24 " + p0), sent());
    }
}
