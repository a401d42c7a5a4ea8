/*
 * Progress strip with a road, a finish flag at its right end and a vehicle marker that update()
 * slides from the left edge towards the flag.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.scooter.Scooter;

public class MiniMap extends Group {
    
    private Image vehicle;
    private float dist;
    public MiniMap() {
        super(); 
        setTouchable(Touchable.disabled);
        Image road = new Image(Scooter.atlas.findRegion("mini_road"));
        Image flag = new Image(Scooter.atlas.findRegion("mini_flag"));
        this.setWidth(road.getWidth());
        addActor(road);
        addActor(flag);
        flag.setX(road.getWidth()-flag.getWidth());
        flag.setY(7);

        vehicle = new Image(Scooter.atlas.findRegion("mini_vehicle"));
        vehicle.setY(flag.getY());
        vehicle.setX(0);
        this.setHeight(flag.getTop());
        // Furthest x the marker reaches, which happens when x equals width.
        dist=road.getWidth()-flag.getWidth()-vehicle.getWidth()+2.5f;
        addActor(vehicle);
        
    }
    
  public void update(float x,float width)
  {
      // x is a position along a course of length width; half-way places the marker at dist / 2.
      float r=x/width;
      vehicle.setX(dist*r);
  }
}
