/*
 * Base for palette buttons: on touch down it moves the palette highlight to this button, and every
 * touch action is reported as handled by returning true.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Base Palette Button
 * 
 */
public class PaletteButton extends Sprite2 implements Scene.AreaTouchListener {

	public PaletteButton(float pX, float pY, float pWidth, float pHeight,
			Texture2 region) {
		super(pX, pY, pWidth, pHeight, region);
	}


	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			MapEditorPalette.highlightAt(getX(), getY());
			break;
		}
		return true;
	}

}
