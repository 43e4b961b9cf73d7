/*
 * Palette button for an editor tool, built from a tool definition map whose textureRegion gives
 * its image and whose buttonName it publishes on touch down.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;

/**
 * Button for editor tools (eraser, link pair)
 * 
 */
public final class ToolButton extends PaletteButton {
	
	private Map data;

	public ToolButton(float pX, float pY, float pWidth, float pHeight,
			Map data) {
		super(pX, pY, pWidth, pHeight, (Texture2) data.get("textureRegion"));
		this.data = data;
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		super.onAreaTouched(event, x, y);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// The new state holds only the tool name, dropping any previously selected grid define
			// or tower.
			Map ds = new HashMap();
			ds.put("buttonName", data.get("buttonName"));
			MapEditorEditMapActivity.editorState = ds;
			break;
		}
		return true;
	}

}
