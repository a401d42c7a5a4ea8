/*
 * Replacement for the helper library's Util, written from what the game calls on it.
 */
package com.boontaran.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Util {

	/** Fills the pool with n new objects, so the first n obtains allocate nothing. */
	public static <T> void initPool(int n, Pool<T> pool) {
		Array<T> objects = new Array<T>();
		for (int i = 0; i < n; i++) objects.add(pool.obtain());
		pool.freeAll(objects);
	}

	public static Label createLabel(String text, BitmapFont font, Color color) {
		return new Label(text, new Label.LabelStyle(font, color));
	}
}
