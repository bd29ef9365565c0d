package com.dradatro.android.common.fragments.base;

import android.support.v4.app.Fragment;

/**
 * Plain base of the app's support fragments (the promotion and music panels); it adds nothing to
 * Fragment.
 */
public class BaseFragment extends Fragment {
}
