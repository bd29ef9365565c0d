/*
 * Runs the login screen: a view pager of tour, selection and login pages over a splash image that
 * can scroll with a parallax effect, plus the sign-in flows for e-mail, Google, Facebook and the
 * DocomoAuthActivity result. Each flow shows the blocking progress overlay, calls the Webservice,
 * and on success ends in finishLoginFlow, either through handleLoginSuccess or through
 * continueAfterRegistration. finishLoginFlow hands the next screen to PostLoginFlowHelper and
 * finishes this activity. The Google and Facebook results arrive in the handler classes built in
 * the constructor, which read and write package-private fields such as user, lastShownScreen and
 * facebookMeResponse. When onCreate skips the login screen, user, viewPager and pagerAdapter stay
 * null and the activity finishes at once.
 */
package com.dradatro.android.common.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.R;
import com.dradatro.android.common.gplus.GoogleApp;
import com.dradatro.android.common.localytics.LocalyticsConstants;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.adapter.LoginPagerAdapter;
import com.dradatro.android.common.ui.adapter.LoginPagerAdapterBase;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.common.ui.fragments.ViewPagerFragment;
import com.dradatro.android.common.ui.util.PostLoginFlowHelper;
import com.dradatro.android.common.ui.view.CenterBottomImageView;
import com.dradatro.android.common.ui.view.OffsetImageView;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.ui.view.SplashScreenUtil;
import com.dradatro.android.common.util.AbilityUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.List;

/**
 * Login actions arrive through the overridden callback methods. The online-gated ones show a toast
 * with R.string.az instead of acting when CommonUtils.isOnline reports no connection. Subclasses
 * only supply isLoginRequired.
 */
public abstract class BaseLoginActivity extends DradatroBaseFragmentActivity implements LoginSelectionFragment.Callbacks, DradatroLoginFragment.Callbacks {
    /**
     * Drawable resource that updateSplashLayout both measures and loads, so the parallax sizes and
     * the shown bitmap come from the same image.
     */
    private static final int backgroundImageRes;
    /**
     * Mirrors whether the progress overlay is up. It is set on the calling thread before the view
     * change is posted, saved in onSaveInstanceState, re-applied on restore, and it makes the back
     * key close the overlay first.
     */
    private boolean progressVisible;
    protected CenterBottomImageView backgroundImage;
    protected boolean allowTryApp;
    protected ProgressBar progressBar;
    /**
     * Profile from the Facebook me request, stored by FacebookMeHandler and read later by its
     * nested login and registration callbacks.
     */
    FacebookMeResponse facebookMeResponse;
    GoogleApp googleApp;
    protected DradatroViewPager viewPager;
    /**
     * Settings-backed user model taken from ViewModel in onCreate. It stays null when onCreate
     * skips the login screen, and every login flow writes the account data into it.
     */
    protected User user;
    /**
     * Read from the startMainActivityAfterLoginProcess extra (default true) and passed to
     * PostLoginFlowHelper wherever the flow ends.
     */
    private boolean startMainActivityAfterLogin;
    protected OffsetImageView splashImage;
    protected View progressContainer;
    /**
     * Screen tag sent with tracking and to RegistrationActivity. It starts as "0.direct_login",
     * survives recreation through the saved state, and is replaced by the "last_shown_screen"
     * extra when the benefits screen (request code 1) is cancelled.
     */
    String lastShownScreen;
    protected LoginPagerAdapterBase pagerAdapter;
    /**
     * Set by onFacebookLogin so that the next onActivityResult is forwarded to the Facebook
     * interface once; onActivityResult then clears it.
     */
    private boolean waitingForFacebookPermission;
    /**
     * Pixels the splash image shifts per pager page. updateSplashLayout sets it, and
     * onPageScrolled uses it only while useParallaxOffset holds.
     */
    float pageScrollStep;
    /**
     * Snapshot of user.agbAccepted taken in onCreate; the DocomoAuthActivity login passes its
     * negation to trackLogin as the new-user flag.
     */
    boolean agbAccepted;
    /**
     * Width of the splash image once it is scaled to the splash view's height, computed in
     * updateSplashLayout.
     */
    private float scaledImageWidth;
    /**
     * When true, parallax is allowed and reaching the selection page records hasSeenWelcomeTour.
     * onCreate sets it to false.
     */
    boolean showWelcomeTour;
    boolean useParallaxOffset;
    /**
     * Vertical splash offset, applied only when positive. It is applied in full when the tour was
     * already seen, and otherwise in proportion to the swipe into the selection page.
     */
    int parallaxOffsetY;
    /**
     * Main-looper handler; FacebookMeHandler posts the profile-picture load through it, so that
     * work starts on the main thread.
     */
    final Handler handler;
    /**
     * Listeners built in the constructor around this activity. They are handed to
     * GoogleApp.signIn, the Facebook authorize call and the Facebook requestMe call on each
     * attempt.
     */
    GoogleApp.GoogleLoginListener googleLoginListener;
    FacebookLoginListener facebookLoginListener;
    final FacebookAppInterface.MeResponseListener facebookMeListener;

    /**
     * Sets the defaults that the intent extras and the saved state may override later: the
     * direct-login screen tag, starting the main activity after login, try-app allowed, and
     * parallax off.
     */
    public BaseLoginActivity() {
        super();
        this.progressVisible = false;
        this.lastShownScreen = "0.direct_login";
        this.startMainActivityAfterLogin = true;
        this.allowTryApp = true;
        this.scaledImageWidth = 0.0F;
        this.pageScrollStep = 0.0F;
        this.showWelcomeTour = false;
        this.useParallaxOffset = false;
        this.parallaxOffsetY = 0;
        // Bound to the main looper explicitly, so posted runnables run on the main thread
        // whichever thread posts them.
        this.handler = new Handler(Looper.getMainLooper());
        this.googleLoginListener = new GoogleLoginHandler(this);
        this.facebookLoginListener = new FacebookLoginHandler(this);
        this.facebookMeListener = new FacebookMeHandler(this);
    }

    static {
        backgroundImageRes = R.drawable.G;
    }

    /**
     * Finds the fragment at an adapter position through findSwitcherFragment and forwards the page
     * offset if it is a ViewPagerFragment. position > 0 skips both page 0 and the -1 that
     * onPageScrolled passes when no page was found.
     */
    private void updatePageScroll(int position, float offset) {
        Fragment fragment = this.pagerAdapter.findSwitcherFragment(this.getSupportFragmentManager(), position);
        if (position > 0 && fragment instanceof ViewPagerFragment) {
            ((ViewPagerFragment) fragment).onPageScrolled(offset);
        }
    }

    /**
     * Offers one way back into an existing account. The positive label is R.string.bw when the
     * only connected provider is "facebook" (case-insensitive) and R.string.ao otherwise. For
     * example, ["Facebook"] leads to onFacebookLogin, while ["facebook", "google"] leads to the
     * e-mail login page. The length check keeps index 0 safe for an empty array.
     */
    void showAccountConflictDialog(final String title, final String message, final String email, final String[] connectedProviders) {
        final int positiveButtonRes = connectedProviders.length == 1 && connectedProviders[0].equalsIgnoreCase("facebook") ? R.string.bw : R.string.ao;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread and skipped while the activity is
                // finishing, so no dialog is attached to a window that is going away.
                if (!BaseLoginActivity.this.isFinishing()) {
                    new AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(message).setPositiveButton(positiveButtonRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An account that only uses Facebook is logged in with Facebook, otherwise with its e-mail
                            if (connectedProviders.length == 1 && connectedProviders[0].equalsIgnoreCase("facebook")) {
                                BaseLoginActivity.this.onFacebookLogin();
                            } else {
                                // Prefills the conflicting e-mail in the login fragment before
                                // onRegister moves the pager to the login page.
                                BaseLoginActivity.this.pagerAdapter.getLoginFragment().setEmail(email);
                                BaseLoginActivity.this.onRegister();
                            }
                        }
                    }).setNegativeButton(R.string.a, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Always sets isFirstViewAfterLogin. With requestUserData false it does nothing more, so that
     * caller must end the flow itself, as GoogleLoginHandler does.
     */
    void handleLoginSuccess(boolean requestUserData) {
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isFirstViewAfterLogin.set(Boolean.valueOf(true));
        if (requestUserData) {
            // Only with requestUserData is the user's Me data loaded; abilities and the project
            // user state are refreshed from it before the listener's own onSuccess runs.
            Webservice.getMe(WebserviceDataWrapper.createMeHelper(Long.valueOf(0L)), new MeResponseListener() {
                @Override
                public void onSuccess(int statusCode, Object response) {
                    if (response instanceof MeResponse) {
                        AbilityUtil.getInstance().updateAbilities((MeResponse) response);
                        ApplicationStatus.getInstance().getProjectConfiguration().updateUserState(BaseLoginActivity.this);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                protected final void onMeLoaded() {
                    super.onMeLoaded();
                    // Once the Me data is handled, finishLoginFlow is posted through the inherited
                    // uiHandler, which finishes this activity.
                    BaseLoginActivity.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseLoginActivity.this.finishLoginFlow();
                        }
                    });
                }
            });
        }
    }

    /**
     * Continues after an account was newly created. It needs user.loginType to be set, so callers
     * store the login response before calling it.
     */
    void continueAfterRegistration() {
        AppStartConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        int loginType = this.user.loginType.get().intValue();
        CommonTrackingHelper.getTracker().trackRegistration(this, loginType);
        // An empty registration-screen list opens RegistrationActivity in update-only mode with
        // request code 0, whose RESULT_OK ends the flow in onActivityResult; a non-empty list ends
        // the flow right away.
        if (configuration.getRegistrationScreens().size() == 0) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("updateOnly", true);
            intent.putExtra("lastScreenShown", this.lastShownScreen);
            this.startActivityForResult(intent, 0);
            this.hideProgress();
        } else {
            this.finishLoginFlow();
        }
    }

    @Override
    @TargetApi(13)
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // forceSkipLogin is read before super.onCreate. With it, or when isLoginRequired is false,
        // no layout is built and the configured main activity is started instead.
        boolean forceSkipLogin = intent != null ? intent.getBooleanExtra("forceSkipLogin", false) : false;
        super.onCreate(savedInstanceState);
        if (intent != null) {
            this.startMainActivityAfterLogin = intent.getBooleanExtra("startMainActivityAfterLoginProcess", true);
            this.allowTryApp = intent.getBooleanExtra("allowTryApp", true);
        }
        if (!forceSkipLogin && this.isLoginRequired()) {
            this.user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
            // A user who is already logged in goes straight to finishLoginFlow, so the pager and
            // the views below are never created.
            if (this.user.isUserLoggedIn()) {
                this.finishLoginFlow();
            } else {
                this.agbAccepted = this.user.agbAccepted.get().booleanValue();
                if (this.user.isUserLoggedIn()) {
                    if (this.user.isDradatroLogin() || this.user.isGoogleLogin() || this.user.isDocomoLogin()) {
                        Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper(this.user.email.get().toString(), this.user.password.get().toString()));
                    } else {
                        if (this.user.isFacebookLogin()) {
                            Webservice.setFacebookLoginHelper(WebserviceDataWrapper.createLoginFacebookHelper(this.user.fbAccessToken.get()));
                        }
                    }
                }
                this.showWelcomeTour = false;
                // The theme and the transparent window background (color 0) must be set before
                // setContentView inflates the layout.
                this.setTheme(R.style.b);
                this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.setContentView(R.layout.h);
                this.parallaxOffsetY = 0;
                this.backgroundImage = (CenterBottomImageView) this.findViewById(R.id.cI);
                this.splashImage = (OffsetImageView) this.findViewById(R.id.F);
                this.progressContainer = this.findViewById(R.id.L);
                // The progress overlay swallows all touches while it is shown
                this.progressContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return true;
                    }
                });
                this.progressBar = (ProgressBar) this.findViewById(R.id.cA);
                this.viewPager = (DradatroViewPager) this.findViewById(R.id.cd);
                // Keeps up to ten pages on either side of the current one attached, so the page
                // fragments are not torn down while swiping.
                this.viewPager.setOffscreenPageLimit(10);
                // The allowTryApp extra (default true) is handed to the adapter here.
                this.pagerAdapter = new LoginPagerAdapter(this.getSupportFragmentManager(), null, this.allowTryApp);
                this.viewPager.setAdapter(this.pagerAdapter);
                // Runs once after the first layout, because it removes itself. updateSplashLayout
                // needs real view widths and heights, which are zero before layout.
                this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        BaseLoginActivity.this.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        BaseLoginActivity.this.updateSplashLayout();
                        if (ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hasSeenWelcomeTour.get().booleanValue()) {
                            // Returning users skip the tour: the pager jumps without animation to
                            // the selection page and the full vertical offset is applied.
                            BaseLoginActivity.this.viewPager.setCurrentItem(BaseLoginActivity.this.pagerAdapter.getSelectionPosition(), false);
                            if (BaseLoginActivity.this.useParallaxOffset && BaseLoginActivity.this.parallaxOffsetY > 0) {
                                BaseLoginActivity.this.splashImage.setOffsetY(BaseLoginActivity.this.parallaxOffsetY);
                            }
                        }
                    }
                });
                this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Reaching the selection page during the tour marks it as seen. The login
                        // page gets onPageShown and the "login_dradatro" screen event; every other
                        // page hides it and tracks "login".
                        if (BaseLoginActivity.this.showWelcomeTour && position == BaseLoginActivity.this.pagerAdapter.getSelectionPosition()) {
                            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().hasSeenWelcomeTour.set(Boolean.valueOf(true));
                        }
                        if (position == BaseLoginActivity.this.pagerAdapter.getLoginPosition()) {
                            BaseLoginActivity.this.pagerAdapter.getLoginFragment().onPageShown();
                            CommonTrackingHelper.getTracker().trackScreen(BaseLoginActivity.this, "login_dradatro");
                        } else {
                            BaseLoginActivity.this.pagerAdapter.getLoginFragment().onPageHidden();
                            CommonTrackingHelper.getTracker().trackScreen(BaseLoginActivity.this, "login");
                        }
                        Fragment fragment = BaseLoginActivity.this.pagerAdapter.findSwitcherFragment(BaseLoginActivity.this.getSupportFragmentManager(), position);
                        if (fragment instanceof ViewPagerFragment) {
                            ((ViewPagerFragment) fragment).onPageSelected();
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        int nextIndex = -1;
                        float nextOffset = 0.0F;
                        if (BaseLoginActivity.this.useParallaxOffset) {
                            // The horizontal parallax grows linearly with the pager position. For
                            // example, with pageScrollStep 920, position 1 and offset 0.5, scroll
                            // is 1380 and the image is shifted by -1380.
                            float scroll = position * BaseLoginActivity.this.pageScrollStep + BaseLoginActivity.this.pageScrollStep * positionOffset;
                            BaseLoginActivity.this.splashImage.setOffsetX(-scroll);
                            // Only while swiping from the page just before the selection page does
                            // the vertical offset fade in. For example, parallaxOffsetY 200 at
                            // positionOffset 0.25 gives 50.
                            if (BaseLoginActivity.this.parallaxOffsetY > 0 && position == BaseLoginActivity.this.pagerAdapter.getSelectionPosition() - 1) {
                                BaseLoginActivity.this.splashImage.setOffsetY(BaseLoginActivity.this.parallaxOffsetY * positionOffset);
                            }
                        }
                        int scrollX = BaseLoginActivity.this.viewPager.getScrollX();
                        int childCount = BaseLoginActivity.this.viewPager.getChildCount();
                        int index = 0;
                        float currentOffset = 0.0F;
                        float previousOffset = 0.0F;
                        int previousIndex = -1;
                        int currentIndex = -1;
                        // Relative horizontal offsets of the previous, current and next page
                        while (index < childCount) {
                            View child = BaseLoginActivity.this.viewPager.getChildAt(index);
                            float childOffset;
                            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                                // Offset in page widths relative to the visible area. For example,
                                // with width 1000, scrollX 1000 and child lefts of 0, 1000 and
                                // 2000, the offsets are -1, 0 and 1.
                                childOffset = (float) (child.getLeft() - scrollX) / BaseLoginActivity.this.viewPager.getWidth();
                                if (index == position - 1) {
                                    previousOffset = childOffset;
                                    previousIndex = index;
                                }
                                if (index == position) {
                                    currentOffset = childOffset;
                                    currentIndex = index;
                                }
                                // nextOffset only takes the value computed for the child at
                                // position + 1. Every other child, including decor views, carries
                                // the previous value forward, so it stays 0 until that child is
                                // seen.
                                if (index == position + 1) {
                                    nextIndex = index;
                                } else {
                                    childOffset = nextOffset;
                                }
                            } else {
                                childOffset = nextOffset;
                            }
                            index++;
                            nextOffset = childOffset;
                        }
                        // Indices still at -1 because no matching child was found are ignored by
                        // updatePageScroll.
                        BaseLoginActivity.this.updatePageScroll(previousIndex, previousOffset);
                        BaseLoginActivity.this.updatePageScroll(currentIndex, currentOffset);
                        BaseLoginActivity.this.updatePageScroll(nextIndex, nextOffset);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                this.viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View view, float position) {
                    }
                });
                // Only created on this path; onActivityResult checks googleApp for null because
                // the skip path never sets it.
                this.googleApp = new GoogleApp(this);
                if (!this.user.isUserLoggedIn()) {
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 400L);
                }
                if (!CommonUtils.isTablet(this)) {
                    // Orientation 1 is portrait, so phones are locked to portrait while tablets
                    // may rotate.
                    this.setRequestedOrientation(1);
                }
                ProjectConfiguration.BaseActivityInterceptor.getInstance().onActivityCreated(this);
            }
        } else {
            AppStartConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
            Class mainActivityClass;
            try {
                // The main activity is looked up by the class name from AppStartConfiguration; a
                // missing class is logged.
                mainActivityClass = Class.forName(configuration.getMainActivityClassName());
            } catch (ClassNotFoundException e) {
                Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BaseLoginActivity::onCreate, cannot find main activity class " + configuration.getMainActivityClassName());
                mainActivityClass = null;
            }
            this.startActivity(new Intent(this, mainActivityClass));
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent; onCreate has already read its
        // extras by then.
        this.setIntent(intent);
    }

    /**
     * Sizes the splash image for the laid-out pager and decides whether parallax is used. It does
     * nothing until both image views exist.
     */
    public final void updateSplashLayout() {
        if ((this.splashImage != null) && (this.backgroundImage != null)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding bounds only fills outWidth and outHeight without allocating the bitmap.
            options.inJustDecodeBounds = true;
            options.inSampleSize = SplashScreenUtil.calculateInSampleSize(this, this.splashImage, BaseLoginActivity.backgroundImageRes);
            BitmapFactory.decodeResource(this.getResources(), BaseLoginActivity.backgroundImageRes, options);
            int width = this.splashImage.getWidth();
            int height = this.splashImage.getHeight();
            int outWidth = options.outWidth;
            // Image width after scaling it to the view height. For example, a 2000x1000 image in a
            // 1920-pixel-high view gives 1920 / 1000 * 2000 = 3840.
            this.scaledImageWidth = (float) height / options.outHeight * outWidth;
            int imageViewWidth = this.splashImage.getWidth();
            boolean portrait = this.getResources().getConfiguration().orientation == 1;
            // Parallax needs the tour to be on, a portrait configuration (orientation 1) and an
            // image wider than the splash view.
            this.useParallaxOffset = this.showWelcomeTour && portrait && outWidth > imageViewWidth;
            if (this.useParallaxOffset) {
                // Centers the wide image. For example, 3840 wide in a 1080-pixel view gives (3840
                // - 1080) / 2 - 1 = 1379.
                this.splashImage.setDefaultOffsetX((this.scaledImageWidth - width) / 2.0F - 1.0F);
            }
            this.splashImage.setVisibility(View.VISIBLE);
            this.backgroundImage.setVisibility(View.GONE);
            SplashScreenUtil.loadSplashImage(this, this.splashImage, BaseLoginActivity.backgroundImageRes);
            // Spreads the overhang across the page transitions. For example, (3840 - 1080) / (4
            // pages - 1) = 920 pixels per page.
            this.pageScrollStep = (this.scaledImageWidth - this.viewPager.getWidth()) / (this.pagerAdapter.getCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bitmaps from both image views when the activity is destroyed.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageBitmap(null);
        }
        if (this.splashImage != null) {
            this.splashImage.setImageBitmap(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isProgressVisible", this.progressVisible);
        outState.putString("lastShownScreen", this.lastShownScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored visible overlay is shown again, which also relocks the pager.
        this.progressVisible = savedInstanceState.getBoolean("isProgressVisible", false);
        if (this.progressVisible) {
            this.showProgress();
        }
        this.lastShownScreen = savedInstanceState.getString("lastShownScreen");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows the overlay before signing in; GoogleLoginHandler receives the result.
     * GoogleLoginHandler also calls this method again after a 401.
     */
    @Override
    public final void onGoogleLogin() {
        if (CommonUtils.isOnline(this)) {
            this.showProgress();
            this.googleApp.signIn(this.googleLoginListener);
        } else {
            this.showToast(this.getString(R.string.az));
        }
    }

    @Override
    public final void onFacebookLogin() {
        // The flag is set before the online check; the authorize result reaches
        // FacebookLoginHandler, which then requests the profile.
        this.waitingForFacebookPermission = true;
        if (CommonUtils.isOnline(this)) {
            this.showProgress();
            Facebook.getAppInterface(this).authorize(this, this.facebookLoginListener);
        } else {
            this.showToast(this.getString(R.string.az));
        }
    }

    @Override
    public final void onRegister() {
        if (CommonUtils.isOnline(this)) {
            // Only moves the pager to the login page with animation; the actual request starts
            // from the login fragment.
            this.viewPager.setCurrentItem(this.pagerAdapter.getLoginPosition(), true);
        } else {
            this.showToast(this.getString(R.string.az));
        }
    }

    @Override
    public final void onOtherLogin() {
        if (CommonUtils.isOnline(this)) {
            // Request code 0: RESULT_OK ends the flow in onActivityResult.
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("lastScreenShown", this.lastShownScreen);
            this.startActivityForResult(intent, 0);
        } else {
            this.showToast(this.getString(R.string.az));
        }
    }

    @Override
    protected void onResume() {
        // The interceptor call is posted through the inherited mainHandler instead of being made
        // inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProjectConfiguration.BaseActivityInterceptor.getInstance().onActivityResumed(BaseLoginActivity.this);
            }
        });
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook interface gets the result first, and only once per onFacebookLogin. A
        // RESULT_CANCELED is tagged as a cancelled permission request.
        if (this.waitingForFacebookPermission) {
            if (resultCode == RESULT_CANCELED) {
                ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", this, "Login Permission Request Cancelled"));
            }
            Facebook.getAppInterface(this).onActivityResult(this, requestCode, resultCode, data);
            this.waitingForFacebookPermission = false;
        }
        // GoogleApp sees every result regardless of request code.
        if (this.googleApp != null) {
            this.googleApp.onActivityResult(requestCode, resultCode);
        }
        switch (requestCode) {
            // Request code 0 comes from RegistrationActivity, started by onOtherLogin,
            // continueAfterRegistration or FacebookMeHandler. finish is called before the next
            // screen is started; the method still runs to the end.
            case 0:
                if (resultCode == RESULT_OK) {
                    this.finish();
                    new PostLoginFlowHelper(this).startActivityAfterLogin(this.startMainActivityAfterLogin);
                }
                break;
            // Request code 1 comes from RegistrationBenefitsActivity started in onTryApp.
            case 1:
                if (resultCode == RESULT_OK) {
                    this.finish();
                    new PostLoginFlowHelper(this).startActivityAfterLogin(this.startMainActivityAfterLogin);
                    break;
                }
                // A cancelled benefits screen may report which screen it showed last, for later
                // tracking.
                if ((resultCode == RESULT_CANCELED) && (data != null) && data.hasExtra("last_shown_screen")) {
                    this.lastShownScreen = data.getStringExtra("last_shown_screen");
                }
                break;
            // Request code 101 comes from DocomoAuthActivity started in onEmailLogin. Result 2 is
            // a server error, 1 carries the profile and tokens, and 3 only hides the overlay.
            case 101:
                if (resultCode == 2) {
                    this.hideProgress();
                    data.getIntExtra("errorCode", -1);
                    data.getStringExtra("errorMessage");
                    this.showDocomoError();
                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Docomo", this.getApplicationContext(), "Docomo Server Error"));
                    break;
                }
                if (resultCode == 1) {
                    final DocomoAuthActivity.DocomoUserProfile profile = (DocomoAuthActivity.DocomoUserProfile) data.getSerializableExtra("docomoProfile");
                    String accessToken = data.getStringExtra("accessToken");
                    final String refreshToken = data.getStringExtra("refreshToken");
                    // The profile and both tokens must be present; otherwise an error dialog is
                    // shown and the overlay is hidden.
                    if ((profile != null) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                        this.showProgress();
                        // The request is built from the profile's user id and the refresh token.
                        Webservice.loginV2(Webservice.LoginV2Provider.Docomo, WebserviceDataWrapper.createLoginV2Helper(this, profile.getUserId(), refreshToken), new LoginV2NetworkListener(Webservice.LoginV2Provider.Docomo) {
                            @Override
                            public final void handleLoginResponse(LoginV2Response response, boolean isLoggedIn) {
                                BaseLoginActivity.this.user.id.set(Long.valueOf(response.getMe().getId().longValue()));
                                BaseLoginActivity.this.user.isDocomoConnected.set(Boolean.valueOf(true));
                                BaseLoginActivity.this.user.setUserData(response.getMe());
                                // From now on, the user id and refresh token are registered as the
                                // Webservice login helper.
                                Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper(profile.getUserId(), refreshToken));
                                BaseLoginActivity.trackLogin(BaseLoginActivity.this, BaseLoginActivity.this.user.loginType.get().intValue(), false, BaseLoginActivity.this.lastShownScreen, !BaseLoginActivity.this.agbAccepted);
                                // A response that is not yet logged in means a new account, so
                                // registration continues; otherwise handleLoginSuccess(true) loads
                                // the Me data and finishes.
                                if (!isLoggedIn) {
                                    BaseLoginActivity.this.continueAfterRegistration();
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Registered via Docomo", BaseLoginActivity.this.getApplicationContext(), null));
                                } else {
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Docomo", BaseLoginActivity.this.getApplicationContext(), null));
                                    BaseLoginActivity.this.handleLoginSuccess(true);
                                }
                                BaseLoginActivity.this.hideProgress();
                            }

                            @Override
                            public final void showError(int titleRes, int messageRes, int statusCode, LoginV2Response response) {
                                switch (statusCode) {
                                    case 500:
                                        ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Docomo", BaseLoginActivity.this.getApplicationContext(), "Status Server Error"));
                                        break;
                                    default:
                                        ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Docomo", BaseLoginActivity.this.getApplicationContext(), "Login Unknown Failure"));
                                        break;
                                }
                                // On a 401, DocomoAuthActivity is started again with the overlay
                                // still up. On a 403, the conflict dialog opens only if the
                                // response names a conflicting user. Other codes show an error
                                // dialog.
                                if (statusCode == 401) {
                                    BaseLoginActivity.this.onEmailLogin();
                                } else if (statusCode == 403) {
                                    BaseLoginActivity.this.hideProgress();
                                    CommonTrackingHelper.getTracker().trackLoginConflict(BaseLoginActivity.this, 5);
                                    if (response != null && response.getConflictingUser() != null && profile != null) {
                                        BaseLoginActivity.this.showAccountConflictDialog(BaseLoginActivity.this.getString(titleRes), BaseLoginActivity.this.getString(messageRes, profile.getEmail()), profile.getEmail(), response.getConflictingUser().getConnectedProviders());
                                    }
                                } else {
                                    BaseLoginActivity.this.hideProgress();
                                    BaseLoginActivity.this.showErrorDialog(BaseLoginActivity.this.getString(titleRes), BaseLoginActivity.this.getString(messageRes));
                                }
                            }
                        });
                        break;
                    }
                    this.showDocomoError();
                    this.hideProgress();
                    break;
                }
                if (resultCode == 3) {
                    this.hideProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTryApp() {
        // Fetches app-level data without logging in. Navigation below does not depend on this
        // response, and errors are only logged.
        Webservice.getAppsMe(WebserviceDataWrapper.createAppsMeHelper(), new NetworkListener() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BaseLoginActivity::getAppsMe, onSuccess");
                if (response != null && response instanceof at.dradatro.server.comm.resources.data.apps.MeResponse) {
                    List notifications = ((at.dradatro.server.comm.resources.data.apps.MeResponse) response).getNotifications();
                    if (notifications != null) {
                        Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BaseLoginActivity::onSuccess : " + notifications.size() + " notifications received");
                        // "text/html" notifications are fetched as page content and posted as HTML
                        // messages; the others get their image downloaded and are posted as
                        // notifications.
                        for (Notification notification : (List<Notification>) notifications) {
                            if ("text/html".equals(notification.getNotificationType())) {
                                String html = CommonUtils.getUrlContent(BaseLoginActivity.this, notification.getNotificationUrl());
                                MessageWhiteBoard.getInstance().addHtmlMessage(notification.getNotificationTitle(), html);
                                continue;
                            }
                            Drawable drawable = CommonUtils.downloadDrawable(notification.getNotificationImageUrl());
                            MessageWhiteBoard.getInstance().addNotification(notification.getNotificationTitle(), notification.getNotificationText(), notification.getActionLinkName(), notification.getActionLink(), drawable);
                        }
                    }
                    RedeemPromoCodeResponse promotion = ((at.dradatro.server.comm.resources.data.apps.MeResponse) response).getPromotion();
                    // A promotion is applied through the product manager and its welcome text is
                    // posted as a message.
                    if (promotion != null) {
                        ApplicationStatus.getInstance().getProductManager().applyPromotion(promotion);
                        MessageWhiteBoard.getInstance().addMessage(promotion.getWelcomeTitle(), promotion.getWelcomeMessage());
                    }
                }
            }

            @Override
            public void onError(int statusCode, Exception e, String message) {
                Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BaseLoginActivity::getAppsMe, onError", e);
            }
        });
        AppStartConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        // The benefits screen is shown only if the configuration lists benefits and the app
        // version was not upgraded; otherwise the flow ends at once.
        if (!configuration.getRegistrationBenefits().isEmpty() && !PostLoginFlowHelper.isVersionUpgraded(this)) {
            this.startActivityForResult(new Intent(this, RegistrationBenefitsActivity.class), 1);
        } else {
            new PostLoginFlowHelper(this).startActivityAfterLogin(this.startMainActivityAfterLogin);
            this.finish();
        }
    }

    @Override
    public final void loginWithEmail(final String email, final String password) {
        if (!CommonUtils.isOnline(this)) {
            this.showToast(this.getString(R.string.az));
        } else {
            // Taken before the request, so tracking reports the acceptance state from before this
            // login.
            final Boolean wasAgbAccepted = this.user.agbAccepted.get();
            this.showProgress();
            // Logs out of Facebook and resets the stored Facebook token and its expiry, so no
            // Facebook session stays next to the e-mail login.
            Facebook.getAppInterface(this).logout();
            this.user.fbAccessToken.restoreDefaultValue(true);
            this.user.fbAccessTokenExpirationTime.restoreDefaultValue(true);
            Webservice.login(WebserviceDataWrapper.createLoginUserHelper(email, password), (WebserviceHelper) null, new LoginV2NetworkListener(Webservice.LoginV2Provider.Dradatro) {
                @Override
                public final void handleLoginResponse(LoginV2Response response, boolean isLoggedIn) {
                    // The credentials are stored only after the server accepts them;
                    // handleLoginSuccess(true) then loads the Me data and finishes.
                    BaseLoginActivity.this.user.email.set(email);
                    BaseLoginActivity.this.user.password.set(password);
                    BaseLoginActivity.this.handleLoginSuccess(true);
                    CommonTrackingHelper.getTracker().trackLogin(BaseLoginActivity.this, BaseLoginActivity.this.user.loginType.get().intValue(), false, BaseLoginActivity.this.lastShownScreen, !wasAgbAccepted.booleanValue());
                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Email", BaseLoginActivity.this, null));
                }

                @Override
                public final void showError(int titleRes, int messageRes, int statusCode, LoginV2Response response) {
                    switch (statusCode) {
                        case 402:
                            ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Email", BaseLoginActivity.this, "Login Incorrect Email Or Password"));
                            break;
                        case 500:
                            ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Email", BaseLoginActivity.this, "Status Server Error"));
                            break;
                        default:
                            ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Email", BaseLoginActivity.this, "Login Unknown Failure"));
                            break;
                    }
                    // E-mail errors are shown as toasts, not dialogs; for 403 the message is
                    // formatted with the entered e-mail.
                    BaseLoginActivity.this.hideProgress();
                    if (statusCode == 403) {
                        BaseLoginActivity.this.showToast(BaseLoginActivity.this.getString(messageRes, email));
                    } else {
                        BaseLoginActivity.this.showToast(BaseLoginActivity.this.getString(messageRes));
                    }
                }
            });
        }
    }

    /**
     * The common end of every successful path: PostLoginFlowHelper picks the next screen from
     * startMainActivityAfterLogin, then this activity finishes.
     */
    final void finishLoginFlow() {
        new PostLoginFlowHelper(this).startActivityAfterLogin(this.startMainActivityAfterLogin);
        this.finish();
    }

    @Override
    public final void requestPasswordReset(String email) {
        if (!CommonUtils.isOnline(this)) {
            this.showToast(this.getString(R.string.az));
        } else {
            this.showProgress();
            // Either outcome hides the overlay. Only on success is the login fragment told that
            // the reset was sent.
            Webservice.resetPassword(WebserviceDataWrapper.createResetPasswordHelper(email), new NetworkListener() {
                @Override
                public void onSuccess(int statusCode, Object response) {
                    BaseLoginActivity.this.hideProgress();
                    BaseLoginActivity.this.showToast(BaseLoginActivity.this.getString(R.string.aa));
                    BaseLoginActivity.this.pagerAdapter.getLoginFragment().onPasswordResetSent();
                }

                @Override
                public void onError(int statusCode, Exception e, String message) {
                    BaseLoginActivity.this.hideProgress();
                    BaseLoginActivity.this.showToast(BaseLoginActivity.this.getString(R.string.Z));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay. On the login page the fragment may consume it; if it does
        // not, the pager returns to the selection page. Otherwise default handling applies.
        if (this.progressVisible) {
            this.hideProgress();
        } else if ((this.viewPager != null) && (this.pagerAdapter != null) && (this.viewPager.getCurrentItem() == this.pagerAdapter.getLoginPosition())) {
            if (!this.pagerAdapter.getLoginFragment().handleBackPressed()) {
                this.viewPager.setCurrentItem(this.pagerAdapter.getSelectionPosition());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void showProgress() {
        this.progressVisible = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseLoginActivity.this.progressContainer != null) {
                    BaseLoginActivity.this.progressContainer.setVisibility(View.VISIBLE);
                    BaseLoginActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
                // Locking the pager stops page swipes while a request runs; hideProgress unlocks
                // it.
                BaseLoginActivity.this.viewPager.lock();
            }
        });
    }

    @Override
    public final void hideProgress() {
        // Can be called from network callbacks; the view changes are posted to the UI thread.
        this.progressVisible = false;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseLoginActivity.this.progressContainer != null) {
                    BaseLoginActivity.this.progressContainer.setVisibility(View.GONE);
                    BaseLoginActivity.this.progressBar.setVisibility(View.GONE);
                }
                BaseLoginActivity.this.viewPager.unlock();
            }
        });
    }

    public final void showToast(final String message) {
        // Posted to the UI thread, so callers on any thread may use it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseLoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    final void showErrorDialog(final String title, final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single button that only dismisses; skipped while the activity is finishing.
                if (!BaseLoginActivity.this.isFinishing()) {
                    new AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(message).setPositiveButton(R.string.aA, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shared by the LoginV2 success paths here and in the handler classes.
     */
    protected static void trackLogin(Context context, int loginType, boolean unused, String lastScreen, boolean isNewUser) {
        CommonTrackingHelper.getTracker().trackLogin(context, loginType, false, lastScreen, isNewUser);
    }

    @Override
    public final void onEmailLogin() {
        if (!CommonUtils.isOnline(this)) {
            this.showToast(this.getString(R.string.az));
        } else {
            this.showProgress();
            // Despite the name, this starts DocomoAuthActivity with request code 101 and leaves
            // the overlay up until onActivityResult handles the result.
            this.startActivityForResult(new Intent(this, DocomoAuthActivity.class), 101);
        }
    }

    private void showDocomoError() {
        this.showErrorDialog(this.getString(R.string.k), this.getString(R.string.j));
    }

    /**
     * Returning false makes onCreate start the configured main activity instead of the login
     * screen.
     */
    protected abstract boolean isLoginRequired();
}
