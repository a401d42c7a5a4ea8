/*
 * Checks that create shows Preload first and that rendering until loading ends switches to Intro
 * and reports it to the host.
 */
package com.bravivik.scooter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScooterTest {

	@Test
	public void showsPreloadThenIntroOnceLoaded() {
		Headless h = new Headless();
		h.game.create();
		assertTrue(h.game.getScreen() instanceof Preload);
		h.until(Intro.class);
		assertTrue(h.game.getScreen() instanceof Intro);
		assertTrue(h.sent.contains("screen Intro", false));
	}
}
