/*
 * Builds WebserviceHelper objects that pair a request builder with a JSON unmarshaller for two
 * server calls, and both hand parsing to WebserviceDataWrapper.parseJson. The sync-list helper
 * sends a request holding a time window, while the session-detail helper sends no body and wraps
 * the parsed details in a response object.
 */
package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Request and response helpers of the road bike app's server calls.
 */
public class DradatroWebserviceDataWrapper {

    /**
     * Lists the user's rides stored or changed on the server between from and to (ms since 1970).
     */
    public static WebserviceHelper<SyncListRequest, SyncListResponse> getSyncListHelper(final long from, final long to, Context context) {
        // The anonymous helper captures from and to when it is created, so each createRequest call
        // builds a request for that same window and ignores args.
        return new WebserviceHelper<SyncListRequest, SyncListResponse>() {
            @Override
            public SyncListRequest createRequest(Object... args) {
                SyncListRequest request = new SyncListRequest();
                request.setSyncedAfter(from);
                request.setSyncedUntil(to);
                return request;
            }

            @Override
            public SyncListResponse unmarshall(String json) {
                return WebserviceDataWrapper.parseJson(json, SyncListResponse.class);
            }
        };
    }

    /**
     * Reads one ride's details as the server answers them.
     */
    public static WebserviceHelper<Void, RunSessionDetailResponse> getSessionDetailHelper() {
        return new WebserviceHelper<Void, RunSessionDetailResponse>() {
            @Override
            public Void createRequest(Object... args) {
                // No request body is built, and the call's arguments are ignored.
                return null;
            }

            @Override
            public RunSessionDetailResponse unmarshall(String json) {
                // The JSON is read as RunSessionDetails, not as the response type, and is wrapped
                // in a response below.
                RunSessionDetails details = WebserviceDataWrapper.parseJson(json, RunSessionDetails.class);
                // When parseJson yields null, null is returned rather than a response without
                // details.
                if (details == null) {
                    return null;
                }
                RunSessionDetailResponse response = new RunSessionDetailResponse();
                response.setRunSessions(details);
                return response;
            }
        };
    }
}
