/*
 * Contract for passing the host activity's lifecycle, new-intent, activity-result,
 * permission-result, configuration-change and back-key events on to a receiver. The method names
 * and parameters mirror the matching Android Activity callbacks.
 */
package com.mw.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback
{
  void onCreate();
  
  void onStart();
  
  void onResume();
  
  void onRestart();
  
  void onPause();
  
  void onStop();
  
  void onDestroy();
  
  void onNewIntent(Intent intent);
  
  void onActivityResult(int requestCode, int resultCode, Intent data);
  
  void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

  void onConfigurationChanged(Configuration newConfig);

  void onBackPressed();
}
