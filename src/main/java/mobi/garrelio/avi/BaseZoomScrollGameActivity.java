/*
 * Base for game activities whose camera can be pinch-zoomed and drag-scrolled. Scene touches
 * arrive in onSceneTouchEvent, which routes them to an optional touch tracker, an optional pinch
 * detector and the scroll detector. The detectors call back into the gesture methods here, which
 * change the shared ZoomCamera. Zoom is always applied relative to baseZoom, which rememberZoom
 * captures. Subclasses must assign camera and scrollDetector before touches arrive.
 */
package mobi.garrelio.avi;

import android.view.MotionEvent;

import org.anddev.andengine.ui.activity.BaseGameActivity;

import unnamed.Analytics;
import unnamed.PinchDetector;
import unnamed.Scene;
import unnamed.TouchDetector;
import unnamed.TouchEvent;
import unnamed.TouchTracker;
import unnamed.ZoomCamera;
import unnamed.TouchArea;

public abstract class BaseZoomScrollGameActivity extends BaseGameActivity
	implements Scene.SceneTouchListener, TouchTracker.Listener, TouchDetector.ClickListener, PinchDetector.Listener, TouchArea {
	
	public ZoomCamera camera;
		
	//---------------------------------------------
	// TOUCH-GESTURES
	//---------------------------------------------
	
	protected TouchDetector scrollDetector;
	protected PinchDetector pinchDetector;	
	protected TouchTracker touchTracker;
	
	/**
	 * Holds the camera zoom captured by rememberZoom; zoom factors multiply this value, not the
	 * current zoom, so repeated callbacks within one gesture don't compound.
	 */
	protected float baseZoom;

	//Touch,Zoom,scrolling			

	//---------------------------------------------
	// TOUCH-GESTURE-LISTENER-METHODS
	//---------------------------------------------		
	
	@Override
	public final void rememberZoom(){
		baseZoom = this.camera.getZoom();
	}

	@Override
	public final void setZoomFactor(final float pZoomFactor) {
		// Example: with baseZoom 2, a factor of 1.5 gives zoom 3, and a later factor of 1.2 in the
		// same gesture gives 2.4, not 3.6.
		this.camera.setZoom(this.baseZoom * pZoomFactor);
	}

	@Override
	public final void onScroll(final float pDeltaX, final float pDeltaY) {
		final float zoom = this.camera.getZoom();
		// Dividing by zoom turns screen-pixel drag into world units, and negating moves the camera
		// opposite the finger so content follows it: a 30 px drag right at zoom 2 moves the camera
		// 15 units left.
		this.camera.moveBy(-pDeltaX / zoom, -pDeltaY / zoom);			
	}
	
	
	@Override
	public final void scaleZoom(final float pScaleFactor){
		this.camera.setZoom(this.baseZoom * pScaleFactor);
	}
	
	//---------------------------------------------
	// SCENE-TOUCH-LISTENER-METHODS
	//---------------------------------------------

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {		
		if(this.touchTracker != null) {
			// stop all gestures when something is happening
			this.touchTracker.onTouch(pSceneTouchEvent);
	
			// While the tracker is tracking, pinch is switched off and scrolling gets no events.
			// Pinch is switched back on only by the next ACTION_DOWN, not when tracking ends
			// mid-gesture.
			if (touchTracker.isTracking()) {			
				if(this.pinchDetector != null) {
					this.pinchDetector.setActive(false);
				}						
			} else {										
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN && pinchDetector != null) {		
					this.pinchDetector.setActive(true);
				}
	
				if(this.pinchDetector != null) { 
					this.pinchDetector.onTouch(pSceneTouchEvent);
				}
	
				this.scrollDetector.onTouch(pSceneTouchEvent);   
		    }	
		} else {
			if(this.pinchDetector != null) { 
				this.pinchDetector.onTouch(pSceneTouchEvent);
			}
	
			this.scrollDetector.onTouch(pSceneTouchEvent);   
		}
				
		// Always reports the event as consumed.
		return true;
	}

	@Override
	public void onStart() {
        Analytics.startSession(this, "FLURRY_API_KEY_PLACEHOLDER");
        super.onStart();
    }
	
	@Override
    public void onStop() {
	    // End the analytics session
	    Analytics.endSession(this);
	    super.onStop();
	}	
}
