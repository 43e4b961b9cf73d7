/*
 * Describes one enemy type and presets ten shared instances, whose values a static block sets when
 * the class loads. getAllEnemies hands out shallow clones of the presets, so callers can change
 * scalar fields without touching the presets. A clone still shares its immunityBullet array and
 * texture with its preset. isImmuneTo tests a bullet's runtime class against immunityBullet, and
 * hashCode folds in every instance field.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enemy definition.
 *
 */
public class EnemyDefine implements Serializable, Cloneable {
	
	/**
	 * This preset is kept apart from the rest: getAllEnemies does not return it.
	 */
	public static EnemyDefine example = new EnemyDefine();
	
	public static EnemyDefine chomper = new EnemyDefine();
	
	public static EnemyDefine spinner = new EnemyDefine();
	
	public static EnemyDefine wiggle = new EnemyDefine();
	
	public static EnemyDefine star = new EnemyDefine();
	
	public static EnemyDefine cubic = new EnemyDefine();
	
	//BEGIN IMMUNITY
	public static EnemyDefine immunity1 = new EnemyDefine();
	
	public static EnemyDefine immunity2 = new EnemyDefine();
	
	public static EnemyDefine immunity3 = new EnemyDefine();
	
	public static EnemyDefine immunity4 = new EnemyDefine();
	
	public static EnemyDefine immunity5 = new EnemyDefine();
	//END IMMUNITY
	
	static {
		// example gets no name, so its name stays null and adds 0 to hashCode.
		example.baseHP = 200;
		example.baseVelocity = 0.5f;
		example.texture = TextureDefine.enemyChomperTexture;
		example.money = 2;
		
		// Only example receives a score; every other preset keeps the default of 0.
		example.score = 40;
		

		chomper.baseHP = 50;
		chomper.baseVelocity = 1f;
		chomper.texture = TextureDefine.enemyChomperTexture;
		chomper.money = 1;
		chomper.name = "chomper";
		chomper.keepRightSideFaceMoveDirection = true;
		
		
		spinner.baseHP = 50;
		spinner.baseVelocity = 1f;
		spinner.texture = TextureDefine.enemySpinnerTexture;
		spinner.money = 1;
		// With the field's degrees-per-second unit, 180 gives one full spin every two seconds;
		// star's 360 spins once per second.
		spinner.rotationAngleSpeed = 180f;
		spinner.name = "spinner";
		
		cubic.baseHP = 50;
		cubic.baseVelocity = 1f;
		cubic.texture = TextureDefine.enemyCubicTexture;
		cubic.money = 1;
		cubic.name = "cubic";
		cubic.rotationAngleSpeed=180f;
		
		
		star.baseHP = 30;
		star.baseVelocity = 1.6f;
		star.texture = TextureDefine.enemyStarTexture;
		star.money = 1;
		star.rotationAngleSpeed = 360;
		star.name = "star";
		
		wiggle.baseHP = 80;
		wiggle.baseVelocity = 0.5f;
		wiggle.texture = TextureDefine.enemyWiggleTexture;
		wiggle.money = 1;
		// A one-second swell period; the other presets leave zoomSecond at 0.
		wiggle.zoomSecond = 1f;
		wiggle.keepRightSideFaceMoveDirection = true;
		wiggle.name = "wiggle";
		
		//BEGIN IMMUNITY
		immunity1.baseHP = 50;
		immunity1.baseVelocity = 1f;
		immunity1.texture = TextureDefine.enemyImmunityTexture1;
		immunity1.money = 1;
		immunity1.name = "immune to cannon";
		immunity1.rotationAngleSpeed = 0f;
		// A single-entry immunity list. Because isImmuneTo uses isAssignableFrom, any subclass of
		// CannonBulletDefine is blocked too.
		immunity1.immunityBullet = new Class[1];
		immunity1.immunityBullet[0] = CannonBulletDefine.class;
		
		immunity2.baseHP = 50;
		immunity2.baseVelocity = 1f;
		immunity2.texture = TextureDefine.enemyImmunityTexture2;
		immunity2.money = 1;
		immunity2.name = "immune to laser";
		immunity2.rotationAngleSpeed = 0f;
		immunity2.immunityBullet = new Class[1];
		immunity2.immunityBullet[0] = LaserBulletDefine.class;
		
		
		immunity3.baseHP = 50;
		immunity3.baseVelocity = 1f;
		immunity3.texture = TextureDefine.enemyImmunityTexture3;
		immunity3.money = 1;
		immunity3.name = "immune to missile";
		immunity3.rotationAngleSpeed = 0f;
		immunity3.immunityBullet = new Class[1];
		immunity3.immunityBullet[0] = MissileBulletDefine.class;
		
		immunity4.baseHP = 50;
		immunity4.baseVelocity = 1f;
		immunity4.texture = TextureDefine.enemyImmunityTexture4;
		immunity4.money = 1;
		immunity4.name = "immune to slow";
		immunity4.rotationAngleSpeed = 0f;
		immunity4.immunityBullet = new Class[1];
		immunity4.immunityBullet[0] = ArcCoilBulletDefine.class;
		
		immunity5.baseHP = 50;
		immunity5.baseVelocity = 1f;
		immunity5.texture = TextureDefine.enemyImmunityTexture5;
		immunity5.money = 1;
		immunity5.name = "immune to shock-wave";
		immunity5.rotationAngleSpeed = 0f;
		immunity5.immunityBullet = new Class[1];
		immunity5.immunityBullet[0] = ThumpBulletDefine.class;
		//END IMMUNITY
	}
	
	/**
	 * All enemy defines.
	 * 
	 * @return a list with every enemy type defined.
	 */
	public static List getAllEnemies() {
		// Builds a new list on each call, holding ten clones in a fixed order: chomper, spinner,
		// wiggle, star, cubic, then immunity1 to immunity5.
		List result = new ArrayList();
		result.add((EnemyDefine) chomper.clone());
		result.add((EnemyDefine) spinner.clone());
		result.add((EnemyDefine) wiggle.clone());
		result.add((EnemyDefine) star.clone());
		result.add((EnemyDefine) cubic.clone());
		
		// BEGIN IMMUNITY
		result.add((EnemyDefine) immunity1.clone());
		result.add((EnemyDefine) immunity2.clone());
		result.add((EnemyDefine) immunity3.clone());
		result.add((EnemyDefine) immunity4.clone());
		result.add((EnemyDefine) immunity5.clone());
		// END IMMUNITY
		
		return result;
		
	}
	
	/** 基础血量。*/
	public int baseHP;
	
	/** 基础移动速度。*/
	public float baseVelocity;
	
	/** 免疫子弹类型类。*/
	public Class[] immunityBullet;
	
	/** 是否空中单位。*/
	public boolean isAirUnit;
	
	/** 是否右侧朝运动方向。*/
	public boolean keepRightSideFaceMoveDirection;
	/** 被杀能得多少金钱。*/
	public int money;
	
	/** 名字。*/
	public String name;
	
	/** 原地旋转的角速度（角度／秒 ）*/
	public float rotationAngleSpeed;
	
	/** 纹理。*/
	public TextureDefine texture;
	
	/** 被杀以后得多少分数。*/
	public int score;
	
	/** 膨胀周期（秒）*/
	public float zoomSecond;
	
	
	/**
	 * Returns true once an entry of immunityBullet is the bullet's class or a supertype of it. For
	 * example, immunity1 against BulletDefine.cannon gives true, and against laser gives false. A
	 * null list gives false. A null bullet raises a NullPointerException inside the try, which the
	 * catch swallows for each entry, so the result is false.
	 */
	public final boolean isImmuneTo (BulletDefine bullet) {
		boolean result = false;
		if (immunityBullet == null) return result;
		for (int i = 0; i < immunityBullet.length; i ++) {
			Class clazz = immunityBullet[i];
			try {
				if (clazz.isAssignableFrom(bullet.getClass())){
					result = true;
					break;
				}
			} catch(Exception e) {
				// can't be here
			}
		}
		return result;
	}

	/**
	 * @return the clone of the object.
	 * @see Object#clone()
	 */
	public Object clone() {
		// This is a shallow copy: the clone shares the immunityBullet array, name and texture with
		// its source. The class implements Cloneable, so super.clone does not throw here.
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
		// Starts at 1 and folds in each field as result = 31 * result + fieldHash. Booleans become
		// 1231 or 1237, a null name or texture becomes 0, and Arrays.hashCode turns a null array
		// into 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + baseHP;
		result = prime * result + Float.floatToIntBits(baseVelocity);
		result = prime * result + Arrays.hashCode(immunityBullet);
		result = prime * result + (isAirUnit ? 1231 : 1237);
		result = prime * result
				+ (keepRightSideFaceMoveDirection ? 1231 : 1237);
		result = prime * result + money;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + Float.floatToIntBits(rotationAngleSpeed);
		result = prime * result + score;
		result = prime * result + ((texture != null) ? texture.hashCode() : 0);
		result = prime * result + Float.floatToIntBits(zoomSecond);
		return result;
	}

}
