/*
 * Overlay that ignores touches, flies pooled coin images towards (60, h - 60) and moves a single
 * reused gas image towards the top centre. act() recycles each coin and detaches the gas image
 * once their actions have run out.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.bravivik.scooter.Scooter;

public class OverlayAnimator extends Group {

	private Array<Image> coinImages = new Array<Image>();
	private Array<Image> coinImagesToRemove = new Array<Image>();
	private float w, h;
	private Image gas;

	private Pool<Image> poolImages = new Pool<Image>() {
		@Override
		protected Image newObject() {
			return new Image(Scooter.atlas.findRegion("coin_anim"));
		}
	};

	public OverlayAnimator(float w, float h) {
		super();
		this.w = w;
		this.h = h;
		gas = new Image(Scooter.atlas.findRegion("gas_animation"));
		setTouchable(Touchable.disabled);
	}

	public void addCoinAnimation(float x, float y) {
		
		float distX=60;
		float distY=h-60;
		
		// Coins come from the pool, so repeated pickups reuse Image objects; act() frees each one
		// back when its one-second move ends.
		Image img = poolImages.obtain();
		img.setPosition(x, y);
		coinImages.add(img);		
		img.addAction(Actions.moveTo(distX, distY,1,Interpolation.circleIn));

		addActor(img);
	}
	
	public void addGasAnimation(float x, float y) {
		
		float distX=w/2;
		float distY=h-120;

		// There is one gas image, so a second call before the first ends re-adds it and starts new
		// move and fade actions on it.
		addActor(gas);
		gas.setColor(1,1,1,0.8f);
		gas.setPosition(x-gas.getWidth()/2, y-gas.getHeight()/2);
		gas.addAction(Actions.moveTo(distX, distY,1,Interpolation.circleIn));
		gas.addAction(Actions.alpha(0.2f, 1));
		
	}

	@Override
	public void act(float delta) {
		
		// Finished coins are gathered in a second array and dropped from coinImages after the
		// loop, which keeps this loop's indices valid.
		for (int i = 0; i < coinImages.size; i++) {
			Image img = coinImages.get(i);			
			if (img.getActions().size == 0) {
				coinImagesToRemove.add(img);
				img.remove();
				poolImages.free(img);
			}
		}

		for (int i = 0; i < coinImagesToRemove.size; i++) {
			coinImages.removeValue(coinImagesToRemove.get(i), true);
		}

		coinImagesToRemove.clear();
		
		if(gas.getParent()!=null&&gas.getActions().size==0)
		{
			gas.remove();			
		}
		
		super.act(delta);
	}
}
