/*
 * Base for background tasks that write a file into the app cache directory and then open it in a
 * viewer. Subclasses supply the hosting activity, call setFileName and export in doInBackground.
 * onPreExecute shows a progress dialog under a fixed tag. onPostExecute finds that dialog by the
 * same tag and dismisses it, then either launches a view intent for the file or shows an
 * internal-error message.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.fragments.ProgressDialogFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.roadbike.pro.R;

import java.io.File;

public abstract class EarthViewTask<T> extends AsyncTask<T, Void, Boolean> {
    /**
     * Set by setFileName during the export; getFile returns null until then.
     */
    private File file;
    private final String directory;

    @Override
    protected void onPostExecute(Boolean exportSuccessful) {
        super.onPostExecute(exportSuccessful);
        // The lookup uses the tag given in onPreExecute. dismissAllowingStateLoss does not throw
        // when the activity state has already been saved.
        if (getActivity() != null) {
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("loading-earthview");
            if (dialog != null && (dialog instanceof DialogFragment)) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
        if (exportSuccessful.booleanValue()) {
            try {
                // Any failure to start the viewer, such as no app handling the file, is swallowed,
                // and the task ends without a message.
                getActivity().startActivity(DradatroUtils.getViewFileIntent(this.file));
            } catch (Exception e) {
            }
        } else {
            DradatroDialogs.createMessageDialog(getActivity(), R.string.warning, R.string.app_internal_error, R.string.ok).show();
        }
    }

    public EarthViewTask(Context context) {
        // The cache path is resolved once at construction, so every file name set later lands in
        // that directory.
        this.directory = FileUtil.getAppCachePath(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressDialogFragment.newInstance(R.string.launching, false).show(getActivity().getSupportFragmentManager(), "loading-earthview");
    }

    public final void setFileName(String filename) {
        this.file = new File(this.directory, filename);
    }

    public final File getFile() {
        return this.file;
    }

    abstract FragmentActivity getActivity();
}
