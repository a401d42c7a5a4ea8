package com.bravivik.scooter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScooterTest {

	@Test
	public void showsPreloadThenIntroOnceLoaded() {
		Headless h = new Headless();
		h.game.create();
		assertTrue(h.game.getScreen() instanceof Preload);
		for (int i = 0; i < 100 && !(h.game.getScreen() instanceof Intro); i++) h.frames(1);
		assertTrue(h.game.getScreen() instanceof Intro);
		assertTrue(h.sent.contains("screen Intro", false));
	}
}
