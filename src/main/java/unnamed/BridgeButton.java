/*
 * Palette button for the bridge brush: a tap selects bridges, and a tap while bridges are already
 * selected replaces this button with a new one for the next bridge texture, wrapping at the end.
 * The chosen index is static, so the replacement button keeps it, and every tap publishes it as
 * imgXIndex.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

/**
 * Button for selecting bridge
 * 
 */
public final class BridgeButton extends PaletteButton {
	/**
	 * Index into MapEditorPalette.bridgeTextures last chosen, shared by every BridgeButton.
	 */
	private static int bridgeI = 0;
	private TextureDefine td;
	
	public BridgeButton(float pX, float pY, float pWidth, float pHeight, 
			TextureDefine td) {
		super(pX, pY, pWidth, pHeight, (Texture2) GameImages.getTextureRegion(td));
		this.td = td;
		
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		super.onAreaTouched(event, x, y);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Map editorState = MapEditorEditMapActivity.editorState;
			if(td != null && editorState != null && 
					editorState.get("buttonName").equals("bridge")){
				//进行变换
				boolean isBridge = false;
				// Ends one past the matched entry; with four textures a match at index 3 gives 4,
				// and 4 % 4 wraps to 0.
				int nextI = 0;
				for(TextureDefine df : MapEditorPalette.bridgeTextures){
					nextI++;
					if(df.id.equals(td.id)){isBridge = true;break;}
				}
				if(isBridge){
					MapEditorContext.cameraScene.unregisterTouchArea(this);
					MapEditorPalette.background.detachChild(this);
					bridgeI = nextI%MapEditorPalette.bridgeTextures.length;
					td = MapEditorPalette.bridgeTextures[bridgeI];
					BridgeButton ntb = new BridgeButton(getX(), getY(), 
							getWidth(), getHeight(), td);
					MapEditorPalette.background.attachChild(ntb);
					MapEditorContext.cameraScene.registerTouchArea(ntb);
				}
			}
			// The old button still publishes the state after the swap, so the index matches the
			// new button.
			Map ds = new HashMap();
			ds.put("buttonName", "bridge");
			ds.put("imgXIndex", bridgeI);
			MapEditorEditMapActivity.editorState = ds;
			break;
		}
		return true;
	}
	
}
