/*
 * Pause dialog with a quit button and a resume button above it, each firing a MessageEvent
 * carrying its code from the dialog to listeners on it and its ancestors.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.boontaran.MessageEvent;
import com.bravivik.scooter.Scooter;

public class PausedDialog extends Dialog {

    
    public static final int QUIT=1;
    public static final int RESUME=2;
    
    public PausedDialog(float width,float height) {
        super(width,height,"paused");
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
        
        
        ImageButton resume = Scooter.createButton("resume_btn", "resume_btn_down");
        addActor(resume);
        resume.setX((getWidth()-resume.getWidth())/2);
        // Resume sits 35 units above quit's top edge.
        resume.setY(quit.getY()+quit.getHeight()+40-5);
        resume.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                fire(new MessageEvent(RESUME));
            }
            
        });
        
        // With no delay, the countdown started by show() falls below zero on the next act() and
        // the fade-in begins at once, instead of after the one-second default.
        showDelayTime=0;
    }
}
