/*
 * Shows a purchase success screen whose title, description and optional more button come from the
 * starting intent's extras. The user's avatar URL is read from the settings view model and loaded
 * through the image loader, and the default placeholder is used whenever the URL is empty or
 * loading is cancelled or fails. The header stays hidden until a 420 ms delayed call plays the
 * entry animation. In that animation the header slides and fades in, the body pops in, the badge
 * spins in, and the ray view keeps turning until the activity finishes.
 */
package com.dradatro.android.common.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.BakedBezierInterpolator;
import com.dradatro.android.common.ui.view.PurchaseAvatarView;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.view.RaysView;
import com.dradatro.android.common.viewmodel.ViewModel;

/**
 * Displays a purchase success screen to the user.
 */
public class PurchaseSuccessActivity extends FragmentActivity implements View.OnClickListener {

	/** The avatar view. */
	protected PurchaseAvatarView avatarView;
	/** The rays view. */
	protected RaysView raysView;
	/** The header view. */
	protected View headerView;
	/** The body view. */
	protected View bodyView;
	/** The badge view. */
	protected View badgeView;
	/** The more button. */
	protected Button moreButton;
	/** The close button. */
	protected Button closeButton;

	/** The title text view. */
	protected TextView titleText;
	/** The description text view. */
	protected TextView descriptionText;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.i );

		// Passing zero for both resources turns off the window transition, so only the custom
		// entry animation is seen.
		overridePendingTransition( 0, 0 );

		// A ColorDrawable of 0 is fully transparent ARGB, so only the layout's own views are
		// drawn.
		getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );

		// Retrieve the extras passed by the starting activity.
		Bundle extras = getIntent().getExtras();
		// The intent must carry an extras bundle; a missing title or description just yields null
		// text.
		String title = extras.getString( "title" );
		String description = extras.getString( "description" );
		// Defaults to false, so the more button is hidden unless the caller asks for it.
		final boolean showMoreButton = extras.getBoolean( "showMoreButton", false );

		headerView = findViewById( R.id.l );
		avatarView = (PurchaseAvatarView) findViewById( R.id.h );
		bodyView = findViewById( R.id.i );
		badgeView = findViewById( R.id.n );
		raysView = (RaysView) findViewById( R.id.o );
		titleText = (TextView) findViewById( R.id.p );
		descriptionText = (TextView) findViewById( R.id.m );
		moreButton = (Button) findViewById( R.id.j );
		closeButton = (Button) findViewById( R.id.k );

		moreButton.setOnClickListener( this );
		closeButton.setOnClickListener( this );

		moreButton.setVisibility( showMoreButton ? View.VISIBLE : View.GONE );

		titleText.setText( title );
		descriptionText.setText( description );

		// A null or empty URL goes straight to the placeholder without calling the image loader.
		String avatarUrl = retrieveAvatarUrl();
		if ( TextUtils.isEmpty( avatarUrl ) ) {
			setDefaultAvatar();
		} else {
			// Use the image loader for obtaining the user avatar async.
			ImageLoader.getInstance().displayImage( avatarUrl, avatarView, new SimpleImageLoadingListener() {

				@Override
				public final void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
					// Only a non-null bitmap replaces the image; otherwise the view keeps whatever
					// it already shows.
					if ( loadedImage != null ) {
						avatarView.setImageBitmap( loadedImage );
					}
				}

				@Override
				public final void onLoadingCancelled( String imageUri, View view ) {
					// Cancellation and failure both fall back to the placeholder, so the avatar is
					// never left blank after a load attempt.
					setDefaultAvatar();
				}

				@Override
				public final void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
					setDefaultAvatar();
				}
			} );
		}

		// Postpone the entry animation.
		headerView.setVisibility( View.INVISIBLE );
		// The delay keeps the header hidden at first, and it lets layout run before
		// playEntryAnimation reads view widths and heights for its pivots, which would be zero
		// before layout.
		headerView.postDelayed( new Runnable() {
			@Override
			public void run() {
				playEntryAnimation();
			}
		}, 420 );
	}

	/**
	 * Retrieve the Url of the avatar.
	 * 
	 * @return The url, null if it could not be retrieved.
	 */
	private String retrieveAvatarUrl() {
		String avatarUrl = null;

		try {
			// Any exception along this chain is caught and logged, and null is returned, which
			// leads to the default avatar.
			avatarUrl = ViewModel.getInstance().getSettingsViewModel().getUserSettings().avatarUrl.get();
		} catch ( Exception e ) {
			Log.e( "PurchaseSuccessActivity", "Could not retrieve avatarUrl from user, using default avatar." );
		}

		return avatarUrl;
	}

	/**
	 * Sets the default placeholder as profile avatar image.
	 * Gets called when no avatar is available or loading it does not succeed.
	 */
	final void setDefaultAvatar() {
		avatarView.setImageDrawable( getResources().getDrawable( R.drawable.E ) );
	}

	/**
	 * Plays the entry animation.
	 */
	public final void playEntryAnimation() {
		// The delayed runnable can fire after finish(), so the animation is skipped then.
		if ( !isFinishing() ) {
			// 48 dp is converted to pixels, so at a density of 2.0 the header starts 96 px lower
			// and rises to 0.
			headerView.setTranslationY( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics() ) );
			headerView.setAlpha( 0 );
			headerView.setVisibility( View.VISIBLE );

			headerView.animate().translationY( 0 ).alpha( 1 ).setInterpolator( BakedBezierInterpolator.getInstance() );

			// The body scales around the avatar's centre rather than its own, using integer
			// division: a 101x101 avatar gives a pivot of (50, 50).
			bodyView.setPivotX( avatarView.getWidth() / 2 );
			bodyView.setPivotY( avatarView.getHeight() / 2 );
			bodyView.setScaleX( 0 );
			bodyView.setScaleY( 0 );

			// This starts 320 ms after the call and ends at 640 ms; an overshoot tension of 2.5
			// makes the body grow past full size before it settles.
			bodyView.animate().setStartDelay( 320 ).setDuration( 320 ).scaleX( 1 ).scaleY( 1 ).setInterpolator( new OvershootInterpolator( 2.5f ) ).start();

			badgeView.setPivotX( badgeView.getWidth() / 2f );
			badgeView.setPivotY( badgeView.getHeight() / 2f );
			badgeView.setScaleX( 0 );
			badgeView.setScaleY( 0 );
			// Going from -360 to 0 gives one full turn while the badge grows, from 500 ms to 1100
			// ms.
			badgeView.setRotation( -360 );

			badgeView.animate().setStartDelay( 500 ).setDuration( 600 ).scaleX( 1 ).scaleY( 1 ).rotation( 0 ).setInterpolator( new DecelerateInterpolator() ).start();

			final View rayView = raysView.getRayView();
			rayView.setPivotX( rayView.getWidth() / 2 );
			rayView.setPivotY( rayView.getHeight() / 2 );
			// One full turn takes 20 s at constant speed; the listener starts a new turn each time
			// one ends.
			rayView.animate().setDuration( 20000 ).rotationBy( 360 ).setInterpolator( new LinearInterpolator() ).setListener( new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd( Animator animation ) {
					super.onAnimationEnd( animation );
					if ( !isFinishing() ) {
						// rotationBy adds to the current angle, so the rotation goes on 360, 720
						// and so on without a jump, and it stops once the activity is finishing.
						rayView.animate().rotationBy( 360 ).setDuration( 20000 ).setListener( this ).start();
					}
				}
			} ).start();
		}
	}

	@Override
	public void onClick( View v ) {
		int id = v.getId();
		// Only the close button ends the activity.
		if ( id != R.id.j && id == R.id.k ) {
			finish();
		}
	}
}
