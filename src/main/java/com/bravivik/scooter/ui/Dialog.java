/*
 * Modal panel made of a full-size tinted wall, a nine-patch background, a title image and a
 * content group that receives every actor added after construction. show() starts a countdown of
 * showDelayTime seconds, after which act() fades the panel in, slides the title down and fades the
 * content in. hide() fades the panel out, and act() detaches it from its parent once no actions
 * remain.
 */
package com.bravivik.scooter.ui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.scooter.Scooter;

public class Dialog extends Group  {
    private Group content = new Group();
    private boolean ready=false;
    
    protected float showDelayTime;
    
    private boolean toShow=false;
    private float time;
    
    protected Image bg;
    
    
    private boolean toHide=false;
    protected Image title;
    private Texture wallTexture;
    
    /**
     * The wall, background and title go straight into the dialog because ready is still false;
     * titleReg names the atlas region used for the title.
     */
    public Dialog(float width,float height,String titleReg) {
        super();
        setSize(width,height);
        
        Pixmap pm=new Pixmap(4,4, Pixmap.Format.RGBA8888);        
        pm.setColor(150);
        pm.fillRectangle(0, 0, 4,4);
        wallTexture = new Texture(pm);
        final Image wall =new Image(wallTexture);        
        
        pm.dispose();
        wall.setSize(width, height);
        this.addActor(wall);
        
        
        NinePatch patch= new NinePatch(Scooter.getRegion("dialog_bg"),4,4,1,1);
                  
        bg = new Image(patch);
        addActor(bg);
        
        // Centres the nine-patch horizontally at its natural width and stretches it to the
        // dialog's full height.
        bg.setX((this.getWidth()-bg.getWidth())/2);
        bg.setHeight(getHeight());
        
        title = Scooter.createImage(titleReg);
        addActor(title);
        title.setX((this.getWidth()-title.getWidth())/2);
        // The title starts at the top edge so the show animation can slide it down by twice its
        // height.
        title.setY(getHeight());
        
        addActor(content);
        content.setColor(1, 1, 1, 0);
              
        // from here on, added actors go into the fading content group
        this.ready=true;
        
        // The whole dialog starts fully transparent, so nothing shows until the show() countdown
        // ends.
        this.setColor(1,1,1,0);
        
        this.showDelayTime=1.0f;
    }
    
    
    @Override
    public void addActor(Actor actor) {
        if(ready)
        {
            content.addActor(actor);
        }
        else
        {
            super.addActor(actor);
        }
    }
    
    public void show()
    {
        time=showDelayTime;
        toShow=true;
        toHide=false;
    }
    
    public void hide()
    {
    	
    	toHide=true;
    	toShow=false;
    	this.addAction(Actions.alpha(0,0.3f));    
    	time=showDelayTime;
    }
    
    @Override
    public void act(float delta) {
       
        if(toShow)
        {
            time-=delta;
            if(time<0)
            {
                toShow=false;
                this.setColor(1, 1, 1, 0);
                this.addAction(Actions.alpha(1,0.3f));
                title.setY(getHeight());
                title.addAction(Actions.moveBy(0,-title.getHeight()*2,0.3f,Interpolation.swingOut));
                content.addAction(Actions.alpha(1,0.3f));
            }
        }
        
        if(toHide)
        {
        	// Waits for the 0.3 second fade from hide(), and any other action on the dialog, to
        	// finish before detaching it.
        	if(this.getActions().size==0)
        	{
        		toHide=false;
        		this.remove();
        	}
        }
        
        super.act(delta);
    }

    /** Releases the wall's texture; the screen that made the dialog calls it when it is disposed. */
    public void dispose() {
        wallTexture.dispose();
    }
 
}
