/*
 * Completion dialog that shows the collected coin count, the elapsed time as mm:ss and a total
 * score, and fires a MessageEvent carrying DONE when its button is clicked. setData fills in these
 * figures and computes the score that getTotalScore later returns.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.boontaran.MessageEvent;
import com.boontaran.games.Util;
import com.bravivik.scooter.Scooter;

public class CompletedDialog extends Dialog  {
    
  
    public static final int DONE=1;
    private int totalScore=0;
    public CompletedDialog(float width,float height) {
        super(width,height,"completed");
        
        
        ImageButton done = Scooter.createButton("done_btn", "done_btn_down");
       
        addActor(done);
        done.setX((getWidth()- done.getWidth())/2);
        done.setY(40-5);
       done.addListener(new ClickListener(){

           @Override
           public void clicked(InputEvent event, float x, float y) {
              fire(new MessageEvent(DONE));
           }
           
       });
    }
    
    public int getTotalScore() {
		return totalScore;
	}

	/**
	 * Time is in seconds; each call adds a new star, stopwatch, labels and underline to the
	 * content group, so a second call stacks another set on top.
	 */
	public void setData(float time, int collectedCoins) {
    	// For example 75.4 seconds gives min 1 and sec 15, each padded with a zero below ten, so
    	// the label reads "01:15".
    	int min=(int)(time/60);
    	int sec =(int)(time%60);
    	
    	String timeStr;
    	
    	String minStr;
    	if (min<10) minStr="0"+min;
    	else
    	minStr=""+min;
    	
    	String secStr;
    	if (sec<10) secStr ="0"+sec;
    	else
    	secStr=sec+"";
    	
    	timeStr = (minStr+":"+secStr);
    	
    	Image star = Scooter.createImage("star_large");
    	addActor(star);
    	
    	star.setX(bg.getX()+150);
    	star.setY(250);
	
    	
    	Label starLabel=Util.createLabel(collectedCoins+"",Scooter.font40,new Color(212));
    	addActor(starLabel);
    	starLabel.setX(bg.getRight()-250);
    	starLabel.setY(star.getY());
    	
    	
    	Image stopWatch = Scooter.createImage("stop_watch");
    	addActor(stopWatch);
    	stopWatch.setX(bg.getX()+155);
    	stopWatch.setY(170);
    	
    	Label stopWatchLabel=Util.createLabel(timeStr,Scooter.font40,new Color(212));   
    	
    	
    	addActor(stopWatchLabel);    	
    	stopWatchLabel.setX(bg.getRight()-250);
    	stopWatchLabel.setY(stopWatch.getY());
    	
    	int score=0;
    	
    	// Ten points per coin plus, under 120 seconds, a bonus shrinking linearly from 500 to
    	// zero: 12 coins in 60 seconds score 120 + 250 = 370.
    	score+=collectedCoins*10;
    	
    	if(time<120)
    	{    		
    		float bonus=500*(120-time)/120f;
    		score+=(int)bonus;
    	}

    	Label total=Util.createLabel("Total Score : " + score,Scooter.font40,new Color(212));
    	addActor(total);
    	total.setY(100);
    	total.setX((getWidth()-total.getWidth())/2);
    	
    	Image underLine = Scooter.createImage("under_line");
    	
    	addActor(underLine);
    	// Right-aligns the underline with the total label and sets it 10 units below it.
    	underLine.setX(total.getRight()-underLine.getWidth());
    	underLine.setY(total.getY()-10);
    	totalScore=score;
     
    }
}
