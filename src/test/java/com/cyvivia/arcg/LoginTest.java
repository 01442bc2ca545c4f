/*
 * Tests the login screen: correct and wrong passwords, routing by how many gyms an account has,
 * the eye toggle, and the scroll that keeps a focused field 40 pixels above the visible bottom.
 * focusedBottom focuses a field, lets the posted scroll finish and measures where the field ends
 * up.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.Test;

public class LoginTest extends JobTest {

    @Test
    public void oneGymLogsInToTheDashboard() throws Exception {
        String screen = login("luis@arcg.test");
        assertOn(MainActivity.class);
        assertShows(screen, "Hola, Luis", "LP");
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        String screen = run("type et_email luis@arcg.test", "type et_pass nope", "click btn_entrar");
        assertOn(LoginActivity.class);
        assertShows(screen, "tv_err: Correo o contraseña incorrectos.");
    }

    @Test
    public void gymsDecideTheRoute() throws Exception {
        login("ana@arcg.test");
        assertOn(GymSelectorActivity.class);
        // Clearing the session and restarting brings back the login screen for the second account,
        // who has no gym.
        unnamed.GymSessionHelper.clear(device.current());
        device.start();
        login("sofia@arcg.test");
        assertOn(SinGimnasioActivity.class);
    }

    @Test
    public void eyeShowsAndHidesThePassword() throws Exception {
        EditText pass = (EditText) device.find("et_pass");
        run("click btn_eye");
        // The first tap removes the mask, and the second restores exactly a
        // PasswordTransformationMethod.
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        run("click btn_eye");
        assertEquals(PasswordTransformationMethod.class, pass.getTransformationMethod().getClass());
    }

    /** The field's bottom in the scroll view's content, after the focus wait and the frame that ends the smooth scroll. */
    int focusedBottom(ScrollView scroll, String id) {
        View field = device.find(id);
        field.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        Rect r = new Rect();
        field.getDrawingRect(r);
        // Offsetting maps the field into the scroll view's content, so subtracting scrollY gives
        // its bottom on screen.
        scroll.offsetDescendantRectToMyCoords(field, r);
        return r.bottom;
    }

    @Test
    public void aFocusedFieldIsScrolledAboveTheBottomAndAVisibleOneStays() throws Exception {
        ScrollView scroll = (ScrollView) device.find("scroll_login");
        int visibleBottom = scroll.getHeight() - scroll.getPaddingBottom();
        // visibleBottom is the height minus the bottom padding. The password field, focused from
        // the top, must end exactly 40 pixels above it: with a height of 800 and no padding, its
        // bottom lands at 760.
        assertEquals(visibleBottom - 40, focusedBottom(scroll, "et_pass") - scroll.getScrollY());
        // Scrolling to the end leaves the email field already showing, so focusing it must not
        // pull it down to the 40-pixel line. Its bottom stays between 0 and that line.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        int bottom = focusedBottom(scroll, "et_email") - scroll.getScrollY();
        assertTrue(String.valueOf(bottom), bottom > 0 && bottom < visibleBottom - 40);
    }
}
