/*
 * Checks the gallery pick path. JniHelp asks for an image, and the ACTION_PICK request is answered
 * with a media-store Uri or a cancel. The crop popup's Crop_Canvas is then dragged with single
 * touch events, and confirm saves a JPEG whose path is sent to Lua. The first test writes a known
 * three-colour image, so the saved crop can be checked by size and by colour.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PickImageTest {

    @Test
    public void pickedImageIsCroppedTo118Jpeg() throws Exception {
        X1 x1 = Harness.startX1();
        // The gallery holds a 200x100 image (red, blue from x 100, green from x 170): a row in the
        // media store and the file that row names.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row gives the Uri handed back as the pick result, and its DATA column
        // names the file the image must be written to.
        Uri uri = x1.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor c = x1.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, x < 170 ? Color.BLUE : Color.GREEN);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        JniHelp.pickImage();
        ShadowLooper.idleMainLooper();
        // The next started-for-result intent is the pick request, and receiveResult answers it as
        // the gallery would.
        Intent pick = shadowOf(x1).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(x1).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();

        PopupWindow window = shadowOf(x1.getApplication()).getLatestPopupWindow();
        Crop_Canvas canvas = window.getContentView().findViewById(R.id.mlxy_canvas);
        // Shown 320x160 from y 131 (x1.6); the selection starts as the centred 128 square.
        RectF shown = new RectF(0, 0, 200, 100);
        canvas.getImageMatrix().mapRect(shown);
        // The canvas is 320x422: the 200-wide image scaled by 1.6 fills 320, and its 160-pixel
        // height is centred at (422-160)/2 = 131.
        assertEquals(new RectF(0, 131, 320, 291), shown);
        canvas.draw(new Canvas(Bitmap.createBitmap(320, 422, Bitmap.Config.ARGB_8888))); // first frame
        // Drag its inside far right: it stops at the border (x 192-320).
        touch(canvas, MotionEvent.ACTION_DOWN, 160, 211);
        // The square starts at x 96-224, y 147-275 around (160, 211); a move of 200 would put it
        // at x 296-424, so it is held against the right edge at 320.
        touch(canvas, MotionEvent.ACTION_MOVE, 360, 211);
        touch(canvas, MotionEvent.ACTION_UP, 360, 211);
        // Drag its bottom-right corner 48 in: x 192-272, y 147-227, the bitmap's x 120-170.
        touch(canvas, MotionEvent.ACTION_DOWN, 318, 273);
        touch(canvas, MotionEvent.ACTION_MOVE, 270, 225);
        touch(canvas, MotionEvent.ACTION_UP, 270, 225);
        window.getContentView().findViewById(R.id.mlxy_comfirm).performClick();

        String path = new File(x1.getFilesDir(), "picked.jpg").getPath();
        Harness.awaitLua("EVENT_PICK_IMAGE_DONE, " + path + ")");
        assertFalse(window.isShowing());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // 0xFF 0xD8 is the start-of-image marker that opens every JPEG file.
        assertTrue("JPEG", jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals(118, bounds.outWidth);
        assertEquals(118, bounds.outHeight);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The crop is 50 bitmap pixels wide, scaled to 118, so x 4 and x 113 map to about bitmap x
        // 122 and 168, both inside the blue band that ends at 169.
        for (int x : new int[]{4, 113}) {
            int pixel = saved.getPixel(x, 59);
            assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
        }
    }

    @Test
    public void cancelledGallerySendsEmptyPath() {
        X1 x1 = Harness.startX1();
        JniHelp.pickImage();
        ShadowLooper.idleMainLooper();
        // A cancelled result with no data must still end the request, with an empty path.
        shadowOf(x1).receiveResult(shadowOf(x1).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Harness.awaitLua("EVENT_PICK_IMAGE_DONE, )");
    }

    /**
     * Builds and dispatches one MotionEvent at the current uptime, with the same down and event
     * time and no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
