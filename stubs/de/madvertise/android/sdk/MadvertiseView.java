// Stand-in for the madvertise ad SDK's banner view (de.madvertise.android.sdk), which no registry
// serves. It answers as an unreachable ad server: once the view is attached, the ad request fails
// with a network error through the callback listener, if one is set.
package de.madvertise.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.IOException;

public class MadvertiseView extends FrameLayout {
    private MadvertiseViewCallbackListener listener;

    public MadvertiseView(Context context) {
        super(context);
    }

    public void setPlacementType(int placementType) {
    }

    public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new IOException("ad server unreachable"));
                }
            }
        });
    }

    public interface MadvertiseViewCallbackListener {
        void onLoaded(boolean succeed, MadvertiseView madView);

        void onError(Exception exception);

        void onIllegalHttpStatusCode(int statusCode, String message);

        void onAdClicked();

        void onApplicationPause();

        void onApplicationResume();
    }
}
