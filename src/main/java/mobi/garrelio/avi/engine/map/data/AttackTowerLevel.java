package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

/**
 * Attack tower level definition class.
 *
 */
public class AttackTowerLevel extends TowerLevel implements Cloneable {
	
	private static final long serialVersionUID = 272529770225177787L;

	/** 允许一次性攻击的敌人数目。*/
	public int atOneTimeAttackEnemyNum = 1;
	
	/** 吸收能量速度。*/
	public float absorbEnergySpeed;
	
	/** 基础范围。*/
	public float baseAlertRange;
	
	/** 基础攻击时间间隔（两次爆炸出现时间差）。*/
	public int baseShootInterval;
	
	/** 塔使用的子弹。*/
	public BulletDefine bullet;
	
	/** 是否支持固定攻击方向。*/
	public boolean isSupportFixAttackDirection;
	
	/** 炮口位置. 以塔的长宽比*/
	public float [][] muzzlePosition;
	
	
	/**
	 * The no-argument constructor leaves the attack count at 1 and every other field at its
	 * default.
	 */
	public AttackTowerLevel() {};
	
	/**
	 * Creates a attack tower define.
	 * 
	 * @param baseAlertRange roughly range to alert.
	 * @param baseRange range to search targets.
	 * @param baseShootInterval basic interval between two shoot.
	 * @param costMoney Cost money to build this tower.
	 * @param bullet used bullet.
	 * @param sellMoney money when sell this tower.
	 * @param texture texture of the tower.
	 * @param upgradeTime upgrade time.
	 */
	public AttackTowerLevel(float baseAlertRange,
			float baseRange,
			int baseShootInterval,
			int costMoney,
			BulletDefine bullet, int sellMoney,TextureDefine texture, float upgradeTime) {
		// Absorb speed and energy capacity are fixed here rather than passed in, and muzzle
		// positions start null.
		this.absorbEnergySpeed = 10f;
		this.baseAlertRange = baseAlertRange;
		this.baseRange = baseRange;
		this.baseShootInterval = baseShootInterval;
		this.costMoney = costMoney;
		this.bullet = bullet;
		this.energyCapability = 100;
		this.sellMoney =sellMoney;
		this.texture = texture;
		this.upgradeTime = upgradeTime;
		
		this.muzzlePosition = null;
		
	}
	
	

	/**
	 * @return tower definition object.
	 * @see Object#clone()
	 */
	public Object clone() {
		// Delegates to TowerLevel.clone; this class adds no deep copy of bullet or muzzlePosition.
		return super.clone();
	}

	/**
	 * @return hashcode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(absorbEnergySpeed);
		result = prime * result + atOneTimeAttackEnemyNum;
		result = prime * result + Float.floatToIntBits(baseAlertRange);
		result = prime * result + baseShootInterval;
		result = prime * result + ((bullet == null) ? 0 : bullet.hashCode());
		result = prime * result
				+ (isSupportFixAttackDirection ? 1231 : 1237);
		// Arrays.hashCode on a 2-D array hashes each row array by identity. Equal coordinates held
		// in distinct row arrays therefore give different hashes. A null array adds 0.
		result = prime * result + Arrays.hashCode(muzzlePosition);
		return result;
	}

}
