/*
 * Shows a banner image that already sits in the host layout instead of fetching one. addAdView
 * wires a click that opens the house ad for this provider's unit id, then makes the image visible
 * and reports it loaded on a later pass of the layout's queue. The provider reports itself as not
 * available, and start does nothing.
 */
package com.dradatro.android.ads.provider.house;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradatro.android.ads.AdProvider;
import com.dradatro.android.ads.R;
import com.dradatro.android.ads.utils.AdUtils;

public class HouseAdProvider extends AdProvider
{
    public HouseAdProvider(String s)
    {
        super(s);
    }

    @Override
    public final int getMinSdkVersion()
    {
        return 1;
    }

    @Override
    public final boolean isAvailable()
    {
        return false;
    }

    @Override
    protected final void addAdView(ViewGroup viewgroup)
    {
        // The layout passed in must already contain the house_ad_banner image; this method never
        // creates it.
        final ImageView imageview = (ImageView)viewgroup.findViewById(R.id.house_ad_banner);
        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                AdUtils.openHouseAd(view.getContext(), getUnitId());
            }
        });
        viewgroup.post(new Runnable() {

            @Override
            public void run()
            {
                imageview.setVisibility(View.VISIBLE);
                notifyLoaded();
            }
        });
    }

    @Override
    public final void start()
    {
    }
}
