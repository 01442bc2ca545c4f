package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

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
        unnamed.GymSessionHelper.clear(device.current());
        device.start();
        login("sofia@arcg.test");
        assertOn(SinGimnasioActivity.class);
    }

    @Test
    public void eyeShowsAndHidesThePassword() throws Exception {
        EditText pass = (EditText) device.find("et_pass");
        run("click btn_eye");
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        run("click btn_eye");
        assertEquals(PasswordTransformationMethod.class, pass.getTransformationMethod().getClass());
    }
}
