package com.w3i.offerwall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServerStub;

import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the ad-server stand-in once and points the SDK at it; a host Activity calls the SDK as an app would. */
@RunWith(HttpClientFriendlyRunner.class)
public abstract class SdkTestSupport {
    protected static AdServerStub server;
    private static com.google.gson.JsonObject servedData;
    protected Activity host;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = AdServerStub.start();
            servedData = server.data();
        }
        server.setData(servedData.deepCopy());
        server.clearRequests();
        ServerConfig.setServerUrl(server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releaseSdk() {
        SessionManager.clearSession();
        AsyncTaskManager.cancelRequests();
        BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
    }

    /** Runs the main looper until the condition holds (requests run on real background threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", met);
    }

    protected static int count(String pathPart) {
        return (int) server.requestPaths().stream().filter(p -> p.contains(pathPart)).count();
    }
}
