/*
 * Replacement for the helper library's MessageEvent, written from what the game calls on it.
 */
package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Event;

/** A scene2d event carrying a message number. */
public class MessageEvent extends Event {
	final int message;

	public MessageEvent(int message) {
		this.message = message;
	}
}
