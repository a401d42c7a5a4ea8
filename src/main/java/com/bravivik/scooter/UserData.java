package com.bravivik.scooter;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Attached to a Box2D body: the actor that follows it, if any, and a name such as "land". The name
 * is never null, as the contact checks compare it.
 */
public class UserData {
	public Actor actor;
	public String name = "";

	public UserData() {
	}

	public UserData(Actor actor, String name) {
		this.actor = actor;
		this.name = name;
	}
}
