/*
 * Plays real Level screens through Headless: play opens a level by tapping its icon in the list,
 * and the tests then hold keys, run frames or call playerTouch directly. Private Level fields are
 * read and set by reflection, and Box2D bodies are found by the name and actor in their UserData.
 * Results are checked in the overlay's dialogs, in the stored Data and in what the host was sent.
 */
package com.bravivik.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.boontaran.MessageEvent;
import com.bravivik.scooter.ui.CompletedDialog;
import com.bravivik.scooter.ui.FailedDialog;
import com.bravivik.scooter.ui.PausedDialog;

public class LevelTest {
	private Headless h;
	private Level level;

	/** Picks the level in the level list, with the levels up to it unlocked, and lets it build. */
	private Level play(int id) {
		h = new Headless().start();
		// Set after start, which clears the stored data, and before the list is built, so that its
		// icons come out unlocked.
		Scooter.data.setProgress(id);
		h.toLevelList();
		// Icons sit five to a row, 144 apart from x 112; levels 1 to 5 are at y 420 and 6 to 10 at
		// y 290. Level 7, for example, gives (7 - 1) % 5 = 1, so the tap lands at 256, 290.
		h.tap(112 + (id - 1) % 5 * 144, id <= 5 ? 420 : 290);
		h.frames(30);
		return level = (Level) h.game.getScreen();
	}

	private static Field declared(String name) throws Exception {
		Field field = Level.class.getDeclaredField(name);
		// The fields are private, so access has to be opened first.
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		// The cast is unchecked here; a wrong type fails with a ClassCastException where the
		// caller uses the value.
		return (T) declared(name).get(level);
	}

	private void setFuel(float fuel) throws Exception {
		declared("fuel").setFloat(level, fuel);
	}

	private Player player() throws Exception {
		return field("player");
	}

	/** Holds D until the level leaves play or the player passes x, for at most 30 seconds. */
	private void drive(float x) throws Exception {
		h.input().keyDown(Keys.D);
		// 1800 frames at 1/60 s each make the 30 seconds.
		for (int i = 0; i < 1800 && (int) field("state") == 1 && player().getX() < x; i++) h.frames(1);
		// D is released so that later frames coast.
		h.input().keyUp(Keys.D);
	}

	private Array<Body> bodies(String name, Class<?> actor) throws Exception {
		Array<Body> all = new Array<Body>(), found = new Array<Body>();
		((World) field("world")).getBodies(all);
		for (Body body : all) {
			UserData data = (UserData) body.getUserData();
			// An actor class of null accepts any actor, and the name "" matches bodies whose
			// UserData was built without a name.
			if (data != null && data.name.equals(name) && (actor == null || actor.isInstance(data.actor))) found.add(body);
		}
		return found;
	}

	private boolean shows(Class<?> dialog) {
		// The level's dialogs are added to the overlay, so they are looked for there.
		for (Actor actor : h.overlay().getActors()) if (dialog.isInstance(actor)) return true;
		return false;
	}

	@Test
	public void finishingALevelStoresScoreAndProgressAndReturnsToTheList() throws Exception {
		play(1);
		// Float.MAX_VALUE leaves only the end of play to stop the drive.
		drive(Float.MAX_VALUE);
		assertTrue(shows(CompletedDialog.class));
		// 90 frames let 1.5 s pass before the dialog's button is tapped.
		h.frames(90);
		h.tap(400, 65);
		assertTrue(h.game.getScreen() instanceof LevelList);
		// Progress was 1, so finishing level 1 raises it to 2.
		assertEquals(2, Scooter.data.getProgress());
		assertEquals(level.getScore(), Scooter.data.getLevelScore(1));
		assertTrue(level.getScore() > 30);
		assertTrue(h.sent.contains("event level_completed_1", false));
	}

	@Test
	public void replayingALevelKeepsTheBetterScoreAndTheProgress() throws Exception {
		play(1);
		// These are set after the level has opened: id 1 is no longer the newest level, and 10000
		// is higher than any score the drive can reach.
		Scooter.data.setProgress(3);
		Scooter.data.saveLevelScore(1, 10000);
		drive(Float.MAX_VALUE);
		h.frames(90);
		h.tap(400, 65);
		assertEquals(3, Scooter.data.getProgress());
		assertEquals(10000, Scooter.data.getLevelScore(1));
	}

	@Test
	public void everyLevelBuildsAndCanBeFinishedByHoldingD() throws Exception {
		// play builds a new Headless each time, so each level starts with cleared data.
		for (int id = 1; id <= 10; id++) {
			play(id);
			// Exactly one body carries the player as its actor.
			assertEquals("level " + id, 1, bodies("", Player.class).size);
			drive(Float.MAX_VALUE);
			assertTrue("level " + id, shows(CompletedDialog.class));
		}
	}

	@Test
	public void levelBuildsItsBodiesFromTheMap() throws Exception {
		play(1);
		assertEquals(3, bodies("", Star.class).size);
		assertEquals(1, bodies("", GasStation.class).size);
		// the ground, the hill's two triangles and the walls at both ends
		assertEquals(5, bodies("land", null).size);
		assertEquals(13, ((World) field("world")).getBodyCount());
	}

	@Test
	public void holdingDMovesRightAndBurnsFuelFasterThanCoasting() throws Exception {
		play(1);
		float x = player().getX(), fuel = field("fuel");
		h.frames(60);
		// The fuel burnt over 60 frames with no key held.
		float coasting = fuel - (float) field("fuel");
		fuel = field("fuel");
		h.input().keyDown(Keys.D);
		h.frames(60);
		assertTrue(player().getX() > x + 50);
		// Holding D must burn more than five times that amount over the same 60 frames.
		assertTrue(fuel - (float) field("fuel") > 5 * coasting);
	}

	@Test
	public void theChassisCollectsACoinOnce() throws Exception {
		play(1);
		// Driving to x 420 picks up one coin and removes its body, leaving 2 of the 3.
		drive(420);
		assertEquals(1, (int) field("collectedCoins"));
		assertEquals(2, bodies("", Star.class).size);
	}

	@Test
	public void aGasStationRefuelsOnce() throws Exception {
		play(1);
		setFuel(0.3f);
		drive(1100);
		assertTrue((float) field("fuel") > 0.9f);
		setFuel(0.3f);
		// A second touch on the same station leaves the fuel at 0.3.
		level.playerTouch(bodies("", GasStation.class).first());
		assertEquals(0.3f, (float) field("fuel"), 0.001f);
	}

	@Test
	public void fallingBelowTheCourseFails() throws Exception {
		play(1);
		// The body is moved to y -10 in Box2D units, below the course, and two frames let the
		// level notice.
		player().body.setTransform(5, -10, 0);
		h.frames(2);
		assertTrue(shows(FailedDialog.class));
		assertTrue(h.sent.contains("event level_failed_1", false));
	}

	@Test
	public void landingUpsideDownFailsButLandingUprightAfterAFlipDoesNot() throws Exception {
		play(1);
		// A rotation of 2π is a full turn, so the player is upright and touching the land does not
		// destroy it.
		player().body.setTransform(player().body.getPosition(), MathUtils.PI2);
		h.frames(1);
		level.playerTouch(bodies("land", null).first());
		assertFalse(player().isHasDestroyed());
		// Turning the actor to 180 makes the next touch an upside-down landing.
		player().setRotation(180);
		level.playerTouch(bodies("land", null).first());
		h.frames(1);
		assertTrue(player().isHasDestroyed());
		assertTrue(shows(FailedDialog.class));
	}

	@Test
	public void anEmptyTankShowsTheEmptyTankDialogWhichNeitherPNorTheFinishNorACrashChanges() throws Exception {
		play(1);
		setFuel(0);
		h.frames(1);
		assertTrue(h.overlay().getActors().contains((Actor) field("levelfailedOutFuel"), true));
		assertTrue(h.sent.contains("event level_failed_1", false));
		// P, a touch of the finish and a crash are all tried after the tank is empty.
		h.key(Keys.P);
		level.playerTouch((Body) field("finish"));
		player().setRotation(180);
		level.playerTouch(bodies("land", null).first());
		h.frames(1);
		// The state must stay at 5.
		assertEquals(5, (int) field("state"));
		assertFalse(shows(CompletedDialog.class));
		// Splitting on the text gives one more piece than it has occurrences, so this checks that
		// the event was sent exactly once.
		assertEquals(1, h.sent.toString().split("event level_failed_1").length - 1);
	}

	@Test
	public void pPausesWithoutTheDialogAndResumes() throws Exception {
		play(1);
		h.key(Keys.P);
		float x = player().getX();
		h.input().keyDown(Keys.D);
		h.frames(30);
		assertTrue(level.isPaused());
		assertFalse(shows(PausedDialog.class));
		// D was held for 30 frames, yet the player has not moved.
		assertEquals(x, player().getX(), 0.001f);
		h.key(Keys.P);
		assertFalse(level.isPaused());
	}

	@Test
	public void escapePausesWithTheDialogWhoseResumeAndQuitWork() throws Exception {
		play(1);
		h.key(Keys.ESCAPE);
		assertTrue(level.isPaused());
		assertTrue(shows(PausedDialog.class));
		// 400, 160 is the dialog's resume button, and 60 frames let it close.
		h.tap(400, 160);
		h.frames(60);
		assertFalse(level.isPaused());
		assertFalse(shows(PausedDialog.class));
		h.key(Keys.ESCAPE);
		// Pausing again 20 frames after a resume must still bring the dialog up within 60 frames.
		h.tap(400, 160);
		h.frames(20);
		h.key(Keys.ESCAPE);
		h.frames(60);
		assertTrue(shows(PausedDialog.class));
		// 400, 65 is the quit button.
		h.tap(400, 65);
		assertTrue(h.game.getScreen() instanceof LevelList);
	}

	@Test
	public void rAndTheFailedDialogsRetryRestart() throws Exception {
		play(2);
		h.key(Keys.R);
		assertNotSame(level, h.game.getScreen());
		level = (Level) h.game.getScreen();
		h.frames(30);
		setFuel(0);
		// 90 frames let the empty-tank dialog appear before its retry button at 400, 160 is
		// tapped.
		h.frames(90);
		h.tap(400, 160);
		assertNotSame(level, h.game.getScreen());
		assertTrue(h.game.getScreen() instanceof Level);
		// Level 2 was tracked three times: when it was first opened, after R, and after the retry.
		assertEquals(3, h.sent.toString().split("screen Level 2").length - 1);
	}

	@Test
	public void theMusicPlaysInLevelOneAndInTheLevelThatRStarts() throws Exception {
		play(1);
		// Headless.music is the last music loaded, so after R it is the music of the new Level.
		assertTrue(Headless.music.isPlaying());
		h.key(Keys.R);
		h.frames(30);
		assertTrue(Headless.music.isPlaying());
	}

	@Test
	public void anAdRequestReachesTheHostAndResumesTheLevelPausedBehindIt() throws Exception {
		play(1);
		// The game's pause reaches the Level and shows the paused dialog.
		h.game.pause();
		assertTrue(shows(PausedDialog.class));
		((Actor) field("levelFailedScreen")).fire(new MessageEvent(FailedDialog.GG_BTN));
		assertTrue(Scooter.isAdsShowed);
		assertTrue(h.sent.contains("message 4", false));
		h.game.resume();
		assertFalse(level.isPaused());
		assertFalse(shows(PausedDialog.class));
	}
}
