/*
 * Lets the user take or pick a photo, load it into a CropView and crop it to avatar.jpg in the app
 * cache. The picker opens when the activity is created and again on button taps. It deletes any
 * earlier avatar_photo.jpg, then offers camera apps that write to that file, ACTION_PICK handlers
 * and other content pickers. onActivityResult uses the camera file if it exists; otherwise it
 * copies the returned Uri to avatar_photo_copy.jpg and loads that path. showStatus reports load
 * and crop outcomes to a host activity that implements CropStateListener, and the host calls
 * cropAvatar to get the result file.
 */
package com.dradatro.android.common.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.CropView;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.debug.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChangeAvatarFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives true when an image loaded, and false on any load or crop failure.
     */
    public interface CropStateListener {
        public void onCropStateChanged(boolean finished);
    }

    /**
     * Request code for the chooser; every image source returns under it.
     */
    private static final int CROP_CODE = 128;

    private CropView cropView;
    private CropStateListener stateListener;

    private File avatarFile;

    public static ChangeAvatarFragment newInstance() {
        ChangeAvatarFragment fragment = new ChangeAvatarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed name, so each crop overwrites the previous avatar.
        avatarFile = new File(FileUtil.getAppCachePath(getActivity()), "avatar.jpg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_change_avatar, null);

        View change = v.findViewById(R.id.change_avatar_pick_button);
        change.setOnClickListener(this);

        cropView = (CropView) v.findViewById(R.id.change_avatar_crop_view);
        statusView = v.findViewById(R.id.change_avatar_status);
        statusText = (TextView) v.findViewById(R.id.change_avatar_status_text);
        // Hidden until showStatus reports a failure.
        statusView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the interface get no state callbacks.
        if (activity instanceof CropStateListener) {
            stateListener = (CropStateListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        launchImagePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_avatar_pick_button) {
            launchImagePicker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as backing out of the chooser, reports failure and then closes
        // the host activity.
        if (requestCode == CROP_CODE && resultCode != Activity.RESULT_OK) {
            showStatus(false, R.string.change_avatar_no_image);
            getActivity().finish();
        } else if (requestCode == CROP_CODE) {
            try {
                String picturePath;
                File photoFile = new File(FileUtil.getAppCachePath(getActivity()), "avatar_photo.jpg");
                // launchImagePicker deletes this file before each chooser, so it exists only if a
                // camera app wrote it; otherwise the result carries a content Uri.
                boolean openedFromCamera = photoFile.exists();
                if (openedFromCamera) {
                    picturePath = photoFile.getAbsolutePath();
                } else {
                    Uri contentURI = data.getData();
                    // CropView.setImage takes a path, so the Uri content is first copied into a
                    // cache file.
                    picturePath = copyUriToFile(contentURI);
                }
                boolean success = cropView.setImage(picturePath);
                showStatus(success, R.string.change_avatar_load_failed);
            } catch (Exception e) {
                showStatus(false, R.string.change_avatar_load_error);
                Log.d("ChangeAvatarFragment", "Failed to load photo", e);
            }
        }
    }

    private void launchImagePicker() {
        // The same file onActivityResult checks; deleting it first keeps an earlier photo from
        // being taken as a new capture.
        File f = new File(FileUtil.getAppCachePath(getActivity()), "avatar_photo.jpg");
        try {
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
        }

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        // Builds one explicit intent per camera activity so each one shows up in the chooser with
        // the output file set.
        List<ResolveInfo> listCam = queryActivities(captureIntent);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        // i is the ACTION_GET_CONTENT query, and galleryIntent, with ACTION_PICK, is the base of
        // the chooser.
        List<ResolveInfo> listGallery = queryActivities(i);
        List<ResolveInfo> listShit = queryActivities(galleryIntent);
        // add content pickers that are not already offered for ACTION_PICK
        for (ResolveInfo res : listGallery) {
            boolean isShitCompatible = false;
            for (ResolveInfo resS : listShit) {
                // Packages are compared by name only, so every GET_CONTENT activity from a package
                // that also handles ACTION_PICK is left out.
                if (res.activityInfo.packageName.equals(resS.activityInfo.packageName)) {
                    isShitCompatible = true;
                }
            }
            if (!isShitCompatible) {
                Intent intent = new Intent(i);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                cameraIntents.add(intent);
            }
        }

        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.change_avatar_choose_image));
        // The chooser lists the ACTION_PICK handlers plus these camera and extra picker intents.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));

        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(chooserIntent, CROP_CODE);
    }

    private List<ResolveInfo> queryActivities(Intent i) {
        PackageManager pm = getActivity().getPackageManager();
        return pm.queryIntentActivities(i, 0);
    }

    private String copyUriToFile(Uri contentURI) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        File photoFile = new File(FileUtil.getAppCachePath(getActivity()), "avatar_photo_copy.jpg");
        try {
            in = getActivity().getContentResolver().openInputStream(contentURI);
            out = new FileOutputStream(photoFile);
            Log.info("ChangeAvatarFragment", "Output Stream Opened successfully");
            // Copies in 1000-byte chunks until read returns -1.
            byte[] buffer = new byte[1000];
            int count;
            while ((count = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, count);
            }
            return photoFile.getAbsolutePath();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns null when the fragment is not added, when there is no crop view, or when the crop
     * fails; only the last case shows a status.
     */
    public final File cropAvatar() {
        File result = null;
        if (isAdded() && cropView != null) {
            boolean success = cropView.crop(avatarFile);
            if (success && avatarFile.exists()) {
                result = avatarFile;
            } else {
                showStatus(false, R.string.change_avatar_crop_failed);
            }
        }
        return result;
    }

    private View statusView;
    private TextView statusText;

    private void showStatus(boolean success, int message) {
        // The panel shows only on failure; a message of 0 leaves the earlier text in place.
        statusView.setVisibility(success ? View.GONE : View.VISIBLE);
        if (message != 0) {
            statusText.setText(message);
        }
        if (stateListener != null) {
            stateListener.onCropStateChanged(success);
        }
    }
}
