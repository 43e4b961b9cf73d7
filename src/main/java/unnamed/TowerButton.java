/*
 * Palette button for tower brushes, showing the tower's texture with a tower icon on top. A tap
 * selects that tower; a tap while a tower is already selected replaces this button with one for
 * the next tower in the shared list, wrapping at the end.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

/**
 * Button for Tower
 * 
 */
public final class TowerButton extends PaletteButton {
	
	public TowerDefine towerDefine;
	
	public TowerButton(float pX, float pY, float pWidth, float pHeight,TowerDefine td) {
		super(pX, pY, pWidth, pHeight, 
				(Texture2) GameImages.getTextureRegion(td.texture));
		// The icon is a child, so it moves and is removed together with the button.
		this.attachChild(UiFactory.createTowerIcon(td));
		towerDefine = td;
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		super.onAreaTouched(event, x, y);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Map editorState = MapEditorEditMapActivity.editorState;
			if(towerDefine != null && editorState != null && 
					editorState.get("buttonName").equals("tower")
					&& editorState.get("towerDefine") != null){
				//Cycle to the next tower
				boolean isTower = false;
				// Ends one past the matched entry; with three towers a match at index 2 gives 3,
				// and 3 % 3 selects the first.
				int towerI = 0;
				for(TowerDefine df : (List<TowerDefine>) MapEditorPalette.towerDefines){
					towerI++;
					if(df.texture.id.equals(towerDefine.texture.id)){isTower = true;break;}
				}
				if(isTower){
					MapEditorContext.cameraScene.unregisterTouchArea(this);
					MapEditorPalette.background.detachChild(this);
					towerDefine = (TowerDefine) MapEditorPalette.towerDefines.get(
							towerI%MapEditorPalette.towerDefines.size());
					TowerButton nextButton = new TowerButton(getX(), getY(), 
							getWidth(), getHeight(), towerDefine);
					MapEditorPalette.background.attachChild(nextButton);
					MapEditorContext.cameraScene.registerTouchArea(nextButton);
				}
			}
			// Published after any swap, so the state names the tower the new button shows.
			Map brush = new HashMap();
			brush.put("buttonName", "tower");
			brush.put("towerDefine", towerDefine);
			MapEditorEditMapActivity.editorState = brush;
			break;
		}
		return true;
	}
}
