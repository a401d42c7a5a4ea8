package com.bravivik.scooter;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A coin, drawn centred on its position. Its body is a sensor, so the chassis passes through it
 * and the level collects it on contact.
 */
public class Star extends Item implements IBody {

	public Star(OrthographicCamera camera) {
		super(camera);
		Image img = Scooter.createImage("star");
		addActor(img);
		setSize(img.getWidth(), img.getHeight());
		img.setPosition(-img.getWidth() / 2, -img.getHeight() / 2);
	}

	@Override
	public Body createBody(World world) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		FixtureDef fDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		// world units to box2d units
		shape.setRadius(getWidth() / 2 / Level.WORLD_SCALE);
		fDef.shape = shape;
		fDef.isSensor = true;

		Body body = world.createBody(def);
		body.createFixture(fDef);
		shape.dispose();
		return body;
	}
}
