/*
 * Shows the login choices (Google, Facebook, email, register, other login, try app) as a page that
 * slides in and fades its buttons in one after another. Each button click is passed to the
 * attached activity through Callbacks, which onAttach requires and onDetach clears, so clicks
 * after detaching do nothing. onCreateView hides unavailable buttons, places the views in their
 * start state, then resets animationsStarted and calls onPageSelected, so the entry animation runs
 * once per created view. Google and email availability are checked again in onCreateView and
 * onPageSelected, so hiding, preparing and animating those two buttons all rely on the same
 * answers.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.ui.util.AnimationUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

public class LoginSelectionFragment extends DradatroFragment implements ViewPagerFragment
{
    /**
     * Set only in onAttach from the host activity and cleared in onDetach; every click listener
     * checks it for null before use.
     */
    Callbacks callbacks;
    private Button googleButton;
    private Button facebookButton;
    private Button registerButton;
    private Button emailLoginButton;
    private Button otherLoginButton;
    private Button tryAppButton;
    protected View contentView;
    /**
     * Guards onPageSelected so the entry animation starts once; onCreateView resets it because
     * each new view starts hidden again.
     */
    private boolean animationsStarted = false;

    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gets the fragment instance with given arguments.
     * @param allowTryApp Whether the tryApp button is shown.
     * @return fragment instance.
     */
    public static LoginSelectionFragment newInstance(boolean allowTryApp)
    {
        // The flag travels in the arguments bundle, so it is restored with the fragment;
        // onCreateView reads it back under the same "allowTryApp" key.
        LoginSelectionFragment fragment = new LoginSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("allowTryApp", allowTryApp);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Callbacks
    {
        void onGoogleLogin();

        void onFacebookLogin();

        void onRegister();

        void onOtherLogin();

        void onTryApp();

        void onEmailLogin();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // track the login screen
        CommonTrackingHelper.getTracker().trackScreen(getActivity(), "login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_login_selection, container, false);

        // initiallize all views
        contentView = rootView.findViewById(R.id.fragment_login_selection_content);
        emailLoginButton = (Button)rootView.findViewById(R.id.fragment_login_selection_email);
        googleButton = (Button)rootView.findViewById(R.id.fragment_login_selection_google);
        facebookButton = (Button)rootView.findViewById(R.id.fragment_login_selection_facebook);
        registerButton = (Button)rootView.findViewById(R.id.fragment_login_selection_register);
        otherLoginButton = (Button)rootView.findViewById(R.id.fragment_login_selection_other);
        tryAppButton = (Button)rootView.findViewById(R.id.fragment_login_selection_try_app);

        // check if google services are available, if not then hide google button
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS)
        {
            googleButton.setVisibility(View.GONE);
        }

        // hide the email login button if email login is not available
        if (!ApplicationStatus.getInstance().getLoginConfig().isEmailLoginAvailable(getActivity()))
        {
            emailLoginButton.setVisibility(View.GONE);
        }

        // check if "try app" button is visible
        final boolean allowTryApp = getArguments().getBoolean("allowTryApp", true);
        tryAppButton.setVisibility(allowTryApp?View.VISIBLE : View.GONE);

        // setup button click listeners
        googleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    // The screen is tracked only when a callback exists, so a click while detached
                    // records nothing.
                    callbacks.onGoogleLogin();
                    // track the google login
                    CommonTrackingHelper.getTracker().trackScreen(getActivity(), "login_google");
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    // As with Google, tracking happens only after the callback ran.
                    callbacks.onFacebookLogin();
                    // track the facebook login
                    CommonTrackingHelper.getTracker().trackScreen(getActivity(), "login_facebook");
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    callbacks.onRegister();
                }
            }
        });

        emailLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    callbacks.onEmailLogin();
                }
            }
        });

        otherLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    callbacks.onOtherLogin();
                }
            }
        });

        tryAppButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callbacks != null)
                {
                    callbacks.onTryApp();
                }
            }
        });

        // init login portal for entry animation
        if (AnimationUtils.isAnimationSupported())
        {
            // hide login portal for entry animation
            Drawable backgroundDrawable = getResources().getDrawable(R.drawable.login_portal);
            // Moving the content up by the portal drawable's own height starts it out of view
            // above; onPageSelected later animates it back to zero.
            int height = backgroundDrawable.getIntrinsicHeight();
            contentView.setTranslationY(-1 * height);
        }

        // hide all views for entry animation
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)
        {
            // Google and email are prepared only when available, matching the checks that set them
            // GONE above and the ones in onPageSelected.
            hideViewForEntry(googleButton);
        }
        if (ApplicationStatus.getInstance().getLoginConfig().isEmailLoginAvailable(getActivity()))
        {
            hideViewForEntry(emailLoginButton);
        }
        hideViewForEntry(facebookButton);
        hideViewForEntry(registerButton);
        hideViewForEntry(otherLoginButton);
        // The try-app button is prepared even when GONE, which has no visible effect.
        hideViewForEntry(tryAppButton);

        animationsStarted = false;
        // Runs the entry animation right away instead of waiting for a pager selection; the flag
        // above lets onPageSelected start it.
        onPageSelected();

        return rootView;
    }

    /**
     * This functions hides the given view for animating them in. No animations if device is not able
     * to animate.
     * @param view The target view.
     */
    private static void hideViewForEntry(View view)
    {
        // Without animation support, or for a null view, the view keeps full alpha and scale so it
        // is visible without animating.
        if (AnimationUtils.isAnimationSupported() && view != null)
        {
            view.setAlpha(0.0f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        }
    }

    /**
     * This function animates in the given view with the given delay.
     * @param view The target view.
     * @param delay The delay.
     */
    private static void animateViewIn(View view, long delay)
    {
        if (AnimationUtils.isAnimationSupported() && view != null)
        {
            ViewPropertyAnimator animator = view.animate();
            animator.alpha(1.0f);
            animator.scaleX(1.0f);
            animator.scaleY(1.0f);
            // Also returns translationY to zero, in case the view was moved before this call.
            animator.translationY(0.0f);
            animator.setStartDelay(delay);
            animator.setDuration(250);
            // The overshoot makes the scale pass 1.0 briefly before settling, giving a small pop
            // after the 0.9 start.
            animator.setInterpolator(new OvershootInterpolator());
            animator.start();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // get callbacks from activity
        if (activity instanceof Callbacks)
        {
            callbacks = (Callbacks)activity;
        }
        else
        {
            // Fails at attach time, so a wrong host activity is found at once rather than by
            // clicks that do nothing.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // release callbacks
        callbacks = null;
    }

    @Override
    public final void onPageScrolled(float positionOffset)
    {
    }

    @Override
    public final void onPageSelected()
    {
        // A second call, such as the pager selecting the page after onCreateView already started
        // the animation, does nothing.
        if (!this.animationsStarted)
        {
            this.animationsStarted = true;

            // animate content view in
            if (AnimationUtils.isAnimationSupported())
            {
                ViewPropertyAnimator animator = contentView.animate();
                animator.translationY(0.0f);
                // The content starts sliding at 400 ms and lasts 500 ms, so it settles at about
                // 900 ms, when the first button starts.
                animator.setStartDelay(400);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }

            // initial delay
            long delay = 900;

            if (ApplicationStatus.getInstance().getLoginConfig().isEmailLoginAvailable(this.getActivity()))
            {
                // animate email login button in
                animateViewIn(emailLoginButton, delay);
                delay += 100;
            }

            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)
            {
                // animate google login button in
                animateViewIn(googleButton, delay);
                delay += 100;
            }

            // animate facebook button in
            delay += 100;
            animateViewIn(facebookButton, delay);

            // animate register button in
            delay += 100;
            animateViewIn(registerButton, delay);

            // Uses the register button's delay, so both animate in together.
            animateViewIn(otherLoginButton, delay);

            // animate try app button in
            delay += 100;
            animateViewIn(tryAppButton, delay);
        }

    }
}
