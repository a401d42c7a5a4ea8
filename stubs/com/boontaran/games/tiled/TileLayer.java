/*
 * Replacement for the helper library's TileLayer, written from what the game calls on it.
 */
package com.boontaran.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** An actor that draws one tile layer of a map, as the camera sees it, with the stage's batch. */
public class TileLayer extends Actor {
	private final OrthographicCamera camera;
	private final TiledMapTileLayer layer;
	private final OrthogonalTiledMapRenderer renderer;

	public TileLayer(OrthographicCamera camera, TiledMap map, String layerName, Batch batch) {
		this.camera = camera;
		layer = (TiledMapTileLayer) map.getLayers().get(layerName);
		renderer = new OrthogonalTiledMapRenderer(map, batch);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		renderer.setView(camera);
		renderer.renderTileLayer(layer);
	}
}
