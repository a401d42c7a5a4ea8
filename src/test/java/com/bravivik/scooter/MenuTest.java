/*
 * Drives the menu screens with taps and keys through Headless and checks which screen shows, that
 * the app exits, how level icons reflect the stored progress and scores, and the order in which
 * the host is sent screens and messages.
 */
package com.bravivik.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MenuTest {

	@After
	public void leaveWebMode() {
		// webMode is static, so it is reset so that later tests start outside web mode.
		Scooter.webMode = false;
	}

	@Test
	public void playOpensTheLevelListAndEscapeReturns() {
		Headless h = new Headless().start().toLevelList();
		h.key(Keys.ESCAPE);
		assertTrue(h.game.getScreen() instanceof Intro);
	}

	@Test
	public void escapeOnTheTitleScreenQuits() {
		Headless h = new Headless().start();
		h.key(Keys.ESCAPE);
		assertTrue(Headless.exited);
	}

	@Test
	public void levelListUnlocksAndScoresByStoredData() {
		Headless h = new Headless().start();
		// Progress 2 unlocks levels 1 and 2, while a score is stored for level 3, which stays
		// locked.
		Scooter.data.setProgress(2);
		Scooter.data.saveLevelScore(1, 150);
		Scooter.data.saveLevelScore(3, 90);
		h.toLevelList();
		int unlocked = 0;
		for (Actor actor : ((Group) h.stage().getRoot().getChild(0)).getChildren()) {
			if (!(actor instanceof LevelIcon)) continue;
			LevelIcon icon = (LevelIcon) actor;
			if (icon.isTouchable()) unlocked++;
			// a score badge adds its background and label to the icon; level 3 is locked
			assertEquals(icon.getId() == 1 ? 5 : 3, icon.getChildren().size);
		}
		// Only the icons for levels 1 and 2 take touches.
		assertEquals(2, unlocked);
		// The total is 150, not 240, so level 3's stored 90 is left out.
		assertEquals(150, Scooter.data.getTotalScore());
		// 544, 420 is the fourth icon of the top row, locked at progress 2, so the list stays on
		// screen.
		h.tap(544, 420);
		assertTrue(h.game.getScreen() instanceof LevelList);
	}

	@Test
	public void helpOpensTheKeyboardHelpAndDoneReturns() {
		// Set before start so that the level list is built in web mode.
		Scooter.webMode = true;
		Headless h = new Headless().start().toLevelList();
		h.tap(760, 40);
		assertTrue(h.game.getScreen() instanceof Instruction);
		h.tap(400, 50);
		assertTrue(h.game.getScreen() instanceof LevelList);
	}

	@Test
	public void likeShareAndLeaderboardReachTheHost() {
		Headless h = new Headless().start();
		h.tap(730, 440);
		h.tap(70, 70);
		h.toLevelList();
		h.tap(350, 190);
		h.tap(490, 190);
		// 730, 440 sent message 1 and 70, 70 sent message 3 on the title screen; on the list, 350,
		// 190 sent 2 and 490, 190 sent 3.
		assertEquals("[screen Preload, screen Intro, message 1, message 3, screen LevelList, message 2, message 3]", h.sent.toString());
	}
}
