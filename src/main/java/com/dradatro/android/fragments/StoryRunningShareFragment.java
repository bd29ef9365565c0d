/*
 * Shows a dialog after a story run that congratulates the user and offers sharing. It loads the
 * story-run row by id, reads its story_run_key, and builds resource names from that key at runtime
 * to find the title string and the header drawable. Clicks on the share containers pass the key to
 * StoryRunSharingHelper, and each does nothing until the load has supplied the key. The helper
 * reports back through SharingProgressListener, and those calls switch the progress, done and icon
 * views for Facebook and Twitter.
 */
package com.dradatro.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.util.SharingProgressListener;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.StoryRunSharingHelper;

public class StoryRunningShareFragment extends DialogFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, SharingProgressListener {
	/**
	 * Read from the "id" argument in onCreate and appended to the content URI to select the row.
	 */
	private int storyRunId;
	
	View rootView;
	
	TextView congratulationText;
	TextView doneButton;
	RelativeLayout shareContainer;
	RelativeLayout facebookContainer;
	RelativeLayout gplusContainer;
	RelativeLayout twitterContainer;
	ImageView headerImage;
	
	/**
	 * Stays null until the loader delivers the row; every share click checks it.
	 */
	private String storyRunKey;
	private StoryRunSharingHelper sharingHelper; 
	
	public static StoryRunningShareFragment newInstance(int storyRunId) {
		StoryRunningShareFragment fragment=new StoryRunningShareFragment();
		
		Bundle args=new Bundle();
		args.putInt("id", storyRunId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.storyRunId=this.getArguments().getInt("id");		
		
		// The helper is created once per fragment instance and reports sharing progress back to
		// this fragment.
		sharingHelper=new StoryRunSharingHelper(getActivity());
		sharingHelper.setSharingProgressListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A window feature must be requested before the dialog's content is set, so this comes
		// before the view is returned. A null background drops the default window frame.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(null);
		rootView=inflater.inflate(R.layout.fragment_story_running_share, container, false);
		Views.inject(this, rootView);
		
		gplusContainer.setOnClickListener(this);
		facebookContainer.setOnClickListener(this);
		twitterContainer.setOnClickListener(this);
		shareContainer.setOnClickListener(this);
		
		doneButton.setOnClickListener(this);
		
		// initLoader reuses an existing loader with id 0 when the view is rebuilt, rather than
		// querying again.
		getLoaderManager().initLoader(0,getArguments(),this);
		
		return rootView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		  Dialog dialog = super.onCreateDialog(savedInstanceState);
		  
		  return dialog;
	}
	
	/**
	 * Loaders ======================
	 */

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		// Only id 0 is handled; any other id returns null.
		CursorLoader cursorLoader = null;
		switch (id) {
		case 0:
			// The row id is appended as a path segment, so id 5 gives the story-run URI followed
			// by /5. A null projection returns all columns.
			cursorLoader = new CursorLoader(getActivity(), StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(storyRunId)).build(), null,
					null, null, null);
			break;
		default:
			break;
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
		Cursor cursor = (Cursor) o;

		switch (loader.getId()) {
		case 0:
			if (rootView != null && cursor != null && cursor.moveToFirst()) {
				storyRunKey=cursor.getString(cursor.getColumnIndex("story_run_key"));
				
				// getIdentifier returns 0 when no resource has that name. A key "abc" looks up the
				// string "abc_shareTitle" and the drawable "img_abc".
				int congratulationStringId=getResources().getIdentifier(storyRunKey + "_shareTitle", "string", getActivity().getPackageName());
				String storyRunHeaderImageName = "img_" + storyRunKey;
				int headerImageId=getResources().getIdentifier(storyRunHeaderImageName, "drawable", getActivity().getPackageName());
				
				headerImage.setImageResource(headerImageId);
				// The title is replaced only when the key has a matching string; otherwise the
				// layout's own text stays.
				if(congratulationStringId!=0){
					congratulationText.setText(congratulationStringId);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.fragment_story_running_share_share_container:
				if(storyRunKey!=null){
					// The share text is the key's title resource when it exists, or else whatever
					// the congratulation view currently shows.
					int shareTitleId=getResources().getIdentifier(storyRunKey+"_shareTitle", "string",getActivity().getPackageName());
					sharingHelper.share(storyRunKey,true,shareTitleId!=0?getString(shareTitleId):congratulationText.getText().toString());
				}
				break;
			case R.id.fragment_story_running_share_facebook_container:
				if(storyRunKey!=null){
					sharingHelper.shareFacebook(storyRunKey, true);
				}
				break;
			case R.id.fragment_story_running_share_gplus_container:
				if(storyRunKey!=null){
					sharingHelper.shareGooglePlus(storyRunKey,true);
				}
				break;
			case R.id.fragment_story_running_share_twitter_container:
				if(storyRunKey!=null){
					sharingHelper.shareTwitter(storyRunKey,true);
				}
				break;
			case R.id.fragment_story_running_share_done_button:
				// Dismissing only a showing dialog avoids acting on one that is already gone.
				if(getDialog()!=null&&getDialog().isShowing()){
					getDialog().dismiss();
				}
				break;
		}
	}

	@Override
	public final void onSharingStarted(final int providerId) {
		// A started share shows that provider's spinner in place of its icon.
		updateProviderState(providerId, true, false);
	}

	// provider ids: 8 = Facebook, 4 = Twitter
	private void updateProviderState(final int providerId, final boolean showProgress, final boolean showDone) {
		ProgressBar progress;
		ImageView done;
		ColoredImageView socialMediaIcon;

		switch (providerId) {
		case 8:
			progress = (ProgressBar) rootView.findViewById(R.id.fragment_story_running_share_facebook_progress);
			done = (ImageView) rootView.findViewById(R.id.fragment_story_running_share_facebook_done);
			socialMediaIcon = (ColoredImageView) rootView.findViewById(R.id.fragment_story_running_share_facebook);
			break;
		case 4:
			progress = (ProgressBar) rootView.findViewById(R.id.fragment_story_running_share_twitter_progress);
			done = (ImageView) rootView.findViewById(R.id.fragment_story_running_share_twitter_done);
			socialMediaIcon = (ColoredImageView) rootView.findViewById(R.id.fragment_story_running_share_twitter);
			break;
		default:
			return;
		}

		if (showProgress) {
			progress.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			socialMediaIcon.setVisibility(View.GONE);
		} else if (showDone) {
			done.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			socialMediaIcon.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.GONE);
			done.setVisibility(View.GONE);
			socialMediaIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// facebook
		Facebook.getAppInterface(this.getActivity()).onActivityResult(this.getActivity(), requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onSharingFailed(int providerId, final String returnInfo) {
		// A failure puts the provider's icon back, so the user can try again.
		updateProviderState(providerId, false, false);
	}

	@Override
	public final void onSharingFinished(int providerId, final boolean status, final String returnInfo) {
		// On success the container's click listener is removed, so that provider cannot be shared
		// twice, and the done mark is shown. Providers other than 8 and 4 return with nothing
		// changed.
		if (status) {
			switch (providerId) {
			case 8:
				facebookContainer.setOnClickListener(null);
				break;
			case 4:
				twitterContainer.setOnClickListener(null);
				break;
			default:
				return;
			}

			updateProviderState(providerId, false, true);
		} else {
			// A failed result with null returnInfo leaves the views as they are.
			if (returnInfo != null) {
				updateProviderState(providerId, false, false);
			}
		}
	}
}
