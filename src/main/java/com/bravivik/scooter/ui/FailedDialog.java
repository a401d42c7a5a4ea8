/*
 * Failure dialog with a quit button and a retry button stacked above it, each firing a
 * MessageEvent with its code; setEmptyTank swaps in a different title image.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.boontaran.MessageEvent;
import com.bravivik.scooter.Scooter;

public class FailedDialog extends Dialog {

    
    public static final int QUIT=1;
    public static final int RETRY=2;
    public static final int GG_BTN=3;
    private float delayTime,btnAnimTime;
    
    public FailedDialog(float width,float height,int mode) {
        super(width,height,"failed");
        ImageButton quit = Scooter.createButton("quit_btn", "quit_btn_down");
        addActor(quit);
        quit.setX((getWidth()- quit.getWidth())/2);
        quit.setY(40-5);
        quit.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
               fire(new MessageEvent(QUIT));
            }
            
        });
        
	    ImageButton retry = Scooter.createButton("retry_btn", "retry_btn_down");		    


	        addActor(retry);
	        retry.setX((getWidth()-retry.getWidth())/2);
	        // Places retry 35 units above the top of quit, the same gap quit keeps from the
	        // dialog's bottom.
	        retry.setY(quit.getY()+quit.getHeight()+40-5);
	        retry.addListener(new ClickListener(){

	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	                fire(new MessageEvent(RETRY));
	            }
	            
	        });	        
        
        
    }
    
    @Override
    public void act(float delta) {   
    	super.act(delta);    	
    }
    
    /**
     * Because ready is set, the new image goes into the content group, and the show animation
     * still moves it since act() reads the title field.
     */
    public void setEmptyTank() {
    	title.remove();
    	title = Scooter.createImage("empty_tank");
    	 addActor(title);
        title.setX((this.getWidth()-title.getWidth())/2);
        title.setY(getHeight());
	}
    
}
