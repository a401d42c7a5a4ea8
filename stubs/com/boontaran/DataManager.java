/*
 * Replacement for the helper library's DataManager, written from what the game calls on it.
 */
package com.boontaran;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** Values kept in the libGDX Preferences of the given name, written out on every change. */
public class DataManager {
	private final Preferences preferences;

	public DataManager(String name) {
		preferences = Gdx.app.getPreferences(name);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInteger(key, defaultValue);
	}

	public void saveInt(String key, int value) {
		preferences.putInteger(key, value).flush();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.putBoolean(key, value).flush();
	}

	public void clear() {
		preferences.clear();
		preferences.flush();
	}
}
