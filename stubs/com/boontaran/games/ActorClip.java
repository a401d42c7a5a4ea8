/*
 * Replacement for the helper library's ActorClip, written from what the game calls on it.
 */
package com.boontaran.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Draws the frame that its clip shows. */
public class ActorClip extends Actor {
	private final Clip clip;

	public ActorClip(Clip clip) {
		this.clip = clip;
		TextureRegion first = clip.frames.first();
		setSize(first.getRegionWidth(), first.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(clip.frames.get(clip.frame), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}
}
