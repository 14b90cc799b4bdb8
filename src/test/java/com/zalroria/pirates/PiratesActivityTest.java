/*
 * Checks how PiratesActivity is wired to the game and to Android. It covers the lifecycle calls
 * forwarded to the native library, listeners registered with Globals, window and app controls in
 * AndroidHelper, the search box and date picker overlays, and intents that open outside apps.
 * ShadowGL2JNILib records native calls as strings and is reset before each activity is built, so
 * each list starts with that activity's own startup calls. The tests reach the overlays by
 * position in the root view: GL2JNIView at child 0, the search EditText at 1 and the MyDatePicker
 * at 2.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydevan.fusion.Globals;
import com.cydevan.fusion.IActivityListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiratesActivityTest {
    private ActivityController<PiratesActivity> controller;
    private PiratesActivity activity;

    @Before
    public void startGame() {
        ShadowGL2JNILib.reset();
        controller = Robolectric.buildActivity(PiratesActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void lifecycleReachesTheGameInOrder() {
        // PiratesActivity.getContext returns this very activity instance.
        assertSame(activity, PiratesActivity.getContext());
        assertTrue(Globals.getRootViewGroup() instanceof RelativeLayout);
        assertTrue(Globals.getRootViewGroup().getChildAt(0) instanceof GL2JNIView);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // setup() yields init, start and resume. The back press and the teardown add back, pause
        // and stop, and destroy makes no native call.
        assertEquals(Arrays.asList("nativeInit()", "nativeStart()", "nativeResume()", "nativeBackPressed()",
                "nativePause()", "nativeStop()"), ShadowGL2JNILib.calls());
    }

    @Test
    public void registeredListenersGetTheLifecycle() {
        List<String> heard = new ArrayList<>();
        IActivityListener listener = new IActivityListener() {
            public void onResume() { heard.add("resume"); }
            public void onPause() { heard.add("pause"); }
            public void onNewIntent(Intent intent) { heard.add("intent"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
            public void onDestroy() { heard.add("destroy"); }
        };
        Globals.registerActivityListener(listener);
        // The listener is registered after setup, so it misses the first resume but hears this
        // pause, resume and new intent.
        controller.pause().resume().newIntent(new Intent());
        shadowOf(activity).callOnActivityResult(5, 0, null);
        // Start and stop are not part of the listener interface, so pause and destroy are the only
        // teardown calls it hears.
        controller.pause().stop().destroy();
        Globals.unregisterActivityListener(listener);
        // Once the listener is unregistered, a whole second activity lifecycle adds nothing to the
        // list.
        Robolectric.buildActivity(PiratesActivity.class).setup().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "intent", "result 5", "pause", "destroy"), heard);
    }

    @Test
    public void appControl() {
        AndroidHelper.setKeepScreenOn(true);
        // setKeepScreenOn sets and clears FLAG_KEEP_SCREEN_ON on the activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AndroidHelper.setKeepScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AndroidHelper.crashLog("kraken sighted");
        // crashLog writes the message to the Android log under the Crashlytics tag, and ShadowLog
        // reads it back from there.
        assertEquals("kraken sighted", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);

        AndroidHelper.exitApplication();
        // exitApplication finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchBoxTextReachesTheGame() {
        EditText box = (EditText) Globals.getRootViewGroup().getChildAt(1);
        assertEquals(View.GONE, box.getVisibility());
        AndroidHelper.setSearchBoxHidden(false);
        // The four values set the left and top margins and then the width and height of the box's
        // RelativeLayout params.
        AndroidHelper.setSearchBoxPosition(10, 20, 300, 40);
        assertEquals(View.VISIBLE, box.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

        AndroidHelper.setSearchBoxMaxLength(3);
        ShadowGL2JNILib.reset();
        box.getText().append("abc");
        box.getText().append("d");
        // With a maximum length of 3 the extra d is dropped. The game hears one change, abc, and
        // none for the rejected d.
        assertEquals("abc", box.getText().toString());
        assertEquals(Arrays.asList("nativeSearchTextChanged(abc)"), ShadowGL2JNILib.calls());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        AndroidHelper.showKeyboard();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Without manual return, IME_ACTION_DONE hides the soft keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible());

        AndroidHelper.setSearchBoxMaxLength(10);
        AndroidHelper.setSearchBoxText("ab".getBytes());
        AndroidHelper.setSearchBoxManualReturn();
        AndroidHelper.showKeyboard();
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // After setSearchBoxManualReturn, Done leaves the keyboard up and reports the text with a
        // trailing newline.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // ab plus a newline is the third call recorded since the reset made before typing abc.
        assertEquals("nativeSearchTextChanged(ab\n)", ShadowGL2JNILib.calls().get(2));
        AndroidHelper.setSearchBoxHidden(true);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void changedDateReachesTheGame() {
        MyDatePicker picker = (MyDatePicker) Globals.getRootViewGroup().getChildAt(2);
        assertEquals(View.GONE, picker.getVisibility());
        AndroidHelper.setDatePickerHidden(false);
        // setDatePickerDate takes day, month, year, the reverse of the order of the picker's
        // getters. Months are zero-based as in DatePicker, so 11 is December.
        AndroidHelper.setDatePickerDate(24, 11, 2026);
        AndroidHelper.setDatePickerPosition(300, 200, 400, 300);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(Arrays.asList(2026, 11, 24), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        // The offsets are the centre of the given box: 300 + 400 / 2 = 500 and 200 + 300 / 2 =
        // 350.
        assertEquals(Arrays.asList(500, 350), Arrays.asList(picker.offsetX, picker.offsetY));

        ShadowGL2JNILib.reset();
        picker.updateDate(2027, 0, 15);
        // updateDate reports the year, the zero-based month and the day to the game, in that
        // order.
        assertEquals("nativeDateChanged(2027, 0, 15)", ShadowGL2JNILib.calls().get(0));
    }

    @Test
    public void outsideAppsAreOpened() {
        AndroidHelper.launchBrowser("https://example.org/map");
        AndroidHelper.launchAppPage();
        AndroidHelper.composeEmail("crew@example.org", "Ahoy", "Treasure found");
        AndroidHelper.dialNumber("5551234");
        List<String> started = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity returns the most recent start first, so the expected list is the
        // reverse of the call order.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(intent.getAction() + " " + intent.getData());
            if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
                assertEquals("Ahoy|Treasure found", intent.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        assertEquals(Arrays.asList(Intent.ACTION_DIAL + " tel:5551234", Intent.ACTION_SENDTO + " mailto:crew@example.org",
                Intent.ACTION_VIEW + " market://details?id=com.zalroria.pirates", Intent.ACTION_VIEW + " https://example.org/map"), started);
    }

    @Test
    public void pushTokenComesFromRegistration() throws Exception {
        // The token may arrive after setup returns, so the test polls up to 100 times at 20 ms,
        // about 2 s in all, before asserting.
        for (int i = 0; i < 100 && AndroidHelper.getPushNotificationToken() == null; i++) {
            Thread.sleep(20);
        }
        String token = AndroidHelper.getPushNotificationToken();
        assertNotNull(token);
        assertFalse(token.isEmpty());
        // The token must equal what registering with the app's sender id gives, and must differ
        // from the one for another sender id.
        assertEquals(token, GoogleCloudMessaging.getInstance(activity).register(activity.getString(R.string.gcm_sender_id)));
        assertNotEquals(token, GoogleCloudMessaging.getInstance(activity).register("999"));
    }
}
