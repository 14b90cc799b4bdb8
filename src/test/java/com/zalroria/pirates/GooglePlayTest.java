/*
 * Checks SocialHandler's Google Play Games sign-in, achievement reporting and sign-in errors
 * against Games and GoogleApiClient classes that record what is sent. startGame defines two
 * achievements by id, name and step count before the activity is set up. The tests then drive
 * sign-in and watch the flags that SocialHandler exposes. Sign-in completes once the main looper
 * is idled, and stopping and restarting the activity logs the player out and back in.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private ActivityController<PiratesActivity> controller;
    private PiratesActivity activity;

    @Before
    public void startGame() {
        // The expected reports show the 0-step achievement being unlocked and the 10-step one
        // being incremented.
        Games.Achievements.define("CgkIAchievement01", "First plunder", 0);
        Games.Achievements.define("CgkIAchievement02", "Plunder ten ships", 10);
        controller = Robolectric.buildActivity(PiratesActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void signInLoadsAchievementsThatReportsUnlockOrIncrementOnce() {
        assertFalse(SocialHandler.isGooglePlayLinked());
        SocialHandler.loginGooglePlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SocialHandler.isGooglePlayLinked() && SocialHandler.isGooglePlayLoggedIn());
        assertEquals(GoogleApiClient.LOCAL_PLAYER_ID, SocialHandler.getGooglePlayId());
        assertTrue(SocialHandler.areAchievementsLoaded());

        // Only reports added after this point are compared, so whatever sign-in itself sent is
        // left out.
        int before = Games.Achievements.sent().size();
        // The game's names map to the defined ids, and progress is a percentage. On the one-shot
        // achievement, 50 sends nothing, 100 unlocks it, and a repeated 100 is skipped. On the
        // ten-step one, 50 becomes an increment of 5 and the lower 30 after it sends nothing. An
        // unknown name sends nothing.
        SocialHandler.reportGooglePlayAchievement("achievement_first_plunder", 50);
        SocialHandler.reportGooglePlayAchievement("achievement_first_plunder", 100);
        SocialHandler.reportGooglePlayAchievement("achievement_first_plunder", 100);
        SocialHandler.reportGooglePlayAchievement("achievement_plunder_ten_ships", 50);
        SocialHandler.reportGooglePlayAchievement("achievement_plunder_ten_ships", 30);
        SocialHandler.reportGooglePlayAchievement("achievement_sea_monster", 100);
        List<String> sent = Games.Achievements.sent();
        assertEquals(Arrays.asList("unlock CgkIAchievement01", "increment CgkIAchievement02 5"), sent.subList(before, sent.size()));

        SocialHandler.displayAchievements();
        // displayAchievements starts the achievements screen with startActivityForResult.
        assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Stopping the activity ends the logged-in state, and restart logs back in without another
        // loginGooglePlay call.
        controller.stop();
        assertFalse(SocialHandler.isGooglePlayLoggedIn());
        controller.restart();
        assertTrue(SocialHandler.isGooglePlayLoggedIn());

        SocialHandler.logoutGooglePlay();
        assertFalse(SocialHandler.isGooglePlayLoggedIn() || SocialHandler.isGooglePlayLinked());
        SocialHandler.displayAchievements();
        // After logout neither flag is set, and displayAchievements starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedOrCancelledSignInSetsTheLoginError() {
        SocialHandler.loginGooglePlay();
        // A failure with no resolution sets the login error at once.
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertTrue(SocialHandler.isGooglePlayLoginError());

        SocialHandler.loginGooglePlay();
        // A new login attempt clears the previous error.
        assertFalse(SocialHandler.isGooglePlayLoginError());
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        // A failure that has a resolution doesn't set the error yet. A cancelled result under
        // request code 9001 sets it.
        assertFalse(SocialHandler.isGooglePlayLoginError());
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertTrue(SocialHandler.isGooglePlayLoginError());
    }
}
