/*
 * Splash screen that shows logo.png centred with linear filtering. dispose frees the texture this
 * screen owns before the base cleanup runs.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.boontaran.games.StageGame;

public class Preload extends StageGame {
	private Texture tex;

	public Preload(){
		
		tex = new Texture( Gdx.files.internal("logo.png") );
		tex.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		
		Image img = new Image( tex) ;
		addChild(img);
		
		centerActorXY(img);
	}

	@Override
	public void dispose() {
		tex.dispose();
		super.dispose();
	}

}
