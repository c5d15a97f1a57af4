/*
 * Runs Host.setUp and launches the launcher activity, then prints its class name, title and
 * screen, and the screen of the dialog tagged fragment_edit_name when it has a view. After idling
 * the main looper for one second it prints the class of the next activity started for a result and
 * its "f" extra. It asserts nothing, so only an exception fails it.
 */
package com.tallelio.kinovr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.tallelio.remotedesktoplib.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The start: the launcher activity of the manifest, run in Robolectric (the host) on a device with
 * two computers on its network, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = Host.launch();
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        System.out.print(Host.screen(activity));
        DialogFragment offer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_edit_name");
        if (offer != null && offer.getView() != null) {
            System.out.println("== dialog");
            System.out.print(Host.screen(offer.getView()));
        }
        // Posted work that is due within that second runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            System.out.println("== a second later: " + started.intent.getComponent().getClassName()
                    + " for " + started.intent.getCharSequenceExtra("f"));
        }
    }
}
