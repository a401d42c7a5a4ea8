package com.bravivik.scooter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bravivik.scooter.GameCallback;
import com.bravivik.scooter.Scooter;

/**
 * Starts the game in a desktop window. As its GameCallback it is a stand-in for the phone and web
 * hosts, whose analytics, Facebook, leaderboard and ad services are not rebuilt here: it only logs
 * each event, screen and message. The argument "web" starts the game as the web host would.
 */
public class DesktopLauncher implements GameCallback {

	public static void main(String[] args) {
		Scooter.webMode = args.length > 0 && args[0].equals("web");
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Scooter");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new Scooter(new DesktopLauncher()), config);
	}

	public void sendEvent(String event) {
		Gdx.app.log("Host", "event " + event);
	}

	public void trackScreen(String screen) {
		Gdx.app.log("Host", "screen " + screen);
	}

	public void sendMessage(int msg) {
		Gdx.app.log("Host", "message " + msg);
	}
}
