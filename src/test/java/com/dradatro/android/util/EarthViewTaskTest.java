/*
 * Exercises EarthViewTask with an executor that runs the background step on the calling thread, so
 * the follow-up steps are posted to the main looper and run when it idles. On success the task
 * writes a KML file into the cache folder and must then close its progress dialog, start a view
 * intent for that file and drop its loading fragment. On failure it must show the internal error
 * dialog and start nothing. External storage is mounted before each test.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class EarthViewTaskTest {
    /**
     * Runs each command at once, so doInBackground has finished when executeOnExecutor returns.
     */
    private static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void mountExternalStorage() {
        // Mounted before each test and its folder created, so any file written there can be
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
    }

    /**
     * A task whose background step writes its string argument to a file named through the task.
     */
    private class WriteTask extends EarthViewTask<String> {
        WriteTask() {
            super(activity);
        }

        @Override
        FragmentActivity getActivity() {
            return activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The name is set before getFile is asked for the file.
                setFileName("route-1.kml");
                FileOutputStream out = new FileOutputStream(getFile());
                out.write(params[0].getBytes("UTF-8"));
                out.close();
                return true;
            } catch (Exception e) {
                // Any failure while writing turns into false, the task's error path.
                return false;
            }
        }
    }


    @Test
    public void theWrittenFileIsOpenedWithAViewIntentAndTheProgressDialogGoes() {
        WriteTask task = new WriteTask();
        task.executeOnExecutor(NOW, "<kml/>");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Applies pending fragment changes so the removal of the loading fragment can be seen
        // below.
        activity.getSupportFragmentManager().executePendingTransactions();

        // The latest dialog is expected to be the task's progress dialog; the cast fails
        // otherwise.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        // The file sits directly in the cache folder under the name set in doInBackground.
        assertTrue(task.getFile().getPath().endsWith("cache/route-1.kml"));
        assertTrue(task.getFile().exists());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(task.getFile()), started.getData());
        // The loading fragment must be gone once the task has finished.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading-earthview"));
    }

    @Test
    public void aFailedWriteShowsTheInternalErrorDialogAndOpensNothing() {
        new EarthViewTask<Void>(activity) {
            @Override
            FragmentActivity getActivity() {
                return activity;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Reports failure without writing anything.
                return false;
            }
        }.executeOnExecutor(NOW);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared in the default English text.
        assertEquals("Something went wrong inside the app. Please try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
