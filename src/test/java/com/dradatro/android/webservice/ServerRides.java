package com.dradatro.android.webservice;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helpers for rides on the stand-in server: a logged-in rider, rides held for them, and the
 * rides the app stored from the server.
 */
public final class ServerRides {

    private ServerRides() {
    }

    /**
     * Registers a rider on the server and logs the app in as them; the storage starts afresh.
     */
    public static StandInServer.Account loginRider(StandInServer server) throws Exception {
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StandInServer.Account account = server.addUser("rider@example.org", "secret");
        StandInBackend.Answer login = new StandInBackend.Answer();
        Webservice.login(WebserviceDataWrapper.createLoginUserHelper("rider@example.org", "secret"), null, login);
        assertTrue(login.await().success);
        Webservice.setAccessToken(((LoginUserResponse) login.data).getAccessToken());
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.set(account.data.getId().longValue());
        return account;
    }

    /**
     * A ride of an hour over 20 km held on the server for the account, stored there at updatedAt.
     */
    public static JsonObject addRide(StandInServer server, StandInServer.Account account, int id, long startTime, long updatedAt) {
        RunSessionUploadRequest ride = new RunSessionUploadRequest();
        ride.setStartTime(startTime);
        ride.setEndTime(startTime + 3600000L);
        ride.setDuration(3600000);
        ride.setDistance(20000);
        ride.setSportTypeId(3);
        JsonObject json = new Gson().toJsonTree(ride).getAsJsonObject();
        json.addProperty("id", String.valueOf(id));
        json.addProperty("updatedAt", updatedAt);
        server.addSession(account, json);
        return json;
    }

    /**
     * The server ids of the rides the app stored, in row order.
     */
    public static String storedServerIds() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[]{"serverSessionId"}, "serverSessionId IS NOT NULL", null, "_id");
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(ids.length() == 0 ? "" : ",").append(cursor.getInt(0));
        }
        cursor.close();
        return ids.toString();
    }
}
