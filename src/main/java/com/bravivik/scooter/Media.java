package com.bravivik.scooter;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Sounds and music, kept in the folder "sounds/" and loaded through the game's AssetManager.
 */
public class Media {
	private static final String FOLDER = "sounds/";
	private final AssetManager manager;

	public Media(AssetManager manager) {
		this.manager = manager;
	}

	public void addSound(String name) {
		manager.load(FOLDER + name, Sound.class);
	}

	public void playSound(String name) {
		manager.get(FOLDER + name, Sound.class).play();
	}

	/** Queues the music; update() reports when it has loaded. */
	public void addMusic(String name) {
		manager.load(FOLDER + name, Music.class);
	}

	/** Goes on loading what has been queued, and returns true once all of it has loaded. */
	public boolean update() {
		return manager.update();
	}

	public void playMusic(String name, boolean loop) {
		Music music = manager.get(FOLDER + name, Music.class);
		music.setLooping(loop);
		music.play();
	}

	public void stopMusic(String name) {
		manager.get(FOLDER + name, Music.class).stop();
	}

	public void removeMusic(String name) {
		manager.unload(FOLDER + name);
	}
}
