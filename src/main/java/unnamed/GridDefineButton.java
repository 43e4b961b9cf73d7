/*
 * Palette button that, on touch down, selects its grid define by replacing the editor state with a
 * new map holding it and an empty button name.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.GridDefine;

/**
 * General Button
 * 
 */
public final class GridDefineButton extends PaletteButton{
	
	public GridDefine gridDefine;

	public GridDefineButton(float pX, float pY, float pWidth, float pHeight,
			GridDefine gridDefine) {
		super(pX, pY, pWidth, pHeight, (Texture2) GameImages.getTextureRegion(gridDefine.texture));
		this.gridDefine = gridDefine; 
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		super.onAreaTouched(event, x, y);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A fresh map drops any bridge index or tower left by an earlier selection.
			Map ds = new HashMap();
			ds.put("gridDefine", gridDefine);
			ds.put("buttonName", "");
			MapEditorEditMapActivity.editorState = ds;
			break;
		}
		return true;
	}

}
