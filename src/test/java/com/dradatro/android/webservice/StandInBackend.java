package com.dradatro.android.webservice;

import static org.junit.Assert.fail;

import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test rule: starts the stand-in server on a free port of 127.0.0.1, points the app's
 * custom-base-URL setting at it and clears the client's session; stops the server afterwards.
 */
public class StandInBackend extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().customBaseUrl.set(server.getBaseUrl());
        Webservice.clearSession();
    }

    @Override
    protected void after() {
        server.stop();
        Webservice.clearSession();
    }

    /**
     * Runs the main looper until the condition holds (a listener was called back), at most 10 s.
     */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in server");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * A listener that keeps what it was told.
     */
    public static class Answer implements NetworkListener {
        public boolean done;
        public boolean success;
        public int status;
        public Object data;
        public String message;

        @Override
        public void onSuccess(int status, Object result) {
            this.done = true;
            this.success = true;
            this.status = status;
            this.data = result;
        }

        @Override
        public void onError(int status, Exception exception, String message) {
            this.done = true;
            this.status = status;
            this.message = message;
        }

        public Answer await() {
            StandInBackend.await(() -> done);
            return this;
        }
    }
}
