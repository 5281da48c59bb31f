/*
 * Runs the SDK's web offerwall activity, the link routing of its WebViewClient and the complex
 * video offer activity under Robolectric, against a local HTTP server whose data tests can edit
 * and whose recorded requests they inspect. Each activity opened through open() is remembered so
 * destroyActivities can pause, stop and destroy it after the test; a test that destroys a wall
 * itself clears that list first. Started intents are taken off the application shadow with
 * nextStarted, while awaitView waits for ACTION_VIEW launches that are resolved on a background
 * thread. awaitEnds idles the main looper so the delayed session end request goes out and its
 * answer is handled.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.CVOParams;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.communication.HttpRedirectResolver;
import com.w3i.offerwall.custom.views.WebOfferwallWebView;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.ComplexVideoOfferActivity;
import com.w3i.offerwall.ui.WebOfferwallActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The web offerwalls, the links inside them and the complex video offer, against the stand-in. */
public class WebOfferwallTest extends SdkTestSupport {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** WebOfferwallActivity lets only one instance live at a time: destroy what a test opened. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> c : started) {
            // Pause comes first because a wall's pause is where its session end is triggered, as
            // the first test shows; stop and destroy then release the single-wall guard for the
            // next test.
            c.pause().stop().destroy();
        }
    }

    // ---- web offerwalls, their links and the complex video offer ----

    @Test
    public void webOfferwallsOpenWithASessionAndOtherwiseRequestOne() {
        W3iPublisher publisher = new W3iPublisher(host, new ApplicationInputs(1234, "Foo", "com.example.foo", "user-1"));
        // No session exists yet, so the first show call returns false and starts nothing; a
        // session is requested, and hasSession turns true once Session/Get has answered.
        assertFalse(publisher.showIncentOfferWall());
        assertNull(nextStarted());
        await(SessionManager::hasSession);
        assertEquals(1, count("Session/Get"));

        assertTrue(publisher.showIncentOfferWall());
        Intent intent = nextStarted();
        // The expected page is the server base plus Afpp and the current session id; the server
        // fills that page from its WebOfferwalls data.
        String url = server.baseUrl() + "Afpp?SessionId=" + SessionManager.getSessionId();
        assertEquals(WebOfferwallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebOfferwallActivity> wall = open(WebOfferwallActivity.class, intent);
        assertEquals(url, shadowOf(webView(wall.get())).getLastLoadedUrl());
        // Pausing ends the session and resuming requests a new one, so the Session/Get count
        // reaches two.
        wall.pause();
        awaitEnds(1); // ended on pause
        wall.resume();
        await(SessionManager::hasSession); // created on resume
        assertEquals(2, count("Session/Get"));

        wall.get().onBackPressed(); // at the main page: leaves
        assertTrue(wall.get().isFinishing());
        wall.pause();
        awaitEnds(2);

        // Leaving the wall ended its session, so the non-incentive wall also needs a fresh one:
        // false first, true once the session exists, and its URL points at Maap.
        assertFalse(publisher.showNonIncentOfferWall());
        await(SessionManager::hasSession);
        assertTrue(publisher.showNonIncentOfferWall());
        Intent maap = nextStarted();
        assertEquals(server.baseUrl() + "Maap?SessionId=" + SessionManager.getSessionId(), maap.getStringExtra("WebOfferwallUrl"));
        // The first wall is destroyed and dropped from started before the Maap wall opens, since a
        // second live wall would finish at once.
        wall.stop().destroy();
        started.clear();
        assertEquals(maap.getStringExtra("WebOfferwallUrl"),
                shadowOf(webView(open(WebOfferwallActivity.class, maap).get())).getLastLoadedUrl());
    }

    /** A second wall finishes at once and leaves the first one guarding; closing the first ends its session and starts none. */
    @Test
    public void duplicateWallLeavesTheGuardAndClosingEndsTheSession() throws InterruptedException {
        Intent intent = wallIntent();
        ActivityController<WebOfferwallActivity> wall = open(WebOfferwallActivity.class, intent);
        // create() only, not setup(): the duplicate already finishes in onCreate, so the test
        // checks isFinishing and destroys it itself instead of adding it to started.
        ActivityController<WebOfferwallActivity> duplicate = Robolectric.buildActivity(WebOfferwallActivity.class, intent).create();
        assertTrue(duplicate.get().isFinishing());
        duplicate.destroy();
        // A third attempt after the duplicate's destroy shows that destroying a turned-away
        // duplicate does not release the guard the first wall holds.
        ActivityController<WebOfferwallActivity> third = Robolectric.buildActivity(WebOfferwallActivity.class, intent).create();
        assertTrue("the open wall still turns another away", third.get().isFinishing());
        third.destroy();

        // Background work is drained and the request log emptied so the counts below cover only
        // what closing the wall sends.
        finishBackgroundTasks();
        server.clearRequests();
        wall.get().onBackPressed();
        wall.pause().stop().destroy();
        started.clear();
        awaitEnds(1);
        // One end request and no Session/Get show that closing ends the session without starting a
        // new one, unlike the resume in the first test.
        assertEquals(0, count("Session/Get"));
    }

    @Test
    public void linksInsideTheWebOfferwallGoWhereTheyBelong() {
        WebOfferwallActivity wall = openWall();
        WebOfferwallWebView view = webView(wall);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A link on the wall's own host returns false, so the WebView loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(view, server.baseUrl() + "Afpp?SessionId=1&Page=2"));
        assertNull(nextStarted());

        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example.stubapps.galaxyminers"));
        assertEquals("market://details?id=com.example.stubapps.galaxyminers", awaitView());
        // an outside link (other host) is resolved at the stand-in through its two redirects
        String outside = server.baseUrl().replace("127.0.0.1", "localhost") + "redirect/2?id=com.example.stubapps.oceanquest";
        assertTrue(client.shouldOverrideUrlLoading(view, outside));
        assertEquals("market://details?id=com.example.stubapps.oceanquest", awaitView());

        // w3i:sendFeedback launches a chooser whose wrapped intent is ACTION_SEND.
        assertTrue(client.shouldOverrideUrlLoading(view, "w3i:sendFeedback"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertTrue(client.shouldOverrideUrlLoading(view, videoLink(105)));
        Intent video = nextStarted();
        assertEquals(ComplexVideoOfferActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "action/105", video.getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL));
        assertEquals(105, video.getLongExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, 0));
        assertTrue(client.shouldOverrideUrlLoading(view, videoLink(0))); // incomplete: ignored
        assertNull(nextStarted());

        assertFalse(wall.isFinishing());
        // w3i:dismissView finishes the wall; the check just before rules out an earlier link
        // having finished it.
        assertTrue(client.shouldOverrideUrlLoading(view, "w3i:dismissView"));
        assertTrue(wall.isFinishing());
    }

    @Test
    public void complexVideoOfferListsTheCallToActionOffersAndOpensTheTappedOne() {
        ComplexVideoOfferActivity activity = openVideoFromWall();
        ShadowVideoView video = shadowOf(find(activity.getWindow().getDecorView(), VideoView.class));
        // The video view gets the link's VideoUrl and is put in START state; the request log is
        // cleared once a session exists so later counts cover only what finishing the video sends.
        assertEquals(server.baseUrl() + "video/105.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        await(SessionManager::hasSession);
        server.clearRequests();

        // Completion requests the action URL once and asks CtaApiRestV1 for the call-to-action
        // offers of parent offer 105; a non-empty answer opens a dialog.
        finishVideo(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(count("/action/105") == 1);
        assertEquals(105, server.requests().stream().filter(r -> r.path.endsWith("CtaApiRestV1.svc/Offer/Qualified/Get"))
                .findFirst().get().json().get("OfferId").getAsLong());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(texts(root).contains(StringConstants.CTA_DIALOG_TITLE));
        ListView list = find(root, ListView.class);
        // The server returns only CTA offers whose ParentOfferId matches 105, here three, and row
        // 0 shows its display name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Kitchen Rush 2", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // Tapping row 0 sends a click Put with the tapped offer's id 701 and parent 105; the
        // RedirectUrl from that answer is opened as a market view.
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.stubapps.kitchenrush2", awaitView());
        JsonObject click = server.requests().stream().filter(r -> r.path.endsWith("CtaApiRestV1.svc/Device/Offer/Click/Put"))
                .findFirst().get().json();
        assertEquals(701, click.get("OfferId").getAsLong());
        assertEquals(105, click.get("ParentOfferId").getAsLong());
    }

    @Test
    public void complexVideoOfferStartsFromASaveOfferClickCarryingAVideo() {
        JsonObject data = server.data();
        // The click answer carries VideoUrl and ActionUrl only when the video offer's OfferId
        // equals the clicked id, so setting it to 900 makes the featured offer the video offer.
        data.getAsJsonObject("VideoOffer").addProperty("OfferId", 900); // the featured offer is the video offer
        data.getAsJsonObject("FeaturedOffer").getAsJsonObject("OfferFull").remove("FullConversionActionMessage");
        server.setData(data);
        W3iPublisher publisher = new W3iPublisher(host, 1234, "Foo", "com.example.foo", "user-1");
        await(SessionManager::hasSession);
        publisher.showFeaturedOffer(host);
        await(() -> ShadowDialog.getLatestDialog() != null);

        // Clicking the dialog's first Button saves the offer click; the video fields in the answer
        // make the SDK start ComplexVideoOfferActivity with the video URL, offer id 900 and
        // currency C1 as extras.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent video = nextStarted();
        assertEquals(ComplexVideoOfferActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "video/105.mp4", video.getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL));
        assertEquals(900, video.getLongExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, 0));
        assertEquals("C1", video.getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID));
    }

    // ---- the rules under them ----

    @Test
    public void cvoParamsAreCompleteOnlyWithBothUrlsACurrencyAndAPositiveOfferId() {
        // Complete needs VideoUrl, a non-empty ActionUrl, SelectedCurrencyId and an OfferId above
        // zero; each false case drops or empties exactly one of them.
        assertTrue(params("{'VideoUrl':'v','ActionUrl':'a','SelectedCurrencyId':'C1','OfferId':1}").isComplete());
        assertFalse(params("{'ActionUrl':'a','SelectedCurrencyId':'C1','OfferId':1}").isComplete());
        assertFalse(params("{'VideoUrl':'v','ActionUrl':'','SelectedCurrencyId':'C1','OfferId':1}").isComplete());
        assertFalse(params("{'VideoUrl':'v','ActionUrl':'a','OfferId':1}").isComplete());
        assertFalse(params("{'VideoUrl':'v','ActionUrl':'a','SelectedCurrencyId':'C1','OfferId':0}").isComplete());
    }

    @Test
    public void ownHostIsCheckedFirstThenTheFirstMatchingSchemeWins() {
        WebOfferwallActivity wall = openWall();
        WebOfferwallWebView view = webView(wall);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // a link on the offerwall's host stays inside even when it carries a Play link
        assertFalse(client.shouldOverrideUrlLoading(view, server.baseUrl() + "go?to=https://play.google.com/store"));
        // market:// is listed before w3i:dismissView, so this goes to the market and the wall stays
        String both = "w3i:dismissView?next=market://details?id=x";
        assertTrue(client.shouldOverrideUrlLoading(view, both));
        assertEquals(both, awaitView());
        assertFalse(wall.isFinishing());
        // market:// inside complexvideo parameters also wins over complexvideo://
        String video = "complexvideo://{'VideoUrl':'market://v','ActionUrl':'a','SelectedCurrencyId':'C1','OfferId':5}";
        assertTrue(client.shouldOverrideUrlLoading(view, video));
        assertEquals(video, awaitView());
    }

    @Test
    public void canGoBackWalksPastDuplicateEntriesAndStopsAtTheMainPage() {
        ActivityController<WebOfferwallActivity> wall = open(WebOfferwallActivity.class, wallIntent());
        WebOfferwallWebView view = webView(wall.get());
        ShadowWebView shadow = shadowOf(view);
        String main = shadow.getLastLoadedUrl();
        String a = server.baseUrl() + "Afpp?Page=2";
        String b = server.baseUrl() + "Afpp?Page=3";
        // Each push also moves the current entry, so history is [main, a, b, b, b] standing on the
        // last b.
        for (String url : new String[] {main, a, b, b, b}) {
            shadow.pushEntryToHistory(url);
        }
        assertTrue(view.canGoBack()); // skips both duplicates of b, lands on a
        // canGoBack moves the history itself: index 1 is a, so it has stepped over every copy of
        // b.
        assertEquals(1, view.copyBackForwardList().getCurrentIndex());

        shadow.pushEntryToHistory(a); // [main, a, a]: back to main reloads the offerwall
        view.loadUrl("about:blank");
        // Here canGoBack reloads the main URL, so the last loaded URL is main again rather than
        // about:blank.
        assertTrue(view.canGoBack());
        assertEquals(main, shadow.getLastLoadedUrl());

        wall.get().onBackPressed(); // history not at main: the activity stays
        assertFalse(wall.get().isFinishing());
        shadow.pushEntryToHistory(main);
        assertFalse(view.canGoBack()); // at the main page
        wall.get().onBackPressed();
        assertTrue(wall.get().isFinishing());
    }

    @Test
    public void httpRedirectResolverFollowsTwoHopsAtTheStandIn() {
        // the stand-in's first hop has a relative Location
        String[] result = {null};
        new HttpRedirectResolver(StringConstants.USER_AGENT, r -> result[0] = r)
                .execute(Uri.parse(server.baseUrl() + "redirect/2?id=com.example.stubapps.alphachess"));
        await(() -> result[0] != null);
        assertEquals("market://details?id=com.example.stubapps.alphachess", result[0]);
        assertEquals(List.of("HEAD /redirect/2?id=com.example.stubapps.alphachess", "HEAD /redirect/1?id=com.example.stubapps.alphachess"),
                server.requests().stream().map(r -> r.method + " " + r.path).toList());

        String icon = server.baseUrl() + "icons/1.png"; // no redirect: the url itself
        result[0] = null;
        new HttpRedirectResolver(StringConstants.USER_AGENT, r -> result[0] = r).execute(Uri.parse(icon));
        await(() -> result[0] != null);
        assertEquals(icon, result[0]);
    }

    @Test
    public void complexVideoOfferClosesWithoutCallToActionOffers() {
        // With an empty CtaOffers array the CTA query finds nothing, so finishing the video closes
        // the activity without a dialog, though the query still goes out once.
        JsonObject data = server.data();
        data.add("CtaOffers", new JsonArray());
        server.setData(data);
        ComplexVideoOfferActivity activity = openVideoFromWall();
        await(SessionManager::hasSession);
        finishVideo(activity);
        await(activity::isFinishing);
        assertEquals(1, count("CtaApiRestV1.svc/Offer/Qualified/Get"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible, so the activity is fully shown before
        // the test touches it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    private Intent wallIntent() {
        // The publisher is discarded; the intent carries the page to load under WebOfferwallUrl
        // with session id 1001.
        new W3iPublisher(host, new ApplicationInputs(1234, "Foo", "com.example.foo", "user-1"));
        return new Intent(RuntimeEnvironment.getApplication(), WebOfferwallActivity.class)
                .putExtra("WebOfferwallUrl", server.baseUrl() + "Afpp?SessionId=1001");
    }

    private WebOfferwallActivity openWall() {
        return open(WebOfferwallActivity.class, wallIntent()).get();
    }

    /** The complexvideo:// link of the Afpp page, tapped inside the web offerwall. */
    private ComplexVideoOfferActivity openVideoFromWall() {
        WebOfferwallWebView wallView = webView(openWall());
        // The returned boolean is ignored; the next started intent must be this video launch, so
        // nothing else may start an activity in between.
        shadowOf(wallView).getWebViewClient().shouldOverrideUrlLoading(wallView, videoLink(105));
        return open(ComplexVideoOfferActivity.class, nextStarted()).get();
    }

    private static WebOfferwallWebView webView(Activity activity) {
        return activity.findViewById(WebOfferwallActivity.LAYOUT_WEBVIEW_ID);
    }

    private String videoLink(long offerId) {
        return "complexvideo://{\"VideoUrl\":\"" + server.baseUrl() + "video/105.mp4\",\"ActionUrl\":\"" + server.baseUrl()
                + "action/105\",\"SelectedCurrencyId\":\"C1\",\"OfferId\":" + offerId + "}";
    }

    private static CVOParams params(String json) {
        // Gson's fromJson reads leniently, which is why the single-quoted JSON in the rules test
        // parses.
        return new Gson().fromJson(json, CVOParams.class);
    }

    private static void finishVideo(Activity activity) {
        // Calls the shadow's completion listener directly, as if playback had ended; the listener
        // gets null for the MediaPlayer.
        shadowOf(find(activity.getWindow().getDecorView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
    }

    /** The delayed end-session request sent and its answer handled (the session is cleared). */
    private static void awaitEnds(int ends) {
        // Three seconds of main-looper time run the delayed end request; the wait then needs the
        // exact end count and BaseAsyncTask back at PENDING before the session is checked as
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> count("Session/End/Put") == ends && BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING);
        assertFalse(SessionManager.hasSession());
    }

    private static Intent nextStarted() {
        // Removes the intent from the shadow's queue, so each call sees the next launch; null when
        // nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The data of the next ACTION_VIEW started (moveToMarket resolves on a background thread first). */
    private static String awaitView() {
        // peek leaves the intent queued, so nextStarted below still returns it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Collects text in depth-first order; a Button is a TextView, so its label is included
        // too.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
