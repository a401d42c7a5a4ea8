/*
 * Gauge that ignores touches and shows a fraction by turning its needle about a pivot at the
 * group's origin and vertical middle.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.scooter.Scooter;

public class FuelIndicator extends Group {

	private float value;
	private float minAngle=213;
	private float maxAngle = -23;

	private Image needle;

	public FuelIndicator() {

		setTouchable(Touchable.disabled);
		Image track = Scooter.createImage("fuel_track");
		addActor(track);
		track.setX(-track.getWidth() / 2);
		
		needle = Scooter.createImage("fuel_needle");
		addActor(needle);
		
		
		setSize(0, track.getHeight());
		
		needle.setX(-7.8f);
		needle.setY((getHeight() / 2) - 7.8f);
		// The pivot sits 7.8 units in from the needle's corner and lands on x = 0, where the track
		// is centred.
		needle.setOrigin(7.8f,7.8f);
		
	}
	
	// value 0..1 maps the needle from minAngle to maxAngle
	public void update(float value)
	{
		this.value=value;
		// The sweep is 213 - (-23) = 236 degrees, so a value of 0.5 sets the rotation to 213 - 118
		// = 95 degrees.
		float d=minAngle - maxAngle;
		float angle = d*value;
		needle.setRotation(minAngle-angle);
	}

}
