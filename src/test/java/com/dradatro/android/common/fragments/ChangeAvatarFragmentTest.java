/*
 * Tests ChangeAvatarFragment in a host activity that records the crop state the fragment reports.
 * One test saves a two-colour picture to a temporary file and hands it to the fragment as the
 * picked image. It drags the crop frame and checks the square avatar written under external
 * storage. The other test cancels the pick and expects the no-image text, a false crop state and a
 * finishing host.
 */
package com.dradatro.android.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the PNG and the cropped file carry the
 * colours checked below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeAvatarFragmentTest {

    public static class Host extends FragmentActivity implements ChangeAvatarFragment.CropStateListener {
        /**
         * Stays null until the fragment reports, so the asserts can tell a missing report from a
         * false one.
         */
        Boolean finished;

        @Override
        public void onCropStateChanged(boolean finished) {
            this.finished = finished;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private ChangeAvatarFragment fragment;

    /** External storage is mounted, as on a device, so the avatar goes to the app cache there. */
    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void open() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        fragment = ChangeAvatarFragment.newInstance();
        // commitNow adds the fragment synchronously, so its view exists as soon as open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickedPictureIsCroppedToTheMovedFrame() throws Exception {
        // left half red, right half blue; the first frame is the centred square
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        File file = folder.newFile("picked.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        open();

        // Request code 128 with RESULT_OK and the file's Uri is what the fragment takes as a
        // picked picture.
        fragment.onActivityResult(128, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        View cropView = fragment.getView().findViewById(R.id.change_avatar_crop_view);
        // Dragging 300 px to the left moves the frame from the centred square toward the red half.
        touch(cropView, MotionEvent.ACTION_DOWN, 300, 100);
        touch(cropView, MotionEvent.ACTION_MOVE, 0, 100);
        touch(cropView, MotionEvent.ACTION_UP, 0, 100);
        File avatar = fragment.cropAvatar();

        assertEquals(Boolean.TRUE, host.finished);
        // The avatar lands under the external storage directory only because storage is reported
        // mounted before each test.
        assertTrue(avatar.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        Bitmap cropped = BitmapFactory.decodeFile(avatar.getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // In the centred square, image columns 50 to 150, the point at 90% of the width is column
        // 140, which is blue; it reads red only if the crop follows the moved frame.
        int right = cropped.getPixel(cropped.getWidth() * 9 / 10, cropped.getHeight() / 2);
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 50);
    }

    @Test
    public void cancelledPickShowsNoPictureAndClosesTheScreen() {
        open();

        // A cancelled pick carries no data Intent, so the fragment must accept null.
        fragment.onActivityResult(128, Activity.RESULT_CANCELED, null);

        assertEquals(Boolean.FALSE, host.finished);
        assertEquals(host.getString(R.string.change_avatar_no_image),
                ((TextView) fragment.getView().findViewById(R.id.change_avatar_status_text)).getText().toString());
        assertTrue(host.isFinishing());
    }
}
