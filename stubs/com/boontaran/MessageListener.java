/*
 * Replacement for the helper library's MessageListener, written from what the game calls on it.
 */
package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

/** Hands each MessageEvent that reaches its actor to receivedMessage, with the actor that fired it. */
public abstract class MessageListener implements EventListener {

	@Override
	public boolean handle(Event event) {
		if (!(event instanceof MessageEvent)) return false;
		receivedMessage(((MessageEvent) event).message, event.getTarget());
		return true;
	}

	protected abstract void receivedMessage(int message, Actor from);
}
