/*
 * Builds and clears image file locations on external storage: a timestamped JPEG name in the
 * public Pictures folder for camera shots, and timestamped paths in an app-named temp folder that
 * clearTempImages later empties. Both temp-folder methods derive the same folder from the app
 * name.
 */
package com.alrobex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.dating.justmen.R;

import java.io.File;

public final class FileUtils {

    private static final String TEMP_FOLDER_NAME = "Temp Images";

    /**
     * Only builds the file name and location; nothing is created on disk here.
     */
    public static File getTempFileFromCamera() {
        String imageFileName = "JPEG_" + DateFormatter.formatCurrentDate(R.string.pattern_photo_from_camera_time_stamp) + ".jpg";

        File imagesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(imagesFolder, imageFileName);
    }

    /**
     * Runs only when write-storage permission is granted. Each entry is deleted and failures are
     * ignored, so a non-empty subfolder stays.
     */
    public static void clearTempImages(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath(), SystemUtils.getAppName() + "/" + TEMP_FOLDER_NAME);
            if (dir.exists() && dir.isDirectory() && (dir.list() != null && dir.list().length > 0)) {
                for (String aDirectoryContent : dir.list()) {
                    new File(dir, aDirectoryContent).delete();
                }
            }
        }
    }

    /**
     * Creates the folder on first use. The file name is the current millisecond, so two calls in
     * the same millisecond return the same path.
     */
    static String getTempImageFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), SystemUtils.getAppName() + "/" + TEMP_FOLDER_NAME);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }
}
