/*
 * Builds one What's New page from a parcelable WhatsNewViewModel passed in the fragment arguments.
 * onCreate reads the model back, and onCreateView fills in the image, text, pro badge and optional
 * button from it. A button click opens the model's URL if it has one, else starts its intent, else
 * opens the project's default URL.
 */
package com.dradatro.android.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.view.CircledIcon;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

/**
 * Shows a single "What's New" page with an image, a title and a description.
 */
public class WhatsNewFragment extends Fragment implements View.OnClickListener {

    private WhatsNewViewModel model;

    public static WhatsNewFragment newInstance(WhatsNewViewModel model) {
        Bundle args = new Bundle();
        // Passing the model through arguments lets it survive when the framework recreates the
        // fragment.
        args.putParcelable("model", model);

        WhatsNewFragment instance = new WhatsNewFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an instance made by newInstance; otherwise getArguments returns null.
        model = getArguments().getParcelable("model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_whats_new, container, false);

        // With cutOutImage, the img resource goes into the circled icon and the full image is
        // hidden; otherwise the reverse.
        if (model.cutOutImage) {
            v.findViewById(R.id.whats_new_image).setVisibility(View.GONE);
            ((CircledIcon) v.findViewById(R.id.whats_new_icon)).setIconResId(model.img);
        } else {
            v.findViewById(R.id.whats_new_icon).setVisibility(View.GONE);
            ImageView icon = ((ImageView) v.findViewById(R.id.whats_new_image));
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(model.img);
        }
        ((TextView) v.findViewById(R.id.whats_new_title)).setText(model.titleResId);
        ((TextView) v.findViewById(R.id.whats_new_description)).setText(model.descriptionResId);

        // The badge and button are only ever made visible here; otherwise they keep their
        // visibility from the layout.
        if (model.isProFeature()) {
            v.findViewById(R.id.whats_new_pro_badge).setVisibility(View.VISIBLE);
        }

        if (model.hasButton()) {
            Button button = (Button) v.findViewById(R.id.whats_new_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);

            // A null button text keeps the layout's label.
            if (model.getButtonText() != null) {
                button.setText(model.getButtonText());
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // Precedence is URL, then intent, then default; e.g. with both the URL and the intent
        // null, the configured default URL opens.
        String url = model.getUrl();
        if (url == null) {
            Intent intent = model.getIntent();
            if (intent != null) {
                // Returning here keeps the URL opening below from also running.
                getActivity().startActivity(intent);
                return;
            } else {
                url = ApplicationStatus.getInstance().getProjectConfiguration().getDefaultUrl();
            }
        }
        CommonUtils.openUrl(getActivity(), url);
    }
}
