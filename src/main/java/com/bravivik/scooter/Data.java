/*
 * Saves game progress, per-level scores, a total score and two login flags through one DataManager
 * opened on a single preference name. Each getter passes its own default, which is returned while
 * the key has never been saved.
 */
package com.bravivik.scooter;

import com.boontaran.DataManager;

public class Data {
	private static final String PREFFERENCE_NAME = "scooter_data";	
	private static final String PROGRESS_KEY = "prr";
	private static final String LEVEL_SCORE_KEY = "lsk";
	
	private DataManager manager;
	
	public Data() {
		manager = new DataManager(PREFFERENCE_NAME);
	}
	
    public int getProgress() {
		// A fresh store reports progress 1, not 0.
		return manager.getInt(PROGRESS_KEY, 1);
	}
	
	public void setProgress(int progress) {
		manager.saveInt(PROGRESS_KEY, progress);
	}
	
	public int getLevelScore(int level) {
		// The level number is appended to the prefix, so level 3 uses the key "lsk3".
		String key = LEVEL_SCORE_KEY + level;
		return manager.getInt(key, 0);
	}
	
	public void saveLevelScore(int level,int score) {
		String key = LEVEL_SCORE_KEY + level;
		manager.saveInt(key, score);
	}
	
	public void setTotalScore(int totalScore) {
		manager.saveInt("ttcs",totalScore);
	}
	
	public int getTotalScore() {
		return manager.getInt("ttcs", 0);
	}
	
	public void setGoogleLogin(boolean login) {
		manager.setBoolean("gglgn", login);
	}
	
	public boolean isGoogleLogin() {
		return manager.getBoolean("gglgn", false);
	}
	
	public void setAutoLogin(boolean auto) {
		manager.setBoolean("aall", auto);
	}
	
	public boolean isAutoLogin() {
		// Auto-login counts as on until it is set otherwise.
		return manager.getBoolean("aall", true);
	}
	
	public void clear() {
		manager.clear();
	}
}
