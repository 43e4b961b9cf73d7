/*
 * Extends the bullet definition with missile settings: minimum damage share, speed, blast radius,
 * retargeting, and how fast and how closely the missile turns towards its aim.
 */
package mobi.garrelio.avi.engine.map.data;

/**
 * Turn speed defaults to pi and the near-enough angle to a tenth of pi.
 */
public class MissileBulletDefine extends BulletDefine {

	/** 最小伤害幅度. */
	public int		minDamagePercentage;

	/** 基础速度. */
	public float	baseVolecity;

	/** 伤害范围-爆炸半径. */
	public float	damageRange;

	/** 寻找下一个目标的时间. */
	public float	findNextAimTime;

	/** 是否自动寻找下一个目标. */
	public boolean	isAutoFindNextAim;

	/** 调整角度的速度 */
	public float	adjustAngleSpeed	= 3.1415927F;

	/** 近乎吻合的角度 */
	public float	ingoreAngle			= 0.31415927F;

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from BulletDefine's hash and adds each missile field; floats go through
		// floatToIntBits, and the boolean uses 1231 or 1237 as Boolean.hashCode does.
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(adjustAngleSpeed);
		result = prime * result + Float.floatToIntBits(baseVolecity);
		result = prime * result + Float.floatToIntBits(damageRange);
		result = prime * result + Float.floatToIntBits(findNextAimTime);
		result = prime * result + Float.floatToIntBits(ingoreAngle);
		result = prime * result + (isAutoFindNextAim ? 1231 : 1237);
		result = prime * result + minDamagePercentage;
		return result;
	}

}
