/*
 * Builds a tappable level button from a background image, a pressed-state overlay centred on it
 * and a large white level number, with the group sized to the background. A capture listener
 * retargets every event that reaches the children to the icon itself, so outside listeners can
 * treat the event target as this LevelIcon. The overlay also serves as the lock shade: setLock
 * shows it, dims the number and disables touch. The icon starts locked. setScore adds a score
 * badge beneath the background.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LevelIcon extends Group {

	private int id;
	private Image bg;
	private Image bgDown;
	private Label label;
	
	public LevelIcon(int levelID){
		id = levelID;
		
		bg = Scooter.createImage("level_icon_bg");
		addActor(bg);
		// The group takes the background's size, so the label centring below and the caller's grid
		// layout both measure against the background.
		setSize(bg.getWidth(), bg.getHeight());
		
		bgDown = Scooter.createImage("level_icon_bg_down");
		addActor(bgDown);
		// Centres the overlay on the background; e.g. a 100-wide background and a 90-wide overlay
		// give x = 5.
		bgDown.setX(bg.getX() + (bg.getWidth() - bgDown.getWidth())/2);
		bgDown.setY(bg.getY() + (bg.getHeight() - bgDown.getHeight())/2);
		bgDown.setVisible(false);
		
		LabelStyle style = new LabelStyle();
		style.font = Scooter.font72;
		style.fontColor = new Color(0xffffffff);
		
		label = new Label(""+levelID,style);
		label.setX((getWidth() - label.getWidth())/2);
		label.setY((getHeight() - label.getHeight())/2);
		addActor(label);
		

		// Every icon starts locked, and the caller must call setLock(false) to make it clickable.
		setLock(true);
		
		
		

		
		// route all events from children to the icon itself
		addCaptureListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				// The icon becomes the target, and returning true marks the event as handled.
				event.setTarget(LevelIcon.this);
				return true;
			}
		});
		
		addListener(new ClickListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				bgDown.setVisible(true);
				// The super call keeps ClickListener's own press tracking, so the clicked
				// callbacks added by callers still fire.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				bgDown.setVisible(false);
				super.touchUp(event, x, y, pointer, button);
			}
			
			
		});
	}
	
	/**
	 * Each call adds a new badge and label and never removes earlier ones. The badge is the text
	 * width plus 20 wide and 24 high, and its top edge sits on the background's bottom edge, so it
	 * lies below the group's set height.
	 */
	public void setScore(int score)
	{
		LabelStyle style = new LabelStyle();
		style.font = Scooter.font22;
		style.fontColor = new Color(0xffffffff);
		Label scoreLabel = new Label(score+"",style);
		
		// The nine-patch keeps 10 px on the left and right and 5 px on the top and bottom
		// unstretched while the middle stretches to the badge width.
		NinePatch patch = new NinePatch( Scooter.atlas.findRegion("score_bg"),10,10,5,5);
		
		Image bg = new Image(patch);
		bg.setWidth(scoreLabel.getWidth()+20);
		bg.setHeight(24);
		addActor(bg);
		bg.setX( (this.bg.getWidth() - bg.getWidth())/2);
		bg.setY( this.bg.getY() - bg.getHeight());
		
		addActor(scoreLabel);
		scoreLabel.setY(bg.getY() + (bg.getHeight() - scoreLabel.getHeight())/2);
		scoreLabel.setX((this.bg.getWidth() - scoreLabel.getWidth())/2);
	}
	
	public int getId()
	{
		return id;
		
	}

	/**
	 * Locking reuses the pressed overlay as a shade, sets the number to 40% alpha and blocks
	 * touch. Unlocking reverses all three.
	 */
	public void setLock(boolean lock) {
		
		
		if (lock)
		{
			bgDown.setVisible(true);
			label.setColor(1,1,1,.4f);
			setTouchable(Touchable.disabled);
		}
		else{
			bgDown.setVisible(false);
			label.setColor(1,1,1,1f);
			setTouchable(Touchable.enabled);
		}
	}
}
