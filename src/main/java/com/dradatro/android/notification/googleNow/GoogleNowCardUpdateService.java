/*
 * Handles each intent by building a Google Now card for the previous calendar month from completed
 * rides read through the content provider, with that month's distance beside the one of the month
 * before. The card is uploaded from inside the access-token callback. Arming the next monthly
 * update and completing the wakeful intent are done in onHandleIntent whether the token request or
 * the upload succeeds or not. createMonthlyCard takes the current time as a parameter, so the
 * month windows follow only from it.
 */
package com.dradatro.android.notification.googleNow;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.api.services.now.model.Card;
import com.dradatro.android.common.notification.googleNow.GoogleNowCardSender;
import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.NowElementModel;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Started by the monthly alarm: builds the Google Now card of the month just ended from the stored
 * rides (its distance beside the month before), sends it once an access token is had, and arms the
 * alarm for the next month.
 */
public class GoogleNowCardUpdateService extends IntentService {

    private static final String TAG = GoogleNowCardUpdateService.class.getName();

    public GoogleNowCardUpdateService() {
        super("GoogleNowCardUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The card is built before the token is requested and held in a final local, so the
        // callbacks can upload it.
        final Card card = createMonthlyCard(this, Calendar.getInstance());
        Logger.info(TAG, "monthly card: " + card.getTitle() + ": " + card.getText());
        GoogleNowCardSender.getAccessToken(getString(R.string.google_now_client_id), this, new GoogleNowCardSender.accessTokenResponseCallBack() {
            @Override
            public void onSuccess(String accessToken) {
                GoogleNowCardSender.doCardRequest(GoogleNowCardSender.GoogleNowCardRequestType.upload, card,
                        new Callback<GoogleNowCardSender.GoogleNowCardResponse>() {
                            @Override
                            public void success(GoogleNowCardSender.GoogleNowCardResponse response, Response raw) {
                                Logger.info(TAG, "monthly card sent");
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Logger.info(TAG, "monthly card not sent: " + error.getMessage());
                            }
                        }, accessToken);
            }

            @Override
            public void onFailure(Exception e) {
                Logger.info(TAG, "monthly card not sent, no access token: " + (e != null ? e.getMessage() : null));
            }
        });
        // The next month's update is armed even when the card was not sent, so one failure does
        // not stop later cards.
        GoogleNowMonthlyUpdateReceiver.getInstance(getApplicationContext()).scheduleNextMonthlyUpdate();
        // completeWakefulIntent is called only when an intent was delivered.
        if (intent != null) {
            GoogleNowMonthlyUpdateReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * The card of the calendar month before the one of now, with the distance of the month before
     * that.
     */
    static Card createMonthlyCard(Context context, Calendar now) {
        // Truncates a clone of now to 00:00:00.000 on the 1st, which is the exclusive end of the
        // card's month; the caller's Calendar is left unchanged. For example, any time on the 17th
        // becomes midnight on the 1st of that month.
        Calendar end = (Calendar) now.clone();
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        Calendar start = (Calendar) end.clone();
        // start is the first instant of the previous month and previousStart the month before
        // that; across a year boundary Calendar.add decrements the year as well.
        start.add(Calendar.MONTH, -1);
        Calendar previousStart = (Calendar) start.clone();
        previousStart.add(Calendar.MONTH, -1);
        // Both windows are half-open on startTime, so a ride that starts exactly at midnight on
        // the 1st counts only in the later month.
        Cursor cardMonth = queryRides(context, start, end);
        Cursor previousMonth = queryRides(context, previousStart, start);
        NowElementModel.MonthlyAggregateSummary summary;
        // The finally block closes both cursors even when fromCursor throws.
        try {
            summary = NowElementModel.fromCursor(cardMonth, previousMonth);
        } finally {
            cardMonth.close();
            previousMonth.close();
        }
        Card card = new Card();
        // The title names the card's month with the default locale's full month name and a
        // four-digit year.
        card.setTitle(context.getString(R.string.google_now_card_title, new SimpleDateFormat("MMMM yyyy").format(start.getTime())));
        // The first value is the card month's distance and the second is the previous month's.
        card.setText(context.getString(R.string.google_now_card_text,
                DradatroFormatter.formatDistanceWithUnit(summary.getOverAllDistCurrMonth(), context),
                DradatroFormatter.formatDistanceWithUnit(summary.getOverallDistPrevMonth(), context)));
        return card;
    }

    private static Cursor queryRides(Context context, Calendar from, Calendar to) {
        // Selects only complete rides, with the sportType and distance columns and no sort order.
        return context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"sportType", "distance"},
                "isComplete=1 AND startTime >= ? AND startTime < ?",
                new String[]{String.valueOf(from.getTimeInMillis()), String.valueOf(to.getTimeInMillis())}, null);
    }
}
