package com.bravivik.scooter;

/**
 * Lets game code send string events, screen names and integer messages to whatever implements it.
 */
public interface GameCallback {
	public void sendEvent(String event);
	public void trackScreen(String screen);
	public void sendMessage(int msg);
}
