/*
 * Holds the shared attributes of a bullet and sets up five public static presets, one per bullet
 * subclass. A static block fills their values when the class loads, using textures from
 * TextureDefine. clone gives shallow copies, and hashCode combines the base fields, which each
 * subclass extends with its own.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

/**
 * Defines the basic information of a bullet.
 *
 */
public class BulletDefine implements Serializable, Cloneable {
	
	/**
	 * The presets are public and mutable, so a change made through one is seen by all code that
	 * reads it.
	 */
	public static CannonBulletDefine cannon = new CannonBulletDefine();
	
	public static LaserBulletDefine laser = new LaserBulletDefine();
	
	public static MissileBulletDefine missile = new MissileBulletDefine();
	
	public static ArcCoilBulletDefine arcCoil = new ArcCoilBulletDefine();
	
	public static ThumpBulletDefine thump = new ThumpBulletDefine();
	
	
	
	static {
		cannon.baseVolecity=6f;
		cannon.baseDamage = 10f;
		cannon.texture = TextureDefine.cannon1Texture;
		cannon.useEnergyBaseDamage=100;
		
		// laser gets no texture, so its texture stays null and adds 0 to hashCode.
		laser.duration = .5f;
		laser.baseDamage = 34f;
		laser.useEnergyBaseDamage=100;
		
		missile.baseVolecity = 2.2f;
		missile.baseDamage = 120f;
		missile.texture = TextureDefine.missile1Texture;
		missile.useEnergyBaseDamage = 100;
		missile.damageRange = 1.5f;
		missile.minDamagePercentage = 30;
		missile.findNextAimTime = 4f;
		
		arcCoil.duration = 1;
		arcCoil.baseDamage = 50f;
		arcCoil.useEnergyBaseDamage = 100;
		
		thump.duration = 1;
		thump.baseDamage = 10f;
		thump.texture = TextureDefine.thumpTowerTexture;
		thump.useEnergyBaseDamage=100;
		thump.initRadius = 0.5f;
		thump.maxRadius = 1.0f;
		thump.stunPercentage = 50;
		thump.stunTime = 2;
	}
	
	/** 传递给敌人造成的血量损失。*/
	public float baseDamage;
	
	/** 对于有抵抗的子弹造成的伤害。*/
	public int baseDamageAfterImmunity;
	
	/** 真实高度。*/
	public float height;
	
	/** 纹理。*/
	public TextureDefine texture;
	
	/** 消耗能量造成基础伤害  */
	 public int useEnergyBaseDamage;
	
	/** 真实宽度。*/
	public float width;
	
	/**
	 * @return the clone of the object.
	 * @see Object#clone()
	 */
	public Object clone() {
		// This is a shallow copy. The class implements Cloneable, so the catch is not reached and
		// o is not left null.
		Object o = null;
		try {
			o = super.clone();
		} catch(CloneNotSupportedException e) {
			// can't be here
		}
		
		return o;
	}


	/**
	 * @return hashCode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Starts at 1 and folds in baseDamage, height, texture, useEnergyBaseDamage and width with
		// multiplier 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(baseDamage);
		result = prime * result + Float.floatToIntBits(height);
		result = prime * result + ((texture == null) ? 0 : texture.hashCode());
		result = prime * result + useEnergyBaseDamage;
		result = prime * result + Float.floatToIntBits(width);
		return result;
	}

}
