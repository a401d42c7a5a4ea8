package com.bravivik.scooter;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Actors that build and return their own Box2D body in a given World.
 */
public interface IBody {

	public Body createBody(World world);
}
