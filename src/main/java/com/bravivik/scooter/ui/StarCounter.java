/*
 * On-screen counter that ignores touches and shows a star icon with a label to its right; update()
 * replaces the label text with the given count.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bravivik.scooter.Scooter;

public class StarCounter extends Group {

    private Label label;
    
    public StarCounter() {
        super();
        setTouchable(Touchable.disabled);
        Image coin = new Image(Scooter.atlas.findRegion("star"));
        addActor(coin);
        
        Label.LabelStyle style = new Label.LabelStyle();
        
      
        style.font=Scooter.font40;
        
        style.fontColor = new Color(0xf9f900ff);
        
        
        label =new Label("0",style);
        addActor(label);
        // The label starts 55 units right of and 10 units below the icon's corner, with a fixed
        // width of 100.
        label.setX(55);
        label.setY( -10);
        label.setWidth(100);
        
        // Width is the label's right edge, 55 + 100 = 155, and height is the icon's height.
        setSize(label.getRight(), coin.getHeight());
                    
    }
    
    public void update(int count) {
        label.setText(count+"");
    }
}
