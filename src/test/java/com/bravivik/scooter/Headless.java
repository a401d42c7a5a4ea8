package com.bravivik.scooter;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * Test helper: the headless backend with a GL that draws nothing, an 800 by 480 screen and
 * frames of 1/60 s driven by the test itself, and a host that records what the game sends.
 */
public class Headless implements GameCallback {
	static boolean exited;
	/** The music the game loaded last, which keeps whether it is playing, as the backend's plays nothing. */
	static Music music;
	final Array<String> sent = new Array<String>();
	final Scooter game = new Scooter(this);

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs/scooter-tests/";
		new HeadlessApplication(new ApplicationAdapter() {}, config) {
			public void exit() {
				exited = true;
			}
		};
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> {
					// shaders compile and link, objects get the name 1, and there is never an error
					if (method.getName().matches("glGet(Shader|Program)iv") && (int) args[1] != GL20.GL_ACTIVE_UNIFORMS
							&& (int) args[1] != GL20.GL_ACTIVE_ATTRIBUTES) ((IntBuffer) args[2]).put(0, 1);
					if (method.getReturnType() == int.class) return method.getName().equals("glGetError") ? 0 : 1;
					return method.getReturnType() == boolean.class ? (Object) false : null;
				});
		Gdx.audio = new MockAudio() {
			public Music newMusic(FileHandle file) {
				return music = new MockMusic() {
					boolean playing;

					public void play() {
						playing = true;
					}

					public void stop() {
						playing = false;
					}

					public boolean isPlaying() {
						return playing;
					}
				};
			}
		};
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 800;
			}

			public int getHeight() {
				return 480;
			}

			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
	}

	/** Starts the game with no stored data and renders until the title screen shows. */
	Headless start() {
		exited = false;
		game.create();
		Scooter.data.clear();
		return until(Intro.class);
	}

	/** Taps the title screen's play button and waits out its fade, which opens the level list. */
	Headless toLevelList() {
		tap(400, 70);
		frames(60);
		assertTrue(game.getScreen() instanceof LevelList);
		return this;
	}

	/** Renders frames until the given screen shows, for at most ten seconds of loading. */
	Headless until(Class<?> screen) {
		long end = System.currentTimeMillis() + 10000;
		while (!screen.isInstance(game.getScreen()) && System.currentTimeMillis() < end) frames(1);
		return this;
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) game.render();
	}

	/** The screen takes the input, as Scooter hands it to Gdx.input, which the headless backend drops. */
	InputMultiplexer input() {
		return (InputMultiplexer) game.getScreen();
	}

	/** The scrolling stage of the current screen, behind its overlay. */
	Stage stage() {
		return (Stage) input().getProcessors().get(1);
	}

	Stage overlay() {
		return (Stage) input().getProcessors().get(0);
	}

	/** A tap at a point of the 800 by 480 screen, measured from its bottom left. */
	void tap(float x, float y) {
		input().touchDown((int) x, (int) (480 - y), 0, 0);
		input().touchUp((int) x, (int) (480 - y), 0, 0);
		frames(1);
	}

	void key(int keycode) {
		input().keyDown(keycode);
		input().keyUp(keycode);
		frames(1);
	}

	public void sendEvent(String event) {
		sent.add("event " + event);
	}

	public void trackScreen(String screen) {
		sent.add("screen " + screen);
	}

	public void sendMessage(int msg) {
		sent.add("message " + msg);
	}
}
