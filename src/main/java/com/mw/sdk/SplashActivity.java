/*
 * Shows a splash layout and fades its image from transparent to opaque over two seconds. When the
 * animation ends, it opens the game activity named by a class string and closes itself. Layout and
 * view IDs are looked up by name at run time.
 */
package com.mw.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
	private void startFadeAnimation() {
		// One two-second run from alpha 0 to 1; with a repeat count of 0, the reverse repeat mode
		// never comes into play.
		AlphaAnimation ani = new AlphaAnimation(0.0F, 1.0F);
		
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(0);
		ani.setDuration(2000L);
		
		int id = getResources().getIdentifier("mw_splash_img", "id", 
			getPackageName());
		ImageView img = (ImageView)findViewById(id);
		if (img == null)
		{
			// If the content view has no mw_splash_img, a fresh copy of mw_splash_layout is
			// inflated and its first child is used, so that child has to be an ImageView or the
			// cast fails.
			int layoutId = getResources().getIdentifier("mw_splash_layout", "layout", getPackageName());
			RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(layoutId, null);
			img = (ImageView) relativeLayout.getChildAt(0);
		} 
		img.setAnimation(ani);
		
		// The game is opened only from onAnimationEnd, so the splash lasts as long as the
		// animation.
		ani.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				startGameActivity();
			}
		});
	}
	
	private void startGameActivity() {
		try {
			// If the game activity cannot be loaded, the exception is printed and the splash stays
			// open.
			Class<?> clazz = Class.forName("com.SolsaBex.station.UnityPlayerActivity");
			Intent intent = new Intent(this, clazz);
			startActivity(intent);
			// The splash is finished so that the back button does not return to it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getIdentifier returns 0 when mw_splash is absent, and setContentView(0) then throws.
		setContentView(getResources().getIdentifier("mw_splash", 
			"layout", getPackageName()));
		
		startFadeAnimation();
	}
}
