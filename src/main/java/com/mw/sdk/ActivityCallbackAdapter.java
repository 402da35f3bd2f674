/*
 * Gives every IActivityCallback hook an empty body, so a subclass overrides only the lifecycle
 * events it handles. MWSDK forwards the activity's lifecycle, result, permission, configuration
 * and back events to the one callback a plugin registers. Any hook left here does nothing when
 * forwarded, including onConfigurationChanged, which can arrive from the Application before any
 * activity exists.
 */
package com.mw.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.mw.sdk.base.IActivityCallback;

/**
 * Empty IActivityCallback; plugins override only the hooks they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onBackPressed() {
	}
}
