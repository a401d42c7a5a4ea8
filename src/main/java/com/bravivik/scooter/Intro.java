/*
 * Title screen. The title drops in from above, the play button fades in, a like button sits at the
 * top right, and, outside web mode, a leaderboard button sits at the lower left. Each button
 * reports one of the ON_ codes through call(). Play first fades the title and button out and only
 * sends ON_PLAY 0.7 s later, through delayCall and onDelayCall. Back and Escape send ON_BACK.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

public class Intro extends StageGame {
	
	/**
	 * Result codes passed to call(), so the listener can tell which choice was made.
	 */
	public static final int ON_PLAY = 1;
	public static final int ON_BACK = 2;
	public static final int ON_FB_LIKE = 3;
	public static final int ON_LEADERBOARD = 4;
	
	private ImageButton playBtn;
	private Image title;
	public Intro() {
		
		Image bg = Scooter.createImage("intro_bg");
		addBackground(bg,true,false);
		
		Image scooter = Scooter.createImage("intro_scooter");
		addChild(scooter);
		centerActorX(scooter);
		scooter.setY(124);
		
		title = Scooter.createImage("title");
		addChild(title);
		centerActorX(title);
		// Starts 50 units above the top edge, off screen until the move runs.
		title.setY(getHeight() + 50);
		
		MoveToAction move = new MoveToAction();
		// Reuses the centered x so the title falls straight down, landing 40 units below the top
		// at 0.9 s (0.5 s delay + 0.4 s move).
		move.setX(title.getX());
		move.setY(getHeight() - title.getHeight() - 40);
		move.setDuration(0.4f);
		move.setActor(title);
		move.setInterpolation(Interpolation.swingOut);
		
		title.addAction(Actions.delay(0.5f, move));
		
		
		playBtn = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("play_btn")),new TextureRegionDrawable(Scooter.getRegion("play_btn_down")));
		addChild(playBtn);
		centerActorX(playBtn);
		playBtn.setY(30);
		
		AlphaAction alphaAction = new AlphaAction();
		alphaAction.setActor(playBtn);
		alphaAction.setDuration(0.8f);
		alphaAction.setAlpha(1);
		
		// Begins fully transparent; the delayed fade makes it fully visible 1.6 s after the screen
		// is built.
		playBtn.setColor(1,1,1,0);
		playBtn.addAction(Actions.delay(0.8f,alphaAction));
		
		playBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Stops an unfinished fade-in so it cannot conflict with the fade-out that
				// onClickPlay adds.
				playBtn.clearActions();
				onClickPlay();
				
				Scooter.media.playSound("click.ogg");
			}
		});
		
		ImageButton likeBtn = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("fb_like")),new TextureRegionDrawable(Scooter.getRegion("fb_like_down")));
		addChild(likeBtn,getWidth() - likeBtn.getWidth() - 20 , getHeight() - likeBtn.getHeight() - 20);
		
		likeBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				call(ON_FB_LIKE);
			}
		});
		
		if(!Scooter.webMode) {
			ImageButton leaderboardBtn = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("leaderboard_btn")),new TextureRegionDrawable(Scooter.getRegion("leaderboard_btn_down")));
			addChild(leaderboardBtn);
			leaderboardBtn.setPosition(30, 30);
			leaderboardBtn.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					call(ON_LEADERBOARD);
				}
			});
		}
	}
	
	private void onClickPlay() {
		// Disabling touch keeps further clicks from queueing more delayed calls.
		playBtn.setTouchable(Touchable.disabled);
		playBtn.addAction(Actions.alpha(0, 0.3f));
		title.addAction(Actions.alpha(0, 0.3f));
		// The 0.7 s delay lets both 0.3 s fades finish before ON_PLAY is sent.
		delayCall("delay1",0.7f);
	}
	
	public boolean keyDown(int keycode) {
		boolean ret;
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// Returning true marks the key as handled; every other key goes on to StageGame.
			ret = true;
			call(ON_BACK);
		} else ret = super.keyDown(keycode);
		return ret;
	}
	
	protected void onDelayCall(String code) {
		// Codes other than "delay1" are ignored.
		if(code.equals("delay1")) call(ON_PLAY);
	}
}
