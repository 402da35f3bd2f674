/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which can't be had
 * here: a plain view with the members the game activity and CustomPlugin call. The engine's side of
 * UnitySendMessage is whoever listens (the start command prints each message, tests read them).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
	/** Receives what the game sends to the engine. */
	public interface Listener {
		void onMessage(String gameObject, String method, String message);
	}

	public static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setBackgroundColor(Color.rgb(20, 30, 60));
		setFocusable(true);
	}

	/**
	 * Unity passes this to the named GameObject's method; this stub only calls the listeners, so
	 * with none the message is lost.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		for (Listener listener : listeners) {
			listener.onMessage(gameObject, method, message);
		}
	}

	public void destroy() {
	}

	public void configurationChanged(Configuration configuration) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void start() {
	}

	public void stop() {
	}

	public void lowMemory() {
	}

	/** The stand-in engine handles no input. */
	public boolean injectEvent(InputEvent event) {
		return false;
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
