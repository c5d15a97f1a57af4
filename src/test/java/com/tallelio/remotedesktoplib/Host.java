package com.tallelio.remotedesktoplib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.vending.billing.StoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the start and the tests: the engine stand-in's settings, the Play Store's
 * billing service bound for its BIND intent, and a plain text view of what a screen shows.
 */
public final class Host {
    public static final String SERVERS = "Office PC@office-pc;Den PC@den-pc:secret";
    static final File ENGINE_LOG = new File(System.getProperty("java.io.tmpdir"), "tallelio-engine.log");

    /** Sets up the device: two servers on the network, one needing a password, and the store. */
    public static StoreStandIn setUp() {
        System.setProperty("tallelio.servers", SERVERS);
        System.clearProperty("tallelio.protocol");
        System.setProperty("tallelio.engine.log", ENGINE_LOG.getPath());
        // The engine lives as long as the process: drop what an earlier run left in it.
        NativeLib engine = new NativeLib();
        engine.SetActivity(null);
        engine.Disconnect();
        engine.ClientStop();
        ENGINE_LOG.delete();
        Application app = RuntimeEnvironment.getApplication();
        StoreStandIn store = new StoreStandIn(app).addProduct("vrpro", "4.99 EUR");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StoreStandIn.class.getName()), store);
        return store;
    }

    /** Starts the manifest's launcher activity as the device's launcher does, and lets it settle. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The lines the engine stand-in wrote, one per call that reached it. */
    static List<String> engineLog() throws IOException {
        return ENGINE_LOG.exists() ? Files.readAllLines(ENGINE_LOG.toPath(), StandardCharsets.UTF_8)
                : new ArrayList<String>();
    }

    /** Each shown text of the view tree, one per line; buttons in brackets, with their image. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            Drawable top = ((TextView) view).getCompoundDrawables()[1];
            if (view instanceof android.widget.Button) {
                String image = top == null ? "" : " (" + view.getResources()
                        .getResourceEntryName(shadowOf(top).getCreatedFromResId()) + ")";
                out.append('[').append(text.replace("\n", " / ")).append(image).append("]\n");
            } else {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
