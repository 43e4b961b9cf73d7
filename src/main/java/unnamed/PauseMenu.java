/*
 * Builds a pause overlay of four stacked rows (resume, restart level, quit level and a speed
 * toggle), each a centered text label over a ToggleButton2 hit area whose onActivate carries out
 * the action. The constructor lays the rows out from the menu's y and height. onAreaTouched offers
 * each touch to the areas in a fixed order and clears presses, and onManagedDraw paints the
 * overlay, then the areas, then the labels. The speed row takes part in touch and drawing only
 * when GameSettings.fullVersion and TDGameEngine.isPlayback are both set.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class PauseMenu extends BoundedRectangle
{
	/**
	 * Full-screen black overlay sized to the logical display; the constructor sets its alpha to 0,
	 * and it is drawn first, beneath every row.
	 */
	private ColorOverlay background;
	
	private ToggleButton2 resumeArea;
	public final CostLabel resumeLabel;
	
	private ToggleButton2 restartArea;
	public final CostLabel restartLabel;
	
	private ToggleButton2 quitArea;
	public final CostLabel quitLabel;
	
	private ToggleButton2 speedArea;
	public final TextLabel speedLabel;
	   
    public PauseMenu (float y, float width, float height)
    {
            super (0,y,width,height);
            Resources resources = TDGameEngine.activity.getResources ();
            
            background = new ColorOverlay (0, DeviceEnvironment.logicalWidth, DeviceEnvironment.logicalHeight);
            background.setAlpha (0);
            background.setColor (0, 0, 0);
            
            Font font = GameFonts.largeFont;
            
            // Each row is an eighth of the menu height, and the first row starts one row below y,
            // so the four rows span y+height/8 to y+5*height/8. For example, height 400 gives
            // lineHeight 50 and rows starting at y+50, y+100, y+150 and y+200.
            float lineHeight = height/4/2;
            
            // ----------------------------------------------------------------------
            float baseY = y+ lineHeight;
            resumeLabel = new CostLabel (0,0,font,resources.getString(R.string.game_menu_resume));
            float label1Height = resumeLabel.getHeight();
            resumeLabel.setPosition ((width-resumeLabel.getWidth())/2, baseY + (lineHeight-label1Height)/2);
            // The hit area spans the middle three quarters of the width and 7/8 of the row, inset
            // lineHeight/16 from the row top, which leaves a gap between neighbouring areas. With
            // width 800 and lineHeight 50 it starts at x 100 and is 600 wide, and it starts 3.125
            // below the row top and is 43.75 high.
            resumeArea = new ToggleButton2 (0+width/8, baseY+lineHeight/16,width*3/4, lineHeight*7/8,true) // attach the buttons to the menu entities
            {
                    @Override public boolean onActivate () 
                    {
                    		TDGameEngine.gameResumed (true);
                            return true;
                    }
            };
            // ----------------------------------------------------------------------
            
            // ----------------------------------------------------------------------
            baseY = y+ lineHeight*2;
            restartLabel = new CostLabel (0,0,font,resources.getString(R.string.game_menu_restartLevel));
            final float label2Height = restartLabel.getHeight();
            restartLabel.setPosition ((width-restartLabel.getWidth())/2, baseY + (lineHeight-label2Height)/2);
            restartArea = new ToggleButton2 (0+width/8, baseY+lineHeight/16,width*3/4, lineHeight*7/8,true) // attach the buttons to the menu entities
            {
               @Override
               public boolean onActivate () 
               {
                  // The loading screen is shown at once, while the restart is handed to
                  // GameController as a pending task instead of running inside this touch handler.
                  GameController.showLoading ();
                  GameController.addPendingTask (new Runnable()
                  {
                     @Override
                     public void run()
                     {	
                    	 // An attempt is recorded only for a nonzero difficulty level, outside the
                    	 // map editor, and when the engine status equals 5. The record holds the
                    	 // map id, the difficulty and PlayerResources.killCount, and it is written
                    	 // before TDGameEngine.restart runs.
                    	 if (TDGameEngine.difficultyLevel != 0
                    			 && TDGameEngine.fromMapEditor == false
                    			 && TDGameEngine.status == 5)
                    	 {
                    		 GameFailStat.recordAttempt (TDGameEngine.mapId, TDGameEngine.difficultyLevel, PlayerResources.killCount);
                    	 }
                    	 
                        TDGameEngine.restart ();
                        GameController.showGameLayers ();
                     }
                  });
                  return true;
               }
            };
             
            // ----------------------------------------------------------------------
            
            // ----------------------------------------------------------------------
            baseY = y+ lineHeight*3;
            quitLabel = new CostLabel (0,0,font,resources.getString(R.string.game_menu_quitLevel));
            final float label3Height = quitLabel.getHeight();
            quitLabel.setPosition ((width-quitLabel.getWidth())/2, baseY + (lineHeight-label3Height)/2);
            quitArea = new ToggleButton2 (0+width/8, baseY+lineHeight/16,width*3/4, lineHeight*7/8,true) // attach the buttons to the menu entities
            {
                    @Override public boolean onActivate () 
                    {

                    	// A game started from the map editor returns to the map editor menu
                    	// activity; any other game may record an attempt and then returns to the
                    	// menu scene.
                    	if (TDGameEngine.fromMapEditor)
                    	{
                    		GameController.switchScene ();
                    		
                    		// Both paths held by the activity are passed as string extras keyed
                    		// mapPath and editMapPath.
                    		Intent intent = new Intent(TDGameEngine.activity, MapEditorMenuActivity.class);
                            Bundle bundle = new Bundle ();
                            bundle.putString("mapPath", TDGameEngine.activity.mapPath);
                            bundle.putString("editMapPath", TDGameEngine.activity.editMapPath);
                            intent.putExtras (bundle);
                            TDGameEngine.activity.startActivity (intent);
                            
                            // The flag is cleared after the activity starts, so later restarts and
                            // quits take the normal path.
                            TDGameEngine.fromMapEditor = false;
                    	}
                    	else
                    	{
                        	// Same recording rule as the restart row; inside this branch
                        	// fromMapEditor is already false.
                        	if (TDGameEngine.difficultyLevel != 0
                           			 && TDGameEngine.fromMapEditor == false
                           			 && TDGameEngine.status == 5)
                           	 {
                           		 GameFailStat.recordAttempt (TDGameEngine.mapId, TDGameEngine.difficultyLevel, PlayerResources.killCount);
                           	 }
                        	
                    		GameController.switchScene ();
                            GameController.showMenuScene ();
                    	}
                    	
                        return true;
                    }
            };
            // ----------------------------------------------------------------------
            
            // ----------------------------------------------------------------------
            baseY = y+ lineHeight*4;
            speedLabel = new TextLabel (0,0,font,resources.getString(R.string.text_triple_speed),12);
            final float label4Height = speedLabel.getHeight();
            speedLabel.setPosition ((width-speedLabel.getWidth())/2, baseY + (lineHeight-label4Height)/2);
            speedArea = new ToggleButton2 (0+width/8, baseY+lineHeight/16,width*3/4, lineHeight*7/8,true) // attach the buttons to the menu entities
            {
                    @Override public boolean onActivate () 
                    {
                    	// Mode 1 switches to 3, and any other value switches to 1. The label then
                    	// names the speed the next tap will choose: normal after switching to 3,
                    	// triple after switching to 1.
                    	if (TDGameEngine.gameVelocityMode == 1)
                    	{
                    		TDGameEngine.gameVelocityMode = 3;
                    		speedLabel.setText (resources.getString(R.string.text_normal_speed));
                    		// The new text has a different width, so the label is centered again
                    		// horizontally and keeps its row's y.
                    		speedLabel.setPosition ((width-speedLabel.getWidth())/2, speedLabel.getY());
                    	}
                    	else
                    	{
                    		TDGameEngine.gameVelocityMode = 1;
                    		speedLabel.setText (resources.getString(R.string.text_triple_speed));
                    		speedLabel.setPosition ((width-speedLabel.getWidth())/2, speedLabel.getY());
                    	}
                        return true;
                    }
            };
                // ----------------------------------------------------------------------
    }

    /**
     * Left empty and without a call to the superclass, so the superclass per-frame update does not
     * run for the menu.
     */
    @Override
    protected void onManagedUpdate (float pSecondsElapsed)
    {
    }
    
    @Override
    public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
            // Running total of the ToggleButton2 handleTouch results. Its sign and size decide
            // which later areas are asked and whether presses are cleared.
            int cumulate = 0;
            
            float entityX = this.getX();
            float entityY = this.getY();
            int cumulateLimit = GameSettings.fullVersion && TDGameEngine.isPlayback ? 5 : 4;
            
            cumulate += resumeArea.handleTouch (entityX,entityY,pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
            
            if (GameSettings.fullVersion && TDGameEngine.isPlayback)
            {
            	cumulate += speedArea.handleTouch (entityX,entityY,pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
            }
            
            // Restart, and after it quit, see the touch only while the total is still positive, so
            // a zero or negative result from an earlier area keeps the rest from seeing it.
            if (cumulate > 0)
            {
            	cumulate += restartArea.handleTouch (entityX,entityY,pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
            }
            
            if (cumulate > 0)
            {
                    cumulate += quitArea.handleTouch (entityX,entityY,pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
            }
            
            // Presses on resume, restart and quit are cleared when the total is negative or has
            // reached the threshold, which is 4 without the speed row and 5 with it.
            if (cumulate < 0 || cumulate >= cumulateLimit)
            {
            	// touches did not inside any area and need cancelPressedTouches 
            	resumeArea.pressed = false;
        		restartArea.pressed = false;
        		quitArea.pressed = false;
            }
            // Always returns true, so every touch that reaches the menu is reported as handled.
            return true;
    }
    
	@Override
	protected void onManagedDraw (GL10 pGL, DrawContext pDrawContext)
	{
		// Drawn in layers: the overlay first, then the hit areas, then the labels, so the text
		// stays on top of the areas.
		background.onDraw (pGL, pDrawContext);

		restartArea.onDraw (pGL,pDrawContext);
		quitArea.onDraw (pGL,pDrawContext);
		
		resumeArea.onDraw (pGL,pDrawContext);
		
		restartLabel.onDraw (pGL, pDrawContext);
		quitLabel.onDraw (pGL, pDrawContext);
		resumeLabel.onDraw (pGL, pDrawContext);
		
		// Same condition as in onAreaTouched, so the speed row is drawn exactly when it can be
		// touched.
		if (GameSettings.fullVersion && TDGameEngine.isPlayback)
		{
			speedArea.onDraw (pGL,pDrawContext);
			speedLabel.onDraw (pGL, pDrawContext);
		}
	}

}
