/*
 * Palette button for door brushes: a tap selects its door, and a tap while any grid define is
 * selected (a gate or wall counts too) replaces this button with one for the next entry of
 * doorDefines, wrapping at the end. The new button takes this one's position and size and its
 * place on the scene.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.GridDefine;

/**
 * Button for toggle door
 * 
 */
public final class DoorToggleButton extends PaletteButton {
	public GridDefine gridDefine;
	public DoorToggleButton(float pX, float pY, float pWidth, float pHeight,GridDefine gridDefine) {
		super(pX, pY, pWidth, pHeight, (Texture2) GameImages.getTextureRegion(gridDefine.texture));
		this.gridDefine = gridDefine;
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		super.onAreaTouched(event, x, y);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Map editorState = MapEditorEditMapActivity.editorState;
			if(gridDefine != null && editorState != null &&
					editorState.get("gridDefine") != null){
				//Cycle to the next door
				boolean isDoor = false;
				// Counts to one past the matched entry; with five doors a match at index 4 gives
				// 5, and 5 % 5 picks index 0.
				int doorI = 0;
				for(GridDefine df : MapEditorPalette.doorDefines){
					doorI++;
					if(df.texture.id.equals(gridDefine.texture.id)){isDoor = true;break;}
				}
				if(isDoor){
					MapEditorContext.cameraScene.unregisterTouchArea(this);
					MapEditorPalette.background.detachChild(this);
					gridDefine = MapEditorPalette.doorDefines[doorI%MapEditorPalette.doorDefines.length];
					DoorToggleButton ntb = new DoorToggleButton(getX(), getY(), 
							getWidth(), getHeight(), gridDefine);
					MapEditorPalette.background.attachChild(ntb);
					MapEditorContext.cameraScene.registerTouchArea(ntb);
				}
			}
			// Uses the gridDefine just advanced to, so the published brush matches the replacement
			// button.
			Map ds = new HashMap();
			ds.put("gridDefine", gridDefine);
			ds.put("buttonName", "");
			MapEditorEditMapActivity.editorState = ds;
			break;
		}
		return true;
	}
}
