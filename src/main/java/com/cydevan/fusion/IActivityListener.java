package com.cydevan.fusion;

import android.content.Intent;

/**
 * Receives the activity's lifecycle calls once registered through Globals.
 */
public interface IActivityListener {
	void onResume();
	void onPause();
	void onNewIntent(Intent intent);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onDestroy();
}
