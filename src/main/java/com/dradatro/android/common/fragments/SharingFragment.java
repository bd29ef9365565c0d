/*
 * Runs a share screen that posts a message either through the Twitter and Facebook switches or
 * through another installed app. onCreateView takes a Share and SharingOptions from saved state or
 * the arguments, builds the image, info text, message box, switches, five mood icons and an icon
 * grid of share apps. Switch posting runs from shareContent, which may first request the Facebook
 * publish permission, and then finishSharing, which starts SharingService with task 2 and closes
 * the activity. An app tap runs shareVia, which keeps an ACTION_SEND intent in shareIntent until a
 * sticky PredefinedSharingTextLoadedEvent fills in its text and launches it. Sticky events are
 * handled only between onStart and onStop, and trackShareSummary records the exit, with
 * shareFinished stopping a second record in onDestroy.
 */
package com.dradatro.android.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.facebook.FacebookAuthorizationException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.behaviour.rules.ShareAndHaveFunShareViewRule;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.localytics.LocalyticsConstants.Events.ShareEvent;
import com.dradatro.android.common.localytics.LocalyticsConstants.Events.ShareSummaryEvent;
import com.dradatro.android.common.sharing.ShareApp;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.events.PredefinedSharingTextLoadedEvent;
import com.dradatro.android.common.sharing.events.SharingContentUpdateEvent;
import com.dradatro.android.common.sharing.events.SharingFailedEvent;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.sharing.provider.Twitter;
import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.common.sharing.shares.SharingOptions;
import com.dradatro.android.common.sharing.util.SharingUtil;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.FlowLayout;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.FacebookLoggedInEvent;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.interfaces.TwDialogListener;
import com.dradatro.android.interfaces.TwitterAppInterface;

import de.greenrobot.event.EventBus;

import org.apache.http.HttpException;

/**
 * Most view fields and sharingOptions are set in onCreateView, and the listeners, menu callbacks
 * and event handlers dereference them, so they depend on the view having been created.
 */
@SuppressLint("NewApi")
public class SharingFragment extends DradatroFragment
{

    /**
     * the combined social media response loaded for this share
     */
    private CombinedSocialMediaPostResponse response;
	
	/**
	 * the event to recieve shared events 
	 */
	private ShareSummaryEvent shareSummaryEvent;

	/**
	 * true if the sharing is already signaled to tracker as success after facebook is shared
	 */
	private boolean facebookShared;
	
	/**
	 * true if the sharing is already signaled to tracker as success after twitter is shared
	 */
	private boolean twitterShared;

	/**
	 * true if the service does it's job, no need to interact more
	 */
	private boolean shareFinished = false;
	
	/**
	 * Container including the whole image
	 */
	private View imageContainer;
	
	/**
	 * The containerview where the color switch is visible
	 */
	private View imageSwitchContainer;
	
	/**
	 * the image view showing the shared image
	 */
	private ColoredImageView imageView;

	/**
	 * container with layout that represents image icons for sharing inside twitter, facebook etc.
	 */
	FlowLayout appsLayout;

	/**
	 * the header container, hidden by the hide button
	 */
	View headerContainer;
	
	/**
	 * the hide button in the header 
	 */
	TextView hideButton;
	
	/**
	 * the title information text view in the header 
	 */
	private TextView infoTextView;
	
	/**
	 * the progress bar shown while the predefined text is loading
	 */
	private ProgressBar progressBar;

	/**
	 * the edittext within the header that shows the user entered message
	 */
	EditText messageEditText;
	
	/**
	 * the switch to project the sharing in twitter
	 */
	Switch twitterSwitch;
	
	/**
	 * the switch to project sharing in facebook
	 */
	Switch facebookSwitch;		
	
	/**
	 * the container showing when sharing is started,which is not terminated so far.
	 */
	private View sharingProgressView;
	
	/**
	 * the options container if facebook options should be available
	 */
	View facebookOptionsContainer;

	/**
	 * the type of sharing to create 
	 */
	SharingOptions sharingOptions;

	/**
	 * the explicit share intent
	 */
	private Intent shareIntent;

	/**
	 * the root view of the fragment
	 */
	private View rootView;

	/**
	 * true if the progress was shown
	 */
	private boolean progressShown;
	
	/**
	 * the data to share 
	 */
	private Share share;
	
	/**
	 * the textview where the char count is shown for twitter and facebook
	 */
	private TextView charCountText;

	/**
	 * Obtained in onAttach, where twitterListener is registered on it; the listener is cleared
	 * again in onDetach.
	 */
	TwitterAppInterface twitterApp;
	
	/**
	 * Shows "@" plus the Twitter user name, and only while showCounter is set and an access token
	 * exists.
	 */
	private TextView twitterUserNameText;

	/**
	 * Shows the Facebook first and last name from requestMe while showTitle is set, and is hidden
	 * otherwise or when the request fails.
	 */
	TextView facebookUserNameText;
	
    /**
     * Maps the tapped icon to a mood number from 1 to 5 and stores it in sharingOptions.maxLines;
     * tapping the already selected mood clears it back to 0.
     */
    private final View.OnClickListener shareIconClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// A view that matches none of the five ids leaves this at 0, so the current selection
			// is cleared.
			int selectedNumber = 0;
			if (v.getId() == R.id.aZ)
			{
				selectedNumber = 1;
			}
			else if (v.getId() == R.id.ba)
			{
				selectedNumber = 5;
			}
			else if (v.getId() == R.id.be)
			{
				selectedNumber = 2;
			}
			else if (v.getId() == R.id.bd)
			{
				selectedNumber = 3;
			}
			else if (v.getId() == R.id.bb)
			{
				selectedNumber = 4;
			}
			// Example: maxLines is 3 and R.id.bd is tapped, so selectedNumber is 3 and maxLines
			// becomes 0 with every icon unselected; tapping R.id.bb next sets maxLines to 4.
			if (selectedNumber == sharingOptions.maxLines)
			{
				sharingOptions.maxLines = 0;
			}
			else
			{
				sharingOptions.maxLines =  selectedNumber;
			}
			// All five icons are redrawn on each tap, so at most one shows its selected drawable.
			optionIcon1.setImageResource((sharingOptions.maxLines == 1) ? R.drawable.k : R.drawable.j);
			optionIcon5.setImageResource((sharingOptions.maxLines == 5) ? R.drawable.s : R.drawable.r);
			optionIcon2.setImageResource((sharingOptions.maxLines == 2) ? R.drawable.m : R.drawable.l);
			optionIcon3.setImageResource((sharingOptions.maxLines == 3) ? R.drawable.o : R.drawable.n);
			optionIcon4.setImageResource((sharingOptions.maxLines == 4) ? R.drawable.q : R.drawable.p);
		}
		
	};
	/**
	 * These icons are named after the mood number they set, not their order in the if-chain:
	 * optionIcon5 is bound to R.id.ba.
	 */
	ImageView optionIcon1;
	ImageView optionIcon5;
	ImageView optionIcon2;
	ImageView optionIcon3;
	ImageView optionIcon4;
	
	/**
	 * The bundle must hold "sharingOptions" and "sharingInfo" unless saved state provides them,
	 * because onCreateView reads sharingOptions without a null check.
	 */
	public static SharingFragment newInstance(Bundle args)
	{
	    SharingFragment instance = new SharingFragment();
	    instance.setArguments(args);
	    return instance;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Registering here makes Twitter authorization results started by twitterCheckedListener
		// arrive at twitterListener.
		twitterApp = Twitter.getAppInterface(activity);
		twitterApp.setListener(twitterListener);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the listener keeps later Twitter callbacks from touching this detached
		// fragment's views.
		twitterApp.setListener(null);
	}
	

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
    	// fragment.
    	setHasOptionsMenu(true);
    	
    	// update the behaviour
    	BehaviourReporterUtil.updateBehaviour(17196647425L, getActivity());
    	
    	// A stored summary event is reused if the saved state has one; otherwise a new one is
    	// created from whether a Facebook session is valid at this moment.
    	if (savedInstanceState != null && savedInstanceState.getSerializable("shareSummaryEvent") != null)
    	{
    		shareSummaryEvent = (ShareSummaryEvent) savedInstanceState.getSerializable("shareSummaryEvent");
    	}
    	else
    	{
    		shareSummaryEvent = new ShareSummaryEvent(Facebook.getAppInterface(getActivity()).hasValidSession(getActivity()));
    	}
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
		// A sticky registration delivers the last sticky event of each handled type at once, so
		// results posted while the fragment was stopped are still processed; each handler removes
		// its event so it is handled only once.
		EventBus.getDefault().registerSticky(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		getLocalyticsUtil().tagScreen("Share");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Pairs with the registration in onStart, so no events reach the fragment while it is
		// stopped.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// The stored switch states decide in onCreateView whether each switch starts checked,
		// provided the Facebook session or Twitter token is still valid.
		GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		generalSettings.autoShareTwitter.set(twitterSwitch.isChecked());
		generalSettings.autoShareFacebook.set(facebookSwitch.isChecked());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);	
		inflater.inflate(R.menu.f, menu);
	}
	

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);	
		// R.id.bR runs shareContent and R.id.bN skips and closes, as handled in
		// onOptionsItemSelected.
		MenuItem item = menu.findItem(R.id.bR);
		MenuItem skipItem = menu.findItem(R.id.bN);
		
		// Before onCreateView the switches are null, so both items are hidden instead of reading
		// them.
		if (rootView == null)
		{
			item.setVisible(false);
			skipItem.setVisible(false);
		}
		else
		{
			// Only one of the two items is visible: share when either switch is on, skip when
			// neither is.
			boolean isChecked = twitterSwitch.isChecked() || facebookSwitch.isChecked();
			
			item.setVisible(isChecked);
			skipItem.setVisible(!isChecked);
		}
		
		// Both items are disabled while messageFilter reports the message length over a limit.
		item.setEnabled(!this.messageFilter.isLimitExceeded());
		skipItem.setEnabled(!this.messageFilter.isLimitExceeded());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.bR)
		{
			shareContent();
		}
		else if (id == R.id.bN)
		{
			// Skip closes the screen and records the summary as a user-initiated exit, which also
			// keeps onDestroy from recording it again.
			getActivity().finish();
			trackShareSummary(true);
			shareFinished = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.D, container, false);

		View view = rootView;
		imageContainer = view.findViewById(R.id.bk);
		imageSwitchContainer =  view.findViewById(R.id.aY);
		imageView = (ColoredImageView) view.findViewById(R.id.bj);
		appsLayout = (FlowLayout) view.findViewById(R.id.aX);

		headerContainer = view.findViewById(R.id.bi);
		hideButton = (TextView) view.findViewById(R.id.bh);
		infoTextView = (TextView) view.findViewById(R.id.bl);
		progressBar = (ProgressBar) view.findViewById(R.id.bm);
		messageEditText = (EditText)view.findViewById(R.id.br);

		twitterSwitch = (Switch)view.findViewById(R.id.bp);
		facebookSwitch = (Switch)view.findViewById(R.id.bo);			

		sharingProgressView = view.findViewById(R.id.bg);
		facebookOptionsContainer = view.findViewById(R.id.bc);
		
		charCountText = (TextView)view.findViewById(R.id.bn);

		facebookUserNameText = (TextView)view.findViewById(R.id.bf);
		twitterUserNameText = (TextView)view.findViewById(R.id.bq);
		
		facebookSwitch.setOnCheckedChangeListener(this.facebookCheckedListener);
		twitterSwitch.setOnCheckedChangeListener(this.twitterCheckedListener);
		hideButton.setOnClickListener(this.hideClickListener);
		
		optionIcon1 = (ImageView) view.findViewById(R.id.aZ);
		optionIcon5 = (ImageView) view.findViewById(R.id.ba);
		optionIcon2 = (ImageView) view.findViewById(R.id.be);
		optionIcon3 = (ImageView) view.findViewById(R.id.bd);
		optionIcon4 = (ImageView) view.findViewById(R.id.bb);
		
		optionIcon1.setOnClickListener(this.shareIconClickListener);
		optionIcon5.setOnClickListener(this.shareIconClickListener);
		optionIcon2.setOnClickListener(this.shareIconClickListener);
		optionIcon3.setOnClickListener(this.shareIconClickListener);
		optionIcon4.setOnClickListener(this.shareIconClickListener);
		
		// Saved state takes priority over the arguments; both need the "sharingOptions" key, and
		// the Share is always read from "sharingInfo".
		if (savedInstanceState != null && savedInstanceState.containsKey("sharingOptions"))
		{
			share = (Share)savedInstanceState.getSerializable("sharingInfo");
			sharingOptions = (SharingOptions)savedInstanceState.getSerializable("sharingOptions");
		}
		else if (getArguments() != null && getArguments().containsKey("sharingOptions"))
		{
			share = (Share)getArguments().getSerializable("sharingInfo");
			sharingOptions = (SharingOptions)getArguments().getSerializable("sharingOptions");
		}
		
		// showFooter controls the whole image block; a backgroundColor other than 16777215 is
		// passed as a drawable resource id, and otherwise the caption is loaded as an image
		// address through ImageLoader.
		if (sharingOptions.showFooter)
		{
			imageContainer.setVisibility(View.VISIBLE);
			imageView.setScaleType(sharingOptions.scaleType);
			imageView.setDoColorFill(sharingOptions.visible);
			if (sharingOptions.backgroundColor != 16777215)
			{
				imageView.setImageResource(sharingOptions.backgroundColor);
			}
			else
			{
				// set image
				ImageLoader.getInstance().displayImage(sharingOptions.caption, imageView);
			}
			// showHeader controls the switch area inside the image block.
			imageSwitchContainer.setVisibility(sharingOptions.showHeader ? View.VISIBLE : View.GONE);
		}
		else
		{
			imageContainer.setVisibility(View.GONE);
		}
		
		// With cropToFit the info text shows the title first; it is replaced later when the
		// predefined text event arrives.
		if (sharingOptions.cropToFit)
		{
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(sharingOptions.title);
		}
		else
		{
			infoTextView.setVisibility(View.GONE);
		}
		// With showOverlay the message box is prefilled with linkUrl, and showShadow decides
		// whether it can be edited.
		if (sharingOptions.showOverlay)
		{
			messageEditText.setVisibility(View.VISIBLE);
			messageEditText.setEnabled(sharingOptions.showShadow);
			messageEditText.setText(sharingOptions.linkUrl);
		}
		else
		{
			messageEditText.setVisibility(View.GONE);
		}
		
		if (sharingOptions.enabled)
		{
			facebookOptionsContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			facebookOptionsContainer.setVisibility(View.GONE);
		}
		
		// The hashtag is only a hint and is not part of the message text.
		if (!TextUtils.isEmpty(sharingOptions.hashtag))
		{
			messageEditText.setHint(sharingOptions.hashtag);
		}

		{
			// Converts dp to pixels: 8dp padding around a 48dp icon gives a 64dp square cell, for
			// example 16px padding and 128px cells at a density of 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics());			
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48,getResources().getDisplayMetrics());		
			size += padding * 2;
			
			appsLayout.removeAllViews();
			Intent intent = new Intent(Intent.ACTION_SEND, null);
			intent.setType("text/plain");

			// One icon is added per share target, and each click handler captures its ShareApp so
			// that shareVia gets the right package.
			List<ShareApp> shareTargets = ShareApp.getShareTargets(getActivity());
			for (final ShareApp app : shareTargets)
			{
				ImageView appView = new ImageView(getActivity());
				appView.setBackgroundResource(R.drawable.F);
				appView.setImageDrawable(app.getIcon());

				ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(size,size);

				appView.setPadding(padding, padding, padding, padding);
				appView.setLayoutParams(layout);
				appView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						shareVia(app);
					}
				});
				
				appsLayout.addView(appView);
			}			
		}

		facebookOptionsContainer.setVisibility(View.GONE);
		GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		// The Facebook switch starts checked only when the stored preference is on and the session
		// is still valid, so opening the screen does not start a login.
		if (generalSettings.autoShareFacebook.get() && Facebook.getAppInterface(getActivity()).hasValidSession(getActivity()))
		{
			facebookSwitch.setChecked(true);
		}
		// Called directly because setChecked fires the listener only when the state changes; this
		// brings showTitle, the options container and the profile name in line with the switch
		// even when it stays unchecked.
		this.facebookCheckedListener.onCheckedChanged(facebookSwitch, facebookSwitch.isChecked());
		// The Twitter listener is already attached, so setChecked(true) runs
		// twitterCheckedListener when the state changes.
		if (generalSettings.autoShareTwitter.get() && twitterApp.hasAccessToken())
		{
			twitterSwitch.setChecked(true);
		}			

		// showTitle follows the Facebook switch and showCounter the Twitter switch; finishSharing
		// and the service read these flags.
		sharingOptions.showTitle = facebookSwitch.isChecked();
		sharingOptions.showCounter = twitterSwitch.isChecked();
		refreshFacebookProfile();
		refreshTwitterState();
		
		messageEditText.setFilters(new InputFilter[]{messageFilter});
		
		// Rebuilds the menu now that rootView is set, so share or skip is shown by the switch
		// states.
		getActivity().supportInvalidateOptionsMenu();
		
		// Preparing share rules
	    facebookSwitch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	        	// The rule is evaluated once after the first layout, when the switch positions are
	        	// known; the listener then removes itself.
	        	BehaviourReporterUtil.evaluateRules(1025L, getBaseActivity(), 
	        			new ShareAndHaveFunShareViewRule(getActivity().getWindow(), facebookSwitch, getActivity(), facebookSwitch, twitterSwitch));
	        	
	            if (facebookSwitch.getViewTreeObserver().isAlive()) {
	                // removeOnGlobalLayoutListener exists only from Jelly Bean (API 16), so older
	                // versions use the older removal method.
	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                    facebookSwitch.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                } else {
	                    facebookSwitch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                }
	            }
	        }
	    });

		// A fresh screen shows progress until the predefined text arrives; a restored screen shows
		// it only if it was showing when saved.
		if (savedInstanceState != null && savedInstanceState.containsKey("showProgress"))
		{
			progressShown = savedInstanceState.getBoolean("showProgress");
			if (progressShown)
			{
				showProgress();
			}
		}
		else
		{
			showProgress();
		}
		return rootView;
	}

	/**
	 * With a switch on, back shares unless the limit is exceeded, in which case back does nothing;
	 * with no switch on it closes without tracking, so onDestroy records a non-user-initiated
	 * exit.
	 */
	public final void handleBackPress()
	{
		boolean isChecked = twitterSwitch.isChecked() || facebookSwitch.isChecked();
		
		if (isChecked)
		{
			if (!messageFilter.isLimitExceeded())
			{
				this.shareContent();
			}
		}
		else
		{
			getActivity().finish();
		}
	}
	

	/**
	 * fired when an error appears during sharing
	 * @param event the event fired to signal the error
	 */
	public void onEventMainThread(SharingFailedEvent event)
	{
		// Removing the sticky event keeps it from being delivered again at the next onStart.
		EventBus.getDefault().removeStickyEvent(event);
		hideProgress();
		sharingProgressView.setVisibility(View.INVISIBLE);
		Exception e = event.getException();
		// Only an HttpException with the message "no connection" shows a toast; other failures
		// just stop the progress display.
		if (e instanceof HttpException && e.getMessage().equalsIgnoreCase("no connection"))
		{
			Toast.makeText(getActivity(), R.string.az, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * fired when predefined text was loaded
	 * @param event the event for predefined text loaded
	 */
	public void onEventMainThread(PredefinedSharingTextLoadedEvent event)
	{
		EventBus.getDefault().removeStickyEvent(event);
		
		hideProgress();
		// A non-null shareIntent means shareVia is waiting on an app share; its text is built from
		// the gplus part of the response, the intent is launched, and it is cleared so it launches
		// only once.
		if (shareIntent != null)
		{
			// Kept so that finishSharing can pass it to the service, unless an edit in the message
			// box clears it first.
			response = event.getResponse();
			
			sharingProgressView.setVisibility(View.INVISIBLE);
			
			// we have an explicit sharing intent, so prepare and send this intent and start the google plus activity which somehow 
			// shows the text
			SocialMediaPostResponse response = event.getResponse().getGplus();
			String text = messageEditText.getText().toString();

			// Example: message "Great run" with server message M and URL U gives "Great run", a
			// blank line, M with the user name prefix, " ", a blank line and U; an empty message
			// starts directly with M.
			if (TextUtils.isEmpty(text))
			{
				text = "";
			}
			else
			{
				text += "\r\n\r\n";
			}
			// rounded selects false for the second argument of prefixWithUserName and true
			// otherwise; the URL is appended only when it is not empty.
			if (sharingOptions.rounded)
			{
				if (!TextUtils.isEmpty(response.getUrl()))
				{
					text += SharingUtil.prefixWithUserName(response.getMessage(),false)+" \r\n\r\n"+response.getUrl();
				}
				else
				{
					text += SharingUtil.prefixWithUserName(response.getMessage(),false);
				}
			}
			else
			{
				if (!TextUtils.isEmpty(response.getUrl()))
				{
					text += SharingUtil.prefixWithUserName(response.getMessage(),true)+" \r\n\r\n"+response.getUrl();
				}
				else
				{
					text += SharingUtil.prefixWithUserName(response.getMessage(),true);
				}
			}
			// The URL is also put under the Google+ content extra, and EXTRA_TEXT replaces the
			// text that shareVia set.
			shareIntent.putExtra("com.google.android.apps.plus.CONTENT_URL", response.getUrl());
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			startActivity(shareIntent);	

			shareIntent = null;
		}
		else
		{
			// Without a pending intent, the loaded text only updates the info line when cropToFit
			// is set; the title is updated as well so it is kept in saved state.
			if (sharingOptions != null)
			{
				if (sharingOptions.cropToFit)
				{
					sharingOptions.title = event.getText();
					infoTextView.setText(event.getText());
				}
			}
		}
	}

	/**
	 * progressShown is saved in onSaveInstanceState; the null check lets this run before the view
	 * exists.
	 */
	private void hideProgress()
	{
		progressShown = false;
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	private void showProgress()
	{
		progressShown = true;
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * fired when sharing was updated
	 * @param event the event fired 
	 */
	public void onEventMainThread(SharingContentUpdateEvent event)
	{
		// Restarts the sharing service for a pending app share when the share is not posted to the
		// feed.
		EventBus.getDefault().removeStickyEvent(event);
		if (shareIntent != null && !share.isPostToFeed())
		{
			startSharingService();
		}
	}

	/**
	 * On a Twitter error the switch is unchecked and showCounter cleared; unchecking also runs
	 * twitterCheckedListener, which updates the counter.
	 */
	private final TwDialogListener twitterListener = new TwDialogListener()
	{
		@Override
		public void onError(boolean cancel, String value)
		{
			// no successful login so uncheck the switch
			twitterSwitch.setChecked(false);
			sharingOptions.showCounter = false;
			getActivity().supportInvalidateOptionsMenu();

			refreshTwitterState();
		}

		@Override
		public void onComplete(String value)
		{
			refreshTwitterState();
		}
	};

	/**
	 * When the fragment is detached, a login result is only stored as the auto-share preference;
	 * when attached, it updates the switch, showTitle and the profile name.
	 */
	final FacebookLoginListener facebookLoginListener = new FacebookLoginListener()
	{

		@Override
		public void onLoginSucceeded(String token, long tokenExpiration)
		{
			if (getActivity() == null)
			{
				GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
				generalSettings.autoShareFacebook.set(true);
			}
			else
			{
				// Checking the switch fires facebookCheckedListener if the state changes, and with
				// a session now valid that listener does not authorize again.
				facebookSwitch.setChecked(true);
				sharingOptions.showTitle = true;
				refreshFacebookProfile();
			}

			EventBus.getDefault().post(new FacebookLoggedInEvent());
		}

		// After a failed login the switch is unchecked and the menu rebuilt so skip replaces
		// share.
		@Override
		public void onLoginFailed(boolean isCanceled, Exception e)
		{

			// save the fact that the user wanted to use facebook
			if (getActivity() == null)
			{
				GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
				generalSettings.autoShareFacebook.set(false);
			}
			else
			{
				facebookSwitch.setChecked(false);
				sharingOptions.showTitle = false;
				refreshFacebookProfile();
				getActivity().supportInvalidateOptionsMenu();

				// Users whose account login is through Facebook get the login dialog instead; the
				// others are sent to authorize again unless they cancelled or already have a
				// session.
				if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isFacebookLogin())
				{
					try
					{
						CommonTrackingHelper.getTracker().trackScreen(getActivity(), "Start");
						getActivity().runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								// The runnable runs later, so the fragment may have been detached
								// by then; the dialog is shown only while it is attached.
								if (isAdded() && getActivity() != null)
								{
									ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
									Dialogs.showFacebookLoginDialog(getActivity(), getString(R.string.G), R.string.F, facebookLoginListener);
								}
							}
						});
					}
					catch (Exception e1)
					{
						Log.e("SharingFragment", e1.getMessage(), e1);
					}
				}
				else if (!isCanceled && !Facebook.getAppInterface(getActivity()).hasValidSession(getActivity()))
				{
					Facebook.getAppInterface(getActivity()).authorize(getActivity(), facebookLoginListener);
				}
			}
		}
	};


	/**
	 * Used when shareContent needed the publish permission: on success the pending share is
	 * completed through finishSharing.
	 */
	final FacebookLoginListener publishPermissionListener = new FacebookLoginListener()
	{

		@Override
		public void onLoginSucceeded(String token, long tokenExpiration)
		{
			// store in config the fact that the user wants to share on fb
			if (getActivity() == null)
			{
				GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
				generalSettings.autoShareFacebook.set(true);
			}
			else
			{
				refreshFacebookProfile();
				finishSharing();
			}
		}

		@Override
		public void onLoginFailed(boolean isCanceled, Exception e)
		{
			// save the fact that the user wanted to use facebook
			if (getActivity() == null)
			{
				GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
				generalSettings.autoShareFacebook.set(false);
			}
			else
			{
				facebookSwitch.setChecked(false);
				sharingOptions.showTitle = false;
				refreshFacebookProfile();
				getActivity().supportInvalidateOptionsMenu();

				// The Facebook login dialog is shown only to users whose account login is through
				// Facebook and who have no valid session.
				if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isFacebookLogin()
						&& !Facebook.getAppInterface(getActivity()).hasValidSession(getActivity()))
				{
					try
					{
						CommonTrackingHelper.getTracker().trackScreen(getActivity(), "Start");
						getActivity().runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								if (isAdded() && getActivity() != null)
								{
									ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
									Dialogs.showFacebookLoginDialog(getActivity(), getString(R.string.G), R.string.F, facebookLoginListener);
								}
							}
						});
					}
					catch (Exception evt)
					{
						Log.e("SharingFragment", evt.getMessage(), evt);
					}
				}
				else
				{
					if (!isCanceled)
					{
						// Unless cancelled, missing read permissions or a basic_info authorization
						// error lead to a full login; otherwise the publish permission is
						// requested again through this same listener.
						boolean hasPermissions = Facebook.getAppInterface(getActivity()).hasPermissions(FacebookAppInterface.READ_PERMISSIONS);
						boolean basicInfoProblem = e instanceof FacebookAuthorizationException && e.getMessage() != null && e.getMessage().contains("ask for a basic_info");
						// log in again if read permissions are missing or the basic info was rejected
						if (basicInfoProblem || !hasPermissions)
						{
							Facebook.getAppInterface(getActivity()).authorize(getActivity(), facebookLoginListener);
						}
						else
						{
							Facebook.getAppInterface(getActivity()).requestExtendedPermission(getActivity(), "publish_actions",
									publishPermissionListener);
						}
					}
				}
			}
		}

	};
	
	/**
	 * Created with the fragment, so the menu callbacks can query isLimitExceeded before the view
	 * exists.
	 */
	final UserMessageInputHandler messageFilter = new UserMessageInputHandler(); 

	/**
	 * Sets showCounter from the switch and starts Twitter authorization when there is no token;
	 * the result arrives at twitterListener.
	 */
	private final CompoundButton.OnCheckedChangeListener twitterCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// refresh twitter profile
			ApplicationStatus.getInstance();

			if (twitterSwitch.isChecked())
			{
				sharingOptions.showCounter = true;
				if (!twitterApp.hasAccessToken())
				{
					twitterApp.authorize(getActivity());
				}
			}
			else
			{
				sharingOptions.showCounter = false;
			}
			// The length limits depend on which switches are on, so the counter and limit flag are
			// recomputed after each change.
			messageFilter.updateCharCount(messageEditText.getText().length());
			refreshTwitterState();
		}

	};

	/**
	 * Sets showTitle from the switch, shows the options container only when enabled is set, and
	 * starts a Facebook login when there is no valid session; the result arrives at
	 * facebookLoginListener.
	 */
	private final CompoundButton.OnCheckedChangeListener facebookCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// refresh fb profile
			ApplicationStatus.getInstance();

			// rebind to correct text
			if (facebookSwitch.isChecked())
			{
				sharingOptions.showTitle = true;
				if (sharingOptions.enabled)
				{
					facebookOptionsContainer.setVisibility(View.VISIBLE);
				}
				
				// Login results come back through facebookLoginListener, which checks or unchecks
				// this switch again.
				if (!Facebook.getAppInterface(getActivity()).hasValidSession(getActivity()))
				{
					Facebook.getAppInterface(getActivity()).authorize(getActivity(), facebookLoginListener);
				}
			}
			else
			{
				sharingOptions.showTitle = false;
				facebookOptionsContainer.setVisibility(View.GONE);
			}
			
			messageFilter.updateCharCount(messageEditText.getText().length());
			refreshFacebookProfile();
		}

	};

	/**
	 * Hides the header and hide button and gives the app grid its content height once the header
	 * is gone.
	 */
	private final View.OnClickListener hideClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			hideButton.setVisibility(View.GONE);	
			headerContainer.setVisibility(View.GONE);
			appsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

	};
	

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Null checks let this run before onCreateView has read the options; progressShown is
		// always stored so a restore knows whether to show progress again.
		if (sharingOptions != null)
		{
			outState.putSerializable("sharingOptions",sharingOptions);
		}
		if (share != null)
		{
			outState.putSerializable("sharingInfo", share);
		}
		if (response != null)
		{
			outState.putSerializable("sharingResponse", response);
		}
		outState.putBoolean("showProgress", progressShown);
	}

	/**
	 * requestMe answers asynchronously, so the name view is updated in the callbacks rather than
	 * here.
	 */
	final void refreshFacebookProfile()
	{		
		if (sharingOptions.showTitle)
		{
			Facebook.getAppInterface(getActivity()).requestMe(new FacebookAppInterface.MeResponseListener()
			{
				@Override
				public void onSuccess(FacebookMeResponse response)
				{
					facebookUserNameText.setVisibility(View.VISIBLE);
					facebookUserNameText.setText(String.format("%s %s",response.getFirstName(),response.getLastName()));
				}

				@Override
				public void onError(int errorCode)
				{
					facebookUserNameText.setVisibility(View.GONE);
				}
				
			});
		}
		else
		{
			facebookUserNameText.setVisibility(View.GONE);
		}
	}
	

	final void refreshTwitterState()
	{
		// The name is shown only when Twitter is selected and an access token exists; otherwise it
		// is hidden.
		if (sharingOptions.showCounter && twitterApp.hasAccessToken())
		{
			twitterUserNameText.setVisibility(View.VISIBLE);
			twitterUserNameText.setText("@"+twitterApp.getUsername());
		}
		else
		{
			twitterUserNameText.setVisibility(View.GONE);
		}
	}	

	/**
	 * Shares the content explicitly via the given app
	 * @param app the app to share with
	 */
	protected final void shareVia(ShareApp app)
	{
		// When offline only a toast is shown and nothing is tracked or started.
		if (!CommonUtils.isOnline(getActivity()))
		{
			Toast.makeText(getActivity(), R.string.az, Toast.LENGTH_SHORT).show();
		}
		else
		{
			final String packageName = app.getPackageName();
			getLocalyticsUtil().tagEvent(new ShareEvent(packageName));
			String provider = SharingUtil.getProviderNameFromPackage(packageName);
			// Analytics tracking happens only when the share has an image URL.
			if (share.getImageUrl() != null)
			{
				CommonTrackingHelper.getTracker().trackEvent(getActivity(), "social_sharing", provider, "share_explicit." + share.getImageUrl(), null);
			}
			// Only WhatsApp, mail and SMS set a sharedVia label; other providers leave the earlier
			// value.
			if("whatsapp".equals(provider))
			{
				shareSummaryEvent.setSharedVia("Shared via WhatsApp");
			}
			else if ("mail".equals(provider))
			{
				shareSummaryEvent.setSharedVia("Shared via Email");
			}
			else if("sms".equals(provider))
			{
				shareSummaryEvent.setSharedVia("Shared via Message");
			}
			app.incrementUsage(getActivity());
			
			final Intent intent = new Intent();

			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(packageName);			

			String subject = null;
			// With rounded the subject is formatted from subtitle and description; otherwise the
			// project configuration supplies it.
			if (sharingOptions.rounded)
			{
				subject = String.format(getString(R.string.cM), sharingOptions.subtitle, sharingOptions.description);
			}
			else 
			{
				subject = ApplicationStatus.getInstance().getProjectConfiguration().getShareSubject(getActivity());
			}
			
			// This is the message plus a line break and the info text; the predefined-text handler
			// later replaces it before launch.
			String text = messageEditText.getText().toString() +"\r\n" + infoTextView.getText().toString();

			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			// With showBorder the caption is parsed as a URI and attached as a PNG stream;
			// otherwise the intent carries plain text only.
			if (sharingOptions.showBorder)
			{
				intent.setType("image/png");
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(sharingOptions.caption));			 
			}
			else
			{
				intent.setType("text/plain");
			}


			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sharingProgressView.setVisibility(View.VISIBLE);

			// The intent is not started here; it waits in shareIntent until
			// PredefinedSharingTextLoadedEvent supplies the final text.
			shareIntent = intent;

			// The service is started here only when the share is not posted to the feed.
			if (!share.isPostToFeed())
			{
				startSharingService();
			}
			
			// update the behaviour
			BehaviourReporterUtil.updateBehaviour(1027L, getActivity());

			getLocalyticsUtil().tagScreen("Share - Email");
		}
	}

	private void startSharingService()
	{
		// Task 0 is used for explicit app shares, unlike task 2 in finishSharing.
		Intent service = new Intent(getActivity(), SharingService.class);
		service.putExtra("intent_extra_sharing_data", share);
		service.putExtra("intent_extra_sharing_options", sharingOptions);
		service.putExtra("intent_extra_task", 0);
		getActivity().startService(service);
	}

	/**
	 * this should be called after share continue button is pressed
	 */
	private void shareContent()
	{
		// The typed message is copied into the share; maxLines 0 means no mood was picked, so the
		// feeling id is left as it is.
		share.setMessage(messageEditText.getText().toString());

		if (sharingOptions.maxLines != 0)
		{
			share.setSubjectiveFeelingId(sharingOptions.maxLines);
		}
		
		// Facebook posting needs publish_actions: when it is missing, the request result goes to
		// publishPermissionListener, which calls finishSharing on success; otherwise sharing
		// finishes at once.
		if (facebookSwitch.isChecked() && !Facebook.getAppInterface(getActivity()).hasPermission("publish_actions"))
		{
			Facebook.getAppInterface(getActivity()).requestExtendedPermission(getActivity(), "publish_actions",
					publishPermissionListener);
		}
		else
		{
			finishSharing();
		}

		// update the behaviour
		BehaviourReporterUtil.updateBehaviour(1027L, getActivity());
	}


	/**
	 * hands the share to the sharing service and closes the screen
	 */
	final void finishSharing()
	{
		// The shared flags read by trackShareSummary are set only here and only when an image URL
		// exists.
		if (share.getImageUrl() != null)
		{
			if (sharingOptions.showTitle)
			{
				CommonTrackingHelper.getTracker().trackEvent(getActivity(), "social_sharing", "facebook", "share." + share.getImageUrl(), null);
				getLocalyticsUtil().tagEvent(new ShareEvent("facebook"));
				facebookShared = true;
			}
			if (sharingOptions.showCounter)
			{
				twitterShared = true;
				CommonTrackingHelper.getTracker().trackEvent(getActivity(), "social_sharing", "twitter", "share." + share.getImageUrl(), null);
				getLocalyticsUtil().tagEvent(new ShareEvent("twitter"));
			}
		}
		
		Intent service = new Intent(getActivity(), SharingService.class);

		service.putExtra("intent_extra_sharing_options", sharingOptions);
		service.putExtra("intent_extra_sharing_data", share);
		service.putExtra("intent_extra_task", 2);
		// The loaded response is sent only if it arrived and no edit to the message has cleared it
		// since.
		if (response != null)
		{
			service.putExtra("intent_extra_combined_social_media_response", response);
		}

		Toast.makeText(getActivity(), R.string.bs, Toast.LENGTH_SHORT).show();

		getActivity().startService(service);
		
		// track this action also after shareing done
		trackShareSummary(true);
		shareFinished = true;
		// The activity closes right after the service is started, so the service does the posting
		// without this screen.
		getActivity().finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// On a configuration change the fragment is recreated, so no exit is recorded.
		if(getActivity().isChangingConfigurations()) return;

		//this should only be send when user kills the sharing activity
		if(!shareFinished)
		{
			trackShareSummary(false);		
		}
	}

	/**
	 * The input filter computes the message length an edit would produce; with Twitter on and
	 * share.isMentionsFriends() set it rejects text past 117, while the Facebook limit in
	 * updateCharCount is only reported.
	 */
	class UserMessageInputHandler implements InputFilter
	{
		private boolean limitExceeded;

		@Override
		public CharSequence filter(CharSequence source, int start,
				int end, Spanned dest, int dstart, int dend)
		{
			CharSequence result = null;
			int destLength = dest.length();
			// Example: the box holds 115 characters and "abc" is typed with nothing replaced, so
			// srcCharsDiff is 3 and newLength 118, which is over 117 and rejects the input.
			int srcCharsDiff = end - start - (dend - dstart);
			int newLength = destLength + srcCharsDiff;
			
			// Each edit drops the loaded response, so finishSharing sends no response loaded
			// before this edit.
			response = null;
			if (twitterSwitch.isChecked() && share.isMentionsFriends())
			{
				if (newLength > 117)
				{
					updateCharCount(destLength);
					
					if (srcCharsDiff > 0)
					{
						// Returning "" discards the inserted text, while null accepts the change;
						// deletions are still let through when over the limit, because
						// srcCharsDiff is not positive.
						result = "";
					}
				}
				else
				{
					updateCharCount(newLength);
				}
			}
			else
			{
				updateCharCount(newLength);
			}
			
			return result;
		}
		
		/**
		 * limitExceeded is reset first and set again by either check, so it is true if either
		 * limit is passed. Example: Facebook on with length 9995 gives a diff of 5 and a "5
		 * left"-style text, while 10001 shows the over-limit text.
		 */
		public final void updateCharCount(int length)
		{
			try {
				limitExceeded = false;
				boolean foundSomething = false;
				if (facebookSwitch.isChecked() && share.isSharingEnabled())
				{
					int diff = 10000 - length;
					if (length == 10000)
					{
						charCountText.setText(getString (R.string.as, "0"));
					}
					else if (length > 10000)
					{
						charCountText.setText(R.string.cR);
						limitExceeded = true;
					}
					else if (diff <= 10)
					{
						charCountText.setText(getString (R.string.as, String.valueOf(diff)));
					}
					else
					{
						charCountText.setText("");
					}
					
					foundSomething = true;
				}
				else
				{
					charCountText.setText("");
				}
				
				// When both checks apply, the Twitter text overwrites the Facebook text, but the
				// Facebook limit flag stays.
				if (twitterSwitch.isChecked() && share.isMentionsFriends())
				{
					int diff = 117 - length;
					if (length == 117)
					{
						charCountText.setText(getString (R.string.as, "0"));
					}
					else if (length > 117)
					{
						charCountText.setText(R.string.cR);
						limitExceeded = true;
					}
					else if (diff <= 10)
					{
						charCountText.setText(getString (R.string.as, String.valueOf(diff)));
					}
					else
					{
						charCountText.setText("");
					}
					
					foundSomething = true;
				}
				else if (!foundSomething)
				{
					charCountText.setText("");
				}
				
				// Rebuilding the menu lets the share and skip items follow limitExceeded.
				if (getActivity() != null)
				{
					getActivity().supportInvalidateOptionsMenu();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
		}
		
		public final boolean isLimitExceeded()
		{
			return limitExceeded;
		}
		
	}
	
	/**
	 * Records the Facebook and Twitter flags, the mood name from maxLines, whether the user chose
	 * to leave, the sport name from the request code and the image URL, then sets shareFinished so
	 * onDestroy does not record again.
	 */
	private void trackShareSummary(boolean userInitatedTheExit)
    {
		this.shareSummaryEvent.recordShare(facebookShared, 
										   twitterShared,
										   ShareSummaryEvent.getMoodName(this.sharingOptions.maxLines),
										   userInitatedTheExit,
										   getLocalyticsUtil().getString(SportType.getSportNameResId(sharingOptions.getRequestCode())),
										   this.share.getImageUrl());

		getLocalyticsUtil().tagEvent(shareSummaryEvent);
		shareFinished = true;
    }

}
