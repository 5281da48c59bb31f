package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.manager.SessionManager;

import org.junit.Test;

/** The README's example: a host Activity starts the SDK against the stand-in and prints what each call returned. */
public class ReadmeExampleTest extends SdkTestSupport {
    private final long[] issued = {-2};
    private final boolean[] success = {false};

    @Test
    public void hostAppCreatesASession() {
        W3iPublisher publisher = new W3iPublisher(host, 1234, "Foo", "com.example.foo", "user-1");
        await(SessionManager::hasSession);
        long first = publisher.getSessionId();
        System.out.println("new W3iPublisher(...) created session " + first);

        publisher.createSession(new W3iSessionListener() {
            @Override
            public void createSessionCompleted(boolean isSuccessful, boolean fromDisk, long sessionId) {
                System.out.println("createSession -> success=" + isSuccessful + " id=" + sessionId);
                success[0] = isSuccessful;
                issued[0] = sessionId;
            }
        });
        await(() -> issued[0] != -2);
        System.out.println("getSessionId() -> " + publisher.getSessionId());

        // the stand-in numbers its sessions from 1001; the session already held is reported, not requested again
        assertTrue(success[0]);
        assertTrue(first >= 1001);
        assertEquals(first, issued[0]);
        assertEquals(1, count("Session/Get"));
    }
}
