/*
 * Launches the app and checks that loading lasts at least six seconds before the main menu
 * appears.
 */
package com.jalrenex.doodlemobile.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	Phone phone;

	@After
	public void quit() {
		phone.close();
	}

	@Test
	public void launchShowsTheLoadingStageForSixSecondsThenTheMainMenu() throws Exception {
		phone = Phone.started();
		GameScreen screen = phone.screen();
		assertEquals(GameScreen.STATUS.MAIN, screen.status);
		assertTrue(screen.loadTime >= 6f);
		// With no saved lives, a launch starts with 3.
		assertEquals(3, GameScreen.live);
		assertTrue(Assets.instance.manager.isLoaded("game.ogg"));
	}
}
