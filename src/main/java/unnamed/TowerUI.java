package unnamed;

/**
 * Pooled sprite of a tower, built and shown centred on it and pooled under its texture id. It
 * holds the tower's range circle (detailView) and upgrade indicator (upgradeUI) once TowerHandler
 * has made them; hiding the tower hides and lets go of both.
 */
public class TowerUI extends Sprite2 implements Recyclable {
	public String textureId;
	public TowerRangeUI detailView;
	public TowerUpgradeUI upgradeUI;

	/** (x, y) is the centre. */
	public TowerUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x - width / 2.0F, y - height / 2.0F, width, height, textureRegion, vertexBuffer);
	}

	@Override
	public void show(BaseEntity entity) {
		setPosition(entity.centerX - width / 2.0F, entity.centerY - height / 2.0F);
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public void hide() {
		if (detailView != null) {
			detailView.hide();
			detailView = null;
		}
		if (upgradeUI != null) {
			upgradeUI.hide();
			upgradeUI = null;
		}
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.recycle(textureId, this);
	}
}
