/*
 * Activity that shows the older what's-new tour as a swipeable pager with a line indicator, titled
 * with the installed version name. Intent extras decide whether tour completion is tracked,
 * whether the action bar logo stays, and which activity class opens when the tour ends. The Done
 * menu item and the back button both go through completeWhatsNew. That method reports how far the
 * user paged and starts the target activity if its class resolved. Done then finishes the screen,
 * while back leaves closing to the default back handling.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.adapter.WhatsNewPagerAdapter;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.IndicatorLineView;

/**
 * An activity used inside the old whats new feature.
 */
public class OldWhatsNewActivity extends DradatroBaseFragmentActivity
{

    /**
     * Read from the "fr" extra. It defaults to true, so progress is tracked unless the caller opts
     * out.
     */
    private boolean fromRegistration = true;
    private boolean showLogo = false;
    private WhatsNewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Resolved by name from the "class" extra. It stays null when the extra is missing or the
     * class is unknown, and then no activity is started on completion.
     */
    private Class<?> targetClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_new);

        Intent intent = this.getIntent();

        this.fromRegistration = intent.getBooleanExtra("fr", this.fromRegistration);
        this.showLogo = intent.getBooleanExtra("showLogo", this.showLogo);

        if (!this.showLogo)
        {
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        String strClass = intent.getStringExtra("class");

        if (strClass != null)
        {
            try
            {
                this.targetClass = Class.forName(strClass);
            }
            catch (ClassNotFoundException e)
            {
                this.targetClass = null;
            }
        }
        try
        {
            // If anything here fails, such as the package lookup, the title stays as it was.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            setTitle(getString(R.string.whats_new_title, pi.versionName));
            getActionBar().setTitle(getString(R.string.whats_new_title, pi.versionName));
        }
        catch (Exception e)
        {
        }

        pagerAdapter = new WhatsNewPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.whats_new_pager);
        viewPager.setAdapter(pagerAdapter);
        final IndicatorLineView indicator = (IndicatorLineView) this.findViewById(R.id.whats_new_indicator);
        // Connects the indicator to the pager after the adapter has been set.
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.whats_new, menu);

        final MenuItem goPro = menu.findItem(R.id.menu_go_pro);
        // Pro builds hide the upgrade item.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isPro())
        {
            goPro.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_done)
        {
            this.completeWhatsNew(true);
        }
        else if (itemId == R.id.menu_go_pro)
        {
            // Opens a store link for the pro app, tagged with the button and the app branch.
            CommonUtils.openUrl(this,
                    AppLinkUtil.generateProAppStoreLink(this, "gopro",
                            "gopro_button_whats_new", ApplicationStatus.getInstance().getProjectConfiguration().getAppBranch(),
                            "pro"));
        }

        // Both handled items still fall through to the superclass and return its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        this.completeWhatsNew(false);
        super.onBackPressed();
    }

    private void completeWhatsNew(boolean backToMainScreen)
    {
        // page is 1-based, and progress is the percentage of pages reached. For example, on the
        // second of 4 pages it is round(25 * 2) = 50.
        int page = viewPager.getCurrentItem() + 1;
        int count = pagerAdapter.getCount();
        int progress = Math.round(100f / count * page);

        // tracking
        if (this.fromRegistration)
        {
            CommonTrackingHelper.getTracker().trackTourCompleted(progress);
        }

        // call main screen
        if (this.targetClass != null)
        {
            this.startActivity(new Intent(this.getApplicationContext(), this.targetClass));
        }

        // return to previous screen
        if (backToMainScreen)
        {
            // Only Done finishes here. When the user presses back, super.onBackPressed closes the
            // activity afterwards.
            this.finish();
        }
    }

}
