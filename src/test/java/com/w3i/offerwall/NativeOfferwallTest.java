/*
 * Robolectric tests that open the native offerwall through a publisher in a host activity, then
 * drive its views by ID and check both the screen and the JSON bodies the test server recorded.
 * openWall is the entry point for the UI tests: it starts the wall, keeps its controller and waits
 * until a new offer-list request has been made and rows are shown. Background work is waited on
 * with await and settle before each check. Helpers walk view trees to find rows, texts or the
 * first view of a type, and body picks request bodies by path fragment and position. Several
 * managers are process-wide singletons, so tests clear or restore what they change.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.w3i.common.Message;
import com.w3i.common.StringConstants;
import com.w3i.common.Violation;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.dialogs.MessageDialog;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.DownloadParams;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ImageDownloadManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.ui.DeviceScreenSize;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;
import com.w3i.offerwall.ui.OfferwallBottomBar;
import com.w3i.offerwall.ui.OfferwallLayout;
import com.w3i.offerwall.ui.OfferwallOfferList;
import com.w3i.offerwall.ui.OfferwallRow;
import com.w3i.offerwall.ui.OfferwallTopBar;
import com.w3i.offerwall.ui.SortingBar;
import com.w3i.offerwall.ui.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The native offerwall opened by W3iPublisher.showOfferWall() in a host Activity, against the stand-in. */
public class NativeOfferwallTest extends SdkTestSupport {
    /**
     * Path fragments for the offer-list, offer-click and history requests; body matches them with
     * contains, so each must appear only in the intended request paths.
     */
    private static final String QUALIFIED = "Offer/Qualified/Get";
    private static final String CLICK = "Device/Offer/Click/Put";
    private static final String HISTORY = "Offer/History/Get";

    /**
     * Set by openWall to the latest wall's controller; tests use it to pause, resume or destroy
     * that wall.
     */
    private ActivityController<OfferwallActivity> controller;

    @After
    public void restoreSharedState() {
        // ThemeManager is process-wide; put back what the tests changed
        ThemeManager theme = ThemeManager.getInstance();
        // Resets exactly the three keys the theme test alters; a test changing any other key would
        // carry it into later tests.
        theme.setColor(ThemeManager.TITLE_COLOR, Color.WHITE);
        theme.setColor(ThemeManager.OFFER_NAME_COLOR, Color.BLACK);
        theme.setColor(ThemeManager.SHORT_DESCRIPTION_COLOR, Color.BLACK);
    }

    // ---- offer list, clicks, history, bottom bar and theme ----

    @Test
    public void offersAreListedSortedSwitchedPagedAndClosed() {
        OfferwallActivity wall = openWall();
        // Body 0 is the request openWall waited for; indexes 0 to 10 are one batch of ten,
        // matching the ten rows checked below.
        JsonObject first = body(QUALIFIED, 0);
        assertEquals(0, first.get("OfferIndexStart").getAsInt());
        assertEquals(10, first.get("OfferIndexStop").getAsInt());
        assertEquals(0, first.get("SortOrder").getAsInt());
        List<OfferwallRow> rows = rows(wall);
        assertEquals(10, rows.size());
        // texts walks the row depth-first, so the order is the row's layout order: name,
        // description, reward, then the free or paid label.
        assertEquals(Arrays.asList("Galaxy Miners", "Install and open Galaxy Miners", "+40", "FREE"), texts(rows.get(0)));
        assertEquals(Arrays.asList("Bubble Pop Deluxe", "Buy Bubble Pop Deluxe for $0.99", "+151", "PAID"), texts(rows.get(3)));
        // Icons arrive in the background; the first row's drawable stays null until its icon has
        // been set.
        await(() -> rows(wall).get(0).getIcon().getDrawable() != null);

        // Robolectric's shadow of setSelection(int) calls the listener itself on top of the layout's
        // own notification; the two-argument form leaves only Android's single notification
        ((Spinner) wall.findViewById(SortingBar.ID_CURRENCY_SPINNER)).setSelection(1, false);
        // The currency switch rewrites reward texts from the offers already held, so no new
        // offer-list request is made, as the next check shows.
        await(() -> "+1".equals(texts(rows(wall).get(0)).get(2)));
        assertEquals(1, count(QUALIFIED));
        // the currency and sort columns share the sorting bar's row evenly
        assertEquals(wall.findViewById(SortingBar.ID_SORT_SPINNER).getWidth(),
                wall.findViewById(SortingBar.ID_CURRENCY_SPINNER).getWidth());

        ((Spinner) wall.findViewById(SortingBar.ID_SORT_SPINNER)).setSelection(1, false);
        // A sort change does send a second list request; the check on rows waits until the list
        // holds rows again.
        await(() -> count(QUALIFIED) == 2 && !rows(wall).isEmpty());
        settle();
        assertEquals(10, rows(wall).size());
        // Body index 1 is that second request, now with the sort order chosen on the spinner.
        assertEquals(1, body(QUALIFIED, 1).get("SortOrder").getAsInt());
        assertEquals("Alpha Chess", texts(rows(wall).get(0)).get(0));

        // Pulling past the end asks for the next page; 20 rows means ten were added to the first
        // ten.
        pullUp(wall);
        await(() -> rows(wall).size() == 20);
        // measured again at the size it already has (rows added, a layout asked for)
        View list = wall.findViewById(OfferwallLayout.ID_OFFER_LIST);
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY);
        // Two passes so the second measure runs on the state the first left; the list must keep
        // the height it was laid out at rather than grow with its new rows.
        for (int i = 0; i < 2; i++) {
            list.forceLayout();
            list.measure(width, height);
        }
        assertEquals(list.getHeight(), list.getMeasuredHeight());
        // The third list request continues at index 10 and keeps the sort order chosen earlier.
        assertEquals(10, body(QUALIFIED, 2).get("OfferIndexStart").getAsInt());
        assertEquals(1, body(QUALIFIED, 2).get("SortOrder").getAsInt());
        pullUp(wall);
        // 28 is 20 plus the 8 offers left on the server.
        await(() -> rows(wall).size() == 28);
        pullUp(wall);
        settle();
        // Four requests: the first load, the sort change and two pages; the third pull adds none.
        assertEquals("nothing more after the stand-in's 28 offers", 4, count(QUALIFIED));

        wall.findViewById(OfferwallTopBar.ID_CLOSE).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void offerClickGoesToMarketOrDescriptionOnce() {
        // A fresh wall so click handling starts enabled.
        OfferwallActivity wall = openWall();
        rows(wall).get(1).performClick();   // Word Puzzle Pro: no full conversion message
        rows(wall).get(2).performClick();   // ignored while the first is handled
        // Only one click request is sent even though two rows were pressed.
        Intent market = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("market://details?id=com.example.stubapps.wordpuzzlepro", market.getDataString());
        assertEquals(1, count(CLICK));
        assertEquals(102, body(CLICK, 0).get("OfferId").getAsLong());
        assertEquals(2, count("/redirect/"));
        assertTrue("the click closes the wall", wall.isFinishing());

        // The click request count stays at one after this press, which shows clicks are still
        // blocked.
        rows(wall).get(3).performClick();   // still disabled until the wall resumes
        settle();
        assertEquals(1, count(CLICK));
        // Pausing and resuming the wall re-enables clicks, as the press on row 0 then shows.
        controller.pause().resume();
        rows(wall).get(0).performClick();   // Galaxy Miners has a full conversion message
        // The description screen opens without a click request; the click is sent only from its
        // button, as the counts before and after show.
        Intent description = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals(1, count(CLICK));

        Activity screen = Robolectric.buildActivity(OfferDescriptionActivity.class, description).setup().get();
        assertTrue(allText(screen.getWindow().getDecorView()).contains("finish the tutorial within 7 days"));
        Button send = find(screen.getWindow().getDecorView(), Button.class);
        // Pressed twice, yet only one more click request is expected below.
        send.performClick();
        send.performClick();
        assertEquals("market://details?id=com.example.stubapps.galaxyminers", awaitStarted(Intent.ACTION_VIEW).getDataString());
        assertEquals(2, count(CLICK));
        // Body index 1 of the click requests carries the second offer's ID, so requests are
        // recorded in the order sent.
        assertEquals(101, body(CLICK, 1).get("OfferId").getAsLong());
    }

    @Test
    public void historyTabListsRewardsInBatchesOfTwenty() {
        OfferwallActivity wall = openWall();
        Button rewards = wall.findViewById(OfferwallTopBar.ID_REWARDS);
        Button history = wall.findViewById(OfferwallTopBar.ID_HISTORY);
        // The active tab's button is not clickable, so rewards is disabled while the offer list
        // shows.
        assertFalse(rewards.isClickable());
        history.performClick();
        // HistoryManager is process-wide; waiting on its size makes sure the first batch of 20 is
        // stored before the view is checked.
        await(() -> count(HISTORY) == 1 && HistoryManager.getInstance().size() == 20);
        settle();
        // The first history request asks for indexes 0 to 20, one batch of twenty.
        assertEquals(0, body(HISTORY, 0).get("OfferIndexStart").getAsInt());
        assertEquals(20, body(HISTORY, 0).get("OfferIndexStop").getAsInt());
        assertFalse(history.isClickable());
        assertTrue(rewards.isClickable());
        // The history button, now active, takes the theme's active text colour.
        assertEquals(ThemeManager.getInstance().getColor(ThemeManager.ACTIVE_BUTTON_TEXT_COLOR), history.getCurrentTextColor());

        // The first ListView in the window is taken as the history list; its parent is the history
        // panel, whose first child is the header row.
        ListView list = find(wall.getWindow().getDecorView(), ListView.class);
        ViewGroup historyView = (ViewGroup) list.getParent();
        assertEquals(View.VISIBLE, historyView.getVisibility());
        assertEquals(Arrays.asList(StringConstants.HISTORY_HEADER_NAME, StringConstants.HISTORY_HEADER_DATE,
                StringConstants.HISTORY_HEADER_REWARD, StringConstants.HISTORY_HEADER_STATUS), texts(historyView.getChildAt(0)));
        assertEquals(20, list.getAdapter().getCount());
        // The expected date goes through calculateDate too, so the check holds in any time zone.
        assertEquals(Arrays.asList("Galaxy Miners", HistoryManager.calculateDate("/Date(1359160000000)/"), "40 Coins", "Completed"),
                texts(list.getAdapter().getView(0, null, list)));

        // The first button inside the panel is the load-more button.
        Button more = find(historyView, Button.class);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // 26 is the first 20 plus the 6 remaining history entries.
        await(() -> list.getAdapter().getCount() == 26);
        settle();
        assertEquals(20, body(HISTORY, 1).get("OfferIndexStart").getAsInt());
        // Once all 26 are held the load-more button is hidden.
        assertEquals(View.GONE, more.getVisibility());

        // Going back to rewards hides the panel and swaps which button is clickable.
        rewards.performClick();
        assertEquals(View.GONE, historyView.getVisibility());
        assertFalse(rewards.isClickable());
        assertTrue(history.isClickable());
    }

    @Test
    public void bottomBarOpensPrivacyAndSupportMail() {
        OfferwallActivity wall = openWall();
        wall.findViewById(OfferwallBottomBar.ID_PRIVACY).performClick();
        // The privacy link opens through a VIEW intent whose data contains the policy path.
        assertTrue(awaitStarted(Intent.ACTION_VIEW).getDataString().contains("PrivacyPolicy"));

        wall.findViewById(OfferwallBottomBar.ID_QUESTION_MARK).performClick();
        // The help dialog is an AlertDialog; its negative button carries the Continue label.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reward Questions", shadowOf(help).getTitle().toString());
        Button proceed = help.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Continue", proceed.getText().toString());
        proceed.performClick();
        // The mail intent is wrapped in a chooser and read back from the chooser's EXTRA_INTENT.
        Intent chooser = awaitStarted(Intent.ACTION_CHOOSER);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void themeColoursSetBeforeTheWallOpensReachTitleAndRows() {
        openWall();                           // a wall shown earlier in the app's life
        // The first wall is destroyed, so the colours below are set between two walls and must be
        // read when the second wall is built.
        controller.pause().stop().destroy();
        W3iPublisher publisher = startPublisher("Foo");
        publisher.getThemeManager().setColor(ThemeManager.TITLE_COLOR, Color.RED);
        publisher.getThemeManager().setColor(ThemeManager.OFFER_NAME_COLOR, Color.BLUE);
        // The assertion below expects this hex string to give the same opaque value as
        // Color.GREEN.
        publisher.getThemeManager().setColor(ThemeManager.SHORT_DESCRIPTION_COLOR, "#00ff00");

        // Title, row name and row description must show the colours set above.
        OfferwallActivity wall = openWall();
        assertEquals(Color.RED, ((TextView) wall.findViewById(OfferwallTopBar.ID_TITLE)).getCurrentTextColor());
        View row = rows(wall).get(0);
        assertEquals(Color.BLUE, ((TextView) row.findViewById(OfferwallRow.ID_OFFER_TITLE)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) row.findViewById(OfferwallRow.ID_OFFER_DESCRIPTION)).getCurrentTextColor());
    }

    // ---- rules and error paths ----

    @Test
    public void serverMessagesShowInADialogAndOfflineNothingIsRequested() {
        // Messages and violations are added to the server's data before the wall opens, so the
        // first response carries them.
        JsonObject data = server.data();
        // JsonParser reads leniently, which is why single-quoted JSON is accepted here.
        data.add("OfferMessages", JsonParser.parseString("[{'DisplayName':'Double coins','DisplayText':'All rewards doubled today.'}]"));
        data.add("OfferViolations", JsonParser.parseString("[{'Entity':'Device','Message':'Limit reached.'}]"));
        server.setData(data);
        OfferwallActivity wall = openWall();
        // Other dialogs may also be shown, so the MessageDialog is picked by type.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MessageDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        // Same body format as the dialog-string test: messages then violations, name and text on
        // separate lines, entries parted by a blank line.
        assertTrue(allText(dialog.getWindow().getDecorView())
                .contains("Double coins\nAll rewards doubled today.\n\nDevice\nLimit reached."));
        // The dialog does not stop the offers from being listed.
        assertEquals(10, rows(wall).size());
        controller.pause().stop().destroy();

        // Cleared so the last check sees only requests made while offline.
        server.clearRequests();
        // With no active network the wall must open without contacting the server.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new W3iPublisher(host, 1234, "Foo", "com.example.foo", "user-1").showOfferWall();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built directly from the started intent, since openWall would wait for a list request
        // that never comes.
        OfferwallActivity offline = Robolectric.buildActivity(OfferwallActivity.class, started).setup().get();
        settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MessageDialog && shown.isShowing());
        assertTrue(allText(shown.getWindow().getDecorView()).contains("No Network Connectivity"));
        assertEquals(0, rows(offline).size());
        // No request of any kind reached the server.
        assertEquals(Collections.emptyList(), server.requestPaths());
    }

    /** Two views waiting for the same icon at once: each caller hears of its own view. */
    @Test
    public void iconAskedTwiceAtOnceReachesEachCaller() throws InterruptedException {
        startPublisher("Foo");
        // Both views ask for the same icon URL on the test server.
        String url = server.baseUrl() + "icons/42.png";
        ImageView first = new ImageView(host);
        ImageView second = new ImageView(host);
        List<String> heard = new ArrayList<String>();
        ImageDownloadManager.getInstance().downloadBitmapToImageView(first, url, (view, ok) -> heard.add("first " + (view == first) + " " + ok));
        ImageDownloadManager.getInstance().downloadBitmapToImageView(second, url, (view, ok) -> heard.add("second " + (view == second) + " " + ok));
        // Waits for two fetches of the icon path and two callbacks before checking.
        await(() -> count("icons/42.png") == 2 && heard.size() >= 2);
        finishBackgroundTasks();
        // The two callbacks may come in either order, so the list is sorted; each entry records
        // whether the callback got its own view and the success flag.
        Collections.sort(heard);
        assertEquals(Arrays.asList("first true true", "second true true"), heard);
        assertTrue(first.getDrawable() != null && second.getDrawable() != null);
    }

    /** The first offer list: a row whose offer is no longer held leaves offer clicks enabled. */
    @Test
    public void firstOfferListRowWithoutItsOfferKeepsClicksEnabled() {
        OfferwallActivity wall = openWall();
        // A separate list, not the wall's own, so its rows can be tested in isolation.
        OfferwallOfferList list = new OfferwallOfferList(wall, new DeviceScreenSize(wall));
        list.addOffer(0, true);
        // addOffer places the row inside a child group, hence the two getChildAt calls.
        View row = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // Clearing the offers leaves the row with no offer to look up when clicked.
        OfferManager.getInstance().clear();
        row.performClick();
        assertFalse(OfferClickManager.isClickDisabled());
        assertEquals(0, count(CLICK));
    }

    @Test
    public void itemManagerPagesFromTheCountHeldUntilTheTotal() {
        ItemManager<String> items = new ItemManager<String>();
        items.setBatchSize(10);
        items.setOriginalMax(0);
        // Even with nothing known to load, the download params start at 0 and stop one batch
        // later.
        assertRange(0, 10, items.getDownloadParams());
        assertFalse("nothing known to load", items.hasMore());
        items.setMaxItemsAvailable(25);
        for (int i = 0; i < 20; i++) {
            items.add("offer " + i);
        }
        assertTrue(items.hasMore());
        // With 20 held the next range starts at the held count, 20, and stops a batch of 10 later
        // at 30, past the total of 25.
        assertRange(20, 30, items.getDownloadParams());
        for (int i = 20; i < 25; i++) {
            items.add("offer " + i);
        }
        // 25 held equals the total, so nothing is left.
        assertFalse(items.hasMore());
        items.clear();
        assertEquals(0, items.size());
        assertFalse("clear goes back to the original maximum", items.hasMore());

        HistoryManager history = HistoryManager.getInstance();
        // History is a singleton; clearing it first keeps earlier tests from changing the counts.
        history.clear();
        assertTrue("history asks for its first batch", history.hasMore());
        // History batches are 20 rather than the 10 used above.
        assertRange(0, 20, history.getDownloadParams());
        history.add(json("{'Id':7,'DisplayName':'A'}", GetOfferHistoryResponseData.class));
        // A second entry with the same Id is not added, though its name differs.
        history.add(json("{'Id':7,'DisplayName':'A again'}", GetOfferHistoryResponseData.class));
        assertEquals("the same id is kept once", 1, history.size());
        // Cleared again so later tests start with an empty history.
        history.clear();
    }

    @Test
    public void selectedCurrencyManagerDefaultsAndSelection() {
        SelectedCurrencyManager scm = SelectedCurrencyManager.getInstance();
        // The second currency is marked default, so its index is 1.
        scm.setCurrencies(currencies("[{'Id':'C1','IsDefault':false},{'Id':'C2','IsDefault':true}]"));
        assertEquals(1, scm.getDefaultCurrencyIndex());
        assertEquals("C2", scm.getDefaultCurrency().getId());
        // Clearing the returned list leaves the manager's own list of two intact.
        scm.getCurrencies().clear();
        assertEquals("a copy is handed out", 2, scm.getCurrencies().size());

        // With no default marked, the first currency, index 0, is chosen.
        scm.setCurrencies(currencies("[{'Id':'C1','IsDefault':false},{'Id':'C2','IsDefault':false}]"));
        assertEquals(0, scm.getDefaultCurrencyIndex());
        assertEquals("C1", scm.getDefaultCurrency().getId());
    }

    @Test
    public void calculateDateReadsTheMillisecondsOfTheDotNetDate() {
        // 1357041600000 is 2013-01-01 12:00 UTC, the same day in every zone from UTC-11 to UTC+11
        assertEquals("01/01/13", HistoryManager.calculateDate("/Date(1357041600000)/"));
        // A time-zone suffix after the milliseconds gives the same date.
        assertEquals("01/01/13", HistoryManager.calculateDate("/Date(1357041600000+0100)/"));
        // A short millisecond value, one with letters, and null all give Unknown.
        assertEquals("Unknown", HistoryManager.calculateDate("/Date(99)/"));
        assertEquals("Unknown", HistoryManager.calculateDate("/Date(13570416000xx)/"));
        assertEquals("Unknown", HistoryManager.calculateDate(null));
    }

    @Test
    public void dialogStringsTitleAndBodyFromMessagesAndViolations() {
        // The publisher is built first; with several entries the dialog title below is the "Foo"
        // passed here.
        new W3iPublisher(host, 1234, "Foo", "com.example.foo", "user-1");
        Strings strings = new Strings();
        Message a = json("{'DisplayName':'A','DisplayText':'a'}", Message.class);
        Message b = json("{'DisplayName':'B','DisplayText':'b'}", Message.class);
        Violation v = json("{'Entity':'Offer','Message':'Unknown offer'}", Violation.class);
        List<Violation> none = new ArrayList<Violation>();

        // One message alone gives its name as title and its text as body.
        DialogManager.DialogTextHolder one = strings.of(Arrays.asList(a), none);
        assertEquals("A", one.getTitle());
        assertEquals("a", one.getBody());
        one = strings.of(new ArrayList<Message>(), Arrays.asList(v));
        assertEquals("Offer", one.getTitle());
        assertEquals("Unknown offer", one.getBody());
        // Several messages give each name and text followed by a blank line, trailing separator
        // included.
        DialogManager.DialogTextHolder many = strings.of(Arrays.asList(a, b), none);
        assertEquals("Foo", many.getTitle());
        assertEquals("A\na\n\nB\nb\n\n", many.getBody());
        // A message with a violation is joined by one blank line and has no trailing separator.
        assertEquals("A\na\n\nOffer\nUnknown offer", strings.of(Arrays.asList(a), Arrays.asList(v)).getBody());
        // With neither messages nor violations there are no dialog strings.
        assertNull(strings.of(new ArrayList<Message>(), none));
    }

    // ---- helpers ----

    private static class Strings extends DialogManager {
        DialogTextHolder of(List<Message> messages, List<Violation> violations) {
            return createDialogStrings(messages, violations);
        }
    }

    /**
     * Starts a publisher, shows the wall, checks the intent targets OfferwallActivity and builds
     * that activity through setup, keeping its controller.
     */
    private OfferwallActivity openWall() {
        W3iPublisher publisher = startPublisher("Foo");
        // The count taken before lets a second openWall in one test wait for its own list request
        // rather than an earlier one.
        int before = count(QUALIFIED);
        publisher.showOfferWall();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfferwallActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(OfferwallActivity.class, started).setup();
        OfferwallActivity wall = controller.get();
        await(() -> count(QUALIFIED) > before && !rows(wall).isEmpty());
        settle();
        return wall;
    }

    /**
     * Calls await five times with a condition already met, giving whatever await processes several
     * rounds before assertions run.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            await(() -> true);
        }
    }

    /**
     * Only direct children of the offer list that are OfferwallRow count; a missing list gives an
     * empty result.
     */
    private static List<OfferwallRow> rows(Activity wall) {
        List<OfferwallRow> rows = new ArrayList<OfferwallRow>();
        ViewGroup list = wall.findViewById(OfferwallLayout.ID_OFFER_LIST);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof OfferwallRow) {
                rows.add((OfferwallRow) list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The texts of the TextViews under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A TextView is taken whole and its children are not visited; Buttons count too, since
        // they extend TextView.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String allText(View view) {
        // Texts joined with newlines, for substring checks on a whole dialog or screen.
        return String.join("\n", texts(view));
    }

    /**
     * Depth-first, parent before children, returning the first match or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the offer list up well past its end and lets go. */
    private static void pullUp(Activity wall) {
        View list = wall.findViewById(OfferwallLayout.ID_OFFER_LIST);
        // Every event shares the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        float x = 5;
        // Starts 5 pixels inside the list's bottom edge.
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 400 pixels each, 100 ms apart, end 4000 pixels above the start.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 400, 0));
        }
        // Lifted two seconds after the press at the last move's position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 4000, 0));
    }

    /**
     * The index counts only requests whose path contains the fragment, in recorded order;
     * body(QUALIFIED, 2) is the third list request, and too few matches throw AssertionError.
     */
    private static JsonObject body(String pathPart, int index) {
        return server.requests().stream().filter(r -> r.path.contains(pathPart)).skip(index).findFirst()
                .map(r -> r.json()).orElseThrow(AssertionError::new);
    }

    /**
     * Takes started intents one at a time and keeps the first with the action; any with other
     * actions taken before it are dropped.
     */
    private static Intent awaitStarted(String action) {
        // One-element array, since the lambda cannot assign a local variable.
        Intent[] found = {null};
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void assertRange(int start, int stop, DownloadParams params) {
        assertEquals(start, params.getStart());
        assertEquals(stop, params.getStop());
    }

    private static List<PublisherCurrency> currencies(String json) {
        // Copied into an ArrayList so the list passed to setCurrencies can be resized.
        return new ArrayList<PublisherCurrency>(Arrays.asList(json(json, PublisherCurrency[].class)));
    }

    /**
     * A new Gson per call; used for the single-quoted fixtures throughout the tests.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
