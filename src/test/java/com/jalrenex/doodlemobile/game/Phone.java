package com.jalrenex.doodlemobile.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quatarex.nobodydiesalone.DoodleGame;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stands in for the phone's render thread and screen: starts DoodleGame, hands libGDX a 480x800
 * surface, renders frames 16 ms apart, and taps the stage or presses BACK as a player would.
 */
class Phone {

	final ActivityController<DoodleGame> controller;
	final DoodleGame activity;
	final AndroidGraphics graphics;
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	Phone() throws Exception {
		ShadowLog.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(DoodleGame.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		// A new process: the static preferences of an earlier test's app are not this app's.
		GameScreen.prefs = Gdx.app.getPreferences("dmsscnoonedie");
		graphics.onSurfaceChanged(gl, 480, 800);
	}

	/** Starts the app, with this launch's log only, and renders until the loading stage is over. */
	static Phone started() throws Exception {
		Phone phone = new Phone();
		for (int i = 0; i < 5000 && phone.screen().status == GameScreen.STATUS.LOAD; i++) {
			Thread.sleep(1);
			phone.frame();
		}
		return phone;
	}

	GameScreen screen() {
		return (GameScreen) ((RunGame) activity.getApplicationListener()).getScreen();
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		graphics.onDrawFrame(gl);
	}

	void frames(float seconds) {
		for (float t = 0; t < seconds; t += 0.016f) {
			frame();
		}
	}

	/** A tap at a point of the 480x800 stage, then the button's animation. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(0.3f);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 800 - y, 0));
		frame();
	}

	/** Taps the main menu's play button for 2, 3, 4 or 5 runners. */
	void play(int runners) {
		tap(240, 535 - 80 * (runners - 2));
	}

	/**
	 * Renders the run for up to the given seconds or until it ends. A jumper taps a runner's lane
	 * when an obstacle comes near it.
	 */
	void run(float seconds, boolean jumper) {
		GameScreen screen = screen();
		for (float t = 0; t < seconds && screen.status == GameScreen.STATUS.GAME; t += 0.016f) {
			Array<Actor> actors = screen.gameStage.getActors();
			float tapY = -1;
			for (int i = 0; jumper && i < actors.size; i++) {
				if (actors.get(i) instanceof Obstacle && actors.get(i).getX() > 60 && actors.get(i).getX() < 150) {
					Player player = screen.players.get(((Obstacle) actors.get(i)).lane);
					tapY = player.canJump ? player.baseY + 50 : tapY;
				}
			}
			if (tapY >= 0) {
				touch(MotionEvent.ACTION_DOWN, 240, tapY);
				touch(MotionEvent.ACTION_UP, 240, tapY);
			}
			frame();
		}
	}

	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	void back() {
		// Presses a player makes are more than the screen's one second apart.
		screen().lastBackPressTime = 0;
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(0.3f);
	}

	void close() {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}
