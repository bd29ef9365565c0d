/*
 * Fills a format string supplied by the caller with details of one recorded session. The sport
 * name, formatted distance, duration and start time come first. They are followed by web links for
 * the session and the user, built from the server session id and the user id. Device information
 * from the project configuration and a fixed apps link complete the format arguments.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.viewmodel.HistoryViewModel;

public class Email extends com.dradatro.android.common.util.Email {
    public static String buildEmailText(Context context, String subject, HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, long userId) {
        String sportType = SportType.getSportNameText(context, sessionDetailViewModel.sportType.get().intValue());
        String distance = UnitConverter.formatDistance(context, sessionDetailViewModel.distance.get().intValue());
        String duration = StringUtil.formatDuration(context, sessionDetailViewModel.duration.get().intValue());
        String startTime = StringUtil.formatDateTime(sessionDetailViewModel.startTime.get().longValue());
        String sessionUrl = "http://www.sportsapp.example" + String.format("/sport-sessions/%d", new Object[]{sessionDetailViewModel.serverSessionId.get()});
        String userUrl = "http://www.sportsapp.example" + String.format("/users/%d", new Object[]{Long.valueOf(userId)});
        String deviceInfo = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getDeviceInfo(context);
        // The subject serves as the format pattern, so its placeholders follow argument order. For
        // example, "%2$s: %3$s" yields the sport name and the formatted distance.
        return String.format(subject, new Object[]{deviceInfo, sportType, distance, duration, startTime, sessionUrl, userUrl, "http://www.sportsapp.example/apps"});
    }
}
