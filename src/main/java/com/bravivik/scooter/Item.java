/*
 * A Group that skips drawing itself and its children when its box lies outside the camera view.
 * isCulled adds positions up the parent chain to get a stage position, treats that as the center
 * of a box of the actor's size, and tests that box against the camera's viewport rectangle.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Item extends Group {
	final OrthographicCamera camera;
	
	public Item(OrthographicCamera camera) {
		this.camera = camera;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(isCulled()) 
			return;
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Reused on every draw so that no rectangles are allocated per frame.
	 */
	Rectangle actorRect = new Rectangle();
	Rectangle camRect = new Rectangle();
	boolean visible = false;
	private boolean isCulled() {
		float stageX = getX();
		float stageY = getY();
        Actor parent = getParent();

        while (parent != null) {
            stageX += parent.getX();
            stageY += parent.getY();
            parent = parent.getParent();
        }

		// The position is the box center: at (100, 50) with size 40 × 20, the box spans x 80–120
		// and y 40–60. Only positions are added up; scale and rotation are not counted.
		actorRect.set(stageX - getWidth() / 2, stageY - getHeight()/2, getWidth(),getHeight());
		camRect.set(camera.position.x - camera.viewportWidth/2,camera.position.y - camera.viewportHeight/2,camera.viewportWidth,camera.viewportHeight);
		visible = camRect.overlaps(actorRect);
        return ! visible;
        
	}
}
