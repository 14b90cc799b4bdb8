/*
 * A static bridge that native code calls for Google Play Games achievements and Facebook
 * app-request referrals. Initialise stores the API client, reads the player id and starts an
 * asynchronous achievement load, whose callback fills a static cache. reportGooglePlayAchievement
 * then consults that cache to decide whether to unlock or increment. The Facebook methods query
 * me/apprequests and block until done, storing or clearing the referral IDs in static fields.
 * Native code polls those fields through the getters and the read-and-reset consume methods. Login
 * status and login actions are forwarded to PiratesActivity.
 */
package com.zalroria.pirates;

import android.content.Context;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.LinkedList;

public class SocialHandler {

    //
    // Google Play and Facebook functions called from native code.
    // Login state is handled in PiratesActivity.
    //
    private static SocialHandler instance = null;
    private static GoogleApiClient googleApiClient = null;	// This will actually be set through the 'Initialise' method

    // GooglePlay Stuff
    private static String googleApiId = null;
    /**
     * Reset by Initialise and set only after a successful load has filled the cache. Reports are
     * ignored while it is false.
     */
    private static boolean achievementsLoaded = false;
    /**
     * Replaced with a new list on each successful load, and null until the first one.
     */
    private static LinkedList<AchievementData> achievementCache = null;

    // Facebook stuff
    private static boolean Facebook_referralReady = false;
    /**
     * Set only by a successful delete in fbClearCurrentFacebookReferral, and cleared by
     * fbConsumeIsClearReferralComplete.
     */
    private static boolean Facebook_referralClearCurrentComplete = false;
    /**
     * ID of the last app request stored by fbParseFacebookRequests. Null after
     * fbDeleteReferralIDs.
     */
    private static String Facebook_referralRequestID = null;
    /**
     * Sender ID paired with the request ID. fbClearCurrentFacebookReferral matches requests
     * against it.
     */
    private static String Facebook_referralFacebookID = null;


    /**
     * Registers itself as the singleton. AchievementCallback is an inner class, so it needs this
     * enclosing instance to exist.
     */
    SocialHandler()
    {
        instance = this;
    }

    // GooglePlay
    public static void Initialise(GoogleApiClient _googleApiClient) {
        // The client must be stored first, because the player-id lookup and LoadAchievements both
        // read this field.
        googleApiClient = _googleApiClient;
        googleApiId = Games.Players.getCurrentPlayerId(googleApiClient);
        Log.d("GooglePlayId", googleApiId);
        achievementsLoaded = false;
        // Must come before instance.LoadAchievements, since the constructor is what assigns
        // instance.
        new SocialHandler();
        instance.LoadAchievements();
    }

    /**
     * These wrappers only forward to PiratesActivity, which owns the Google Play login state.
     */
    public static boolean isGooglePlayLinked() {
        return PiratesActivity.isGooglePlayLinked();
    }

    public static boolean isGooglePlayLoggedIn() {
        return PiratesActivity.isGooglePlayLoggedIn();
    }

    public static boolean isGooglePlayLoginError() {
        return PiratesActivity.isGooglePlayLoginError();
    }

    public static void loginGooglePlay() {
        PiratesActivity.loginGooglePlay();
    }

    public static void logoutGooglePlay() {
        PiratesActivity.logoutGooglePlay();
    }

    /**
     * Null until Initialise has run.
     */
    public static String getGooglePlayId() {
        return googleApiId;
    }

    public static void displayAchievements() {
        PiratesActivity.displayAchievements();
    }

    // Requires singleton -> instance to be valid !
    private void LoadAchievements() {
        // false asks the Games API not to force a reload, so results may come from its local data.
        // The call returns at once, and the result arrives in the callback.
        PendingResult<Achievements.LoadAchievementsResult> results = Games.Achievements.load(googleApiClient, false);

        ResultCallback<Achievements.LoadAchievementsResult> callback = new AchievementCallback();
        results.setResultCallback(callback);
    }

    // Callback for the load-achievements PendingResult; fills the local achievement cache.
    private class AchievementCallback implements ResultCallback<Achievements.LoadAchievementsResult> {
        @Override
        public void onResult(Achievements.LoadAchievementsResult result) {
            // On a failed status, the result is released and both the previous cache and
            // achievementsLoaded stay as they were.
            int status = result.getStatus().getStatusCode();
            if (status != GamesStatusCodes.STATUS_OK) {
                result.release();
            } else {
                achievementCache = new LinkedList<AchievementData>();
                AchievementBuffer buffer = result.getAchievements();
                for (Achievement achievement : buffer) {
                    // Incremental achievements keep their current and total steps. Standard ones
                    // are stored as state 0 or 1 with total 1, and reportGooglePlayAchievement
                    // tells the two kinds apart by that total of 1.
                    if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                        String id = achievement.getAchievementId();
                        int current = achievement.getCurrentSteps();
                        int total = achievement.getTotalSteps();
                        Log.d("Incremental Achievement", "id=" + id + " name=" + achievement.getName() + " current=" + Integer.toString(current) + " total= " + Integer.toString(total));
                        achievementCache.add(new AchievementData(id, current, total));
                    } else {
                        String id = achievement.getAchievementId();
                        int state = (achievement.getState() == Achievement.STATE_UNLOCKED) ? 1 : 0;
                        Log.d("Standard Achievement", "id=" + id + " name=" + achievement.getName() + " state=" + Integer.toString(state));
                        achievementCache.add(new AchievementData(id, state, 1));
                    }
                }
                // The buffer is released only after every entry has been copied. The flag is set
                // last, so reports never see a half-built cache.
                buffer.release();
                achievementsLoaded = true;
            }
        }
    }

    /**
     * current is updated after each successful unlock or increment, so later reports compare
     * against progress already sent.
     */
    private class AchievementData {
        AchievementData(String _id, int _current, int _total) {
            id = _id;
            current = _current;
            total = _total;
        }
        public String id;
        public int current;
        public int total;
    }

    // percentage will be number between 0 and 100
    public static void reportGooglePlayAchievement(String achievementString, int percentage) {
        // Maps the achievement name to a string resource id through PiratesActivity. A negative
        // result means no such resource, and the name is logged.
        int nameId = PiratesActivity.FindStringIdByName(achievementString);
        if( nameId >= 0 ) {
            // Find the achievement ID
            Context context = PiratesActivity.getContext();
            // The resource string is the Games achievement id, which is compared against ids in
            // the cache.
            String achievementId = context.getString(nameId);
            // Find the details in local cache
            if (achievementsLoaded && achievementCache != null) {
                // Every cache entry with a matching id is processed. If achievements have not
                // loaded yet, the whole report is dropped.
                for (AchievementData _achievement : achievementCache) {
                    // Compare using unique achievement id
                    if (_achievement.id.compareTo(achievementId) == 0) {
                        // Match found
                        if (_achievement.total == 1) {
                            // Standard Achievement: unlock only once
                            if ((_achievement.current == 0) && (percentage == 100)) {
                                // Unlocks only at exactly 100 and only while the cached state is
                                // 0. If unlock throws, current stays 0 and a later report can
                                // retry.
                                try {
                                    Games.Achievements.unlock(googleApiClient, achievementId);
                                    _achievement.current = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Incremental Achievement
                            int value = (int) (((float) percentage * _achievement.total / 100.0f) + 0.5f);
                            // Converts percentage into steps, rounded to the nearest step. For
                            // example, 50% of 7 steps gives 3.5 + 0.5, which truncates to 4. With
                            // current at 2, the increment is 2. Lower values send nothing, so
                            // progress never goes back.
                            if (value > _achievement.current) {
                                try {
                                    Games.Achievements.increment(googleApiClient, achievementId, value - _achievement.current);
                                    _achievement.current = value;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        else
            Log.d("Report Achievement", "Achievement String not found: " + achievementString);
    }

    public static boolean areAchievementsLoaded()
    {
        return achievementsLoaded;
    }

    // Facebook
    public static boolean fbConsumeIsNewReferralReady() {
        // Read-and-reset, so each referral found is reported as ready only once.
        boolean r = Facebook_referralReady;
        Facebook_referralReady = false;
        return r;
    }

    public static boolean fbConsumeIsClearReferralComplete() {
        // Read-and-reset of the flag set after a successful delete of the current referral.
        boolean r = Facebook_referralClearCurrentComplete;
        Facebook_referralClearCurrentComplete = false;
        return r;
    }

    public static String fbGetReferralRequestID() {
        return Facebook_referralRequestID;
    }

    public static String fbGetReferralFacebookID() {
        return Facebook_referralFacebookID;
    }

    /**
     * Clears both IDs and the ready flag, but leaves the clear-complete flag untouched.
     */
    public static void fbDeleteReferralIDs() {
        Facebook_referralRequestID = null;
        Facebook_referralFacebookID = null;
        Facebook_referralReady = false;
    }

    public static void fbClearAllFacebookReferrals() {
        // Does nothing without an open Facebook session.
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened())
            return;

        Request apprequestsRequest = Request.newGraphPathRequest(session, "me/apprequests", new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject graphObject = response.getGraphObject();
                if (graphObject == null)
                    return;

                // "data" holds the list of pending app requests, each with an "id" and a "from"
                // sender object.
                GraphObjectList<GraphObject> friendsArr = graphObject.getPropertyAsList("data", GraphObject.class);
                if (friendsArr == null)
                    return;

                for (int i = 0; i < friendsArr.size(); i++) {
                    GraphObject friendObj = friendsArr.get(i);
                    if (friendObj == null)
                        continue;

                    // find request id
                    String r_id = friendObj.getProperty("id").toString();
                    if (r_id == null)
                        continue;

                    // Find from_id
                    GraphObject from = friendObj.getPropertyAs("from", GraphObject.class);
                    // Requests without a sender are skipped and not deleted.
                    if (from == null)
                        continue;

                    // Delete by request id
                    String idbuffer = "/" + r_id;

                    // Each DELETE on "/" + request id runs to completion before the next entry is
                    // handled. Every successful delete clears the local referral IDs, while a
                    // failed one leaves them set.
                    new Request(session, idbuffer, null, HttpMethod.DELETE, new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            if (response.getError() != null)
                                return;
                            // Clear local referral request IDs as they have been deleted
                            fbDeleteReferralIDs();
                        }
                    }).executeAndWait();
                }
            }
        });

        // Blocks until the request has completed
        apprequestsRequest.executeAndWait();
    }


    // Deletes the app requests sent by the current referral's Facebook ID
    public static void fbClearCurrentFacebookReferral() {
        // Requires a sender ID from an earlier fbParseFacebookRequests. Otherwise it does nothing.
        if (Facebook_referralFacebookID == null)
            return;
        // Copied into a final local so the callbacks can use it. This also keeps matching later
        // requests after a successful delete has nulled the field through fbDeleteReferralIDs.
        final String referralFacebookID = Facebook_referralFacebookID;

        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened())
            return;

        Request apprequestsRequest = Request.newGraphPathRequest(session, "me/apprequests", new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject graphObject = response.getGraphObject();
                if (graphObject == null)
                    return;

                GraphObjectList<GraphObject> friendsArr = graphObject.getPropertyAsList("data", GraphObject.class);
                if (friendsArr == null)
                    return;

                for (int i = 0; i < friendsArr.size(); i++) {
                    GraphObject friendObj = friendsArr.get(i);
                    if (friendObj == null)
                        continue;

                    // find request id
                    String r_id = friendObj.getProperty("id").toString();
                    if (r_id == null)
                        continue;

                    // Find from_id
                    GraphObject from = friendObj.getPropertyAs("from", GraphObject.class);
                    if (from == null)
                        continue;

                    // Requests whose sender has no id are skipped.
                    String from_id = from.getProperty("id").toString();
                    if (from_id == null)
                        continue;

                    // Sender matches the current referral, so delete the request by ID
                    if (from_id.equalsIgnoreCase(referralFacebookID)) {
                        String idbuffer = "/" + r_id;
                        new Request(session, idbuffer, null, HttpMethod.DELETE, new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                if (response.getError() != null)
                                    return;
                                // The complete flag is set only after a successful delete. When
                                // several requests come from the same sender, each success sets it
                                // again.
                                fbDeleteReferralIDs();
                                Facebook_referralClearCurrentComplete = true;
                            }
                        }).executeAndWait();
                    }
                }
            }
        });

        // Blocks until the request has completed
        apprequestsRequest.executeAndWait();
    }


    public static void fbParseFacebookRequests() {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened())
            return;

        // The old referral is cleared before the query, so if no usable request is found, the IDs
        // stay null and ready stays false.
        fbDeleteReferralIDs();
        Request apprequestsRequest = Request.newGraphPathRequest(session, "me/apprequests", new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject graphObject = response.getGraphObject();
                if (graphObject == null)
                    return;

                GraphObjectList<GraphObject> friendsArr = graphObject.getPropertyAsList("data", GraphObject.class);
                if (friendsArr == null)
                    return;

                String fb_id = null;
                String req_id = null;
                boolean requestFromFacebookFlag = false;

                for (int i = 0; i < friendsArr.size(); i++) {
                    GraphObject friendObj = friendsArr.get(i);
                    if (friendObj == null)
                        continue;

                    // find request id
                    String r_id = friendObj.getProperty("id").toString();
                    if (r_id == null)
                        continue;

                    // Find from_id
                    GraphObject from = friendObj.getPropertyAs("from", GraphObject.class);
                    if (from == null)
                        continue;

                    String from_id = from.getProperty("id").toString();
                    if (from_id == null)
                        continue;

                    // Overwritten on each usable entry, so the last one in list order wins. For
                    // example, if the third of three requests has no sender, the second request's
                    // IDs are kept.
                    fb_id = from_id;
                    req_id = r_id;
                    requestFromFacebookFlag = true;
                }

                // Store the last referral request found
                if (requestFromFacebookFlag && fb_id != null && req_id != null) {
                    // The IDs and the ready flag are set together, so native code sees them at
                    // once through fbConsumeIsNewReferralReady and the two getters.
                    Facebook_referralRequestID = req_id;
                    Facebook_referralFacebookID = fb_id;
                    Facebook_referralReady = true;
                }
            }
        });

        // Blocks until the request has completed
        apprequestsRequest.executeAndWait();
    }



}
