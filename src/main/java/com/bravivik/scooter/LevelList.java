/*
 * Level selection screen that lays out ten LevelIcons in a 2×5 grid. Icons up to the saved
 * progress are unlocked, their scores are shown, and the sum is stored as the total score. A mini
 * scooter is placed under the current level. Static fields keep the scooter's last level and
 * position between instances, so when progress has advanced since the screen was last built, the
 * scooter slides from the old cell to the new one. Buttons and keys report through call() with the
 * ON_* codes. After ON_LEVEL_SELECTED the caller reads getSelectedLevelId.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

public class LevelList extends StageGame{
	
	public final static int ON_BACK = 1;
	public final static int ON_LEVEL_SELECTED = 2;
	public final static int ON_OPEN_MARKET = 3;
	public final static int ON_FB_SHARE = 4;
	public final static int ON_GG_ADHEAD = 5;
	public final static int ON_LEADERBOARD = 6;
	public final static int ON_WEB_HELP = 7;
	
	private int selectedLevelId = 0;
	/**
	 * -1 means no LevelList has been built yet. The statics below persist across instances for the
	 * scooter animation.
	 */
	private static int lastLevelId = -1 ;
	private static float lastScooterX = 0 ;
	private static float lastScooterY = 0 ;
	
	private ClickListener iconListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y) {
		
			// The cast holds because LevelIcon's capture listener makes the icon the event target
			// even when a child was hit.
			selectedLevelId = ((LevelIcon)event.getTarget()).getId();
			
			Scooter.media.playSound("click.ogg");
			call(ON_LEVEL_SELECTED);
		}
	};

	private Group container;
	
	
	public LevelList(){
		Image bg = Scooter.createImage("level_select_bg");
		addBackground(bg,true,false);
		
		container = new Group();
		addChild(container);
		
		int row =2;
		int col = 5;
		
		float spaceX = 24;
		float spaceY = 10;
		
		float iconWidth = 0;
		float iconHeight = 0;
		int id = 1;
		
		int progress = Scooter.data.getProgress();
		
		float newScooterX = 0;
		float newScooterY = 0;
		int totalScore =0;
		
		for(int y=0;y<row;y++)
		{
			for (int x =0;x<col;x++)
			{
				LevelIcon icon = new LevelIcon(id);
				
				container.addActor(icon);
				
				// The cell size is measured once from the first icon. Twenty is added to the
				// height to leave room for the score badge drawn under each icon.
				if (iconWidth == 0)
				{
					iconWidth = icon.getWidth();
					iconHeight = icon.getHeight()+20;
				}
				
				icon.setX( x * (iconWidth + spaceX) );
				// Using (1 - y) puts row 0 on top: y = 0 gives a height of iconHeight + spaceY,
				// and y = 1 gives 0.
				icon.setY( (1-y) * (iconHeight + spaceY) );
				
				// Levels 1 to progress are unlocked. Locked icons still get the listener, but
				// their disabled touch keeps it from firing.
				if (id <= progress)
				{
					icon.setLock(false);
					int score = Scooter.data.getLevelScore(id);
					if (score > 0)
					{
						icon.setScore(score);
						totalScore +=score;
					}
				}
				
				// A cell matches only when progress is between 1 and 10. The scooter target is 20
				// px right of and 20 px below that icon.
				if (id == progress)
				{
					newScooterX = icon.getX() + 20;
					newScooterY = icon.getY() - 20;
					
					// On the first build the scooter starts at its target, so no move is animated.
					if (lastLevelId == -1)
					{
						lastLevelId = progress;
						lastScooterX = newScooterX;
						lastScooterY = newScooterY;
					}
				}
				
				icon.addListener(iconListener);
				
				id++;
				
			}
		}
		
		Scooter.data.setTotalScore(totalScore);
		
		Image scooter = Scooter.createImage("scooter_mini");
		scooter.setPosition(lastScooterX,lastScooterY);
		
		// Progress beyond the ten cells has no icon to mark, so the scooter is hidden.
		if (progress > 10)
		{
			scooter.setVisible(false);
		}
		
		container.addActor(scooter);
		
		// animate the mini scooter to the newly unlocked level
		if ( lastLevelId	 != progress )
		{
			// The statics are updated before the move, so the next build starts the scooter from
			// this cell.
			lastScooterX = newScooterX;
			lastScooterY = newScooterY;
			lastLevelId = progress ;
			
			scooter.addAction(Actions.moveTo(lastScooterX, lastScooterY, .5f,Interpolation.fade));
		}
	
		
		
		
		// The container is five icon widths plus four gaps wide and two rows plus one gap high;
		// e.g. with 100-wide icons the width is 500 + 96 = 596.
		container.setWidth(col * iconWidth + 4 * spaceX );
		container.setHeight(row * iconHeight + 1 * spaceY );
		container.setX( (getWidth() - container.getWidth()) / 2);
		// The grid is centred horizontally and sits at the top of the screen, shifted up by 10.
		container.setY( getHeight() - container.getHeight() + 10);
		
		// The grid starts fully transparent and fades in over 0.4 s.
		container.setColor(1,1,1,0);
		container.addAction(Actions.alpha(1, .4f));
		
		
		
		ImageButton shareBtn = new ImageButton(new TextureRegionDrawable(Scooter.atlas.findRegion("share_btn")),
				new TextureRegionDrawable(Scooter.atlas.findRegion("share_btn_down")));
		addChild(shareBtn);
		centerActorX(shareBtn);
		// The share button is centred 20 px below the grid.
		shareBtn.setY( container.getY() -shareBtn.getHeight() - 20);
		
		shareBtn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				call(ON_FB_SHARE);
			}
		});
	  
		// The leaderboard button appears only outside web mode, and the help button only in web
		// mode.
		if (Scooter.webMode == false)
		{
			ImageButton leaderboardBtn = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("leaderboard_btn")),
					new TextureRegionDrawable(Scooter.getRegion("leaderboard_btn_down")));
			addChild(leaderboardBtn);
			leaderboardBtn.setPosition(shareBtn.getRight() + 20, shareBtn.getY());
			leaderboardBtn.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y) {

					call(ON_LEADERBOARD);
				}
			});
			
			// keep the pair of buttons centered
			float dx = leaderboardBtn.getRight() - shareBtn.getRight();
			// dx equals the leaderboard width plus the 20 px gap. Shifting both buttons left by
			// half of it re-centres the pair, because the share button was centred on its own.
			shareBtn.moveBy(-dx / 2,  0);
			leaderboardBtn.moveBy(-dx/2,0);
		}
		
		
		if (Scooter.webMode)
		{
			ImageButton helpBtn = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("help_btn")),
					new TextureRegionDrawable(Scooter.getRegion("help_btn_down")));
			addChild(helpBtn);
			// The help button sits in the bottom-right corner with a 10 px margin.
			helpBtn.setX(getWidth() - helpBtn.getWidth() - 10);
			helpBtn.setY(10);
			helpBtn.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					call(ON_WEB_HELP);
				}
			});
			
		}
		
	}

	@Override
	protected void onDelayCall(String code) {

	}
	
	public int getSelectedLevelId(){
		
		return selectedLevelId;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Escape and Back both play a click and report ON_BACK. Other keys go to StageGame, and
		// its result is returned.
		boolean paused = true;
		if ( keycode == Keys.ESCAPE || keycode == Keys.BACK){
			Scooter.media.playSound("click.ogg");
			call(ON_BACK);
			
		}
		else
		{
			paused = super.keyDown(keycode);
		}
		
		return paused;
	}
	
	
}
