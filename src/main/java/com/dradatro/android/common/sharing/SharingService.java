package com.dradatro.android.common.sharing;

import android.app.IntentService;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;

import com.dradatro.android.common.sharing.events.PredefinedSharingTextLoadedEvent;
import com.dradatro.android.common.sharing.events.SharingContentUpdateEvent;
import com.dradatro.android.common.sharing.events.SharingFailedEvent;
import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.common.sharing.shares.SharingOptions;
import com.dradatro.android.common.sharing.util.SharingUtil;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.constants.Service;

import de.greenrobot.event.EventBus;

import org.apache.http.HttpException;

/**
 * Talks to the app's server about a share (its provider and parameters), one task per start:
 * task 0 loads the text and link of the post (PredefinedSharingTextLoadedEvent, sticky, as the
 * share screen may not listen yet); task 2 posts the user's message and mood to the networks that
 * are switched on (SharingContentUpdateEvent). A failure is a SharingFailedEvent, with an
 * HttpException "no connection" when the server can't be reached.
 */
public class SharingService extends IntentService {

    public SharingService() {
        super("SharingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Share share = (Share) intent.getSerializableExtra("intent_extra_sharing_data");
        SharingOptions options = (SharingOptions) intent.getSerializableExtra("intent_extra_sharing_options");
        int task = intent.getIntExtra("intent_extra_task", 0);
        if (task == 2) {
            share.getParameters().put("facebook", options.showTitle);
            share.getParameters().put("twitter", options.showCounter);
        }
        Webservice.Result result = Webservice.execute(Service.SOCIAL_MEDIA_COMBINED_POST, WebserviceDataWrapper.createCombinedSocialMediaHelper(share));
        CombinedSocialMediaPostResponse response = (CombinedSocialMediaPostResponse) result.data;
        if (result.error != null || response == null || response.getGplus() == null) {
            Exception e = result.status == Webservice.STATUS_NO_NETWORK ? new HttpException("no connection") : result.error;
            post(task, new SharingFailedEvent(e));
        } else if (task == 2) {
            post(task, new SharingContentUpdateEvent());
        } else {
            String text = SharingUtil.prefixWithUserName(response.getGplus().getMessage(), !options.rounded);
            post(task, new PredefinedSharingTextLoadedEvent(text, response));
        }
    }

    /**
     * The answer to a load stays until the share screen takes it; the screen is gone once it has
     * posted, so a post's answer is not kept.
     */
    private static void post(int task, Object event) {
        if (task == 2) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }
}
