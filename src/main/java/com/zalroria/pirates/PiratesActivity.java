/*
 * Builds the game's views in onCreate and publishes the activity and views in static fields, so
 * the static entry points can be called from any thread and post their view changes through
 * instance.runOnUiThread. On resume the GL view, engine and audio resume before the Globals
 * listeners; on pause the same steps run in reverse. Google Play sign-in is remembered in the
 * activity's preferences: the linked flag makes onStart connect, and a failed or refused sign-in
 * sets googlePlayLoginError. onCreate must run before any static method, since most of them
 * dereference instance.
 */
package com.zalroria.pirates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.cydevan.fusion.Globals;
import com.cydevan.fusion.IActivityListener;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The game's activity: a GL view in a RelativeLayout root, with the search box and date picker
 * over it. Its lifecycle goes to the native engine and to the registered activity listeners; the
 * static methods are the entry points that AndroidHelper and SocialHandler hand on.
 */
public class PiratesActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "PiratesActivity";
    /**
     * Key of the linked flag: set true by loginGooglePlay and false by logoutGooglePlay, and read
     * by onStart to decide whether to connect.
     */
    private static final String PREFS_GOOGLE_PLAY_LINKED = "googlePlayLinked";
    /**
     * Request code of the sign-in resolution started in onConnectionFailed; onActivityResult
     * reconnects on RESULT_OK and sets the error flag on any other result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENTS = 9002;

    public static boolean isLandscape = true;

    /**
     * Set in onCreate; the static methods below that use it throw NullPointerException if called
     * before then.
     */
    private static PiratesActivity instance = null;
    private static RelativeLayout rootLayout;
    private static GL2JNIView glView;
    private static EditText searchBox;
    private static MyDatePicker datePicker;
    /**
     * Reset on each onCreate; once setSearchBoxManualReturn sets it, the Done action appends a
     * newline instead of hiding the keyboard.
     */
    private static boolean searchBoxManualReturn = false;
    private static GoogleApiClient googleApiClient = null;
    private static boolean googlePlayLoginError = false;
    /**
     * Written by the registration thread and read from other threads, hence volatile; null until
     * registration succeeds and still null if it fails.
     */
    private static volatile String pushToken = null;

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        searchBoxManualReturn = false;

        rootLayout = new RelativeLayout(this);
        glView = new GL2JNIView(this);
        // Added first, so the search box and date picker added later are drawn above the GL view.
        rootLayout.addView(glView);

        searchBox = new EditText(this);
        searchBox.setSingleLine(true);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchBox.setVisibility(View.GONE);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // Every change, including one made by setSearchBoxText, reaches the engine as
                // UTF-8 bytes; "é", for example, arrives as two bytes.
                GL2JNILib.nativeSearchTextChanged(s.toString().getBytes(Charset.forName("UTF-8")));
            }
        });
        searchBox.setOnEditorActionListener((view, actionId, event) -> {
            if (searchBoxManualReturn) {
                searchBox.append("\n");
            } else {
                hideKeyboard();
            }
            return true;
        });
        rootLayout.addView(searchBox);

        datePicker = new MyDatePicker(this);
        datePicker.setViewDimensions(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        datePicker.setVisibility(View.GONE);
        rootLayout.addView(datePicker);

        setContentView(rootLayout);
        // Globals must be set before any AdsSdk call, since the ad adapters add their views to
        // this root and build ads on this activity.
        Globals.setup(this, rootLayout);

        // Built but not connected here; onStart connects only when the account is linked, and
        // loginGooglePlay connects on request.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .build();
        Session.openActiveSessionFromCache(this);
        registerPushNotifications(getString(R.string.gcm_sender_id));

        // Runs last, after instance, the views, Globals and googleApiClient are set, which the
        // static entry points use.
        GL2JNILib.nativeInit();
    }

    private void registerPushNotifications(final String senderId) {
        final Context context = getApplicationContext();
        // GoogleCloudMessaging.register blocks on the network, so it runs on its own thread with
        // the application context rather than the activity.
        new Thread(() -> {
            try {
                pushToken = GoogleCloudMessaging.getInstance(context).register(senderId);
            } catch (IOException e) {
                Log.e(TAG, "push registration failed: " + e.getMessage());
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GL2JNILib.nativeStart();
        // A player who never linked is not prompted at start; the first connect comes from
        // loginGooglePlay.
        if (isGooglePlayLinked()) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
        GL2JNILib.nativeResume();
        AudioManager.resume();
        for (IActivityListener listener : Globals.getActivityListeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (IActivityListener listener : Globals.getActivityListeners()) {
            listener.onPause();
        }
        AudioManager.pause();
        GL2JNILib.nativePause();
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        GL2JNILib.nativeStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (IActivityListener listener : Globals.getActivityListeners()) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; exitApplication is
        // the way to finish it.
        GL2JNILib.nativeBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityListener listener : Globals.getActivityListeners()) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                googleApiClient.connect();
            } else {
                // A cancelled or failed sign-in sets the error flag, which stays set until
                // loginGooglePlay clears it.
                googlePlayLoginError = true;
            }
        }
        for (IActivityListener listener : Globals.getActivityListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void exitApplication() {
        finish();
    }

    public static void setKeepScreenOn(final boolean keepOn) {
        // Window flags are changed on the UI thread, so this may be called from any thread.
        instance.runOnUiThread(() -> {
            if (keepOn) {
                instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static void crashLog(String message) {
        Crashlytics.log(message);
    }

    public static String getPushNotificationToken() {
        return pushToken;
    }

    public static String getFacebookAppId() {
        return instance.getString(R.string.facebook_app_id);
    }

    // Search box

    public static void setSearchBoxHidden(final boolean hidden) {
        instance.runOnUiThread(() -> searchBox.setVisibility(hidden ? View.GONE : View.VISIBLE));
    }

    public static void setSearchBoxPosition(final int x, final int y, final int w, final int h) {
        instance.runOnUiThread(() -> {
            // New params each call, in pixels from the root's top left; the margins place the box,
            // and any rules set before are dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;
            searchBox.setLayoutParams(params);
        });
    }

    public static void setSearchBoxText(final String text) {
        instance.runOnUiThread(() -> searchBox.setText(text));
    }

    public static void setSearchBoxManualReturn() {
        // Set directly, not posted; nothing clears it again except a new onCreate.
        searchBoxManualReturn = true;
    }

    public static void setSearchBoxMaxLength(final int maxLength) {
        instance.runOnUiThread(() -> searchBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) }));
    }

    public static void showKeyboard() {
        instance.runOnUiThread(() -> {
            searchBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public static void hideKeyboard() {
        instance.runOnUiThread(() -> {
            InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        });
    }

    // Date picker

    public static void setDatePickerHidden(final boolean hidden) {
        instance.runOnUiThread(() -> datePicker.setVisibility(hidden ? View.GONE : View.VISIBLE));
    }

    public static void setDatePickerPosition(final int x, final int y, final int w, final int h) {
        // The picker is centred on the given rectangle: x=100, y=200, w=300, h=80 gives (250,
        // 240), and odd sizes round down, w=301 giving x+150.
        instance.runOnUiThread(() -> datePicker.setTranslationCentre(x + w / 2, y + h / 2));
    }

    public static void setDatePickerDate(final int day, final int month, final int year) {
        // Setting the date also installs the listener that sends every later change to the engine
        // as year, month, day.
        instance.runOnUiThread(() -> datePicker.init(year, month, day,
                (view, newYear, newMonth, newDay) -> GL2JNILib.nativeDateChanged(newYear, newMonth, newDay)));
    }

    // Outside apps

    public static void launchBrowser(String url) {
        // Not posted to the UI thread; with no app able to handle the intent, startActivity throws
        // ActivityNotFoundException to the caller.
        instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchAppPage() {
        instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + instance.getPackageName())));
    }

    public static void composeEmail(String mailTo, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        instance.startActivity(intent);
    }

    public static void dialNumber(String number) {
        instance.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    // Google Play

    private static SharedPreferences preferences() {
        return instance.getPreferences(Context.MODE_PRIVATE);
    }

    public static boolean isGooglePlayLinked() {
        return preferences().getBoolean(PREFS_GOOGLE_PLAY_LINKED, false);
    }

    public static boolean isGooglePlayLoggedIn() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    public static boolean isGooglePlayLoginError() {
        return googlePlayLoginError;
    }

    public static void loginGooglePlay() {
        // The flag is stored before connecting, so later starts reconnect even if this attempt
        // fails.
        preferences().edit().putBoolean(PREFS_GOOGLE_PLAY_LINKED, true).apply();
        googlePlayLoginError = false;
        googleApiClient.connect();
    }

    public static void logoutGooglePlay() {
        // Signs out only while connected, but the linked flag is cleared in every case.
        if (googleApiClient.isConnected()) {
            Games.signOut(googleApiClient);
            googleApiClient.disconnect();
        }
        preferences().edit().putBoolean(PREFS_GOOGLE_PLAY_LINKED, false).apply();
    }

    public static void displayAchievements() {
        // Does nothing when not signed in; the result comes back under RC_ACHIEVEMENTS and only
        // reaches the listeners.
        if (isGooglePlayLoggedIn()) {
            instance.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), RC_ACHIEVEMENTS);
        }
    }

    public static int FindStringIdByName(String name) {
        int id = instance.getResources().getIdentifier(name, "string", instance.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is mapped to -1.
        return id != 0 ? id : -1;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        SocialHandler.Initialise(googleApiClient);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The resolution's result arrives in onActivityResult under RC_SIGN_IN.
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be started, the connection is retried instead.
                googleApiClient.connect();
            }
        } else {
            googlePlayLoginError = true;
        }
    }
}
