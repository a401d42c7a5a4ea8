/*
 * Replacement for the helper library's StageGame, written from what the game calls on it.
 */
package com.boontaran.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * One screen of the game: a background group, the scrolling stage and a fixed overlay, drawn in
 * that order on an 800 by 480 layout. Clicks go to the overlay first, then to the stage; keys go
 * to keyDown and keyUp, which pass them to the stage unless a screen overrides them.
 */
public class StageGame extends InputMultiplexer implements Screen {
	public static final float WIDTH = 800, HEIGHT = 480;

	/** Receives the codes a screen passes to call(). */
	public interface Listener {
		void call(int code);
	}

	private final SpriteBatch batch = new SpriteBatch();
	private final Stage backgroundStage = new Stage(new FitViewport(WIDTH, HEIGHT), batch);
	private final Stage overlay = new Stage(new FitViewport(WIDTH, HEIGHT), batch);
	protected final Stage stage = new Stage(new FitViewport(WIDTH, HEIGHT), batch);
	protected final OrthographicCamera camera = (OrthographicCamera) stage.getCamera();
	protected final Group background = backgroundStage.getRoot();
	private Listener listener;

	public StageGame() {
		super();
		addProcessor(overlay);
		addProcessor(stage);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.position.set(WIDTH / 2, HEIGHT / 2, 0);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public float getWidth() {
		return WIDTH;
	}

	public float getHeight() {
		return HEIGHT;
	}

	public void addBackground(Actor actor, boolean fillWidth, boolean fillHeight) {
		if (fillWidth) actor.setWidth(WIDTH);
		if (fillHeight) actor.setHeight(HEIGHT);
		background.addActor(actor);
	}

	public void clearBackground() {
		background.clearChildren();
	}

	public void addChild(Actor actor) {
		stage.addActor(actor);
	}

	public void addChild(Actor actor, float x, float y) {
		actor.setPosition(x, y);
		stage.addActor(actor);
	}

	public void removeChild(Actor actor) {
		stage.getRoot().removeActor(actor);
	}

	public void addOverlayChild(Actor actor) {
		overlay.addActor(actor);
	}

	public void removeOverlayChild(Actor actor) {
		overlay.getRoot().removeActor(actor);
	}

	public void centerActorX(Actor actor) {
		actor.setX((WIDTH - actor.getWidth()) / 2);
	}

	public void centerActorXY(Actor actor) {
		actor.setPosition((WIDTH - actor.getWidth()) / 2, (HEIGHT - actor.getHeight()) / 2);
	}

	/** Passes a code to the owner of this screen. */
	protected void call(int code) {
		if (listener != null) listener.call(code);
	}

	/** Runs onDelayCall(code) once the given seconds of updates have passed. */
	protected void delayCall(final String code, float seconds) {
		overlay.addAction(Actions.delay(seconds, Actions.run(new Runnable() {
			public void run() {
				onDelayCall(code);
			}
		})));
	}

	protected void onDelayCall(String code) {
	}

	@Override
	public boolean keyDown(int keycode) {
		return stage.keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		return stage.keyUp(keycode);
	}

	protected void update(float delta) {
		backgroundStage.act(delta);
		stage.act(delta);
		overlay.act(delta);
	}

	@Override
	public void render(float delta) {
		update(delta);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.getViewport().apply();
		backgroundStage.draw();
		stage.draw();
		overlay.draw();
	}

	@Override
	public void resize(int width, int height) {
		backgroundStage.getViewport().update(width, height, true);
		stage.getViewport().update(width, height);
		overlay.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		backgroundStage.dispose();
		stage.dispose();
		overlay.dispose();
		batch.dispose();
	}
}
