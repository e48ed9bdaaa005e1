/*
 * Two separate bitmap helpers. compressImage turns a URI string into a file path and reads only
 * the image bounds. It fits the size inside 1080 by 1920, or 1920 by 1080 for landscape, decodes a
 * subsampled copy and redraws it at the exact target size. It then rotates the result by the EXIF
 * orientation and writes a JPEG to a temporary path, returning that path, or null when one of the
 * caught errors occurs. scaleFace crops a bitmap around a face rectangle to fill an ImageView, and
 * shows the whole bitmap when no complete rectangle is given or the crop fails.
 */
package com.alrobex.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.alrobex.App;
import com.alrobex.models.FacePosition;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoUtils {

    /**
     * Bound for the longer edge of the output; the shorter edge is bounded by the literal 1080
     * used beside it.
     */
    private final static float IMAGE_MAX_SIZE = 1920.0f;

    public static String compressImage(String pictureUri){
        String pathCompressedImage = null;
        try {
            // Content URIs are resolved through the MediaStore DATA column; otherwise the URI's
            // own path is used.
            String filePath = getRealPathFromURI(pictureUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight, so even a very large photo can be measured cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            //Set width/height of recreated image

            int actualHeight = options.outHeight;
            // Both values are the original pixel size here; they are overwritten with the target
            // size below.
            int actualWidth = options.outWidth;

            float maxHeight = IMAGE_MAX_SIZE;
            float maxWidth = 1080.0f;
            // Float division, so a 3000 by 2000 image gives 1.5; any width above the height makes
            // this ratio exceed 1.
            float imgRatio = (float) actualWidth / actualHeight;

            // Landscape images swap the box to 1920 wide by 1080 high. A square image (ratio
            // exactly 1) keeps the portrait box of 1080 by 1920.
            if (imgRatio > 1.0f){
                maxHeight = 1080.0f;
                maxWidth = IMAGE_MAX_SIZE;
            }
            // 0.5625 for the portrait box and about 1.78 for the landscape box; comparing imgRatio
            // to it tells which edge hits its bound first.
            float maxRatio = maxWidth / maxHeight;

            // Scales down only, keeping aspect ratio: a 4000 by 3000 landscape-bounded image (ratio
            // 1.33 < 1.78) with max height 1080 becomes 1440 by 1080.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // Relatively taller than the box, so height is bound: a 3000 by 6000 image (ratio
                // 0.5) scales by 1920/6000 = 0.32 to 960 by 1920.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    // Relatively wider, so width is bound: a 3000 by 4000 image (ratio 0.75)
                    // scales by 1080/3000 = 0.36 to 1080 by 1440.
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    // Same aspect as the box, so the image takes the box size exactly.
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }

            //setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            //inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;
            //temporary storage used while decoding
            options.inTempStorage = new byte[16 * 1024];

            // The decoder treats inSampleSize as a power of two and rounds other values down, so a
            // sample of 3 decodes 4000 by 3000 as 2000 by 1500. After this call options.outWidth
            // and outHeight hold that decoded size, which the ratios below depend on.
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            // Empty canvas at the exact target size; the subsampled bitmap is usually still larger
            // and is scaled into it.
            Bitmap scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

            // Maps the decoded size onto the target, e.g. 1440 / 2000 = 0.72 for the 2000 by 1500
            // copy of a 4000 by 3000 photo.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling about the centre of the target keeps a centred drawing centred.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred on the target's middle, so after scaling it covers the
            // canvas exactly: with the numbers above it is drawn at x = 720 - 1000 = -280, and 720
            // + (-280 - 720) * 0.72 = 0.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            //Check rotate
            int orientation = 0;
            // EXIF is read from the original file because the redrawn bitmap carries no metadata;
            // a missing tag yields the default 0 and no rotation.
            ExifInterface exif;
            exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0);
            Matrix matrix = new Matrix();
            // Only the EXIF codes 3, 6 and 8 (rotations of 180, 90 and 270 degrees) are handled;
            // any other value, including the mirrored ones, leaves the identity matrix.
            switch (orientation) {
                case 8:
                    matrix.postRotate(270);
                    break;
                case 3:
                    matrix.postRotate(180);
                    break;
                case 6:
                    matrix.postRotate(90);
                    break;
            }
            // Builds a rotated copy with filtering; for 90 and 270 degrees its width and height
            // are swapped relative to scaledBitmap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

            String fileName = FileUtils.getTempImageFilePath();
            // The stream is closed before the path is returned, so the file is complete.
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                // JPEG at quality 91; the returned path is only set after this write and close
                // succeed.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 91, out);
            }
            pathCompressedImage = fileName;
        } catch (IOException | OutOfMemoryError|ArithmeticException | IllegalArgumentException e) {
            // On any of the caught errors the path stays null, which is what callers receive.
            // Other exceptions are not caught here and reach the caller.
            e.printStackTrace();
        }
        return pathCompressedImage;
    }

    /**
     * Queries the content resolver with no projection and reads the DATA column of the first row.
     * It falls back to the URI's own path when there is no cursor, no rows or no such column.
     */
    private static String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = App.getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // The finally block closes the cursor on every return path from this branch.
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.moveToFirst() || index < 0) {
                    return contentUri.getPath();
                }
                return cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Chooses a subsample factor from the original bounds in options. For 4000 by 3000 toward 1440
     * by 1080, both ratios round to 3. Then 12,000,000 / 9 is about 1.33 million pixels, which is
     * under the cap of 1440 * 1080 * 2, about 3.11 million, so it returns 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Math.round means a ratio of 1.4 gives 1, so the decoded image can still be larger
            // than requested; it is scaled down exactly afterwards.
            inSampleSize = Math.round((float)height / (float)reqHeight);
            int widthRatio = Math.round((float)width / (float)reqWidth);
            // Takes the smaller of the two ratios so that neither decoded edge falls far below its
            // requested size.
            inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory of the device.
        // With this we can guarantee it will not go past the limit.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the factor one step at a time until the sampled pixel count is at most twice the
        // requested count.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * If position or any of its four coordinates is null, the full bitmap is set at once.
     * Otherwise the crop is computed in a posted runnable, so it runs after the ImageView has been
     * laid out and getWidth and getHeight are known.
     */
    public static void scaleFace(final Bitmap bitmap, final ImageView imageView, final FacePosition position) {
        if (position == null || position.getX() == null || position.getY() == null || position.getW() == null || position.getH() == null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.post(() -> {
            int x = position.getX();
            int y = position.getY();
            int w = position.getW();
            int h = position.getH();

            int width = 0;
            int height = 0;
            float left = 0, top = 0;

            if (h == 0 || w == 0){
                if (bitmap.getHeight() > bitmap.getWidth()){
                    float scale = imageView.getWidth() / bitmap.getWidth();
                    top = (imageView.getHeight() / 2 - ((float)bitmap.getHeight() * scale) / 2f)/scale;
                } else {
                    float scale = imageView.getHeight() / bitmap.getHeight();
                    left =  (imageView.getWidth() / 2 - ((float)bitmap.getWidth() * scale) / 2f)/scale;
                }
            } else {
                // Portrait bitmap: the scale makes the bitmap width fill the view, so the crop
                // keeps the full width and takes a window of viewHeight / scale bitmap rows around
                // the face centre y + h / 2.
                if (bitmap.getHeight() > bitmap.getWidth()){
                    float scale = (float)imageView.getWidth() / (float)bitmap.getWidth();

                    left = 0;
                    width = bitmap.getWidth();

                    // Example: bitmap 1000 by 2000, view 500 by 400, scale 0.5, window 800 rows. A
                    // face at y 900 with h 200 is centred at 1000, so top is 600; the bottom at
                    // 1400 fits, giving rows 600 to 1400.
                    if ((y + h / 2) - imageView.getHeight() / (2f * scale) > 0){ //top > 0
                        top = (y + h / 2) - imageView.getHeight() / (2f * scale);
                        if ((y + h / 2) + imageView.getHeight() / (2f * scale) < (float)bitmap.getHeight()) { //bottom < H
                            height = (int)((float)imageView.getHeight()/scale);
                        } else {
                            // The window would pass the bottom, so it is moved to end at the
                            // bitmap's last row. If the window is taller than the whole bitmap,
                            // the full height is used from row 0.
                            height = (int)((float)imageView.getHeight()/scale);
                            top = (int)(bitmap.getHeight() - (float)imageView.getHeight()/scale);
                            if (height > bitmap.getHeight() || top < 0){
                                top = 0;
                                height = bitmap.getHeight();
                            }
                        }
                    } else { // top < 0
                        // The face is too near the top, so the window starts at row 0 and is
                        // clipped to the bitmap height.
                        top = 0;
                        if ((float)imageView.getHeight()/scale + top < (float)bitmap.getHeight()) {
                            height = (int)((float)imageView.getHeight()/scale);
                        } else {
                            height = bitmap.getHeight();
                        }
                    }
                } else {
                    // Landscape or square bitmap: the same windowing on the horizontal axis, with
                    // the full height kept and a window of viewWidth / scale columns centred on x
                    // + w / 2.
                    float scale = (float)imageView.getHeight() / (float)bitmap.getHeight();

                    top = 0;
                    height = bitmap.getHeight();

                    if ((x + w / 2) - imageView.getWidth() / (2f * scale) > 0){ //left > 0
                        left = (x + w / 2) - imageView.getWidth() / (2f * scale);
                        if ((x + w / 2) + imageView.getWidth() / (2f * scale) < (float)bitmap.getWidth()) { //right < W
                            width = (int)((float)imageView.getWidth()/scale);
                        } else {
                            width = (int)((float)imageView.getWidth()/scale);
                            left = (int)(bitmap.getWidth() - (float)imageView.getWidth()/scale);
                            if (width > bitmap.getWidth() || left < 0){
                                left = 0;
                                width = bitmap.getWidth();
                            }
                        }
                    } else { // left < 0
                        left = 0;
                        if ((float)imageView.getWidth()/scale + left < (float)bitmap.getWidth()) {
                            width = (int)((float)imageView.getWidth()/scale);
                        } else {
                            width = bitmap.getWidth();
                        }
                    }
                }
            }

            // Offsets are truncated to whole pixels for createBitmap.
            int finalX = (int)left;
            int finalY = (int)top;
            try {
                // createBitmap throws IllegalArgumentException when the rectangle falls outside
                // the source; the catch then shows the uncropped bitmap instead.
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, finalX, finalY, width, height));
            } catch (OutOfMemoryError | IllegalArgumentException e) {
                e.printStackTrace();
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
