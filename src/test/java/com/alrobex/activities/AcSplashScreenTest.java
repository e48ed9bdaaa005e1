package com.alrobex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alrobex.Host;
import com.alrobex.fragments.registration.FrStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class AcSplashScreenTest {

    @Before
    public void start() {
        Host.start();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void launcherRoutesNewUserToStartScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        AcSplashScreen splash = Robolectric.buildActivity(AcSplashScreen.class, launcher).setup().get();

        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(AcRegistration.class.getName(), next[0].getComponent().getClassName());

        AcRegistration registration = Robolectric.buildActivity(AcRegistration.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registration.getCurrentFragment() instanceof FrStart);
    }
}
