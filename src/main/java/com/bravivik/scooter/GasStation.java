/*
 * A 32 × 320 actor with a centered gas-station image, matched by a static Box2D sensor body of the
 * same size. available starts true, and take clears it; nothing in this class sets it back.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GasStation extends Group implements IBody{
	private boolean available = true;

	public GasStation() {
		setSize(32, 320);
		Image img = Scooter.createImage("gas_station");
		addActor(img);
		// Centers the image within the 32-unit width; its height is not fitted to the group.
		img.setX((getWidth() - img.getWidth()) / 2);
	}
	
	public boolean isAvailable() {
		return available;
	}
	
	public void take() {
		available = false;
	}

	@Override
	public Body createBody(World world) {
		BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping = 0.0f;

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        // world units to box2d units
        float w = getWidth() / 30f;
        float h = getHeight() / 30f;

        // setAsBox takes half extents and a center, so centering at (w/2, h/2) puts the box's
        // lower-left corner at the body origin; 32 × 320 becomes about 1.07 × 10.67 Box2D units.
        shape.setAsBox(w / 2, h / 2, new Vector2(w / 2 , h / 2), 0);

        fDef.shape = shape;

        fDef.restitution = 0.5f;
        fDef.friction = 0.4f;
        fDef.density = 6f;
        // As a sensor, the fixture reports overlaps without pushing other bodies away.
        fDef.isSensor = true;

        Body body = world.createBody(def);
        body.createFixture(fDef);

        // Box2D copies the shape into the fixture, so it can be disposed here.
        shape.dispose();

        return body;
	}
	
}
