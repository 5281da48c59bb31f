package com.w3i.offerwall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import adserver.AdServerStub;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.manager.BannerManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the ad-server stand-in once and points the SDK at it; a host Activity calls the SDK as an app would. */
@RunWith(HttpClientFriendlyRunner.class)
public abstract class SdkTestSupport {
    protected static AdServerStub server;
    private static com.google.gson.JsonObject servedData;
    protected Activity host;
    protected ActivityController<Activity> hostController;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = AdServerStub.start();
            servedData = server.data();
        }
        server.setData(servedData.deepCopy());
        server.clearRequests();
        ServerConfig.setServerUrl(server.baseUrl());
        hostController = Robolectric.buildActivity(Activity.class).setup();
        host = hostController.get();
    }

    /** Lets delayed end-session messages and running request batches finish, then drops the SDK's static state. */
    @After
    public void releaseSdk() throws InterruptedException {
        finishBackgroundTasks();
        SessionManager.clearSession();
        AsyncTaskManager.cancelRequests();
        BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
        NetworkConnectionManager.release();
        ManagementService.getInstance().release();
        BannerManager.release();
        DialogManager.release();
        MAAPManager.destroyBanner();
        OfferClickManager.enableClick();
    }

    /** Runs the main looper past delayed messages and lets every queued background task (request batches) finish. */
    protected static void finishBackgroundTasks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 3; i++) {
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            assertTrue(drained.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A host app's start (the ids form), waiting until the stand-in's session is held and its batch is done: a
     * request queued while that batch runs can land in a batch beside a second CreateSession and be dropped for
     * want of a session.
     */
    protected W3iPublisher startPublisher(String appName) {
        W3iPublisher publisher = new W3iPublisher(host, 1234, appName, "com.example.foo", "user-1");
        await(() -> SessionManager.hasSession() && BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING);
        return publisher;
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
