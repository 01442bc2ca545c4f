/*
 * Base for the UI tests. Before each test a new Device is started on the login screen, and after
 * each test its server is stopped. run plays text steps in order and fails if any step output
 * contains "! ". The returned screen text is what assertShows searches.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import arcg.stubs.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app from the login screen against a fresh API stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    public Device device;

    @Before
    public void startApp() throws Exception {
        device = new Device().start();
    }

    @After
    public void stopServer() {
        device.server.stop();
    }

    /** Plays the steps and returns the screen that follows. */
    public String run(String... steps) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String step : steps) out.append(device.step(step));
        // The whole step output is used as the failure message, so the failing step is visible in
        // the report.
        assertTrue(out.toString(), out.indexOf("! ") < 0);
        return device.screen();
    }

    public String login(String email) throws Exception {
        // Every test account logs in with the same password, arcg1234.
        return run("type et_email " + email, "type et_pass arcg1234", "click btn_entrar");
    }

    public void assertOn(Class<? extends Activity> screen) {
        assertEquals(screen, device.current().getClass());
    }

    public static void assertShows(String screen, String... texts) {
        // Matching is by substring, so a prefix such as a message without its date passes whatever
        // follows it.
        for (String t : texts) assertTrue("missing '" + t + "' in\n" + screen, screen.contains(t));
    }
}
