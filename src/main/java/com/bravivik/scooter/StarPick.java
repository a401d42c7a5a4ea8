/*
 * Pooled star image that rises 100 units per second while its alpha follows the remaining time,
 * then asks the level to remove it once a second has passed.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

public class StarPick extends Image implements Pool.Poolable {

	private float time;
	private Level level;
	
	
	public StarPick(Level level) {
		super(Scooter.getRegion("star2"));		
		this.level=level;
		reset();
	}

	@Override
	public void act(float delta) {		
		time-=delta;
		moveBy(0, delta * 100);
		
		if(time<1)
		this.setColor(1,1,1,time);
		
		if(time<0)
		level.removeStarPick(this);
		super.act(delta);
	}

	@Override
	public void reset() {
		time=1;
		setColor(1,1,1,1);
	}

}
