/*
 * Pickup effect: shows the gas image, fades it out while moving it 200 units up over one second,
 * then removes itself.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GasPick extends Group {
	public GasPick() {
		super();
		Image img = Scooter.createImage("gas_animation");
		addActor(img);
		setSize(img.getWidth(), img.getHeight());
		addAction(Actions.alpha(0,1));
		addAction(Actions.moveBy(0, 200,1,Interpolation.linear));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// An empty action list means both one-second actions have ended.
		if(getActions().size == 0) remove();
	}
	
}
