/*
 * Replacement for the helper library's Clip, written from what the game calls on it.
 */
package com.boontaran.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/** A region cut into equal frames, read left to right and top to bottom; one frame is shown. */
public class Clip {
	final Array<TextureRegion> frames = new Array<TextureRegion>();
	int frame;

	public Clip(TextureRegion region, int frameWidth, int frameHeight) {
		for (TextureRegion[] row : region.split(frameWidth, frameHeight)) frames.addAll(row);
	}

	public void singleFrame(int frame) {
		this.frame = frame;
	}
}
