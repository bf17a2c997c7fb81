package cn.dorvebex.android.game.activity;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * A fullscreen activity hosting the Unity player.
 */
public class UnityPlayerNativeActivity extends NativeActivity
{
	protected UnityPlayer unityPlayer;

	// Setup activity layout
	@Override protected void onCreate(Bundle bundle)
	{
		// Window features must be requested before super.onCreate and setContentView, or the
		// request has no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);

		// Passing null releases the surface NativeActivity would otherwise own, so the UnityPlayer
		// view set below can render into the window.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		unityPlayer = new UnityPlayer(this);
		setContentView(unityPlayer);
		unityPlayer.requestFocus();
	}

	@Override protected void onDestroy ()
	{
		// Unity is shut down while the activity is still valid, before super.onDestroy tears it
		// down.
		unityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		unityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		unityPlayer.resume();
	}

	// Notify Unity of the configuration change.
	@Override public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		unityPlayer.configurationChanged(configuration);
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		unityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple key events are injected into Unity directly by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events bypass onKeyDown/onKeyUp, so they are injected here; all other
		// key events take the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return unityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return unityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return unityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return unityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)  { return unityPlayer.injectEvent(event); }
}
