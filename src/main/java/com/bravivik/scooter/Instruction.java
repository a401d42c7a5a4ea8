/*
 * Help screen: it fills the background with a solid-color texture built at runtime, shows a title
 * near the top and a keyboard help image in the center, and has a done button that sends code 0
 * through call(). The texture made here belongs to this screen and is released in dispose.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.boontaran.games.StageGame;

public class Instruction extends StageGame {
	private Texture bgTexture;

	public Instruction() {
		Pixmap px = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
		px.setColor(0xdee4e2ff);
		px.fillRectangle(0, 0, 64, 64);
		// The Texture holds its own copy of the pixels, so the Pixmap is disposed once the Image
		// exists.
		bgTexture = new Texture(px);
		Image bg = new Image(bgTexture);
		px.dispose();
		
		addBackground(bg,true,true);
		
		Image title = Scooter.createImage("instruction");
		addChild(title);
		centerActorX(title);
		title.setY(getHeight() - title.getHeight() - 20);
		
		Image content = Scooter.createImage("keyboard_help");
		addChild(content);
		centerActorXY(content);
		
		ImageButton doneBtn = Scooter.createButton("done_btn", "done_btn_down"); 
		addChild(doneBtn);
		centerActorX(doneBtn);
		// Keeps the button 20 units above the bottom edge, mirroring the title's 20-unit margin at
		// the top.
		doneBtn.setY(20);
		
		doneBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				call(0);
			}
		});
		
		
	}

	@Override
	public void dispose() {
		// Releases the runtime texture before the stage's own cleanup.
		bgTexture.dispose();
		super.dispose();
	}
}
