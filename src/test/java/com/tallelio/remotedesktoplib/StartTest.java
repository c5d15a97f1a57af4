/*
 * Checks under Robolectric that, after Host.setUp(), the launched screen's text begins with two
 * server buttons: Office PC, then a locked Den PC.
 */
package com.tallelio.remotedesktoplib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsBothServersAsButtons() throws Exception {
        Host.setUp();
        assertTrue(Host.screen(Host.launch()).startsWith("[Office PC (server)]\n[Den PC (server_locked)]\n"));
    }
}
