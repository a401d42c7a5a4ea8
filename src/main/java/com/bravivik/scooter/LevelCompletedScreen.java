/*
 * Results panel for a w × h area: a 605 × 400 nine-patch centered in it, a title, and a done
 * button that plays a click and fires a MessageEvent with ON_DONE. It starts transparent, and
 * start() fades it in over 0.4 s. setData adds the time, coin and score labels and stores the
 * score that getTotalScore returns; until setData runs, that score is 0. Each call to setData adds
 * a new set of labels.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class LevelCompletedScreen extends Group {
	public static final int ON_DONE = 1;
	
	private Image bg;
	private Image title;

	private ImageButton done;
	
	private float w,h;
	
	private int totalScore = 0;

	
	public LevelCompletedScreen(float w,float h) {
		this.w = w;
		this.h = h;
		// The 31-unit borders keep their size while the middle stretches to 605 × 400.
		NinePatch patch = new NinePatch(Scooter.atlas.findRegion("result_bg"),31,31,31,31);
		bg = new Image(patch);
		bg.setSize(605, 400);
		bg.setX((w - bg.getWidth()) / 2);
		bg.setY((h - bg.getHeight()) / 2);
		addActor(bg);
		
		
		title = new Image(Scooter.atlas.findRegion("level_completed"));
        title.setX((w - title.getWidth()) / 2);
        title.setY(bg.getTop() - title.getHeight() - 50);
        addActor(title);
        
		
        done = new ImageButton(new TextureRegionDrawable(Scooter.atlas.findRegion("done_btn")),new TextureRegionDrawable(Scooter.atlas.findRegion("done_btn_down")));
        addActor(done);
        // The gap below the button equals the button's own height.
        done.setY(bg.getY() + done.getHeight());
        done.setX( w/2 - done.getWidth()/2);
        
        done.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Scooter.media.playSound("click.ogg");
				// Sent as an event that travels up to ancestor listeners instead of through a
				// callback.
				fire(new MessageEvent(ON_DONE));
			}
		});
        
        // Alpha 0 on the group hides every child until start() runs.
        setColor(1,1,1,0);
	}
	
	public void start() {
		addAction(Actions.alpha(1f, 0.4f));
	}
	
	public int getTotalScore() {
		return totalScore;
	}
	
	public void setData(float time,int collectedCoins) {
        // Fractions are dropped: 125.7 s gives min 2 and sec 5, shown as "02:05"; minutes above 99
        // keep all their digits.
        int min = (int) (time / 60);
        int sec = (int) (time % 60);
        String minStr = min < 10 ? "0" + min : min +"";
		String secStr = sec < 10 ? "0" + sec : sec +"";
        String timeStr = minStr + ":"  + secStr;
        
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Scooter.font40;
        style.fontColor = new Color(0xd8d800ff);
        
        Label label = new Label(timeStr,style);
        addActor(label);
        // The time label sits at a fixed 227 units above the panel's bottom.
        label.setY(bg.getY() + 227);
        label.setX(bg.getX() + (bg.getWidth() - label.getWidth()) / 2);
        
        Image coin = Scooter.createImage("coin_score");
        addActor(coin);
        coin.setY(label.getY() - coin.getHeight() - 20);
        coin.setX(bg.getX() + bg.getWidth () / 2 - coin.getWidth() - 10);
        
        label = new Label(collectedCoins + "",style);
        addActor(label);
        label.setY(coin.getY() + (coin.getHeight() - label.getHeight()) / 2);
        label.setX(bg.getX() + bg.getWidth() / 2 + 10);
        
        int score = 0;
        
        // Each coin is worth 10 points.
        score += 10 * collectedCoins;
        
        // time bonus for finishing in under two minutes
        if(time < 120) {
        	// The bonus drops linearly from 500 at 0 s to 0 at 120 s. At 30 s it is 500 × 90 / 120
        	// = 375, so 12 coins at 30 s score 120 + 375 = 495; times of 120 s or more earn no
        	// bonus.
        	float bonus = 500 * (120 - time) / 120f;
        	score += (int)bonus;
        }
        
        label = new Label("Total Score : " + score,style);
        addActor(label);
        label.setX(bg.getX() + (bg.getWidth() - label.getWidth()) / 2);
        label.setY(coin.getY() - label.getHeight() - 20);
        
        // Kept for getTotalScore once the labels are built.
        totalScore = score;
	}

}
