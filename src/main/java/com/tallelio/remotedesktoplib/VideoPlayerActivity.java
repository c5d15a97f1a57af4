/*
 * Runs a remote-display session. A surface shows the incoming video, and touch, mouse, keyboard,
 * gamepad and rotation-sensor input is turned into typed events and passed to NativeLib, mostly
 * through sendInputEvent with a timestamp relative to baseTime. onResume reads the connection
 * extras from the launching Intent, assigns attached controllers to four slots and calls Connect;
 * onPause disconnects and detaches the activity, so each resume starts a new connection. The
 * J-prefixed callbacks hand their work to the UI thread with runOnUiThread, and the
 * protocolVersion set by JInitialize gates controller indexing and surface resizing. In console
 * builds an overlay of on-screen controls can be rearranged in edit mode, and leaving edit mode
 * with Back writes that layout, per app name, into appconfig.xml.
 */
package com.tallelio.remotedesktoplib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.ContextMenu;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoPlayerActivity extends Activity
        implements SensorEventListener, View.OnHoverListener, View.OnLongClickListener, View.OnTouchListener {
    public static boolean startedFromList;
    /**
     * Static, so it is shared by every instance. onResume posts timeoutTask on it and onPause
     * removes it again, which drops a pending timeout when the activity pauses.
     */
    static Handler handler = new UiHandler();
    /**
     * Horizontal dpi multiplied by scale, set in setVideoSize. For example, 420 dpi at scale 0.75
     * gives 315.
     */
    int scaledDpi;
    /**
     * Cleared on each onResume and set by setInitialized. sendConfigChange drops configuration
     * changes while it is false.
     */
    boolean initialized;
    /**
     * Read from the "c" extra in onResume and handed back unchanged under the same key by
     * exitWithResult.
     */
    private boolean connectionFlag;
    /**
     * Starts false in onCreate. The volume keys in dispatchKeyEvent flip it, and every change is
     * mirrored to nativeLib.EnableAudio so both sides agree.
     */
    private boolean audioEnabled;
    AudioManager audioManager;
    /**
     * Origin for event timestamps. sendInputEvent subtracts it from the event time and sends the
     * difference as an int.
     */
    long baseTime;
    boolean mouseMode;
    /**
     * Set by JInitialize. A value of 30 or more enables per-device controller slots in
     * findControllerIndex, and 11 or more enables surface resizing in onConfigurationChanged.
     */
    int protocolVersion;
    boolean keyboardShown;
    boolean editMode;
    /**
     * Last touch-down point recorded by onTouch while edit mode is on.
     */
    int touchX;
    int touchY;
    ControlButtons controlButtons;
    ImageView dpadBackView;
    ImageView joystickThumbView;
    ImageView secondJoystickThumbView;
    /**
     * Index into controlButtons.buttons of the control whose settings dialog is open.
     * onCreateContextMenu takes it from the long-pressed view's id.
     */
    int selectedButton;
    private int controllerCount;
    boolean isConsole;
    boolean isVr;
    boolean isFireTv;
    /**
     * Mouse button bitmask from the previous mouse touch event. onTouch XORs it with the new state
     * to find which buttons changed, and onResume resets it to 0 so a press from before the pause
     * is not reported as still held.
     */
    private int lastButtonState;
    /**
     * Parsed from preferences_vrmode in onResume, and 0 when parsing fails. Mode 2 without stretch
     * halves the view width in setVideoSize, and any non-zero mode makes getDistanceScale log its
     * setting.
     */
    int vrMode;
    boolean stretch;
    /**
     * High-performance lock created without reference counting, so the single release in onPause
     * undoes any number of acquires from repeated onResume calls. It stays null when creation
     * throws, and both uses check for that.
     */
    private WifiManager.WifiLock wifiLock;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    /**
     * Last hover position in scaled video pixels. Besides hover events, it supplies the position
     * for the right-click events sent by the mouse back button.
     */
    private int mouseX;
    private int mouseY;
    /**
     * Distance from the touch point to the dragged control's top-left margins, captured on
     * touch-down by dragControl.
     */
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Touch-down point of the current edit-mode drag. Movement away from it decides when the
     * gesture counts as a drag.
     */
    int dragStartX;
    int dragStartY;
    /**
     * All four are reset to 4 by addDpadView whenever the pad is added to the overlay.
     */
    int dpadStateRight;
    int dpadStateLeft;
    int dpadStateDown;
    int dpadStateUp;
    /**
     * Bytes from the "h" extra. They are passed to nativeLib.Connect and returned under "h" by
     * exitWithResult.
     */
    byte[] connectionData;
    private String hostName;
    String password;
    String appName;
    private int port;
    /**
     * Wall-clock milliseconds of the connection, or 0 when none is recorded. exitWithResult
     * measures the session length from it and then clears it.
     */
    long connectTime;
    LinearLayout progressOverlay;
    LinearLayout videoOverlay;
    private RelativeLayout controlOverlay;
    MySurfaceView surfaceView;
    HorizontalScrollView menuBar;
    ImageButton modeButton;
    ImageButton keyboardButton;
    ImageButton ctrlButton;
    ImageButton altButton;
    boolean ctrlPressed;
    boolean altPressed;
    int viewHeight;
    int viewWidth;
    int scaledHeight;
    int scaledWidth;
    boolean fullVersion = false;
    boolean connected = false;
    NativeLib nativeLib = new NativeLib();
    /**
     * Factor from view pixels to video pixels, at most 1. setVideoSize lowers it so that the
     * longer side is capped at 1920, and every touch, hover and mouse coordinate is multiplied by
     * it before sending.
     */
    private float scale = 1.0f;
    /**
     * Half of the longer view side in pixels. It is the upper bound of the size slider in the
     * button settings dialog.
     */
    private int maxSize = 100;
    /**
     * Four slots created in onCreate and reassigned in onResume from the attached gamepads. A
     * slot's position is the controller index encoded into gamepad events, and its sonyMapping
     * flag switches the button codes.
     */
    private final ControllerSlot[] controllers = new ControllerSlot[4];

    /**
     * Down flags (1 or 0) for pointer ids 0 to 2. onTouch uses them to spot a three-finger tap.
     */
    private int[] pointerDown = new int[3];
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    /**
     * Set once an edit-mode drag moves far enough. onCreateContextMenu checks it so that a long
     * press that turned into a drag does not open the settings dialog.
     */
    boolean dragged = false;
    /**
     * Posted ten minutes after resume for VR builds without the full version, and removed again in
     * onPause.
     */
    private Runnable timeoutTask = new DelayedHideRunnable(this);

    /**
     * Shown for error code 1 from JErrorMsg. The only button dismisses the dialog and leaves the
     * session running.
     */
    static void showCaptureFailedDialog(VideoPlayerActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Screen capture failed");
        builder.setMessage("It may help if the game is run in windowed mode");
        builder.setPositiveButton("Dismiss", new PlainDialogClickListener(activity));
        builder.show();
    }

    /**
     * Turns on edit mode. It shows the edit overlay and a hint that hides itself after four
     * seconds, and it makes the surface long-clickable so onLongClick can offer the list of hidden
     * controls.
     */
    static void enterEditMode(VideoPlayerActivity activity) {
        activity.editMode = true;
        ((RelativeLayout) activity.findViewById(IdRes.editModeOverlay)).setVisibility(View.VISIBLE);
        TextView hint = (TextView) activity.findViewById(IdRes.pressToAddText);
        hint.setVisibility(View.VISIBLE);
        hint.postDelayed(new HideViewRunnable(activity, hint), 4000L);
        activity.surfaceView.setLongClickable(true);
    }

    /**
     * Converts the preferences_dist setting, treated as millimetres, into a fraction of the screen
     * width: xdpi / 25.4 gives pixels per millimetre. A setting that is not a number keeps the
     * default of 60.
     */
    final float getDistanceScale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int transPref = 60;
        try {
            transPref = Integer.parseInt(prefs.getString("preferences_dist", "60"));
        } catch (NumberFormatException ex) {
        }
        if (vrMode != 0) {
            ErrorReporter.logEvent("vr", "dist", String.valueOf(transPref));
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 60 mm at xdpi 320 on a 1080-pixel-wide screen gives 60 × 12.6 / 1080 ≈ 0.70,
        // which is inside the allowed range.
        float transDistance = transPref * (metrics.xdpi / 25.4f) / metrics.widthPixels;
        // The result is clamped to 0.1..0.9, so an extreme setting or an unusually narrow or wide
        // display still yields a usable fraction.
        if (transDistance < 0.1) {
            transDistance = 0.1f;
        } else if (transDistance > 0.9) {
            transDistance = 0.9f;
        }
        return transDistance;
    }

    /**
     * Ends the activity with RESULT_OK and an Intent carrying the connection details back to the
     * caller. Only NORMAL_EXIT counts as a user selection for the session-success bookkeeping;
     * other codes skip it.
     */
    private void exitWithResult(int resultCode) {
        int selection = 0;
        if (resultCode == ActivityCodes.NORMAL_EXIT) {
            selection = 1;
        }
        // The soft keyboard is hidden first so it does not stay open over the caller's screen.
        if (keyboardShown) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow
                            (surfaceView.getWindowToken(), 0);
        }

        // Stays 0 when no connection time was recorded, so a session that never connected never
        // counts as successful.
        long duration = 0;
        if (connectTime != 0) {
            duration = System.currentTimeMillis() - connectTime;
        }
        // A normal exit after more than 20 s increments the gcc preference counter and logs
        // goodcon through FlurryAgent. apply() writes the preference asynchronously, so finish()
        // is not delayed.
        if (selection != 0 && duration > 20000) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int count = prefs.getInt("gcc", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("gcc", count + 1);
            editor.apply();
            FlurryAgent.logEvent("goodcon");
        }
        // Cleared so that a second call in the same session measures a duration of 0 and cannot
        // count the session twice.
        connectTime = 0;
        Intent intent = new Intent();
        // "e" carries the result code minus one, and "i" is true only for a normal exit after more
        // than 5 s.
        intent.putExtra("e", resultCode - 1);
        intent.putExtra("h", connectionData);
        intent.putExtra("f", hostName);
        intent.putExtra("g", port);
        intent.putExtra("c", connectionFlag);
        intent.putExtra("i", (selection != 0) && (duration > 5000));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Records the view size and derives scale, scaledWidth, scaledHeight, maxSize and scaledDpi
     * from it. Example: 2560 x 1440 gives maxSize 1280 and scale 1920 / 2560 = 0.75, so the scaled
     * size is 1920 x 1080. With vrMode 2 and no stretch, the width is halved first: 1280 x 1440,
     * and scale stays 1.
     */
    final void setVideoSize(int videoWidth, int videoHeight) {
        if ((vrMode == 2) && (!stretch))
            this.viewWidth = videoWidth / 2;
        else this.viewWidth = videoWidth;
        this.viewHeight = videoHeight;

        if (this.viewWidth > this.viewHeight)
            maxSize = this.viewWidth / 2;
        else maxSize = this.viewHeight / 2;

        if ((this.viewWidth >= this.viewHeight) && (this.viewWidth > 1920)) {
            scale = 1920.0f / this.viewWidth;
        } else if ((this.viewHeight > this.viewWidth) && (this.viewHeight > 1920)) {
            scale = 1920.0f / this.viewHeight;
        } else scale = 1.0f;

        // Integer division then multiplication rounds down to an even number; for example, 1081
        // becomes 1080.
        this.scaledWidth = ((int) (this.viewWidth * scale)) / 2 * 2;
        this.scaledHeight = ((int) (this.viewHeight * scale)) / 2 * 2;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        scaledDpi = (int) (dm.xdpi * scale);
    }

    /**
     * Every input path funnels through here. The event time minus baseTime is narrowed to int. A
     * false return from SendEvent is treated as a lost connection: a toast is shown, the library
     * disconnects and the activity exits with NETWORK_ERROR.
     */
    final void sendInputEvent(long time, int type, int value) {
        int ts = (int) (time - baseTime);
        if (!nativeLib.SendEvent(type, ts, value)) {
            Toast.makeText(this, "Network error.", Toast.LENGTH_SHORT).show();
            nativeLib.Disconnect();
            exitWithResult(ActivityCodes.NETWORK_ERROR);
        }
    }

    /**
     * Static forwarder that lets helper classes reach the private exitWithResult.
     */
    static void access$2600(VideoPlayerActivity activity, int resultCode) {
        activity.exitWithResult(resultCode);
    }

    static void sendConfigChange(VideoPlayerActivity activity, int width, int height, int dpi) {
        // Configuration changes are only passed on once setInitialized has set initialized.
        if (activity.initialized) {
            activity.nativeLib.ConfigChange(-1, width, height, dpi);
        }
    }

    /* Moves a control button in edit mode */
    static void dragControl(VideoPlayerActivity activity, View view, int action, int x, int y,
                            ControlButton button) {
        // On touch-down it records the start point and the offset from the finger to the control's
        // top-left margins, so the control keeps its position relative to the finger while moving.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            activity.dragStartX = x;
            activity.dragStartY = y;
            activity.dragOffsetX = x - params.leftMargin;
            activity.dragOffsetY = y - params.topMargin;
            activity.dragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The offset is rounded down to a multiple of 10 before it is subtracted. For example,
            // an offset of 37 becomes 30, so a finger at x = 200 puts the left margin at 170.
            int left = x - activity.dragOffsetX / 10 * 10;
            int top = y - activity.dragOffsetY / 10 * 10;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (left < 0) {
                left = 0;
            }
            // Clamping keeps the whole control inside the view: the margin is at least 0 and at
            // most viewWidth minus the control's width. The top margin is clamped the same way
            // against viewHeight.
            params.leftMargin = params.width + left > activity.viewWidth ? activity.viewWidth - params.width : left;
            if (top < 0) {
                top = 0;
            }
            params.topMargin = params.height + top > activity.viewHeight ? activity.viewHeight - params.height : top;
            view.setLayoutParams(params);
            // A move counts as a drag once the Manhattan distance from the start exceeds one
            // twentieth of the view width; on a 1920-pixel view that is 96 pixels.
            if (!activity.dragged && Math.abs(x - activity.dragStartX) + Math.abs(y - activity.dragStartY)
                    > activity.viewWidth / 20) {
                activity.dragged = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // On release the margins are stored as fractions of the view size, so the layout
            // survives a size change. For example, leftMargin 480 on a 1920-pixel view gives left
            // 0.25.
            button.left = (float) params.leftMargin / activity.viewWidth;
            button.top = (float) params.topMargin / activity.viewHeight;
            activity.dragged = false;
        }
    }

    /**
     * Adds one plain control to the overlay. Its touch listener is built around the ControlButton,
     * and its size and margins are rebuilt from the stored fractions.
     */
    final void addButtonView(ControlButton item) {
        item.imageButton.setAlpha(item.opacity);
        item.imageButton.setOnTouchListener(new ControlButtonTouchListener(this, item));

        // The size fraction applies to the longer view side. For example, size 0.1 on a 1920 x
        // 1080 view gives a 192-pixel square.
        int screenScale = this.viewWidth > this.viewHeight ? this.viewWidth : this.viewHeight;
        int buttonSize = (int) (screenScale * item.size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.leftMargin = (int) (item.left * this.viewWidth);
        params.topMargin = (int) (item.top * this.viewHeight);
        controlOverlay.addView(item.imageButton, params);
    }

    /**
     * Maps an input device id to its controller slot. Below protocol 30 every device maps to slot
     * 0, and an id with no matching slot also falls back to 0.
     */
    private int findControllerIndex(int controllerId) {
        int index = 0;
        if (this.protocolVersion >= 30) {
            for (int i = 0; i < controllers.length; i++) {
                if (controllers[i].deviceId == controllerId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * The progress overlay is visible exactly while connected is false.
     */
    final void updateProgressVisibility() {
        if (connected) {
            progressOverlay.setVisibility(View.GONE);
        } else {
            progressOverlay.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    final void addDpadView(ControlButton buttonItem) {
        // Resets the four direction states to 4 before the pad is added.
        this.dpadStateUp = 4;
        this.dpadStateDown = 4;
        this.dpadStateLeft = 4;
        this.dpadStateRight = 4;
        int screenScale = this.viewWidth > this.viewHeight ? this.viewWidth : this.viewHeight;
        int buttonSize = (int) (screenScale * buttonItem.size);
        // The backdrop is drawn at one third of the control's opacity, behind the movable front
        // image.
        dpadBackView.setAlpha(buttonItem.opacity / 3.0f);
        dpadBackView.setPadding(0, 0, 0, 0);
        dpadBackView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dpadBackView.setAdjustViewBounds(true);
        dpadBackView.setImageResource(DrawableId.buttondpadback);
        dpadBackView.setBackgroundResource(0);
        ImageButton dpadButton = buttonItem.imageButton;
        dpadButton.setAlpha(buttonItem.opacity);
        dpadButton.setPadding(0, 0, 0, 0);
        dpadButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dpadButton.setAdjustViewBounds(true);
        dpadButton.setImageResource(DrawableId.buttondpadfront);
        dpadButton.setBackgroundResource(0);
        // The listener receives the pixel size so it can work out directions from touch positions
        // within the pad.
        dpadButton.setOnTouchListener(new DpadTouchListener(this, buttonItem, buttonSize));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.leftMargin = (int) (buttonItem.left * this.viewWidth);
        layoutParams.topMargin = (int) (buttonItem.top * this.viewHeight);
        // Both views share the same layout params, so they cover the same square. The back view is
        // added first, which places it under the front button.
        controlOverlay.addView(dpadBackView, layoutParams);
        controlOverlay.addView(dpadButton, layoutParams);
    }

    /**
     * Clears the overlay and re-adds every visible control. Indices 0 to 15 are plain buttons, 16
     * is the d-pad, and 17 and 18 are joysticks; the same order is used by the image list in
     * onLongClick.
     */
    final void rebuildControls() {
        controlOverlay.removeAllViews();

        for (int i = 0; i < 16; i++) {
            if (controlButtons.buttons[i].visible) {
                addButtonView(controlButtons.buttons[i]);
            }
        }
        if (controlButtons.buttons[16].visible) {
            addDpadView(controlButtons.buttons[16]);
        }
        if (controlButtons.buttons[17].visible) {
            addJoystickView(controlButtons.buttons[17]);
        }
        if (controlButtons.buttons[18].visible) {
            addJoystickView(controlButtons.buttons[18]);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    final void addJoystickView(ControlButton buttonItem) {
        int size = this.viewWidth > this.viewHeight ? this.viewWidth : this.viewHeight;
        int buttonSize = (int) (size * buttonItem.size);
        float opacity = buttonItem.opacity;
        float sensitivity = buttonItem.sensitivity;
        boolean isPrimary = "buttonJoystick".equals(buttonItem.name);
        ImageView targetView;
        if ("buttonJoystick".equals(buttonItem.name)) {
            targetView = this.joystickThumbView;
        } else {
            targetView = this.secondJoystickThumbView;
        }
        targetView.setAlpha(opacity);
        targetView.setPadding(0, 0, 0, 0);
        targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        targetView.setAdjustViewBounds(true);
        targetView.setImageResource(DrawableId.joystick_thumb);
        targetView.setBackgroundResource(0);
        ImageButton joystickButton = buttonItem.imageButton;
        // The background is drawn at one third of the opacity, while the thumb uses the full
        // opacity.
        joystickButton.setAlpha(opacity / 3.0f);
        joystickButton.setPadding(0, 0, 0, 0);
        joystickButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        joystickButton.setAdjustViewBounds(true);
        joystickButton.setImageResource(DrawableId.joystick_background);
        joystickButton.setBackgroundResource(0);
        // The listener gets the thumb view so it can move it with the finger, plus the size,
        // sensitivity and primary flag.
        joystickButton.setOnTouchListener(new JoystickTouchListener(this, buttonItem, buttonSize, sensitivity, isPrimary, targetView));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.leftMargin = (int) (buttonItem.left * this.viewWidth);
        params.topMargin = (int) (buttonItem.top * this.viewHeight);
        // The background is added before the thumb, so the thumb is drawn on top of it.
        controlOverlay.addView(joystickButton, params);
        controlOverlay.addView(targetView, params);
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean setInitialized(VideoPlayerActivity activity) {
        activity.initialized = true;
        return true;
    }

    /**
     * Hides the menu bar and progress overlay and asks for the password in a masked,
     * suggestion-free text field. Cancel and dismissing the dialog both finish the activity; Ok
     * hands the typed text to PasswordDialogListener.
     */
    static void showPasswordDialog(VideoPlayerActivity activity) {
        activity.menuBar.setVisibility(View.GONE);
        activity.progressOverlay.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Password:");
        EditText text = new EditText(activity);
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        builder.setView(text);
        builder.setPositiveButton("Ok", new PasswordDialogListener(activity, text));
        builder.setNegativeButton("Cancel", new FinishOnClickListener(activity));
        builder.setOnCancelListener(new FinishOnCancelListener(activity));
        AlertDialog dialog = builder.create();
        // Keeps the soft keyboard open as soon as the dialog appears, so the user can type
        // straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Returns the output buffer size in frames. On API 17 and up, with the low-latency audio
     * feature, it uses the device's reported frames per buffer; otherwise, or when the property is
     * missing, it returns 1024.
     */
    @TargetApi(17)
    protected int JBufferSize() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)
                && Build.VERSION.SDK_INT >= 17) {
            String dt = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).
                    getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            if (dt != null) {
                return Integer.parseInt(dt);
            }
        }
        return 1024;
    }

    /**
     * Called from outside the UI thread, so the disconnect handling is posted to the UI thread.
     */
    public void JDisconnected(boolean wasWaiting) {
        this.runOnUiThread(new DisconnectTask(this, wasWaiting));
    }

    public void JErrorMsg(int code) {
        // Code 1 reports a failed screen capture, code 100 asks for the password, and any other code
        // disconnects.
        if (code == 1) {
            this.runOnUiThread(new CaptureFailedTask(this));
        } else if (code == 100) {
            this.runOnUiThread(new PasswordPromptTask(this));
        } else
            this.runOnUiThread(new DisconnectRunnable(this));
    }

    /**
     * Stores the protocol version before posting setup, so the posted task and later input
     * handlers see the negotiated value.
     */
    public void JInitialize(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        this.runOnUiThread(new ConnectionSetupTask(this));
    }

    /**
     * Handles two kinds of generic motion. A mouse wheel sends event 25 carrying the raw float
     * bits of the vertical scroll. Joystick moves send six axes (types 9 to 14) for the device's
     * controller slot. Every other event goes to the default dispatch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motion) {
        long time = SystemClock.uptimeMillis();
        final int src = motion.getSource();
        if (src == InputDevice.SOURCE_MOUSE) {
            if (motion.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                sendInputEvent(time, 25, Float.floatToIntBits(motion.getAxisValue(MotionEvent.AXIS_VSCROLL)));
            }
        } else if ((src & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
                && motion.getActionMasked() == MotionEvent.ACTION_MOVE) {
            final int index = findControllerIndex(motion.getDeviceId());
            // The slot index is placed above bit 6 of the event type, so slot 2's left-stick X
            // becomes 2 << 6 | 9 = 137.
            final int controllerBits = index << 6;

            float x = motion.getAxisValue(MotionEvent.AXIS_X);
            // Y axes are negated before sending, which flips Android's downward-positive stick
            // axes so that up is positive.
            float y = -motion.getAxisValue(MotionEvent.AXIS_Y);
            sendInputEvent(time, controllerBits | 9, Float.floatToIntBits(x));
            sendInputEvent(time, controllerBits | 10, Float.floatToIntBits(y));

            final InputDevice device1 = motion.getDevice();
            // A device whose name contains EI-GP20 reports its right stick on RX/RY; all others
            // use Z/RZ.
            if (device1 != null && device1.getName().contains("EI-GP20")) {
                sendInputEvent(time, controllerBits | 11, Float.floatToIntBits(motion.getAxisValue(MotionEvent.AXIS_RX)));
                sendInputEvent(time, controllerBits | 12, Float.floatToIntBits(-motion.getAxisValue(MotionEvent.AXIS_RY)));
            } else {
                sendInputEvent(time, controllerBits | 11, Float.floatToIntBits(motion.getAxisValue(MotionEvent.AXIS_Z)));
                sendInputEvent(time, controllerBits | 12, Float.floatToIntBits(-motion.getAxisValue(MotionEvent.AXIS_RZ)));
            }
            float lt = motion.getAxisValue(MotionEvent.AXIS_LTRIGGER);
            // The trigger axis wins when it is non-zero. Otherwise, only controllers without the
            // Sony mapping fall back to the brake axis. For a Sony-mapped controller with the trigger
            // at zero, nothing is sent for this axis.
            if (lt != 0) {
                sendInputEvent(time, controllerBits | 13, Float.floatToIntBits(lt));
            } else if (!controllers[index].sonyMapping) {
                sendInputEvent(time, controllerBits | 13, Float.floatToIntBits(motion.getAxisValue(MotionEvent.AXIS_BRAKE)));
            }
            float rt = motion.getAxisValue(MotionEvent.AXIS_RTRIGGER);
            if (rt != 0) {
                sendInputEvent(time, controllerBits | 14, Float.floatToIntBits(rt));
            } else if (!controllers[index].sonyMapping) {
                sendInputEvent(time, controllerBits | 14, Float.floatToIntBits(motion.getAxisValue(MotionEvent.AXIS_GAS)));
            }
            // A stick pushed past 0.2 on either left axis consumes the event. Near the centre, the
            // event falls through to the default dispatch.
            if (Math.abs(x) > 0.2f || Math.abs(y) > 0.2f) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(motion);
    }

    /**
     * Routes every key event: Menu and Back have their own handling, the volume keys toggle remote
     * audio, a list of system keys goes to default handling, Focus and Camera are swallowed, and
     * every remaining key is encoded and sent to the remote side.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Keeps the low 21 bits, enough for any Unicode code point, so flag bits above them never
        // reach the remote side.
        final int unicodeChar = event.getUnicodeChar() & 0x1fffff;
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                // Key events use type 3 for down and 4 for up.
                int keyType = action == KeyEvent.ACTION_DOWN ? 3 : 4;
                final int index = findControllerIndex(event.getDeviceId());
                // The slot index goes above bit 10 of the key value; for slot 1 the value is 0x400
                // | 0xe006 = 0xe406.
                sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe006);
            } else if (action == KeyEvent.ACTION_DOWN) {
                // A non-gamepad Menu key toggles the menu bar on key-down. Hiding it also hides
                // the soft keyboard, except when isFireTv is set.
                if (menuBar.getVisibility() == View.VISIBLE) {
                    menuBar.setVisibility(View.GONE);
                    if (keyboardShown && !isFireTv) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                hideSoftInputFromWindow
                                        (surfaceView.getWindowToken(), 0);
                    }
                } else {
                    menuBar.setVisibility(View.VISIBLE);
                }
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                int keyType = action == KeyEvent.ACTION_DOWN ? 3 : 4;
                final int index = findControllerIndex(event.getDeviceId());
                // A gamepad Back key is forwarded as a controller button instead of triggering
                // local navigation.
                sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe007);
            } else if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && (event.getSource()
                    & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
                /* The mouse back button acts as the right button */
                int keyEvent = action == KeyEvent.ACTION_DOWN ? 20 : 21;
                // The position is the last hover position, so the click lands where the pointer
                // was last seen.
                sendInputEvent(event.getEventTime(), keyEvent, mouseX << 16 | mouseY);
            } else if (action == KeyEvent.ACTION_DOWN) {
                // In edit mode, Back saves the layout for the current app name and leaves edit
                // mode. With no app name, nothing is saved, but edit mode still ends.
                if (editMode) {
                    ControlButtons buttons = controlButtons;
                    String name = this.appName;
                    if (name != null && !name.isEmpty()) {
                        String path = getFilesDir() + "/appconfig.xml";
                        // On first save the default appconfig.xml is copied from the assets into
                        // app storage. A failed copy is reported as Save0 and the parse below then
                        // fails on the missing or partial file.
                        if (!new File(path).exists()) {
                            try {
                                InputStream in = getAssets().open("appconfig.xml");
                                OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = in.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, read);
                                }
                                out.flush();
                                out.close();
                                in.close();
                            } catch (Exception ex) {
                                ErrorReporter.reportError("Save0");
                            }
                        }
                        /* step records how far saving got, for the error report */
                        int step = 0;
                        File failedFile = null;
                        try {
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            step = 1;
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            step = 2;
                            File configFile = new File(path);
                            step = 3;
                            Document document = null;
                            try {
                                document = builder.parse(configFile);
                                step = 5;
                            } catch (Exception parseError) {
                                // An unparseable file is reported and deleted, and document stays
                                // null, so nothing is written this time. The next save copies the
                                // default from the assets again.
                                failedFile = configFile;
                                ErrorReporter.reportError("parse-" + parseError.toString());
                                configFile.delete();
                            }
                            if (document != null) {
                                NodeList childNodes = document.getChildNodes();
                                step = 6;
                                for (int n = 0; n < childNodes.getLength(); n++) {
                                    // The low byte of step counts the coarse stages, and the bits
                                    // from 8 up hold the current point inside the loops. An
                                    // exception therefore reports both; for example, failing while
                                    // setting "left" with coarse stage 6 reports Save1-4870
                                    // (0x1306).
                                    step = step & 0xff | 0x100;
                                    Node node = childNodes.item(n);
                                    step = step & 0xff | 0x200;
                                    // Only the first kinoconsole element is edited; the loop
                                    // breaks after appending to it. A document without one is
                                    // written back unchanged.
                                    if ("kinoconsole".equals(node.getNodeName())) {
                                        step = step & 0xff | 0x300;
                                        NodeList apps = node.getChildNodes();
                                        step = step & 0xff | 0x400;
                                        for (int k = 0; k < apps.getLength(); k++) {
                                            boolean matches = false;
                                            step = step & 0xff | 0x500;
                                            Node app = apps.item(k);
                                            step = step & 0xff | 0x600;
                                            // An app element whose name attribute equals the
                                            // current app name is removed, so the new element
                                            // replaces the old layout instead of adding a
                                            // duplicate.
                                            if ("app".equals(app.getNodeName())) {
                                                step = step & 0xff | 0x700;
                                                NamedNodeMap attributes = app.getAttributes();
                                                step = step & 0xff | 0x800;
                                                Node nameAttr;
                                                if (attributes != null) {
                                                    nameAttr = app.getAttributes().getNamedItem("name");
                                                } else {
                                                    nameAttr = null;
                                                }
                                                step = step & 0xff | 0x900;
                                                if (nameAttr != null && name.equals(nameAttr.getNodeValue())) {
                                                    step = step & 0xff | 0xa00;
                                                    matches = true;
                                                }
                                            }
                                            step = step & 0xff | 0xb00;
                                            if (matches) {
                                                node.removeChild(app);
                                            }
                                            step = step & 0xff | 0xc00;
                                        }
                                        Element appElement = document.createElement("app");
                                        step = step & 0xff | 0xd00;
                                        appElement.setAttribute("name", name);
                                        step = step & 0xff | 0xe00;
                                        // Only visible controls are written, with their position
                                        // and size as fractions. Opacity is written only when it
                                        // differs from 1.0.
                                        for (ControlButton button : buttons.buttons) {
                                            step = step & 0xff | 0xf00;
                                            if (button.visible) {
                                                step = step & 0xff | 0x1000;
                                                Element buttonElement = document.createElement("button");
                                                step = step & 0xff | 0x1100;
                                                buttonElement.setAttribute("name", button.name);
                                                step = step & 0xff | 0x1200;
                                                buttonElement.setAttribute("top", Float.toString(button.top));
                                                step = step & 0xff | 0x1300;
                                                buttonElement.setAttribute("left", Float.toString(button.left));
                                                step = step & 0xff | 0x1400;
                                                buttonElement.setAttribute("size", Float.toString(button.size));
                                                step = step & 0xff | 0x1500;
                                                if (button.opacity != 1.0) {
                                                    buttonElement.setAttribute("opacity", Float.toString(button.opacity));
                                                }
                                                step = step & 0xff | 0x1600;
                                                appElement.appendChild(buttonElement);
                                                step = step & 0xff | 0x1700;
                                            }
                                        }
                                        step = step & 0xff | 0x1800;
                                        node.appendChild(appElement);
                                        break;
                                    }
                                }
                                // After the DOM edit, the low byte of step keeps counting through
                                // the transformer setup and the indented write back to the same
                                // path.
                                step++;
                                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                                step++;
                                Transformer transformer = transformerFactory.newTransformer();
                                step++;
                                transformer.setOutputProperty("indent", "yes");
                                step++;
                                DOMSource source = new DOMSource(document);
                                step++;
                                File outFile = new File(path);
                                step++;
                                failedFile = outFile;
                                StreamResult result = new StreamResult(outFile);
                                step++;
                                transformer.transform(source, result);
                            }
                        } catch (Exception ex) {
                            ErrorReporter.reportError("Save1-" + step + ":" + ex.toString());
                            // The file is deleted when the write fails, and also after a parse
                            // failure, so a damaged file is not read again; the next save starts
                            // from the asset copy.
                            if (failedFile != null) {
                                failedFile.delete();
                            }
                        }
                    }
                    // Edit mode ends even when saving failed, and the controls are rebuilt from
                    // their in-memory state.
                    editMode = false;
                    ((RelativeLayout) findViewById(IdRes.editModeOverlay)).setVisibility(View.GONE);
                    surfaceView.setLongClickable(false);
                    rebuildControls();
                } else if (connected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // While connected, Back asks before disconnecting. Console builds, unless
                    // isFireTv is set, get a three-item menu instead of the plain confirmation.
                    if (isConsole && !isFireTv) {
                        builder.setItems(new String[]{"Show keyboard", "Edit controls", "Disconnect"},
                                new MenuDialogListener(this));
                    } else {
                        builder.setTitle("Disconnect?");
                        builder.setPositiveButton("Ok", new DisconnectOnClickListener(this));
                        builder.setNegativeButton("Cancel", new EmptyDialogClickListener(this));
                    }
                    builder.show();
                } else {
                    // Back before a connection is made exits immediately.
                    exitWithResult(ActivityCodes.NORMAL_EXIT);
                }
            }
            handled = true;
        } else if (keyCode != KeyEvent.KEYCODE_FOCUS && keyCode != KeyEvent.KEYCODE_CAMERA) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume-up on release turns remote audio on when it is off. The key then
                // continues to the default dispatch, so the system volume still changes as well.
                if (!audioEnabled && action == KeyEvent.ACTION_UP) {
                    audioEnabled = true;
                    nativeLib.EnableAudio(true);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume-down turns audio off only once the music stream is already at zero, so
                // lowering the volume step by step ends in muting the remote audio.
                if (audioEnabled &&
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 &&
                        action == KeyEvent.ACTION_UP) {
                    audioEnabled = false;
                    nativeLib.EnableAudio(false);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                // Mute toggles remote audio on key-up, independently of the stream volume.
                if (action == KeyEvent.ACTION_UP) {
                    if (audioEnabled) {
                        audioEnabled = false;
                        nativeLib.EnableAudio(false);
                    } else {
                        audioEnabled = true;
                        nativeLib.EnableAudio(true);
                    }
                }
            } else if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_ENDCALL
                    && keyCode != KeyEvent.KEYCODE_POWER && keyCode != KeyEvent.KEYCODE_SHIFT_LEFT
                    && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT && keyCode != KeyEvent.KEYCODE_ALT_LEFT
                    && keyCode != KeyEvent.KEYCODE_ALT_RIGHT && keyCode != KeyEvent.KEYCODE_NOTIFICATION
                    && keyCode != KeyEvent.KEYCODE_BRIGHTNESS_DOWN && keyCode != KeyEvent.KEYCODE_BRIGHTNESS_UP
                    && keyCode != KeyEvent.KEYCODE_TV_SATELLITE_BS
                    && (keyCode != KeyEvent.KEYCODE_UNKNOWN || action == KeyEvent.ACTION_MULTIPLE)
                    && keyCode != KeyEvent.KEYCODE_VOICE_ASSIST && keyCode != KeyEvent.KEYCODE_TV_DATA_SERVICE
                    && keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    && keyCode != KeyEvent.KEYCODE_MEDIA_NEXT && keyCode != KeyEvent.KEYCODE_MEDIA_EJECT
                    && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_HOME
                    && keyCode <= KeyEvent.getMaxKeyCode()) {
                /* Keys not listed above are sent to the remote side */
                int keyType;
                // Actions other than down and up get type 0. That lets the multi-character path
                // below take ACTION_MULTIPLE events even when they carry a character.
                if (action == KeyEvent.ACTION_DOWN) {
                    keyType = 3;
                } else if (action == KeyEvent.ACTION_UP) {
                    keyType = 4;
                } else {
                    keyType = 0;
                }
                // A key that produces a character is sent as that character. Keys without one fall
                // through to the keycode-specific branches.
                if (unicodeChar != 0 && keyType != 0) {
                    sendInputEvent(event.getEventTime(), keyType, unicodeChar);
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Delete and Escape, which produce no character, are sent as ASCII 8 and 27.
                    sendInputEvent(event.getEventTime(), keyType, 8);
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    sendInputEvent(event.getEventTime(), keyType, 27);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    int source = event.getSource();
                    // A device whose source bits include joystick or gamepad takes the
                    // per-controller path. Anything else sends the same fixed code as the
                    // menu-bar arrow button.
                    int keyToSend = (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                            && (source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                            ? 1872 : findControllerIndex(event.getDeviceId()) << 10 | 0xe008;
                    sendInputEvent(event.getEventTime(), keyType, keyToSend);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    int source = event.getSource();
                    int keyToSend = (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                            && (source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                            ? 1873 : findControllerIndex(event.getDeviceId()) << 10 | 0xe009;
                    sendInputEvent(event.getEventTime(), keyType, keyToSend);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int source = event.getSource();
                    int keyToSend = (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                            && (source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                            ? 1874 : findControllerIndex(event.getDeviceId()) << 10 | 0xe00a;
                    sendInputEvent(event.getEventTime(), keyType, keyToSend);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int source = event.getSource();
                    int keyToSend = (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                            && (source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                            ? 1875 : findControllerIndex(event.getDeviceId()) << 10 | 0xe00b;
                    sendInputEvent(event.getEventTime(), keyType, keyToSend);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    int index = findControllerIndex(event.getDeviceId());
                    // Controllers with the Sony mapping use a different button mapping. For
                    // example, A sends 0xe002 instead of 0xe000.
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe002);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe000);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe000);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe001);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe003);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe002);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe004);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe003);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    // L1 and R1 use the same codes with or without the sonyMapping flag.
                    sendInputEvent(event.getEventTime(), keyType,
                            findControllerIndex(event.getDeviceId()) << 10 | 0xe004);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    sendInputEvent(event.getEventTime(), keyType,
                            findControllerIndex(event.getDeviceId()) << 10 | 0xe005);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe007);
                    } else {
                        // Without the Sony mapping, L2 is sent as a full-on or full-off analog
                        // trigger value rather than as a button.
                        int value = action == KeyEvent.ACTION_DOWN
                                ? Float.floatToIntBits(1.0f) : Float.floatToIntBits(0.0f);
                        sendInputEvent(event.getEventTime(), index << 6 | 0xd, value);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe006);
                    } else {
                        int value = action == KeyEvent.ACTION_DOWN
                                ? Float.floatToIntBits(1.0f) : Float.floatToIntBits(0.0f);
                        sendInputEvent(event.getEventTime(), index << 6 | 0xe, value);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe00e);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe006);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                    sendInputEvent(event.getEventTime(), keyType,
                            findControllerIndex(event.getDeviceId()) << 10 | 0xe00d);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                    sendInputEvent(event.getEventTime(), keyType,
                            findControllerIndex(event.getDeviceId()) << 10 | 0xe00e);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe00d);
                    } else {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe007);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_MODE) {
                    int index = findControllerIndex(event.getDeviceId());
                    sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe00c);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_C) {
                    // C and Z are only forwarded for controllers with the Sony mapping. Other
                    // controllers drop them.
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe001);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Z) {
                    int index = findControllerIndex(event.getDeviceId());
                    if (controllers[index].sonyMapping) {
                        sendInputEvent(event.getEventTime(), keyType, index << 10 | 0xe005);
                    }
                } else if (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    // Each character of the string is sent as a down event followed by an up
                    // event, so typed text arrives as individual key presses.
                    final String characters = event.getCharacters();
                    for (int i = 0; i < characters.length(); i++) {
                        final char ch = characters.charAt(i);
                        sendInputEvent(event.getEventTime(), 3, ch);
                        sendInputEvent(event.getEventTime(), 4, ch);
                    }
                } else {
                    /* log unknown keycode */
                    ErrorReporter.reportError("uke" + keyCode + "max" + KeyEvent.getMaxKeyCode() +
                            "act" + action);
                }
                // All keys in the forwarded set are consumed, including the unknown ones that were
                // only reported.
                return true;
            }
            // Reached by the volume keys and by the excluded system keys, so the platform still
            // handles them.
            handled = super.dispatchKeyEvent(event);
        } else {
            // Focus and camera keys are swallowed without being sent anywhere.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Hides the soft keyboard and, from protocol 11 up, resizes the surface to the screen height
     * minus the menu bar height when the bar is visible. The resize is skipped until the bar has
     * been laid out with a non-zero height.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (keyboardShown) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow
                            (surfaceView.getWindowToken(), 0);
        }
        super.onConfigurationChanged(newConfig);
        if (this.protocolVersion >= 11) {
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            if (dm.heightPixels > 0 && menuBar.getHeight() > 0) {
                int newHeight = dm.heightPixels;
                if (menuBar.getVisibility() == View.VISIBLE) {
                    newHeight -= menuBar.getHeight();
                }
                // The layout params are reset only when the height really changes, which avoids a
                // needless layout pass.
                if (newHeight != params.height) {
                    params.height = newHeight;
                    surfaceView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Builds the player screen: it reads the build flags, creates the controller slots, the
     * sensor, Wi-Fi lock and audio handles, sets the initial video size from the display, and
     * wires the surface and menu-bar buttons. Connecting waits for onResume.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutId.player);
        // permitAll lifts StrictMode checks on the UI thread, which runs blocking work such as the
        // layout save in dispatchKeyEvent.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        isConsole = getResources().getBoolean(BoolResIds.KINOCONSOLE);
        isVr = getResources().getBoolean(BoolResIds.KINOVR);
        // isFireTv is set only for this exact manufacturer and model pair; it changes the Menu key
        // and the Back-key dialog.
        if ("Amazon".equals(Build.MANUFACTURER) && "AFTB".equals(Build.MODEL)) {
            isFireTv = true;
        }
        // Each slot starts empty; onResume assigns device ids to the slots.
        for (int i = 0; i < controllers.length; i++) {
            controllers[i] = new ControllerSlot(this, (byte) 0);
        }

        sensorManager =
                (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        rotationSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        try {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "tagi");
            wifiLock.setReferenceCounted(false);
        } catch (Exception ex) {
            ErrorReporter.reportError("wifiexp");
        }

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The initial size is the full display, so the scale and clamping limits are valid before
        // any video arrives.
        setVideoSize(dm.widthPixels, dm.heightPixels);
        surfaceView = (MySurfaceView) findViewById(IdRes.player_surface);

        // In VR builds the surface gets no touch, hover or long-click listeners, so screen input
        // is not forwarded.
        if ((!isVr)) {
            surfaceView.setOnTouchListener(this);
            surfaceView.setOnHoverListener(this);
            surfaceView.setOnLongClickListener(this);
        }
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(surfaceCallback);
        this.videoOverlay = (LinearLayout) findViewById(IdRes.videoOverlay);
        this.progressOverlay = (LinearLayout) findViewById(IdRes.progressBarOverlay);
        this.controlOverlay = (RelativeLayout) findViewById(IdRes.gameControlOverlay);
        this.dpadBackView = new ImageView(this);
        this.joystickThumbView = new ImageView(this);
        this.secondJoystickThumbView = new ImageView(this);
        this.menuBar = (HorizontalScrollView) findViewById(IdRes.menuBar);
        this.modeButton = (ImageButton) findViewById(IdRes.modeButton);
        this.modeButton.setOnClickListener(new MouseModeListener(this));
        this.keyboardButton = (ImageButton) findViewById(IdRes.keyboardButton);
        this.keyboardButton.setOnClickListener(new SoftKeyboardToggleListener(this));

        this.ctrlButton = (ImageButton) findViewById(IdRes.ctrlButton);

        this.ctrlButton.setVisibility(View.GONE);
        this.ctrlButton.setOnClickListener(new CtrlToggleListener(this));

        ImageButton imgBtnwin = (ImageButton) findViewById(IdRes.winButton);
        StateListDrawable winDrawable = new StateListDrawable();

        winDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.win_pressed));
        winDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.win));
        imgBtnwin.setImageDrawable(winDrawable);
        imgBtnwin.setOnClickListener(new SendWinKeyListener(this));

        this.altButton = (ImageButton) findViewById(IdRes.altButton);

        this.altButton.setVisibility(View.GONE);

        this.altButton.setOnClickListener(new ToggleModifierListener(this));
        ImageButton imgBtntab = (ImageButton) findViewById(IdRes.tabButton);
        StateListDrawable tabDrawable = new StateListDrawable();
        tabDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.tab_pressed));
        tabDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.tab));
        imgBtntab.setImageDrawable(tabDrawable);
        imgBtntab.setOnClickListener(new SendTabListener(this));
        ImageButton imgBtnesc = (ImageButton) findViewById(IdRes.escButton);
        StateListDrawable escDrawable = new StateListDrawable();
        escDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.esc_pressed));
        escDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.esc));
        imgBtnesc.setImageDrawable(escDrawable);
        imgBtnesc.setOnClickListener(new SendEscapeListener(this));
        ImageButton imgBtnleft = (ImageButton) findViewById(IdRes.leftButton);
        StateListDrawable leftDrawable = new StateListDrawable();
        leftDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.left_pressed));
        leftDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.left));
        imgBtnleft.setImageDrawable(leftDrawable);
        imgBtnleft.setOnClickListener(new SendLeftKeyListener(this));
        ImageButton imgBtnright = (ImageButton) findViewById(IdRes.rightButton);
        StateListDrawable rightDrawable = new StateListDrawable();
        rightDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.right_pressed));
        rightDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.right));
        imgBtnright.setImageDrawable(rightDrawable);
        imgBtnright.setOnClickListener(new SendRightKeyListener(this));
        ImageButton imgBtnup = (ImageButton) findViewById(IdRes.upButton);
        StateListDrawable upDrawable = new StateListDrawable();
        upDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.up_pressed));
        upDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.up));
        imgBtnup.setImageDrawable(upDrawable);
        imgBtnup.setOnClickListener(new SendUpKeyListener(this));
        ImageButton imgBtndown = (ImageButton) findViewById(IdRes.downButton);
        StateListDrawable downDrawable = new StateListDrawable();
        downDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, DrawableId.down_pressed));
        downDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.down));
        imgBtndown.setImageDrawable(downDrawable);
        imgBtndown.setOnClickListener(new SendDownKeyListener(this));
        // The zoom buttons appear only on devices with the TV feature or an xdpi below 100.
        if (getPackageManager().hasSystemFeature("com.google.android.tv") || dm.xdpi < 100) {
            ImageButton imgBtnzoomin = (ImageButton) findViewById(IdRes.zoomInButton);
            imgBtnzoomin.setVisibility(View.VISIBLE);
            StateListDrawable zoominDrawable = new StateListDrawable();
            zoominDrawable.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(this, DrawableId.zoom_in_pressed));
            zoominDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.zoom_in));
            imgBtnzoomin.setImageDrawable(zoominDrawable);
            imgBtnzoomin.setOnClickListener(new ZoomInGestureListener(this));
            ImageButton imgBtnzoomout = (ImageButton) findViewById(IdRes.zoomOutButton);
            imgBtnzoomout.setVisibility(View.VISIBLE);
            StateListDrawable zoomoutDrawable = new StateListDrawable();
            zoomoutDrawable.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(this, DrawableId.zoom_out_pressed));
            zoomoutDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.zoom_out));
            imgBtnzoomout.setImageDrawable(zoomoutDrawable);
            imgBtnzoomout.setOnClickListener(new ZoomOutGestureListener(this));
        }
        // The multi-window zoom button exists only outside console builds.
        if (!isConsole) {
            ImageButton imgBtnmulti = (ImageButton) findViewById(IdRes.zoomWinButton);
            imgBtnmulti.setVisibility(View.VISIBLE);
            StateListDrawable multiDrawable = new StateListDrawable();
            multiDrawable.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(this, DrawableId.zoom_win_pressed));
            multiDrawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(this, DrawableId.zoom_win));
            imgBtnmulti.setImageDrawable(multiDrawable);
            imgBtnmulti.setOnClickListener(new MultiTapListener(this));
        }
        // A global layout listener on the video overlay follows the soft keyboard's visibility.
        videoOverlay.getViewTreeObserver().
                addOnGlobalLayoutListener
                        (new KeyboardVisibilityListener(this));
        audioEnabled = false;
        // controlButtons is assigned only here, for console builds, which also hide the menu bar
        // and show the control overlay. VR builds only hide the menu bar.
        if (isConsole) {
            controlButtons = new ControlButtons(this, this);
            menuBar.setVisibility(View.GONE);
            controlOverlay.setVisibility(View.VISIBLE);
        } else if (isVr) {
            menuBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the settings dialog for a control long-pressed in edit mode, unless the press became a
     * drag. The view id must equal the control's index in controlButtons.buttons.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (editMode && !dragged) {
            selectedButton = v.getId();
            // The dialog is placed according to which half holds the control's centre. For
            // example, left 0.4 and size 0.25 give 0.525, which counts as the right side.
            boolean rightSide = controlButtons.buttons[selectedButton].left +
                    controlButtons.buttons[selectedButton].size / 2.0f > 0.5;
            DraggableDialog dialog = new DraggableDialog(this, this, rightSide);
            dialog.setTitle(controlButtons.buttons[selectedButton].label);
            dialog.setContentView(LayoutId.button_menu);
            SeekBar seek = (SeekBar) dialog.findViewById(IdRes.sizeBar);
            // Without the full version, the size and opacity sliders are disabled and their labels
            // explain why.
            if (!fullVersion) {
                seek.setEnabled(false);
                ((TextView) dialog.findViewById(IdRes.sizeText)).setText(StringId.size_unavail);
            }
            // The size slider runs from 0 to half of the longer view side, starting at the
            // control's current pixel width.
            seek.setMax(maxSize);
            seek.setProgress(controlButtons.buttons[selectedButton].imageButton.getWidth());
            seek.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
            SeekBar opacitySeek = (SeekBar) dialog.findViewById(IdRes.opacityBar);
            if (!fullVersion) {
                opacitySeek.setEnabled(false);
                ((TextView) dialog.findViewById(IdRes.opacityText)).setText(StringId.opacity_unavail);
            }
            // Opacity, stored as 0..1, is shown on a 0..100 slider.
            opacitySeek.setProgress((int) (100.0f * controlButtons.buttons[selectedButton].opacity));
            opacitySeek.setOnSeekBarChangeListener
                    (new OpacitySeekBarListener(this));
            Button button = (Button) dialog.findViewById(IdRes.buttonRemove);
            button.setOnClickListener(new DismissDialogListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards mouse hover moves as event 24 with the position packed as x << 16 | y. For example,
     * (1000, 500) at scale 0.75 becomes (750, 375), which is 750 × 65536 + 375 = 49152375. Other
     * hover events are ignored, but every hover is consumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent hover) {
        if (hover.getSource() == InputDevice.SOURCE_MOUSE
                && hover.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
            final long time = SystemClock.uptimeMillis();
            // Coordinates are clamped to 0..scaledWidth and 0..scaledHeight so that the packed
            // halves stay within the video area.
            mouseX = (int) (hover.getX() * scale);
            if (mouseX < 0) {
                mouseX = 0;
            } else if (mouseX > scaledWidth) {
                mouseX = scaledWidth;
            }
            mouseY = (int) (hover.getY() * scale);
            if (mouseY < 0) {
                mouseY = 0;
            } else if (mouseY > scaledHeight) {
                mouseY = scaledHeight;
            }
            sendInputEvent(time, 24, mouseX << 16 | mouseY);
        }
        return true;
    }

    /**
     * In edit mode, a long press on the surface lists the hidden controls so one can be added. The
     * press is always consumed, edit mode or not.
     */
    @Override
    public boolean onLongClick(View v) {
        if (editMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Add button");
            // Images are indexed by control index, one per entry 0 to 18; both joysticks share one
            // image.
            final int[] imageIds = new int[]{
                    DrawableId.keya, DrawableId.keyd, DrawableId.keys, DrawableId.keyw,
                    DrawableId.buttona, DrawableId.buttonb, DrawableId.buttonx, DrawableId.buttony,
                    DrawableId.buttonlb, DrawableId.buttonrb, DrawableId.buttonstart, DrawableId.buttonback,
                    DrawableId.buttonl3, DrawableId.buttonr3, DrawableId.buttonlt, DrawableId.buttonrt,
                    DrawableId.buttondpad, DrawableId.buttonjoystick, DrawableId.buttonjoystick};
            ArrayList<Integer> items = new ArrayList<Integer>();
            // Only controls that are currently not visible are offered, and their indices are
            // passed to the adapter and the click listener.
            for (int i = 0; i < controlButtons.buttons.length; i++) {
                if (!controlButtons.buttons[i].visible) {
                    items.add(i);
                }
            }
            Integer[] itemIds = new Integer[items.size()];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = items.get(i);
            }

            ImageListAdapter adapter = new ImageListAdapter(this, this, itemIds, itemIds, imageIds);
            builder.setAdapter(adapter, new CenterItemDialogListener(this, itemIds));
            builder.setNegativeButton("Cancel", new IdleDialogClickListener(this));
            builder.show();
        }
        return true;
    }

    /**
     * Releases the Wi-Fi lock, cancels the pending timeout, disconnects, detaches the activity
     * from NativeLib and stops rotation updates, so nothing keeps running in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
        handler.removeCallbacks(timeoutTask);
        nativeLib.Disconnect();
        nativeLib.SetActivity(null);
        sensorManager.unregisterListener(this);
    }

    /**
     * Rebuilds the session state and connects on every resume. Without an Intent or extras the
     * error is reported and the activity finishes.
     */
    @Override
    @TargetApi(19)
    protected void onResume() {
        super.onResume();
        lastButtonState = 0;
        if (wifiLock != null) {
            wifiLock.acquire();
        }
        nativeLib.SetActivity(this);
        if (getIntent() == null) {
            ErrorReporter.reportError("intent null");
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                ErrorReporter.reportError("b null");
                finish();
            } else {
                this.connectionData = extras.getByteArray("h");
                this.hostName = extras.getString("f");
                this.password = extras.getString("a");
                this.appName = extras.getString("j");
                // The port defaults to 5051 when the "g" extra is absent.
                this.port = extras.getInt("g", 5051);
                this.connectionFlag = extras.getBoolean("c");
                fullVersion = extras.getBoolean("d");
                this.initialized = false;
                this.connectTime = 0;
                updateProgressVisibility();
                // Slots are cleared before the device scan, so a controller removed while paused
                // leaves no stale id behind.
                for (ControllerSlot controller : controllers) {
                    controller.deviceId = -1;
                    controller.sonyMapping = false;
                }
                int[] ids = InputDevice.getDeviceIds();
                this.controllerCount = 0;
                // Devices with gamepad or joystick sources take slots in device-id order. At most
                // four are assigned, and extra controllers are left without a slot.
                for (int id : ids) {
                    final InputDevice device = InputDevice.getDevice(id);
                    final int sources = device.getSources();
                    if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                            (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                        boolean enable = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            /* Check if this controller is enabled */
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            enable = prefs.getBoolean("enable" + device.getDescriptor(), true);
                        }
                        // A controller disabled in preferences is skipped without using a slot.
                        if (enable && this.controllerCount < controllers.length) {
                            controllers[this.controllerCount].deviceId = id;
                            // The Sony mapping is set for this device name only when a Bluetooth
                            // adapter exists and is turned off.
                            if (device.getName().equals("Sony Computer Entertainment Wireless Controller")) {
                                BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                                if ((ba != null) && (!ba.isEnabled())) {
                                    controllers[this.controllerCount].sonyMapping = true;
                                }
                            }
                            this.controllerCount++;
                        }
                    }
                }

                /* Tell the native side how many controllers were found */
                nativeLib.SetControllerCount(this.controllerCount);

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                try {
                    // A bad vrmode value resets both vrMode and stretch, so VR layout falls back
                    // to the defaults.
                    vrMode = Integer.parseInt(settings.getString("preferences_vrmode", "0"));
                    stretch =
                            settings.getBoolean("preferences_stretch", false);
                    ErrorReporter.logEvent("vr", "mode", settings.getString("preferences_vrmode",
                            "0"));
                } catch (Exception ex) {
                    vrMode = 0;
                    stretch = false;
                }
                // When Connect fails, the activity finishes, but the rest of this method still
                // runs.
                if (!nativeLib.Connect(this, connectionData, password, fullVersion)) {
                    finish();
                }
                // Immersive sticky mode hides the status and navigation bars while keeping the
                // layout stable.
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().getDecorView().
                            setSystemUiVisibility
                                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                sensorManager.
                        registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
                final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                // Reader mode is enabled with a null callback and skipped NDEF checks while the
                // player is in the foreground.
                if (nfcAdapter != null && Build.VERSION.SDK_INT >= 19)
                    nfcAdapter.
                            enableReaderMode(this, null, NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null
                            );
                // VR builds without the full version get a ten-minute (600000 ms) timer, which
                // onPause cancels.
                if (isVr && !fullVersion) {
                    handler.postDelayed(timeoutTask, 600000L);
                }
            }
        }
    }

    /**
     * Turns each rotation-vector reading into azimuth, pitch and roll in degrees for NativeLib.
     * The azimuth is negated before sending.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            float[] mat = new float[16];
            SensorManager.getRotationMatrixFromVector(mat, event.values);
            float[] orientation = new float[3];
            SensorManager.getOrientation(mat, orientation);
            nativeLib.SetRotation(
                    (float) Math.toDegrees(-orientation[0]),
                    (float) Math.toDegrees(orientation[1]),
                    (float) Math.toDegrees(orientation[2]));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles surface touches in three modes: edit mode only records the touch point; a mouse
     * sends button transitions or moves; fingers send down or up events for pointer ids 0 and 1. A
     * three-finger tap toggles the menu bar.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        // performClick keeps accessibility click handling working for the touched view.
        v.performClick();
        int actionMasked = event.getActionMasked();
        if (editMode) {
            if (actionMasked == MotionEvent.ACTION_DOWN ||
                    actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
            }
        } else if (event.getSource() == InputDevice.SOURCE_MOUSE) {
            final long time = SystemClock.uptimeMillis();
            int x = (int) (event.getX() * scale);
            if (x < 0) {
                x = 0;
            } else if (x > scaledWidth) {
                x = scaledWidth;
            }
            int y = (int) (event.getY() * scale);
            if (y < 0) {
                y = 0;
            } else if (y > scaledHeight) {
                y = scaledHeight;
            }
            int position = x << 16 | y;
            int buttonState = event.getButtonState();
            if ((actionMasked == MotionEvent.ACTION_MOVE) ||
                    (actionMasked == MotionEvent.ACTION_DOWN) ||
                    (actionMasked == MotionEvent.ACTION_UP) ||
                    (actionMasked == MotionEvent.ACTION_CANCEL)) {
                // XOR gives the buttons whose state changed. For example, last 0 and now PRIMARY
                // gives a PRIMARY change, which sends 18; releasing it sends 19. Tertiary uses
                // 22/23 and secondary 20/21.
                int buttonChange = lastButtonState ^ buttonState;
                if ((buttonChange & MotionEvent.BUTTON_PRIMARY) != 0) {
                    if ((buttonState & MotionEvent.BUTTON_PRIMARY) != 0) {
                        sendInputEvent(time, 18, position);
                    } else {
                        sendInputEvent(time, 19, position);
                    }
                }
                if ((buttonChange & MotionEvent.BUTTON_TERTIARY) != 0) {
                    if ((buttonState & MotionEvent.BUTTON_TERTIARY) != 0) {
                        sendInputEvent(time, 22, position);
                    } else {
                        sendInputEvent(time, 23, position);
                    }
                }
                if ((buttonChange & MotionEvent.BUTTON_SECONDARY) != 0) {
                    if ((buttonState & MotionEvent.BUTTON_SECONDARY) != 0) {
                        sendInputEvent(time, 20, position);
                    } else {
                        sendInputEvent(time, 21, position);
                    }
                }
                // With no button change, the event is sent as a plain move, type 24, the same as a
                // hover.
                if (buttonChange == 0) {
                    sendInputEvent(time, 24, position);
                }
                lastButtonState = buttonState;
            } else ErrorReporter.reportError("ume" + actionMasked);
            consume = true;
        } else {
            boolean down;
            // DOWN, MOVE and POINTER_DOWN all count as held, so every move re-sends the down event
            // with the new position.
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                    down = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    down = false;
                    break;
                default:
                    ErrorReporter.reportError("onTouch" + actionMasked);
                    return false;
            }
            // Every pointer in the event is reported, not just the one that caused it.
            int count = event.getPointerCount();
            for (int j = 0; j < count; j++) {
                final int pid = event.getPointerId(j);
                // A pointer-up releases only the lifted pointer; the others are still down.
                final boolean held = down || actionMasked == MotionEvent.ACTION_POINTER_UP && j != event.getActionIndex();
                // Only pointer ids 0 to 2 are tracked for the three-finger tap; higher ids are not
                // stored.
                if (pid < 3) {
                    /* Lifting a finger while three are down toggles the menu bar */
                    if (pointerDown[0] == 1 &&
                            pointerDown[1] == 1 &&
                            pointerDown[2] == 1 && !held) {
                        if (menuBar.getVisibility() == View.VISIBLE) {
                            menuBar.setVisibility(View.GONE);
                            if (keyboardShown) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                        hideSoftInputFromWindow
                                                (
                                                        surfaceView.getWindowToken(), 0
                                                );
                            }
                        } else {
                            menuBar.setVisibility(View.VISIBLE);
                        }
                    }
                    // The flag is updated after the three-finger check, so the toggle fires only
                    // when all three were down before this pointer lifted.
                    pointerDown[pid] = held ? 1 : 0;
                }
                int x = (int) (event.getX(j) * scale);
                if (x < 0) {
                    x = 0;
                } else if (x > scaledWidth) {
                    x = scaledWidth;
                }
                int y = (int) (event.getY(j) * scale);
                if (y < 0) {
                    y = 0;
                } else if (y > scaledHeight) {
                    y = scaledHeight;
                }
                int p = x << 16 | y;
                // Pointer 0 sends 5 while held and 6 when released; pointer 1 sends 7 and 8. Other
                // pointers send nothing.
                if (pid == 0) {
                    if (held) {
                        sendInputEvent(SystemClock.uptimeMillis
                                (), 5, p);
                    } else {
                        sendInputEvent(SystemClock.uptimeMillis
                                (), 6, p);
                    }
                } else if (pid == 1) {
                    if (held) {
                        sendInputEvent(SystemClock.uptimeMillis
                                (), 7, p);
                    } else {
                        sendInputEvent(SystemClock.uptimeMillis
                                (), 8, p);
                    }
                }
            }
            consume = true;
        }

        return consume;
    }

    /**
     * Re-applies the immersive flags each time the window regains focus, so the system bars hide
     * again after a dialog or notification.
     */
    @Override
    @TargetApi(19)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().
                    setSystemUiVisibility
                            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

}
