/*
 * These Robolectric tests drive W3iPublisher against the stub server from SdkTestSupport. They
 * cover the rate and upgrade dialogs, the featured offer dialog (both live and cached), the
 * featured offer banner, and DialogManager's message dialog. Assertions check dialog texts, the
 * market intent that gets started, listener callbacks recorded in order, and how many click
 * requests reached the server. Stub data is edited per test to remove the full conversion message
 * or the whole featured offer, which switches the SDK between sending a click directly and opening
 * the description screen.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.w3i.common.Message;
import com.w3i.common.ServerConfig;
import com.w3i.common.Violation;
import com.w3i.offerwall.dialogs.CustomDialogLayout;
import com.w3i.offerwall.dialogs.custom.FeaturedDialogBody;
import com.w3i.offerwall.dialogs.custom.FeaturedDialogTitle;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.custom.OfferLayout;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rate/upgrade dialogs, the featured offer dialog (shown and cached) and the featured offer banner. */
public class DialogAndFeaturedOfferTest extends SdkTestSupport {
    /**
     * Requests are matched against this path by substring, both by count() and by the path filter
     * in the first featured offer test.
     */
    private static final String CLICK = "AfppApiRestV1.svc/Device/Offer/Click/Put";
    /**
     * Each listener callback is recorded here as one string, so a single list assertion checks
     * values and order together.
     */
    private final List<String> clicks = new ArrayList<>();

    // The SDK keeps these in statics that outlive a test: network manager (old app context), the
    // shared data (no-popup flag, cached offer), the banner, the tracked dialog and the click latch.
    private static String text(Dialog d, int id) {
        // This casts the found view to TextView, so the id must belong to a text view in that
        // dialog.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String body(Dialog d) {
        // This relies on the dialog body layout: the body container's first child is a ScrollView,
        // and that view's first child is the message TextView.
        ScrollView scroller = (ScrollView) ((ViewGroup) d.findViewById(CustomDialogLayout.ID_BODY)).getChildAt(0);
        return ((TextView) scroller.getChildAt(0)).getText().toString();
    }

    private static Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // consumes the intent, and the first operand of the OR stops further polling once an
        // intent has been seen.
        Intent[] started = {null};
        await(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private void withoutFullConversionMessage() {
        JsonObject data = server.data();
        // With this message removed, tapping the featured offer sends the click and opens the
        // market directly. When the message is present, the tap opens OfferDescriptionActivity
        // instead.
        data.getAsJsonObject("FeaturedOffer").getAsJsonObject("OfferFull").remove("FullConversionActionMessage");
        server.setData(data);
    }

    private void withoutFeaturedOffer() {
        JsonObject data = server.data();
        // With no featured offer in the data, getAndCacheFeaturedOffer reports false and the
        // banner removes itself.
        data.remove("FeaturedOffer");
        server.setData(data);
    }

    /** The featured offer banner, alone on the host's screen, once its offer is filled in. */
    private OfferwallRow filledBanner(W3iPublisher publisher) {
        LinearLayout parent = new LinearLayout(host);
        host.setContentView(parent);
        // A null layout and index -1 are passed. The parent is empty, so the banner becomes child
        // 0.
        publisher.showFeaturedOfferBanner(parent, null, -1);
        OfferwallRow banner = (OfferwallRow) parent.getChildAt(0);
        // The offer is fetched in the background, so the banner is returned only once it has one.
        await(() -> banner.getOffer() != null);
        return banner;
    }

    // ---- rate my app / upgrade my app ----

    @Test
    public void rateAndUpgradeButtonsOpenTheMarketAndReportTheClick() {
        W3iPublisher publisher = startPublisher("Foo");
        Drawable icon = new ColorDrawable(Color.RED);
        // The first-version listener receives only the clicked flag, so the action is written into
        // the recorded string here.
        publisher.rateMyApp(host, new DialogInputs("Coins", 50, icon), (W3iClickListener) clicked -> clicks.add("rate " + clicked));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The input icon must be the title's left compound drawable (index 0).
        assertSame(icon, ((TextView) rate.findViewById(CustomDialogLayout.ID_TITLE)).getCompoundDrawables()[0]);
        assertEquals("Earn FREE Coins", text(rate, CustomDialogLayout.ID_TITLE));
        // The body is built from the app name, the amount and the currency name given in
        // DialogInputs.
        assertEquals("If you like Foo, please rate it and earn 50 Coins.", body(rate));
        assertEquals("Rate", text(rate, CustomDialogLayout.ID_BTN_POSITIVE));
        rate.findViewById(CustomDialogLayout.ID_BTN_POSITIVE).performClick();
        // The market URL carries the host package that startPublisher set up.
        assertEquals("market://details?id=com.example.foo", nextStarted().getDataString());
        assertFalse(rate.isShowing());

        publisher.upgradeMyApp(host, new DialogInputs("Gems", 10, null),
                (W3iClickListenerV2) (action, clicked) -> clicks.add(action + " " + clicked));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("Earn FREE Gems", text(upgrade, CustomDialogLayout.ID_TITLE));
        assertEquals("Enable automatic updating of Foo at Android Market and earn 10 Gems.", body(upgrade));
        assertEquals("Upgrade", text(upgrade, CustomDialogLayout.ID_BTN_POSITIVE));
        upgrade.findViewById(CustomDialogLayout.ID_BTN_POSITIVE).performClick();
        assertEquals("market://details?id=com.example.foo", nextStarted().getDataString());
        assertFalse(upgrade.isShowing());
        // The second-version listener receives an action code: 101 for upgrade here, and 100 for
        // rate in the next test.
        assertEquals(Arrays.asList("rate true", "101 true"), clicks);
    }

    /** Default texts without currency name, amount or app name; the close X; offline. */
    @Test
    public void rateAndUpgradeDefaultsCloseAndOffline() {
        // A blank app name makes the texts fall back to "this app".
        W3iPublisher publisher = startPublisher(" ");
        // DialogInputs with no arguments gives the "Currency" title and the "free currency" body.
        publisher.rateMyApp(host, new DialogInputs(), (W3iClickListenerV2) (action, clicked) -> clicks.add(action + " " + clicked));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Earn FREE Currency", text(rate, CustomDialogLayout.ID_TITLE));
        assertEquals("If you like this app, please rate it and earn free currency.", body(rate));
        // The close X dismisses the dialog without opening the market and reports false to the
        // listener.
        rate.findViewById(CustomDialogLayout.ID_CLOSE).performClick();
        assertFalse(rate.isShowing());

        publisher.upgradeMyApp(host, new DialogInputs(), (W3iClickListener) clicked -> clicks.add("upgrade " + clicked));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("Enable automatic updating of this app at Android Market and earn free currency.", body(upgrade));
        upgrade.findViewById(CustomDialogLayout.ID_CLOSE).performClick();
        assertFalse(upgrade.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("100 false", "upgrade false"), clicks);

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        publisher.rateMyApp(host, new DialogInputs("Coins", 5, null), (W3iClickListener) clicked -> clicks.add("offline"));
        publisher.upgradeMyApp(host, new DialogInputs("Coins", 5, null), (W3iClickListener) clicked -> clicks.add("offline"));
        // Offline, neither call shows a new dialog and neither listener fires, so the click list
        // stays at two entries.
        assertSame(upgrade, ShadowDialog.getLatestDialog());
        assertEquals(2, clicks.size());
    }

    // ---- featured offer dialog ----

    @Test
    public void showFeaturedOfferShowsTheDialogAndGetItSavesTheClickAndOpensTheMarket() throws InterruptedException {
        withoutFullConversionMessage();
        W3iPublisher publisher = startPublisher("Foo");
        publisher.showFeaturedOffer(host);
        // showFeaturedOffer fetches the offer first, so the dialog appears only later.
        await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
        FeaturedOfferDialog dialog = (FeaturedOfferDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Today's featured offer", text(dialog, FeaturedDialogTitle.ID_TITLE));
        assertEquals("Dragon Islands", text(dialog, OfferLayout.ID_NAME));
        assertEquals("Install Dragon Islands and earn 500 Coins!", text(dialog, OfferLayout.ID_DESCRIPTION));
        assertEquals("Get It!", text(dialog, FeaturedDialogBody.ID_BUTTON));
        // The icon is loaded separately and arrives after the texts.
        await(() -> ((ImageView) dialog.findViewById(OfferLayout.ID_ICON)).getDrawable() != null);

        dialog.findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.stubapps.dragonislands", nextStarted().getDataString());
        assertEquals(1, count(CLICK));
        // The single recorded click request carries the featured offer's id, 900.
        assertEquals(900, server.requests().stream().filter(r -> r.path.contains(CLICK))
                .findFirst().get().json().get("OfferId").getAsLong());

        // back in the host app, the offer is tapped again: handled; then the banner, twice at once: handled once
        hostController.pause().stop().restart().resume();
        // After the host cycles through pause, stop, restart and resume, a second show must still
        // work and send a second click.
        publisher.showFeaturedOffer(host);
        // Waiting for a dialog other than the first one confirms that a new dialog was built.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        assertEquals("market://details?id=com.example.stubapps.dragonislands", nextStarted().getDataString());
        assertEquals(2, count(CLICK));

        OfferwallRow banner = filledBanner(publisher);
        banner.performClick();
        // Two taps in a row: the click latch lets only the first tap through.
        banner.performClick();
        assertEquals("market://details?id=com.example.stubapps.dragonislands", nextStarted().getDataString());
        // Background tasks are drained before counting, so a second request, had it been sent,
        // would be included in the count.
        finishBackgroundTasks();
        assertEquals(3, count(CLICK));
        // Only one market intent was started by the double tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A featured-offer tap whose saved click fails lets the next tap through. */
    @Test
    public void featuredOfferTapIsHandledAgainAfterTheSavedClickFailed() {
        withoutFullConversionMessage();
        W3iPublisher publisher = startPublisher("Foo");
        OfferwallRow banner = filledBanner(publisher);

        // The click is pointed at a path the stub does not serve, so it fails.
        ServerConfig.setServerUrl(server.baseUrl() + "gone/");
        banner.performClick();
        // The test waits for both the failed request and the latch being re-enabled. Only then can
        // the second tap be expected to go through.
        await(() -> count("gone/") == 1 && !OfferClickManager.isClickDisabled());
        // The real URL is restored so that the second tap succeeds.
        ServerConfig.setServerUrl(server.baseUrl());
        banner.performClick();
        assertEquals("market://details?id=com.example.stubapps.dragonislands", nextStarted().getDataString());
        assertEquals(2, count(CLICK));
    }

    /** A tap while offer clicks are disabled is ignored; a full conversion message opens the description screen; offline nothing is asked. */
    @Test
    public void featuredOfferClickBranchesAndOfflineSendsNothing() {
        W3iPublisher publisher = startPublisher("Foo");
        publisher.showFeaturedOffer(host);
        await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Disabling the latch by hand stands for a click that is still in progress, so this tap
        // must do nothing.
        OfferClickManager.disableClick();
        dialog.findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        OfferClickManager.enableClick();
        dialog.findViewById(FeaturedDialogBody.ID_BUTTON).performClick();
        // The stub's default data has a full conversion message, so this tap opens the description
        // screen instead of sending a click.
        assertEquals(OfferDescriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // Opening the description screen leaves the latch enabled and sends no click request.
        assertFalse(OfferClickManager.isClickDisabled());
        assertEquals(0, count(CLICK));

        // offline nothing is asked (not even later): back online, only the next call's request arrives
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline call.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Earlier requests are cleared, so the count below covers only the two calls that follow.
        server.clearRequests();
        publisher.showFeaturedOffer(host);
        shadowOf(cm).setActiveNetworkInfo(online);
        publisher.showFeaturedOffer(host);
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        // Exactly one featured get request arrives, so the offline call was dropped rather than
        // queued and sent later.
        assertEquals(1, count("Offer/Featured/Get"));
    }

    // ---- cached featured offer ----

    @Test
    public void getAndCacheFeaturedOfferReportsAndShowCachedShowsIt() {
        W3iPublisher publisher = startPublisher("Foo");
        List<Boolean> results = new ArrayList<>();
        // The listener receives one boolean per call, saying whether an offer was cached.
        publisher.getAndCacheFeaturedOffer(host, results::add);
        await(() -> results.size() == 1);
        assertEquals(Arrays.asList(true), results);
        // Caching alone shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // The cached offer is shown at once, without a fetch, so no await is needed here.
        publisher.showCachedFeaturedOffer(host);
        FeaturedOfferDialog dialog = (FeaturedOfferDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(900, dialog.getOffer().getId());
        assertEquals("Today's featured offer", text(dialog, FeaturedDialogTitle.ID_TITLE));

        withoutFeaturedOffer();
        publisher.getAndCacheFeaturedOffer(host, results::add);
        await(() -> results.size() == 2);
        // The second call reports false because the stub now has no featured offer.
        assertEquals(Arrays.asList(true, false), results);
    }

    // ---- featured offer banner ----

    @Test
    public void featuredOfferBannerIsFilledTappedResizedHiddenAndDismissed() {
        W3iPublisher publisher = startPublisher("Foo");
        LinearLayout parent = new LinearLayout(host);
        // Two placeholder views make it possible to check that index 1 places the banner between
        // them.
        parent.addView(new View(host));
        parent.addView(new View(host));
        host.setContentView(parent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 60);

        publisher.showFeaturedOfferBanner(parent, params, 1);
        OfferwallRow banner = (OfferwallRow) parent.getChildAt(1);
        // The banner keeps the very LayoutParams instance it was given.
        assertSame(params, banner.getLayoutParams());
        // The banner becomes visible only after its offer has loaded.
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(900, banner.getOffer().getId());
        assertEquals("Dragon Islands", ((TextView) banner.findViewById(OfferwallRow.ID_OFFER_TITLE)).getText().toString());

        banner.performClick();
        // The default data has a full conversion message, so a banner tap opens
        // OfferDescriptionActivity.
        assertEquals(OfferDescriptionActivity.class.getName(), nextStarted().getComponent().getClassName());

        publisher.setFeaturedOfferBannerVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        LinearLayout.LayoutParams other = new LinearLayout.LayoutParams(100, 30);
        publisher.setFeaturedOfferBannerLayoutParams(other);
        assertSame(other, banner.getLayoutParams());
        publisher.dismissFeaturedOfferBanner();
        // Dismissing the banner removes it from the parent, leaving the two placeholders.
        assertEquals(2, parent.getChildCount());

        withoutFeaturedOffer();
        publisher.showFeaturedOfferBanner(parent, null, -1);
        // With no featured offer, the banner is still appended at once at index -1, which lands at
        // the end. It is removed only when the fetch comes back empty.
        assertTrue(parent.getChildAt(2) instanceof OfferwallRow);
        await(() -> parent.getChildCount() == 2);
    }

    // ---- DialogManager.showMessagesDialog ----

    private static Message message(String name, String text) {
        Message m = new Message();
        m.setDisplayName(name);
        m.setDisplayText(text);
        return m;
    }

    private static Violation violation(String entity, String text) {
        // A Violation is built from JSON with the Entity and Message keys, so the two arguments
        // must not contain quotes.
        return new Gson().fromJson("{\"Entity\":\"" + entity + "\",\"Message\":\"" + text + "\"}", Violation.class);
    }

    @Test
    public void showMessagesDialogWithOneAndWithSeveralMessagesAndViolations() {
        startPublisher("Foo");
        DialogManager dm = DialogManager.getInstance();
        List<Message> messages = new ArrayList<>(Arrays.asList(message("Reward", "You earned 5 Coins.")));
        List<Violation> violations = new ArrayList<>();
        // A single message gives a dialog titled with its name, showing its text, with an "Ok"
        // button.
        Dialog one = dm.showMessagesDialog(host, messages, violations);
        assertEquals("Reward", text(one, CustomDialogLayout.ID_TITLE));
        assertEquals("You earned 5 Coins.", body(one));
        assertEquals("Ok", text(one, CustomDialogLayout.ID_BTN_POSITIVE));
        // showMessagesDialog empties the lists it is given, so each later call starts from
        // whatever the test adds next.
        assertTrue(messages.isEmpty());
        one.findViewById(CustomDialogLayout.ID_BTN_POSITIVE).performClick();
        assertFalse(one.isShowing());

        violations.add(violation("Offer", "Offer expired."));
        Dialog oneViolation = dm.showMessagesDialog(host, messages, violations);
        // A lone violation is titled with its entity.
        assertEquals("Offer", text(oneViolation, CustomDialogLayout.ID_TITLE));
        assertEquals("Offer expired.", body(oneViolation));

        messages.addAll(Arrays.asList(message("A", "a"), message("B", "b")));
        Dialog onlyMessages = dm.showMessagesDialog(host, messages, violations);
        // With several entries, the title falls back to the app name. Each entry is shown as name,
        // newline, text and a blank line.
        assertEquals("Foo", text(onlyMessages, CustomDialogLayout.ID_TITLE));
        assertEquals("A\na\n\nB\nb\n\n", body(onlyMessages));

        messages.add(message("A", "a"));
        violations.addAll(Arrays.asList(violation("E", "e"), violation("F", "f")));
        Dialog mixed = dm.showMessagesDialog(host, messages, violations);
        // Messages come first and violations after them. In this mixed case the last entry has no
        // trailing blank line.
        assertEquals("A\na\n\nE\ne\n\nF\nf", body(mixed));
        assertTrue(messages.isEmpty() && violations.isEmpty());

        // With both lists empty, no dialog is shown and null is returned.
        assertNull(dm.showMessagesDialog(host, messages, violations));
    }
}
