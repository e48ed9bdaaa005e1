/*
 * Under Robolectric the application is created before the test runs; the test checks App's static
 * accessors, then calls onCreate twice to show it deletes files in the Temp Images folder only
 * once write permission to external storage is granted.
 */
package com.alrobex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.dating.justmen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateSetsUpComponentTrackerAndClearsTempImages() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        assertNotNull(App.getAppComponent().getDefaultPreferences());
        // The component returns one shared preferences object, not a new one per call.
        assertSame(App.getAppComponent().getDefaultPreferences(), App.getAppComponent().getDefaultPreferences());
        assertNotNull(App.getTracker());

        // The folder is named after the app, under external storage; mkdirs must create it, so a
        // folder left over from an earlier run fails the test.
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Temp Images");
        assertTrue(dir.mkdirs());
        File image = new File(dir, "1.jpg");
        assertTrue(image.createNewFile());
        // Called again by hand to rerun the startup cleanup now that the file exists.
        app.onCreate();
        assertTrue("kept without the storage permission", image.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onCreate();
        assertFalse(image.exists());
    }
}
