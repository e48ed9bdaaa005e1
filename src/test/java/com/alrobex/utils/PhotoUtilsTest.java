/*
 * Checks the photo rules on real files and views under Robolectric. The upload check writes a
 * temporary JPEG of a chosen size, optionally tagged with an EXIF orientation, passes its path to
 * compressImage, and reads back only the size of the file it returns. The cropping check puts a
 * 100x100 ImageView into a started activity and runs scaleFace on a three-band bitmap. It then
 * reports the bitmap the view ends up with as its size and the colour of its top-left pixel, which
 * tells which band the crop starts in.
 */
package com.alrobex.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.alrobex.models.FacePosition;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The rules photo upload and the partner's photo rest on: scaling and EXIF turning before upload, cropping to the face. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    @Test
    public void uploadCopyIsScaledDownAndTurnedUpright() throws Exception {
        // Both sides shrink by one factor, 1080 / 2000 = 0.54, so the shorter side lands on 1080
        // and the longer one on 3000 × 0.54 = 1620.
        assertEquals("1620x1080", size(PhotoUtils.compressImage(jpeg(3000, 2000, 0))));
        assertEquals("1080x1620", size(PhotoUtils.compressImage(jpeg(2000, 3000, 0))));
        // A ROTATE_90 tag on a landscape file gives the same portrait result as the untagged
        // portrait file above, so the turn is applied to the pixels.
        assertEquals("1080x1620", size(PhotoUtils.compressImage(jpeg(3000, 2000, ExifInterface.ORIENTATION_ROTATE_90))));
        // 320x240 is already under the limit, so it is not enlarged, only turned upright.
        assertEquals("240x320", size(PhotoUtils.compressImage(jpeg(320, 240, ExifInterface.ORIENTATION_ROTATE_270))));
    }

    @Test
    public void partnerPhotoIsCroppedAroundTheFace() {
        // a portrait picture in three bands, shown in a square view of a third of its height
        Bitmap bands = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // y / 100 picks the band: rows 0–99 are red, 100–199 green and 200–299 blue.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 100; x++) bands.setPixel(x, y, colors[y / 100]);

        // The view is 100 wide, so each crop is 100x100; a face inside the green band gives a crop
        // that starts in green.
        assertEquals("100x100 top " + Color.GREEN, shown(bands, face(40, 140, 20, 20)));
        // A face at the very top cannot move the crop above row 0, so the crop starts in red.
        assertEquals("100x100 top " + Color.RED, shown(bands, face(40, 0, 20, 20)));
        // A face near the bottom edge still gives a full square, so the crop starts in the blue
        // band.
        assertEquals("100x100 top " + Color.BLUE, shown(bands, face(40, 290, 10, 10)));
        // Without a face position the whole 100x300 bitmap is shown uncropped.
        assertEquals("100x300 top " + Color.RED, shown(bands, null));
    }

    private static String shown(Bitmap bitmap, FacePosition face) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(frame);
        // The first idle lets the activity lay out the frame before scaleFace runs; the second
        // runs any work scaleFace posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoUtils.scaleFace(bitmap, view, face);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight() + " top " + shown.getPixel(0, 0);
    }

    /** A face rectangle as the backend's photo_big.facePosition gives it. */
    private static FacePosition face(int x, int y, int w, int h) {
        return new Gson().fromJson("{\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h + "}", FacePosition.class);
    }

    private static String jpeg(int width, int height, int orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size and the EXIF tag matter here, so the pixels are left blank.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // saveAttributes writes the orientation tag back into the same file.
            exif.saveAttributes();
        }
        return file.getAbsolutePath();
    }

    private static String size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without building a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }
}
