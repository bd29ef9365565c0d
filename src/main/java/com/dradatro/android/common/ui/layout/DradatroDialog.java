package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content a subclass builds in createView when the dialog is
 * first shown.
 */
public abstract class DradatroDialog extends Dialog {

    protected final Activity context;

    public DradatroDialog(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createView());
    }

    protected abstract View createView();
}
