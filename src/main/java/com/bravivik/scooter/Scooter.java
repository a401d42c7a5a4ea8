/*
 * Runs the game as a libGDX Game: create queues the atlas and sounds on one AssetManager and shows
 * Preload, and render polls the loading until it is done, then builds the shared atlas and scaled
 * fonts and opens the title screen. Screens after Preload get a listener whose codes either open
 * the next screen or go to the GameCallback as messages or events. Switching screens hands input
 * to the new screen and queues the old one, to be disposed at the start of the next render. Static
 * fields hold what the screens share: the atlas, fonts, stored data, media and mode flags.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.boontaran.games.StageGame;

/**
 * The game: loads the atlas and sounds behind the Preload screen, then moves between the screens
 * as they call() it, and passes what the host has to do to its GameCallback.
 */
public class Scooter extends Game {
	/**
	 * Message numbers passed to GameCallback.sendMessage.
	 */
	public static final int MSG_FB_LIKE = 1;
	public static final int MSG_FB_SHARE = 2;
	public static final int MSG_LEADERBOARD = 3;
	public static final int MSG_GG_ADS = 4;

	private static final String ATLAS = "images/pack.atlas";
	private static final String[] SOUNDS = { "click.ogg", "coin.ogg", "crash.ogg", "level_completed.ogg", "fuel.mp3" };
	private static final String MUSIC = "music.ogg";

	/**
	 * Null until loading finishes in render, so getRegion, createImage and createButton only work
	 * after Preload has been left.
	 */
	public static TextureAtlas atlas;
	public static BitmapFont font22, font40, font72;
	public static Data data;
	public static Media media;
	/**
	 * Set from the launcher's "web" argument; the tests set it before start.
	 */
	public static boolean webMode = false;
	public static boolean isAdsShowed = false;

	private final GameCallback gameCallback;
	private AssetManager assetManager;
	/**
	 * True from create until the AssetManager reports everything loaded; it makes the setup in
	 * render run only once.
	 */
	private boolean loading;
	/**
	 * Screens that were left are disposed before the screen that replaced them draws its first frame,
	 * and never while they run the input or update that left them.
	 */
	private final Array<Screen> leftScreens = new Array<Screen>();

	public Scooter(GameCallback gameCallback) {
		this.gameCallback = gameCallback;
	}

	@Override
	public void create() {
		data = new Data();
		assetManager = new AssetManager();
		media = new Media(assetManager);
		assetManager.load(ATLAS, TextureAtlas.class);
		for (String sound : SOUNDS) media.addSound(sound);
		loading = true;
		// Preload has no listener, so anything it passes to call() is dropped by StageGame.call.
		show(new Preload(), "Preload", null);
	}

	@Override
	public void render() {
		// The && keeps update from being called again once loading is over.
		if (loading && assetManager.update()) {
			loading = false;
			atlas = assetManager.get(ATLAS);
			font22 = createFont(22);
			font40 = createFont(40);
			font72 = createFont(72);
			// showIntro queues Preload in leftScreens, and the loop below disposes it in this same
			// frame, before super.render draws Intro.
			showIntro();
		}
		// Disposal waits for the next render, because a listener can switch screens from inside
		// the old screen's own update; for example, ON_RESTART builds a new Level while the old
		// one is still running its act.
		for (Screen screen : leftScreens) screen.dispose();
		leftScreens.clear();
		super.render();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Game.dispose only hides the current screen, so it is disposed here, before the
		// AssetManager that owns the loaded atlas and sounds.
		getScreen().dispose();
		assetManager.dispose();
	}

	private void show(StageGame screen, String name, StageGame.Listener listener) {
		// The first call, from create, finds no screen to queue.
		if (getScreen() != null) leftScreens.add(getScreen());
		screen.setListener(listener);
		// StageGame is an InputMultiplexer, so the screen itself takes the input.
		Gdx.input.setInputProcessor(screen);
		setScreen(screen);
		gameCallback.trackScreen(name);
	}

	private void showIntro() {
		show(new Intro(), "Intro", new StageGame.Listener() {
			public void call(int code) {
				if (code == Intro.ON_PLAY) showLevelList();
				else if (code == Intro.ON_BACK) Gdx.app.exit();
				else if (code == Intro.ON_FB_LIKE) gameCallback.sendMessage(MSG_FB_LIKE);
				else if (code == Intro.ON_LEADERBOARD) gameCallback.sendMessage(MSG_LEADERBOARD);
			}
		});
	}

	private void showLevelList() {
		// Final so that the listener can read the selected id when ON_LEVEL_SELECTED arrives.
		final LevelList levelList = new LevelList();
		show(levelList, "LevelList", new StageGame.Listener() {
			public void call(int code) {
				if (code == LevelList.ON_BACK) showIntro();
				else if (code == LevelList.ON_LEVEL_SELECTED) showLevel(levelList.getSelectedLevelId());
				else if (code == LevelList.ON_FB_SHARE) gameCallback.sendMessage(MSG_FB_SHARE);
				else if (code == LevelList.ON_LEADERBOARD) gameCallback.sendMessage(MSG_LEADERBOARD);
				else if (code == LevelList.ON_WEB_HELP) showInstruction();
			}
		});
	}

	private void showInstruction() {
		show(new Instruction(), "Instruction", new StageGame.Listener() {
			public void call(int code) {
				// Any code returns to the level list.
				showLevelList();
			}
		});
	}

	private void showLevel(final int id) {
		// Id 3, for example, loads "level3.tmx".
		final Level level = new Level("level" + id + ".tmx");
		level.setMusic(MUSIC);
		show(level, "Level " + id, new StageGame.Listener() {
			public void call(int code) {
				// Restarting builds a fresh Level; the old one goes to leftScreens through show.
				if (code == Level.ON_RESTART) showLevel(id);
				else if (code == Level.ON_QUIT) showLevelList();
				else if (code == Level.ON_FAILED) gameCallback.sendEvent("level_failed_" + id);
				else if (code == Level.ON_COMPLETED) {
					gameCallback.sendEvent("level_completed_" + id);
					// Only a better score is kept, and only finishing the newest level unlocks the next.
					if (level.getScore() > data.getLevelScore(id)) data.saveLevelScore(id, level.getScore());
					// With progress 2, finishing level 2 sets progress to 3, while replaying level
					// 1 leaves it at 2.
					if (id == data.getProgress()) data.setProgress(id + 1);
					showLevelList();
				} else if (code == Level.ON_GG_ADS) {
					// The flag is set before the host hears the message.
					isAdsShowed = true;
					gameCallback.sendMessage(MSG_GG_ADS);
				}
			}
		});
	}

	private static BitmapFont createFont(int size) {
		// libGDX's built-in font is 15 pixels high.
		BitmapFont font = new BitmapFont();
		// Size 40 gives a scale of 40 / 15, about 2.67.
		font.getData().setScale(size / 15f);
		// Linear filtering smooths the glyphs that the scale has enlarged.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return font;
	}

	public static TextureRegion getRegion(String region) {
		// TextureAtlas.findRegion returns null for a name the atlas does not have.
		return atlas.findRegion(region);
	}

	public static Image createImage(String region) {
		return new Image(getRegion(region));
	}

	public static ImageButton createButton(String up, String down) {
		return new ImageButton(new TextureRegionDrawable(getRegion(up)), new TextureRegionDrawable(getRegion(down)));
	}
}
