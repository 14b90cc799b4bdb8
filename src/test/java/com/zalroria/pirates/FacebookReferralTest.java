/*
 * Checks SocialHandler's Facebook referral flow against GraphApiServer. The server is started with
 * the keystore named by the graph.keystore property, and the SDK's domain is pointed at its port
 * so that every Graph call lands on it. After each test the server is stopped and the active
 * session cleared, so no session carries into the next test. Parsing picks one referral and raises
 * a flag that reads true only once. Clearing deletes requests on the server and raises its own
 * one-shot completion flag.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import graphapi.GraphApiServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookReferralTest {
    private GraphApiServer graph;

    @Before
    public void startGraph() throws Exception {
        Robolectric.buildActivity(PiratesActivity.class).setup();
        graph = new GraphApiServer(System.getProperty("graph.keystore"), "changeit");
        graph.start();
        Settings.setFacebookDomain("localhost:" + graph.port());
    }

    @After
    public void stopGraph() {
        graph.stop();
        Session.setActiveSession(null);
    }

    private static void openSession() {
        // An existing access token opens the session without any login step.
        Session.openActiveSessionWithAccessToken(PiratesActivity.getContext(),
                AccessToken.createFromExistingAccessToken("player-token", null, null, AccessTokenSource.TEST_USER, null), null);
    }

    @Test
    public void referralIsParsedThenClearedOnTheServer() {
        openSession();
        String fromA = graph.addRequest("friendA");
        graph.addRequest("friendB");
        String fromB = graph.addRequest("friendB");

        SocialHandler.fbParseFacebookRequests();
        // Each consume call returns true once and then resets, so a second call right after it
        // gives false.
        assertTrue(SocialHandler.fbConsumeIsNewReferralReady());
        assertFalse(SocialHandler.fbConsumeIsNewReferralReady());
        // The expected referral is fromB, the last request added, not friendA's request or
        // friendB's earlier one.
        assertEquals(fromB, SocialHandler.fbGetReferralRequestID());
        assertEquals("friendB", SocialHandler.fbGetReferralFacebookID());

        SocialHandler.fbClearCurrentFacebookReferral();
        // Clearing the current referral deletes both friendB requests on the server, leaving only
        // fromA, and empties the stored ids.
        assertEquals(Collections.singletonList(fromA), graph.requestIds());
        assertNull(SocialHandler.fbGetReferralRequestID());
        assertNull(SocialHandler.fbGetReferralFacebookID());
        assertTrue(SocialHandler.fbConsumeIsClearReferralComplete());
        assertFalse(SocialHandler.fbConsumeIsClearReferralComplete());

        SocialHandler.fbClearAllFacebookReferrals();
        assertEquals(Collections.emptyList(), graph.requestIds());
    }

    @Test
    public void withoutAnOpenSessionNothingIsSent() {
        Session.setActiveSession(null);
        graph.addRequest("friendA");
        // With no session, none of the three calls reaches the server: served() stays 0 and no
        // referral is flagged.
        SocialHandler.fbParseFacebookRequests();
        SocialHandler.fbClearCurrentFacebookReferral();
        SocialHandler.fbClearAllFacebookReferrals();
        assertEquals(0, graph.served());
        assertFalse(SocialHandler.fbConsumeIsNewReferralReady());
    }

    @Test
    public void startReopensTheCachedSession() {
        openSession();
        // Closing and dropping the session leaves only what the SDK cached, and setting up a new
        // activity must open a session from that again.
        Session.getActiveSession().close();
        Session.setActiveSession(null);
        Robolectric.buildActivity(PiratesActivity.class).setup();
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals("100000000000001", AndroidHelper.getFacebookAppId());
    }
}
