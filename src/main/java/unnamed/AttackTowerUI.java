/*
 * The sprite of an attack tower. show runs the TowerUI show first, then takes a muzzle from
 * UiFactory for the texture of the tower's current level. hide hides the muzzle and any
 * fixed-direction icon before running the base hide.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.TowerLevel;

/**
 * Sprite of an attack tower: the tower base with its turning muzzle, the lines to the energy
 * transfer towers linked to it (EnergyTransferTowerEntity to LinkLine) and the fixed-direction
 * icon. The muzzle and the icon are pooled on their own, so hiding gives them back and showing
 * takes a muzzle for the tower's level.
 */
public final class AttackTowerUI extends TowerUI {
	public TextureUI muzzle;
	public final Map targetLines = new HashMap();
	public FixDirectionUI fixDirectionIcon;

	/** (x, y) is the centre. */
	public AttackTowerUI(float x, float y, float width, float height, Texture2 textureRegion, TextureUI muzzle, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, textureRegion, vertexBuffer);
		this.muzzle = muzzle;
	}

	@Override
	public final void show(BaseEntity entity) {
		super.show(entity);
		TowerEntity tower = (TowerEntity) entity;
		// The tower's level is an index into towerLevel. The muzzle passed to the constructor is
		// replaced here.
		TowerLevel level = (TowerLevel) tower.towerDefine.towerLevel.get(tower.level);
		muzzle = UiFactory.createTextureUI(level.texture, tower);
	}

	@Override
	public final void hide() {
		muzzle.hide();
		if (fixDirectionIcon != null) {
			fixDirectionIcon.hide();
			// The field is cleared so that a later hide of this sprite skips the icon.
			fixDirectionIcon = null;
		}
		super.hide();
	}
}
