/*
 * Drives the non-incented banner, interstitial and featured-offer calls of W3iPublisher from a
 * host Activity against AdServerStub, and checks what reaches listeners, parent layouts, started
 * intents and the server's request log. Each test begins with a held session and an emptied
 * request log, so counts of request paths measure only the calls the test itself makes. Links
 * tapped in banner and interstitial web views go through the server's redirect path and must end
 * as a started intent carrying the market URI. Activities are rebuilt from the intents the SDK
 * started, so each such test awaits the started intent before building the activity from it.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w3i.offerwall.dialogs.custom.FeaturedDialogBody;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.maap.NonIncentedBanner;
import com.w3i.offerwall.maap.NonIncentedInterstitialActivity;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.ui.OfferDescriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Non-incented banner, interstitial and featured offer, run through W3iPublisher against the stand-in. */
public class NonIncentedAdTest extends SdkTestSupport {
    /**
     * Market URI that followed links are expected to reach; the redirect URLs tapped below carry
     * the same package id in their id parameter.
     */
    private static final String MARKET = "market://details?id=com.example.stubapps.roadtripplanner";
    private W3iPublisher publisher;
    /**
     * Collects what the banner listener receives; a null entry means no banner was delivered, as
     * with no session or a failed download.
     */
    private final List<View> banners = new ArrayList<>();
    /**
     * Collects the interstitial download listener's success flags, one per download attempt.
     */
    private final List<Boolean> downloads = new ArrayList<>();

    @Before
    public void startSdk() {
        publisher = startPublisher("Foo");
        // Empties the log of the session request, so count() and requestPaths().get(0) see only
        // this test's ad requests.
        server.clearRequests();
    }

    /**
     * The banner and the stored interstitial are static / persisted, and a click on the description
     * screen leaves offer clicks disabled until a screen resumes: reset them between tests.
     */
    @After
    public void dropAds() {
        // Without this, an interstitial stored by one test would let
        // showNonIncentedPendingInterstitial succeed in the next.
        new SharedPreferenceManager(host).clearInterstitialData();
    }

    // ---- banner, interstitial and featured offer ----

    @Test
    public void bannerReachesListenerOrParentAndItsLinkGoesToMarket() {
        // The listener form returns true at once; the banner is delivered later through the main
        // looper, hence the await.
        assertTrue(publisher.createNonIncentedBanner(host, banners::add));
        await(() -> banners.size() == 1);
        NonIncentedBanner banner = (NonIncentedBanner) banners.get(0);
        assertEquals(324243, banner.getId());
        // Visible with the two-argument form; bannerWithoutSessionOrValidParent passes false and
        // gets a GONE banner instead.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Because the log was cleared in startSdk, the first path is the banner request; it must
        // carry the current session id, the Banner ad unit and theme 6.
        String path = server.requestPaths().get(0);
        assertTrue(path, path.startsWith("/MaapApi/GetFeaturedOffer.aspx?SessionId=" + SessionManager.getSessionId()
                + "&AdUnitId=Banner&ThemeId=6"));
        // The page is loaded with loadDataWithBaseURL, so the shadow's last loaded data holds the
        // offer's HTML text.
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Road Trip Planner"));
        // Destroyed so that the parent form below has to fetch a new banner instead of reusing
        // this one.
        publisher.destroyNonIncentedBanner();

        // the parent forms: fetched and placed at the index once; a second call hands back the same banner
        LinearLayout parent = new LinearLayout(host);
        parent.setId(77);
        // Two existing children, so index 1 puts the banner between them and the count goes from 2
        // to 3.
        parent.addView(new TextView(host));
        parent.addView(new TextView(host));
        host.setContentView(parent);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(10, 20);
        assertTrue(publisher.createNonIncentedBanner(host, 77, params, 1));
        await(() -> parent.getChildCount() == 3);
        banner = (NonIncentedBanner) parent.getChildAt(1);
        // The caller's LayoutParams object itself ends up on the banner.
        assertSame(params, banner.getLayoutParams());
        // A repeat call while the banner is held keeps it at index 1 and adds no child and no
        // request, even with other params and index -1.
        assertTrue(publisher.createNonIncentedBanner(parent, null, -1));
        assertEquals(3, parent.getChildCount());
        assertSame(banner, parent.getChildAt(1));
        // One fetch for the listener form and one for the first parent form; the repeated call
        // added none.
        assertEquals(2, count("GetFeaturedOffer.aspx"));

        // a tapped link goes through moveToMarket (redirects followed)
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
                server.baseUrl() + "redirect/2?id=com.example.stubapps.roadtripplanner"));
        // The intent's data must be the market URI reached after the redirect, not the redirect
        // URL that was tapped.
        assertEquals(MARKET, awaitStarted().getDataString());

        // Destroying removes the banner from its parent and clears the banner MAAPManager holds.
        publisher.destroyNonIncentedBanner();
        assertEquals(2, parent.getChildCount());
        assertNull(MAAPManager.getBanner());
        // With no banner held, the same call fetches again, and index -1 appends, so the new
        // banner becomes child 2.
        assertTrue(publisher.createNonIncentedBanner(parent, null, -1));
        await(() -> parent.getChildCount() == 3);
        assertTrue(parent.getChildAt(2) instanceof NonIncentedBanner);
    }

    @Test
    public void interstitialStartsItsActivityWhoseLinkGoesToMarket() {
        // The one-argument form downloads and then starts the activity itself, so the test waits
        // for a started intent, not a listener.
        assertTrue(publisher.showNonIncentedInterstitial(host));
        Intent intent = awaitStarted();
        assertEquals(NonIncentedInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // The request URL and the downloaded HTML travel as extras; the activity below is built
        // from this same intent.
        assertTrue(intent.getStringExtra("InterstitialUrl").contains("AdUnitId=Interstitial"));
        assertTrue(intent.getStringExtra("InterstitialHtmlData").contains("Road Trip Planner"));

        NonIncentedInterstitialActivity activity = Robolectric.buildActivity(NonIncentedInterstitialActivity.class, intent)
                .setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Road Trip Planner"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.baseUrl() + "redirect/2?id=com.example.stubapps.roadtripplanner");
        // Following a link finishes the interstitial as well as starting the market intent.
        assertTrue(activity.isFinishing());
        assertEquals(MARKET, awaitStarted().getDataString());
    }

    /** An interstitial asked for while a banner still downloads: both arrive, each at its own listener. */
    @Test
    public void bannerAndInterstitialDownloadingAtOnceBothArrive() {
        JsonObject data = server.data();
        // Slows only the replies to requests matching AdUnitId=Banner, by the given value, so the
        // banner is still downloading when the interstitial is requested.
        data.add("SlowReplies", JsonParser.parseString("{'AdUnitId=Banner':1000}"));
        server.setData(data);
        assertTrue(publisher.createNonIncentedBanner(host, banners::add));
        // Waiting until the banner request has reached the server makes sure the interstitial is
        // asked for while that answer is pending.
        await(() -> count("AdUnitId=Banner") == 1);
        assertTrue(publisher.showNonIncentedInterstitial(host, downloads::add, false));
        // Both are awaited together because the slowed banner may arrive after the interstitial.
        await(() -> downloads.size() == 1 && banners.size() == 1);
        // Exactly one success flag, so the interstitial's result reached only its own listener.
        assertEquals(List.of(true), downloads);
        assertTrue(banners.get(0) instanceof NonIncentedBanner);
        assertEquals(2, count("GetFeaturedOffer.aspx"));
    }

    @Test
    public void featuredOfferButtonSavesTheClickAndOpensTheMarket() {
        JsonObject data = server.data();
        // With no conversion action message the button goes straight to the market; the next test
        // keeps it and gets the description screen.
        data.getAsJsonObject("MaapFeaturedOffer").getAsJsonObject("OfferFull").remove("FullConversionActionMessage");
        server.setData(data);

        FeaturedOfferDialog dialog = showFeaturedOfferDialog();
        dialog.findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        assertEquals(MARKET, awaitStarted().getDataString());
        // The click is saved through the MAAP click path, with the featured offer's id in its JSON
        // body; findFirst().get() throws if no such request was made.
        assertEquals(950, server.requests().stream().filter(r -> r.path.contains("MaapApiRestV1.svc/Device/Offer/Click/Put"))
                .findFirst().get().json().get("OfferId").getAsLong());
    }

    @Test
    public void featuredOfferDescriptionScreenSavesTheClick() {
        // With the server's default data the button opens the description screen, and no click is
        // saved yet.
        showFeaturedOfferDialog().findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        Intent intent = awaitStarted();
        assertEquals(OfferDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, count("Offer/Click/Put"));

        OfferDescriptionActivity screen = Robolectric.buildActivity(OfferDescriptionActivity.class, intent).setup().get();
        // The first Button found in the description screen's view tree is the one that saves the
        // click and opens the market.
        findButton(screen.getWindow().getDecorView()).performClick();
        assertEquals(MARKET, awaitStarted().getDataString());
        assertEquals(1, count("MaapApiRestV1.svc/Device/Offer/Click/Put"));
        // Only the MaapApi click path is hit, not the AfppApi one.
        assertEquals(0, count("AfppApiRestV1.svc/Device/Offer/Click/Put"));
    }

    // ---- rules ----

    @Test
    public void bannerWithoutSessionOrValidParent() {
        // Passing false still delivers the banner, but with visibility GONE.
        assertTrue(publisher.createNonIncentedBanner(host, banners::add, false));
        await(() -> banners.size() == 1);
        assertEquals(View.GONE, banners.get(0).getVisibility());
        // Without this, the call below could be answered with the banner already held.
        MAAPManager.destroyBanner();
        banners.clear();

        // With no session the call returns false and hands the listener null straight away (no
        // await precedes the check); a new session is requested instead of any banner.
        SessionManager.clearSession();
        server.clearRequests();
        assertFalse(publisher.createNonIncentedBanner(host, banners::add));
        assertEquals(1, banners.size());
        assertNull(banners.get(0));
        await(() -> count("Session/Get") == 1);
        assertEquals(0, count("GetFeaturedOffer.aspx"));

        FrameLayout root = new FrameLayout(host);
        TextView text = new TextView(host);
        text.setId(88);
        root.addView(text);
        host.setContentView(root);
        for (int id : new int[] {99, 88}) {
            try {
                publisher.createNonIncentedBanner(host, id, null, 0);
                fail("parent id " + id);
            } catch (IllegalArgumentException expected) {
                // missing, then not a ViewGroup
            }
        }
    }

    @Test
    public void interstitialIsStoredThenShownOnce() {
        // With false the interstitial is downloaded and stored but not shown, so no activity
        // starts.
        assertTrue(publisher.showNonIncentedInterstitial(host, downloads::add, false));
        await(() -> downloads.size() == 1);
        assertTrue(downloads.get(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The start happens within the call, so the started intent is read directly, without
        // awaiting.
        assertTrue(publisher.showNonIncentedPendingInterstitial(host));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NonIncentedInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("InterstitialHtmlData").contains("Road Trip Planner"));
        // Showing consumed the stored interstitial, so a second show finds nothing and returns
        // false.
        assertFalse(publisher.showNonIncentedPendingInterstitial(host));
    }

    @Test
    public void downloadFailsOnNonHtmlOrFailedAnswer() {
        JsonObject data = server.data();
        // The cases share one data object, so each change carries over to the next; null comes
        // last because once the Banner entry is removed, getAsJsonObject would return null.
        for (String type : new String[] {"text/plain; charset=utf-8", "application/json", null}) {
            if (type == null) {
                data.remove("Banner"); // 404
            } else {
                data.getAsJsonObject("Banner").addProperty("ContentType", type);
            }
            server.setData(data);
            downloads.clear();
            // true would show the interstitial on success; every case must fail instead, so the
            // listener gets false and no activity starts.
            assertTrue(publisher.showNonIncentedInterstitial(host, downloads::add, true));
            await(() -> downloads.size() == 1);
            assertFalse(String.valueOf(type), downloads.get(0));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(publisher.showNonIncentedPendingInterstitial(host));

        // After the loop the Banner entry is gone, and a banner request fails as well: the
        // listener gets null and MAAPManager keeps no banner.
        assertTrue(publisher.createNonIncentedBanner(host, banners::add));
        await(() -> banners.size() == 1);
        assertNull(banners.get(0));
        assertNull(MAAPManager.getBanner());
    }

    // ---- helpers ----

    private FeaturedOfferDialog showFeaturedOfferDialog() {
        // The dialog appears only after the offer arrives, so the wait checks both its type and
        // that it is showing.
        publisher.showNonIncentedFeaturedOffer(host);
        await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count("MaapApiRestV1.svc/Offer/Featured/Get"));
        FeaturedOfferDialog dialog = (FeaturedOfferDialog) ShadowDialog.getLatestDialog();
        assertEquals(950, dialog.getOffer().getId());
        return dialog;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so the array keeps the one found
     * for the return; each poll idles the looper until an intent appears.
     */
    private static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static WebView findWebView(View v) {
        return (WebView) find(v, WebView.class);
    }

    private static View findButton(View v) {
        return find(v, android.widget.Button.class);
    }

    /**
     * Depth-first in child order, the root included; returns the first view of the type, or null
     * when there is none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
