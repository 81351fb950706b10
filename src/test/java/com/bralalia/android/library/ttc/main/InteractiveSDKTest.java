/*
 * Tests the SDK's request handling through LandingActivity's interactiveSdk under Robolectric,
 * against the local ApiServer that AppHost provides. Listeners record each callback into the
 * shared calls list, and the tests wait on its size with AppHost.settleUntil. One test checks that
 * both listener interfaces get onApiError: with the server's error body, or with null when nothing
 * answers. The other checks that stopApiByTag drops an answer already queued but not yet
 * delivered, while the same request left alone goes on to open a page.
 */
package com.bralalia.android.library.ttc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralalia.android.library.ttc.api.ApiListener;
import com.bralalia.android.library.ttc.api.ApiResultListener;
import com.bralalia.android.library.ttc.utils.TTWebViewActivity;
import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.activity.LandingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InteractiveSDKTest {

    /** What the listeners were called with, one "callback id value" a line. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Program 999 does not exist on the server, so request 203 fails and the error body reaches
     * onApiError unchanged.
     */
    @Test
    public void errorsGoToOnApiErrorWithTheBodyOrNull() throws Exception {
        LandingActivity landing = AppHost.landing();
        InteractiveSDK sdk = landing.interactiveSdk;
        sdk.newRequest(203).setParams(Collections.singletonMap("program_id", "999")).setListener(new ApiListener() {
            public void onApiSuccess(int id, Object response) {
                calls.add("success " + id);
            }

            public void onApiError(int id, String error) {
                calls.add("error " + id + " " + error);
            }

            public void onApiProgress(int id, long current, long total) {
            }
        }).execute();
        AppHost.settleUntil(() -> calls.size() == 1, 5000);
        // The error argument is the raw response body, JSON and all.
        assertEquals("error 203 {\"error\":\"no program 999\"}", calls.get(0));
        // nothing answers: the other listener form gets its own onApiError, with null
        AppHost.unreachable();
        sdk.newRequest(201).setListener(new ApiResultListener() {
            public void onApiResult(int id, Object data) {
                calls.add("result " + id);
            }

            public void onApiError(int id, String error) {
                calls.add("error " + id + " " + error);
            }

            public void onProgressUpdate(int id, long total, long current) {
            }
        }).execute();
        // calls is shared by both requests, so the second error is at index 1 and the count must
        // reach 2; the longer 20000 ms limit leaves time for the failed connection.
        AppHost.settleUntil(() -> calls.size() == 2, 20000);
        assertEquals("error 201 null", calls.get(1));
    }

    @Test
    public void stopApiByTagDropsAnAnswerNotYetDelivered() throws Exception {
        ApiServer server = AppHost.server();
        LandingActivity landing = AppHost.landing();
        // Taking the count first lets the loop below notice the one new 221 request.
        long asked = programRequests(server);
        landing.fetchProgram("101");
        // the answer is back on the main thread's queue, but the looper has not run it yet
        long end = System.currentTimeMillis() + 5000;
        // Bounded at 5 s so a request that never arrives does not hang the test.
        while (programRequests(server) == asked && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The extra 500 ms lets the answer reach the main looper's queue before the stop.
        Thread.sleep(500);
        // The stop only takes effect if this is the tag fetchProgram's request carries.
        landing.interactiveSdk.stopApiByTag("PROGRAM_SCREEN_API_TAG");
        AppHost.settle(300);
        assertNull(landing.videoUrl);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // not stopped, the same request opens the program's page
        landing.fetchProgram("101");
        // peek leaves the intent in place so the next line can still take it.
        AppHost.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TTWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/programs/101"));
    }

    private static long programRequests(ApiServer server) {
        // Counts the server's logged requests whose "request" field is "221", the id
        // fetchProgram's request is matched by.
        return server.getRequests().stream().filter(r -> "221".equals(r.get("request"))).count();
    }
}
