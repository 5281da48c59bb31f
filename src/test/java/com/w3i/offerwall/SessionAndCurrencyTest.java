/*
 * Drives W3iPublisher's session, balance and redeem calls from a host Activity against
 * AdServerStub, and checks listener results, dialogs and the JSON bodies the server recorded.
 * Every task shares BaseAsyncTask.status, so tests call settle() once a session is held, which
 * keeps later requests out of the session batch. End-session requests are delayed on the main
 * looper, and tests advance the looper clock with idleFor to trigger them or hold them back. The
 * last tests pin the argument checks and the JSON parser's answers to good and bad input.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServerStub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.dialogs.MessageDialog;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Session, balance and redeem calls of W3iPublisher, run by a host Activity against the stand-in. */
public class SessionAndCurrencyTest extends SdkTestSupport {
    /**
     * Path fragments matched with contains() against the recorded request paths by count() and
     * last().
     */
    private static final String SESSION_GET = "Session/Get";
    private static final String SESSION_END = "Session/End/Put";
    private static final String BALANCE_GET = "Balance/Available/Get";
    private static final String REDEEM = "Balance/Redeem/Put";

    /**
     * Collects what listeners report, in arrival order; some tests add several values per call.
     */
    private final List<Object> results = new ArrayList<>();

    private W3iPublisher startedPublisher() {
        W3iPublisher publisher = new W3iPublisher(host, 1234, "Foo", "com.example.foo", "user-1");
        await(SessionManager::hasSession);
        // hasSession can hold before the batch that created the session has ended, so the batch is
        // awaited as well.
        settle();
        return publisher;
    }

    /** Waits for the running batch to finish (BaseAsyncTask.status is shared by every task). */
    private static void settle() {
        await(() -> BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING);
    }

    /**
     * The most recent recorded request whose path contains the fragment; get throws when none
     * matched, which fails the test.
     */
    private static AdServerStub.Recorded last(String pathPart) {
        List<AdServerStub.Recorded> found = server.requests().stream().filter(r -> r.path.contains(pathPart)).toList();
        return found.get(found.size() - 1);
    }

    /**
     * Moves the main looper's clock forward and runs messages that fall due, which triggers the
     * delayed end-session without waiting in real time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the dialog's TextViews, in view order. */
    private static List<String> texts(View view, List<String> out) {
        // The TextView check comes first, so a Button, being a TextView, is read as text and not
        // walked into.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Two balances C1 150 and C2 3 give "C1=150 C2=3"; trim drops the trailing space, and an empty
     * list gives an empty string.
     */
    private static String amounts(List<Balance> balances) {
        StringBuilder out = new StringBuilder();
        for (Balance b : balances) {
            out.append(b.getCurrencyId()).append('=').append(b.getAmount()).append(' ');
        }
        return out.toString().trim();
    }

    // ---- sessions, balances and redeem ----

    @Test
    public void initialiseWithInputsCreatesNoSessionButTheFullFormDoes() {
        // The ApplicationInputs form stores the app id but sends no session request; idle() runs
        // any posted work, so a queued request would have shown up in the count.
        W3iPublisher publisher = new W3iPublisher(host, new ApplicationInputs(77, "Bar", "com.example.bar", "u"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, publisher.getSessionId());
        assertEquals(0, count(SESSION_GET));
        assertEquals(77, PublisherSharedDataManager.getAppId());

        // The five-argument form requests a session, and its body carries the app id and user id
        // passed in.
        publisher = startedPublisher();
        assertEquals(1, count(SESSION_GET));
        assertEquals(1234, last(SESSION_GET).json().get("AppId").getAsLong());
        assertEquals("user-1", last(SESSION_GET).json().get("PublisherUserId").getAsString());
        assertTrue(publisher.getSessionId() >= 1001);
    }

    @Test
    public void endedSessionIsSentAndReportedToTheNextCreateSession() {
        W3iPublisher publisher = new W3iPublisher(host, new ApplicationInputs(1234, "Foo", "com.example.foo", "user-1"));
        // On the inputs-only publisher, createSession is what sends the first session request.
        publisher.createSession(new W3iSessionListener() {
            @Override
            public void createSessionCompleted(boolean isSuccessful, boolean fromDisk, long sessionId) {
                results.add(isSuccessful);
                results.add(sessionId);
            }
        });
        await(() -> results.size() == 2);
        settle();
        long first = publisher.getSessionId();
        // The listener got success and the same id the publisher now reports.
        assertEquals(List.of(true, first), results);
        // As the first session of the run, no previous session is reported: the value is zero or
        // negative.
        assertTrue(last(SESSION_GET).json().get("PreviousSessionId").getAsLong() <= 0);

        // endSession only schedules the end request; 2000 of looper time lets it fall due, as the
        // 1999-then-1 steps of the timing test show.
        publisher.endSession();
        idleFor(2000);
        await(() -> count(SESSION_END) == 1);
        assertEquals(first, last(SESSION_END).json().get("SessionId").getAsLong());
        // Ending the session resets the held id to -1.
        assertEquals(-1, publisher.getSessionId());

        publisher.createSession();
        await(SessionManager::hasSession);
        // The next session request reports the ended session's id and end time.
        JsonObject next = last(SESSION_GET).json();
        assertEquals(first, next.get("PreviousSessionId").getAsLong());
        assertNotNull(next.get("PreviousSessionEndTime").getAsString());
        assertTrue(publisher.getSessionId() > first);
    }

    @Test
    public void redeemCurrencyShowsTheMessagesAndReportsTheBalances() {
        W3iPublisher publisher = startedPublisher();
        // The cast picks the W3iCurrencyListener overload of redeemCurrency for the lambda.
        publisher.redeemCurrency(host, (W3iCurrencyListener) balances -> results.add(amounts(balances)));
        await(() -> results.size() == 1);

        assertEquals("C1=150 C2=3", results.get(0));
        // One balance fetch followed by one redeem, and the redeem names the current session.
        assertEquals(1, count(BALANCE_GET));
        assertEquals(1, count(REDEEM));
        assertEquals(publisher.getSessionId(),
                last(REDEEM).json().getAsJsonObject("Session").get("SessionId").getAsLong());
        // Redeem also shows a MessageDialog whose texts include the balance message's title and
        // text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Reward"));
        assertTrue(shown.toString(), shown.contains("You earned 150 Coins and 3 Gems."));
    }

    @Test
    public void availableBalancesAreKeptAndTransferredOnce() {
        W3iPublisher publisher = startedPublisher();
        // The first call fetches and redeems the balances and keeps them.
        publisher.getAvailableBalances(host, results::add);
        await(() -> results.size() == 1);
        publisher.getAvailableBalances(host, results::add); // kept balances answer at once

        // Each call reported true, yet only one balance request and one redeem were logged.
        assertEquals(List.of(true, true), results);
        assertEquals(1, count(BALANCE_GET));
        assertEquals(1, count(REDEEM));
        // transferBalances hands over the kept balances and empties them, so a second call returns
        // an empty list.
        assertEquals("C1=150 C2=3", amounts(publisher.transferBalances(host, false)));
        assertTrue(publisher.transferBalances(host, false).isEmpty());
    }

    @Test
    public void withNoBalancesNothingIsKept() {
        JsonObject data = server.data();
        // With empty balances and messages, the listener gets false and no redeem is sent.
        data.add("Balances", new JsonArray());
        data.add("BalanceMessages", new JsonArray());
        server.setData(data);
        W3iPublisher publisher = startedPublisher();
        publisher.getAvailableBalances(host, results::add);
        await(() -> results.size() == 1);

        assertEquals(false, results.get(0));
        assertEquals(0, count(REDEEM));
        assertTrue(publisher.transferBalances(host, true).isEmpty());
    }

    @Test
    public void releaseEndsTheSessionAtOnceAndAllowsANewStart() {
        W3iPublisher publisher = startedPublisher();
        long first = publisher.getSessionId();
        // No idleFor is needed here: await only runs messages already due, so the end request has
        // to be sent without the endSession delay.
        publisher.release();
        await(() -> count(SESSION_END) == 1);
        assertEquals(first, last(SESSION_END).json().get("SessionId").getAsLong());
        // release also drops the stored context and the shared-preference setup, so the next start
        // runs from scratch.
        assertNull(PublisherSharedDataManager.getContext());
        assertFalse(SharedPreferenceManager.isInitialized());

        publisher = startedPublisher();
        // A second session request, with a larger id than the first.
        assertEquals(2, count(SESSION_GET));
        assertTrue(publisher.getSessionId() > first);
    }

    /** A session answer without the offerwall flag still reaches the session listener. */
    @Test
    public void sessionAnswerWithoutTheOfferwallFlagIsReported() {
        JsonObject data = server.data();
        data.remove("IsAfppOfferwallEnabled");
        server.setData(data);
        W3iPublisher publisher = new W3iPublisher(host, new ApplicationInputs(1234, "Foo", "com.example.foo", "user-1"));
        // Reported as success, not from disk, with the id the publisher holds.
        publisher.createSession((isSuccessful, fromDisk, sessionId) -> results.addAll(List.of(isSuccessful, fromDisk, sessionId)));
        await(() -> results.size() == 3);
        assertEquals(List.of(true, false, publisher.getSessionId()), results);
    }

    /** A balance answer that cannot be read starts no redeem step and lets the next balance call through. */
    @Test
    public void unreadableBalanceAnswerDoesNotBlockTheNextRedeem() {
        W3iPublisher publisher = startedPublisher();
        JsonObject data = server.data();
        // The server answers the balance path with an unreadable body.
        data.add("MalformedReplies", new Gson().toJsonTree(List.of("/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get")));
        server.setData(data);
        publisher.redeemCurrency(host, (W3iCurrencyListener) balances -> results.add(amounts(balances)));
        // Waits for the bad answer and the end of its batch before checking that no redeem
        // followed.
        await(() -> count(BALANCE_GET) == 1);
        settle();
        assertEquals(0, count(REDEEM));

        // The same data object is edited back, then handed to the server again with setData.
        data.remove("MalformedReplies");
        server.setData(data);
        publisher.redeemCurrency(host, (W3iCurrencyListener) balances -> results.add(amounts(balances)));
        await(() -> results.size() == 1);
        assertEquals("C1=150 C2=3", results.get(0));
        // The failed call did not block the next one: a second balance fetch was made and its
        // redeem completed.
        assertEquals(2, count(BALANCE_GET));
    }

    // ---- rules these calls rest on ----

    @Test
    public void invalidInputsThrowAndStoreNothing() {
        // A valid start first, so the checks below can show that a failing constructor leaves its
        // stored values in place.
        startedPublisher();
        // Each call has one bad input: null inputs, a null context in either form, an id of 0 or
        // below, or a blank or null package name.
        Runnable[] calls = {
            () -> new W3iPublisher(host, null),
            () -> new W3iPublisher(null, new ApplicationInputs(5, "X", "com.x", "u")),
            () -> new W3iPublisher(null, 5, "X", "com.x", "u"),
            () -> new W3iPublisher(host, 0, "X", "com.x", "u"),
            () -> new W3iPublisher(host, -3, "X", "com.x", "u"),
            () -> new W3iPublisher(host, 5, "X", "  ", "u"),
            () -> new W3iPublisher(host, new ApplicationInputs(5, "X", null, "u")),
        };
        // Expected messages, matched to the calls by index.
        String[] texts = {
            "Inputs cannot be null in W3iPublisher.intialize().",
            "Context cannot be null in W3iPublisher.intialize().",
            "Context cannot be null in W3iPublisher.intialize().",
            "0 is not a valid application id.",
            "-3 is not a valid application id.",
            "Package name cannot be empty or null.",
            "Package name cannot be empty or null.",
        };
        // A call that returns fails with its index; any other exception type escapes the catch and
        // fails the test.
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("no exception for call " + i);
            } catch (IllegalArgumentException e) {
                assertEquals(texts[i], e.getMessage());
            }
        }
        // The earlier start's values are kept and no further session request was sent.
        assertEquals(1234, PublisherSharedDataManager.getAppId());
        assertEquals("com.example.foo", PublisherSharedDataManager.getPackageName());
        assertEquals(1, count(SESSION_GET));
    }

    @Test
    public void endSessionWaitsCollapsesRepeatsAndIsCancelledByCreateSession() {
        W3iPublisher publisher = startedPublisher();
        long id = publisher.getSessionId();
        // A second endSession 1500 later restarts the delay: after 1500 + 1999 = 3499 nothing has
        // been sent, and the final 1 makes 2000 since the second call, so exactly one end request
        // goes out, carrying the held id.
        publisher.endSession();
        idleFor(1500);
        publisher.endSession();
        idleFor(1999);
        assertEquals(0, count(SESSION_END));
        idleFor(1);
        await(() -> count(SESSION_END) == 1);
        assertEquals(id, last(SESSION_END).json().get("SessionId").getAsLong());

        publisher = startedPublisher();
        id = publisher.getSessionId();
        // A createSession 1000 after endSession cancels the pending end: even 5000 later the count
        // stays at the single end from the first half, and the listener gets the session still
        // held, not a new one.
        publisher.endSession();
        idleFor(1000);
        publisher.createSession(new W3iSessionListener() {
            @Override
            public void createSessionCompleted(boolean isSuccessful, boolean fromDisk, long sessionId) {
                results.add(sessionId);
            }
        });
        await(() -> results.size() == 1);
        settle();
        idleFor(5000);
        assertEquals(1, count(SESSION_END));
        assertEquals(List.of(id), results);
        assertEquals(id, publisher.getSessionId());
    }

    @Test
    public void deviceBalanceGuardIgnoresASecondCallAndNullReusesTheStoredListener() {
        W3iPublisher publisher = startedPublisher();
        // The V2 listener also receives the receipt id.
        W3iCurrencyListenerV2 listener = (receiptId, balances) -> results.add(receiptId + " " + amounts(balances));
        publisher.redeemCurrency(host, listener, false);
        // A second redeem and a balance call made while the first redeem runs are both ignored:
        // one balance request and one result.
        publisher.redeemCurrency(host, listener, false);
        publisher.getAvailableBalances(host, results::add);
        await(() -> results.size() == 1);
        idleFor(100);
        assertEquals(List.of("RCPT-STUB-0001 C1=150 C2=3"), results);
        assertEquals(1, count(BALANCE_GET));
        // With false, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // A null listener still delivers to the V2 listener stored earlier, and a second redeem is
        // sent.
        publisher.redeemCurrency(host, null, false);
        await(() -> results.size() == 2);
        assertEquals("RCPT-STUB-0001 C1=150 C2=3", results.get(1));
        assertEquals(2, count(REDEEM));
    }

    @Test
    public void jsonParserReadsEachResponseAndRejectsBadInput() {
        // The session id and the offerwall flag are read from the nested Session object and the
        // top level.
        SessionResponseData session = JsonParserFactory.getCreateSessionResponse(
                "{\"Session\":{\"SessionId\":42},\"W3iDeviceId\":\"dev-1\",\"IsAfppOfferwallEnabled\":true}");
        assertEquals(42, session.getSessionId());
        assertEquals("dev-1", session.getDeviceId());
        assertTrue(session.isOfferwallEnabled());

        // The Amount given as the string "150" comes back as 150.
        GetDeviceBalanceResponseData balance = JsonParserFactory.getAvailableDeviceBalance(
                "{\"Balances\":[{\"CurrencyId\":\"C1\",\"DisplayName\":\"Coins\",\"Amount\":\"150\"}],"
                + "\"Messages\":[{\"ReferenceName\":\"R\",\"DisplayName\":\"Reward\",\"DisplayText\":\"Hi\"}],"
                + "\"Violations\":[{\"Entity\":\"E\",\"Message\":\"M\"}]}");
        assertEquals("C1=150", amounts(balance.getBalances()));
        assertEquals("Coins", balance.getBalances().get(0).getDisplayName());
        assertEquals("Hi", balance.getMessages().get(0).getDisplayText());
        assertEquals("M", balance.getViolations().get(0).getMessage());

        RedeemDeviceBalanceResponseData redeem = JsonParserFactory.getRedeemDeviceBalance(
                "{\"ReceiptId\":\"R-9\",\"Messages\":[],\"Violations\":[{\"Entity\":\"E\",\"Message\":\"M\"}]}");
        assertEquals("R-9", redeem.getReceiptId());
        assertTrue(redeem.getMessages().isEmpty());
        assertEquals("E", redeem.getViolations().get(0).getEntity());

        // Null, empty, blank, non-JSON and a JSON array each make every parser return null instead
        // of throwing.
        for (String bad : new String[] {null, "", "  ", "not json", "[1,2]"}) {
            assertNull(JsonParserFactory.getCreateSessionResponse(bad));
            assertNull(JsonParserFactory.getAvailableDeviceBalance(bad));
            assertNull(JsonParserFactory.getRedeemDeviceBalance(bad));
        }
    }
}
