/*
 * Plays the game end to end through Phone under Robolectric and checks which GameScreen status
 * each tap, BACK press or timed run leads to, and what ends up in the saved preferences. Each test
 * launches its own Phone into the field so quit can tear it down. The helpers hit, toMenu and
 * newBestAndSkip chain play, run and tap into common routes. Tests that depend on launch-time
 * state write the preferences before Phone.started(). State shared across launches lives in that
 * file and in GameScreen's static fields such as live, speed, adFree and isSoundOn.
 */
package com.jalrenex.doodlemobile.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalrenex.doodlemobile.game.GameScreen.STATUS;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * One day in milliseconds (24 * 3600 * 1000), used to backdate lastlogintime.
	 */
	static final long DAY = 86400000L;
	/**
	 * Set by every test, directly or through hit. A test that relaunches closes the old Phone
	 * before replacing it, so quit only has the newest one to tear down.
	 */
	Phone phone;

	@After
	public void quit() {
		phone.close();
	}

	static SharedPreferences saved() {
		// Opens the file the game writes through GameScreen.prefs. Its name matches the one Phone
		// passes to Gdx, so a test can seed values before launch and read them back afterwards.
		return RuntimeEnvironment.getApplication().getSharedPreferences("dmsscnoonedie", Context.MODE_PRIVATE);
	}

	static int count(GameScreen screen, Class<?> type) {
		int n = 0;
		for (Actor actor : screen.gameStage.getActors()) {
			// isInstance also counts subclasses of the given type.
			n += type.isInstance(actor) ? 1 : 0;
		}
		return n;
	}

	/** Starts the app and plays with the given runners until the first hit. */
	GameScreen hit(int runners) throws Exception {
		phone = Phone.started();
		phone.play(runners);
		// Without the jumper nothing jumps, and run stops as soon as the status leaves GAME, so
		// this returns on the continue screen of the first hit.
		phone.run(120, false);
		return phone.screen();
	}

	/** Runs until the runner dies, skips the continue screen and leaves game over for the menu. */
	void toMenu() {
		phone.run(120, false);
		phone.tap(240, 309);
		phone.tap(132, 190);
		// After the first game over that follows the hints run, leaving it shows the daily bonus;
		// BACK closes that and lands on the menu.
		if (phone.screen().status == STATUS.BONUS) {
			phone.back();
		}
	}

	@Test
	public void playButtonsStartOneRunnerAndRoadPerLaneWithHintsOnTheFirstRunOnly() throws Exception {
		phone = Phone.started();
		GameScreen screen = phone.screen();
		// One screen is reused across all four plays, so toMenu must return it to MAIN before the
		// next play button is tapped.
		for (int runners = 2; runners <= 5; runners++) {
			phone.play(runners);
			assertEquals(STATUS.GAME, screen.status);
			assertEquals(runners, screen.level);
			assertEquals(runners, screen.players.size);
			assertEquals(runners, count(screen, Road.class));
			// The physics world holds two bodies per lane, for example 10 with 5 runners.
			assertEquals(2 * runners, screen.world.getBodyCount());
			// Only the first iteration (2 runners) is the first run, so the two hint actors appear
			// there and nowhere after.
			assertEquals(runners == 2 ? 2 : 0, count(screen, GameScreen.Help.class));
			toMenu();
			assertEquals(STATUS.MAIN, screen.status);
		}
	}

	@Test
	public void runLaunchesObstaclesJumpsTheTappedLaneOnlyAndSpeedsUpUntilAHit() throws Exception {
		phone = Phone.started();
		GameScreen screen = phone.screen();
		// Obstacles are random; a fixed seed makes the count below the same on every run.
		screen.random.setSeed(1);
		phone.play(2);
		Player top = screen.players.get(0), bottom = screen.players.get(1);
		phone.run(0.5f, false);
		// y = 600 lies in the top lane. touch flips y to 800 - y, so stage coordinates are used
		// here.
		phone.touch(android.view.MotionEvent.ACTION_DOWN, 240, 600);
		phone.touch(android.view.MotionEvent.ACTION_UP, 240, 600);
		float rising = top.body.getLinearVelocity().y;
		assertTrue(rising > 1 && !top.canJump);
		// Only the tapped lane jumps; the bottom runner stays at rest vertically.
		assertEquals(0, bottom.body.getLinearVelocity().y, 0.1f);
		// A second press during the rise leaves the top runner with a lower upward velocity than
		// before.
		phone.touch(android.view.MotionEvent.ACTION_DOWN, 240, 600);
		assertTrue(top.body.getLinearVelocity().y < rising);
		phone.run(1, false);
		assertTrue(top.canJump);

		// The jumper taps any lane whose obstacle has x between 60 and 150, so this run survives
		// the full 9 s.
		phone.run(9, true);
		assertEquals(STATUS.GAME, screen.status);
		assertTrue(count(screen, Obstacle.class) > 0);
		// GameScreen.speed is static. After 9 s of play it reads 380.
		assertEquals(380, GameScreen.speed, 0);
		for (Actor actor : screen.gameStage.getActors()) {
			// Each road's x1 stays within (-500, 0] while it scrolls.
			assertTrue(!(actor instanceof Road) || ((Road) actor).x1 > -500 && ((Road) actor).x1 <= 0);
		}
		// The label shows the time with two decimals and a trailing double quote, for example
		// 9.00".
		assertEquals(String.format("%.2f\"", screen.time), screen.timeLabel.getText().toString());
		phone.run(60, false);
		assertEquals(STATUS.CONTINUE, screen.status);
		// A hit runner's red channel is set to 0.2.
		assertEquals(0.2f, top.getColor().r, 0.01f);
	}

	@Test
	public void continueBuysWithLivesAtADoublingCostElseOpensTheShopAndSkipEndsTheGame() throws Exception {
		// A fresh launch starts with 3 lives.
		GameScreen screen = hit(2);
		assertEquals(STATUS.CONTINUE, screen.status);
		float saved = screen.lastTime;
		// The first continue costs 1 life (3 to 2) and doubles the cost to 2; the second costs 2
		// (2 to 0); the third, with no lives left, opens the shop.
		phone.tap(240, 381);
		assertEquals(STATUS.GAME, screen.status);
		assertEquals(2, GameScreen.live);
		assertEquals(2, saved().getInt("live", 0));
		assertEquals(2, screen.liveCost);
		// Play resumes from lastTime. The clock then advances by the roughly 0.3 s of frames the
		// tap renders.
		assertEquals(saved + 0.3f, screen.time, 0.1f);
		phone.run(120, false);
		phone.tap(240, 381);
		assertEquals(0, GameScreen.live);
		phone.run(120, false);
		phone.tap(240, 381);
		assertEquals(STATUS.SHOP, screen.status);
		phone.tap(332, 211);
		// Read shouldRate before skipping, since the skip is what moves the screen on.
		STATUS skipped = screen.shouldRate ? STATUS.RATE : STATUS.OVER;
		phone.tap(240, 309);
		assertEquals(skipped, screen.status);
	}

	@Test
	public void gameOverSavesTheBestRestartsAtCostOneAndBackStartsTheStreakAfterTheTutorial() throws Exception {
		GameScreen screen = hit(3);
		phone.tap(240, 381);
		phone.run(120, false);
		phone.tap(240, 309);
		assertEquals(STATUS.OVER, screen.status);
		float best = screen.overtime;
		// A level-3 run is stored under index level - 2 = 1, hence the key score_1.
		assertEquals(best, saved().getFloat("score_1", 0), 0);
		assertTrue(Phone.logged("Platform", "message 5"));

		// Restarting from game over resets the continue cost to 1 and the clock to zero.
		phone.tap(346, 190);
		assertEquals(STATUS.GAME, screen.status);
		assertEquals(1, screen.liveCost);
		assertTrue(screen.time < 0.5f);
		phone.run(120, false);
		phone.tap(240, 309);
		assertEquals(Math.max(best, screen.overtime), screen.topTime[1], 0);
		// After the first game over following the tutorial, leaving for the menu opens the bonus.
		// It moves bonus_index to 1 and clears help.
		phone.tap(132, 190);
		assertEquals(STATUS.BONUS, screen.status);
		assertEquals(1, saved().getInt("bonus_index", 0));
		assertFalse(saved().getBoolean("help", true));
		// dispose must end the sound thread and empty the main stage.
		screen.dispose();
		screen.soundThread.join(1000);
		assertFalse(screen.soundThread.isAlive());
		assertEquals(0, screen.mainStage.getActors().size);

		phone.close();
		// A relaunch reads topTime back from score_1.
		phone = Phone.started();
		assertEquals(saved().getFloat("score_1", 0), phone.screen().topTime[1], 0);
		assertNotEquals(0, phone.screen().topTime[1], 0);
	}

	@Test
	public void shopSendsThePackIndexToTheStoreWhichGrantsHintsOnlyWhenPaid() throws Exception {
		// With no lives, continue opens the shop straight away.
		saved().edit().putInt("live", 0).commit();
		GameScreen screen = hit(2);
		phone.tap(240, 381);
		assertEquals(STATUS.SHOP, screen.status);
		// The first pack's index goes to the store as the message code. Store.paid is false at
		// first, so the buy is logged and grants nothing.
		phone.tap(134, 492);
		assertTrue(Phone.logged("Store", "buy hint_10 unpaid"));
		assertEquals(0, GameScreen.live);

		// Reflection reaches the activity's private store field and sets paid, so later buys call
		// onPurchaseSuccess.
		Field store = phone.activity.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object billing = store.get(phone.activity);
		Field paid = billing.getClass().getDeclaredField("paid");
		paid.setAccessible(true);
		paid.setBoolean(billing, true);
		phone.tap(134, 492);
		assertEquals(10, GameScreen.live);
		assertFalse(saved().getBoolean("adfree", false));
		// The second pack raises the saved lives to 80 and also sets adFree in memory and in the
		// file.
		phone.tap(344, 492);
		assertEquals(80, saved().getInt("live", 0));
		assertTrue(GameScreen.adFree && saved().getBoolean("adfree", false));
		phone.tap(332, 211);
		assertEquals(STATUS.CONTINUE, screen.status);
	}

	@Test
	public void dailyBonusGrantsTheNextStreakDayOncePerDayWrapsAfterSevenAndRestartsAfterTwoDays() throws Exception {
		// help is off, so no tutorial starts. bonus_index 6 is the seventh streak day, and the
		// last login is 25 hours ago.
		saved().edit().putBoolean("help", false).putInt("bonus_index", 6)
				.putLong("lastlogintime", System.currentTimeMillis() - DAY - 3600000).commit();
		phone = Phone.started();
		assertEquals(STATUS.BONUS, phone.screen().status);
		// Lives go from 3 to 8, and the index wraps from 6 to 0.
		assertEquals(8, GameScreen.live);
		assertEquals(0, saved().getInt("bonus_index", 9));
		phone.tap(340, 322);
		assertEquals(STATUS.MAIN, phone.screen().status);

		phone.close();
		// A relaunch on the same day shows no bonus and leaves lives at 8.
		phone = Phone.started();
		assertEquals(STATUS.MAIN, phone.screen().status);
		assertEquals(8, GameScreen.live);

		phone.close();
		// After three days the streak restarts: day 0 is granted (3 to 9 lives) and the index
		// becomes 1.
		saved().edit().putLong("lastlogintime", System.currentTimeMillis() - 3 * DAY).commit();
		phone = Phone.started();
		assertEquals(STATUS.BONUS, phone.screen().status);
		assertEquals(9, GameScreen.live);
		assertEquals(1, saved().getInt("bonus_index", 0));
	}

	/** Jumps past 15 s and the level's best, lets the runner be hit and skips the continue screen. */
	void newBestAndSkip() {
		// Runs at least 16 s, or one second past this level's best, so the score counts as a new
		// best.
		phone.run(Math.max(16, phone.screen().topTime[phone.screen().level - 2] + 1), true);
		phone.run(120, false);
		phone.tap(240, 309);
	}

	@Test
	public void rateOpensTheMarketPageFromThePromptAndTheMenuAndIsAskedUntilRated() throws Exception {
		phone = Phone.started();
		GameScreen screen = phone.screen();
		String market = "market://details?id=com.quatarex.nobodydiesalone";
		// A tap on the menu opens the market page.
		phone.tap(340, 49);
		assertEquals(market, shadowOf(phone.activity).getNextStartedActivity().getDataString());

		phone.play(2);
		newBestAndSkip();
		assertEquals(STATUS.RATE, screen.status);
		// Dismissing the prompt goes to game over without saving rate, so the next new best asks
		// again.
		phone.tap(150, 277);
		assertEquals(STATUS.OVER, screen.status);
		phone.tap(346, 190);
		newBestAndSkip();
		assertEquals(STATUS.RATE, screen.status);
		// Accepting saves rate and opens the market page; after that a new best goes straight to
		// game over.
		phone.tap(329, 277);
		assertTrue(saved().getBoolean("rate", false));
		assertEquals(market, shadowOf(phone.activity).getNextStartedActivity().getDataString());
		assertEquals(STATUS.OVER, screen.status);
		phone.tap(346, 190);
		newBestAndSkip();
		assertEquals(STATUS.OVER, screen.status);
	}

	@Test
	public void soundAndMusicTogglesAreSavedAndMusicFollowsFocus() throws Exception {
		phone = Phone.started();
		assertTrue(Assets.instance.gameMusic.isPlaying());
		// Losing focus pauses the music and regaining it resumes it. A frame must be rendered
		// before each check.
		phone.activity.onWindowFocusChanged(false);
		phone.frame();
		assertFalse(Assets.instance.gameMusic.isPlaying());
		phone.activity.onWindowFocusChanged(true);
		phone.frame();
		assertTrue(Assets.instance.gameMusic.isPlaying());

		// These taps turn the music and then the sound off; both settings survive the relaunch
		// below.
		phone.tap(252, 49);
		phone.tap(163, 49);
		assertFalse(Assets.instance.gameMusic.isPlaying());
		assertFalse(GameScreen.isSoundOn);
		phone.close();
		phone = Phone.started();
		assertFalse(phone.screen().isMusicOn || GameScreen.isSoundOn);
		assertFalse(Assets.instance.gameMusic.isPlaying());
	}

	@Test
	public void backKeyAndQuitDialogGoWhereUpdateBackPressSays() throws Exception {
		// With no lives, the continue below opens the shop.
		saved().edit().putInt("live", 0).commit();
		phone = Phone.started();
		GameScreen screen = phone.screen();
		phone.tap(240, 215);
		assertTrue(Phone.logged("Platform", "message 2"));
		phone.back();
		assertEquals(STATUS.QUIT, screen.status);
		// Clears the log so the next check sees only the message sent by the following tap.
		ShadowLog.clear();
		phone.tap(237, 389);
		assertTrue(Phone.logged("Platform", "message 2"));
		phone.back();
		assertEquals(STATUS.MAIN, screen.status);
		phone.back();
		phone.tap(391, 389);
		assertEquals(STATUS.MAIN, screen.status);

		phone.play(2);
		// Surviving 16 s makes a new best, so skipping later opens the rate prompt.
		phone.run(16, true);
		phone.run(120, false);
		phone.tap(240, 381);
		assertEquals(STATUS.SHOP, screen.status);
		phone.back();
		assertEquals(STATUS.CONTINUE, screen.status);
		phone.tap(240, 309);
		assertEquals(STATUS.RATE, screen.status);
		phone.back();
		assertEquals(STATUS.OVER, screen.status);
		phone.tap(346, 190);
		// The run ends on the continue screen; there, BACK acts as a skip to game over.
		phone.run(120, false);
		phone.back();
		assertEquals(STATUS.OVER, screen.status);
		phone.back();
		assertEquals(STATUS.BONUS, screen.status);
		phone.back();
		assertEquals(STATUS.MAIN, screen.status);
	}

	@Test
	public void adsAreAskedOfThePlatformUnlessAdFreeAndTheLifecycleReachesIt() throws Exception {
		hit(2);
		// On the first launch the hints run, and platform message 9 is not sent.
		assertFalse(Phone.logged("Platform", "message 9"));
		phone.tap(240, 309);
		assertTrue(Phone.logged("Platform", "message 5"));

		phone.close();
		phone = Phone.started();
		assertTrue(Phone.logged("Platform", "message 9"));
		// Pause, resume and the close below must each reach the platform stub's log.
		phone.controller.pause().resume();
		phone.frame();
		phone.close();
		for (String call : new String[] { "onPause", "onResume", "onStop", "onDestroy" }) {
			assertTrue(call, Phone.logged("Platform", call));
		}

		// When adfree is saved, neither platform message 5 nor message 9 is sent.
		saved().edit().putBoolean("adfree", true).commit();
		hit(2);
		phone.tap(240, 309);
		assertEquals(STATUS.OVER, phone.screen().status);
		assertFalse(Phone.logged("Platform", "message 5") || Phone.logged("Platform", "message 9"));
	}
}
