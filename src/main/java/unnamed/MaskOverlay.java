/*
 * Puts a black color overlay onto the last child of the camera scene when constructed; the empty
 * draw and update hooks leave rendering to that overlay.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Black mask overlay.
 */
public final class MaskOverlay extends ManagedEntity {

	public ColorOverlay maskSprite;

	public MaskOverlay(float y,float width) {
		this.maskSprite = new ColorOverlay(0, y, width);
		maskSprite.setColor(0,0,0);
		MapEditorContext.cameraScene.getLastChild().attachChild(maskSprite);
	}

	/** 
	 * 绘图
	 */
	@Override
	protected void onManagedDraw(GL10 pGL, DrawContext pDrawContext) {
		
	}

	/**
	 * 逻辑计算
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	}
}
