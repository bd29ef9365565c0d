/*
 * Runs a paged feature tour built from the what's-new models in the project configuration. Every
 * model's background is decoded up front, and blurred where the model asks for it. Scroll
 * callbacks crossfade two stacked image views between the current and the next background. Leaving
 * by back or the footer reports how much of the tour was read when reporting is on, then hands off
 * to the parent activities held by PostLoginFlowHelper.
 */
package com.dradatro.android.common.ui.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.adapter.WhatsNewPagerAdapter;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.util.Blur;
import com.dradatro.android.common.ui.util.PostLoginFlowHelper;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.IndicatorLineView;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.List;

public class WhatsNewActivity extends DradatroBaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
    private WhatsNewPagerAdapter pagerAdapter;
    /**
     * Defaults to true; the "doReport" intent extra can override it.
     */
    private boolean reportEnabled = true;
    private PostLoginFlowHelper postLoginFlowHelper;

    /**
     * currentImage shows the page being left and nextImage the page after it; their alphas are
     * crossfaded while scrolling.
     */
    ImageView currentImage;
    ImageView nextImage;
    /**
     * Index of the bitmap shown in currentImage; -1 means none is shown yet.
     */
    int currentPosition;
    /**
     * Holds one bitmap per model, in model order, for the activity's whole life.
     */
    private Bitmap[] backgroundBitmaps;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

        // Phones are locked to portrait; tablets may rotate.
        if (!CommonUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView( R.layout.p );

		reportEnabled = getIntent().getBooleanExtra("doReport", reportEnabled);

        postLoginFlowHelper = new PostLoginFlowHelper(this);
        // Parent activities are read now so that onBackPressed can start them later.
        postLoginFlowHelper.readParentActivities();

        int versionCode = 0;
        try {
            // The version code is stored only if the package lookup succeeds; on failure nothing
            // is written.
            versionCode = getPackageManager().getPackageInfo( getPackageName(), 0).versionCode;
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When this resource flag is false, the background image view is removed.
        if (!getResources().getBoolean(R.bool.d)) {
            View whatsNewImageBg = findViewById(R.id.D);
            whatsNewImageBg.setVisibility(View.GONE);
        }



        currentImage = (ImageView)findViewById( R.id.y );
        nextImage = (ImageView)findViewById( R.id.z );

        List<WhatsNewViewModel> models = ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels();
        int count = models.size();
        backgroundBitmaps = new Bitmap[count];
        Resources resources = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        for ( int i = 0; i < count; i++ ) {
            // The same Options object is reused for every decode.
            bitmap = BitmapFactory.decodeResource( resources, models.get( i ).background, options );
            if( models.get( i ).blurBackground ){
                // Once it is blurred, the decoded bitmap is recycled, so the array keeps only
                // Blur's result.
                backgroundBitmaps[i] = new Blur().blur(bitmap, 6);
                bitmap.recycle();
            } else {
                backgroundBitmaps[i] = bitmap;
            }
        }

        nextImage.setAlpha( 0.0f );
        // Setting -1 forces showBackgroundAt(0) to bind; this needs at least one model, or index 0
        // is out of range.
        currentPosition = -1;
        showBackgroundAt( 0 );
        
		pagerAdapter = new WhatsNewPagerAdapter( getSupportFragmentManager() );
		viewPager = (ViewPager)findViewById( R.id.C );
		viewPager.setAdapter( pagerAdapter );

		IndicatorLineView indicator = (IndicatorLineView)findViewById( R.id.B );
		// With one page the indicator is hidden and no page listener is attached, so the page
		// callbacks never run and the first background stays.
		if ( count == 1) {
			indicator.setVisibility( View.GONE );
		} else {
			indicator.setViewPager( viewPager );
			// Page events reach this activity through the indicator, not directly from the
			// ViewPager.
			indicator.setOnPageChangeListener( this );
			// The ViewPager does not report its starting page, so it is tracked by hand.
			onPageSelected( viewPager.getCurrentItem() ); // ViewPager is already on first view
		}

        // When no page has its own button, a footer is shown, and tapping it acts like back.
        if ( !pagerAdapter.hasAnyButton() ) {
            View footer = findViewById( R.id.A );
            footer.setVisibility( View.VISIBLE );
            footer.setOnClickListener( this );
        }
	}

    @Override
    protected void onStart(){
        CommonTrackingHelper.getTracker().trackScreen(this, "feature_presentation");
        super.onStart();
    }
	
	@Override
	public void onBackPressed() {
        if ( reportEnabled ) {
            // This gives the share of pages reached: with 4 pages on index 1, 100/4*2 = 50.
            int percentageRead = Math.round(100.0f / (float)pagerAdapter.getCount() * (float)( viewPager.getCurrentItem() + 1 ));
            CommonTrackingHelper.getTracker().trackTourCompleted( percentageRead );
        }
        // The parent is started before super.onBackPressed finishes this activity.
        postLoginFlowHelper.startParentActivity();

		super.onBackPressed();
	}

    @Override
    public void onPageScrollStateChanged( int state ) {

    }

    @Override
    public void onPageScrolled( int position, float alpha, int positionOffsetPixels ) {
        // The offset is 0 when the pager rests on a page, so nothing changes then; at 0.3 the next
        // image gets alpha 0.3 and the current one 0.7.
        if ( alpha != 0.0f ) {
            showBackgroundAt( position );
            // On the last page there is no next bitmap, so the alphas are left as they are.
            if ( backgroundBitmaps.length > position + 1 ) {
                nextImage.setAlpha( alpha );
                currentImage.setAlpha( 1.0f - alpha );
            }
        }
    }

    @Override
    public void onPageSelected( int position ) {
        // Screen names use the zero-based page index.
        CommonTrackingHelper.getTracker().trackScreen(this, "feature_presentation_screen_" + position);
    }


    private void showBackgroundAt( int position ) {
        // Rebinding only on a change in position keeps scroll frames from resetting the bitmaps.
        if ( position != currentPosition ) {
            currentImage.setImageBitmap( backgroundBitmaps[position]  );
            if ( backgroundBitmaps.length > position + 1 ) {
                nextImage.setImageBitmap( backgroundBitmaps[position + 1]  );
            }
            currentPosition = position;
        }
    }

	@Override
	public void onClick( View v ) {
		onBackPressed();
	}
	
}
