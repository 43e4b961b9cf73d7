/*
 * Builds five attack tower definitions when the class loads, each with seven levels. Each tower's
 * block in the second static initializer sets its name, texture, id and rotation settings. It then
 * makes one base AttackTowerLevel and passes it with level numbers 1 to 7 to that tower's factory
 * method. Each factory clones the base level and a bullet template from BulletDefine, applies that
 * level's stats, derives the alert range and, above level 1, the upgrade cost, sell value and
 * upgradeTime. scaleTowerDefineCost reprices a copy of any define with the same cost rule. Static
 * initializers run in textual order, so the muzzle tables are filled before the towers are built.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Static definitions of the five attack towers (cannon, laser, missile,
 * shock-wave and slow tower) and their seven upgrade levels.
 */
public class TowerDefine implements Serializable, Cloneable
{
	private static final long			serialVersionUID				= -1082257614526359434L;

	/**
	 * Muzzle tables hold one {x, y} pair per muzzle. Every level that uses a table gets a
	 * reference to the same array, so writing into one level's muzzlePosition changes every level
	 * that shares it.
	 */
	private static float[][]			oneMuzzle						= new float[1][2];
	private static float[][]			twoMuzzles						= new float[2][2];
	private static float[][]			threeMuzzles					= new float[3][2];
	static
	{
		oneMuzzle[0][0] = 0.5f;
		oneMuzzle[0][1] = 0.1f;

		// The two muzzles sit symmetrically around 0.5, each 0.08 away, and all share the y value
		// 0.1 used by oneMuzzle.
		twoMuzzles[0][0] = 0.42f;
		twoMuzzles[0][1] = 0.1f;
		twoMuzzles[1][0] = 0.58f;
		twoMuzzles[1][1] = 0.1f;

		// The three muzzles are spaced 0.16 apart with the middle one at 0.5, the same x as the
		// single muzzle.
		threeMuzzles[0][0] = 0.34f;
		threeMuzzles[0][1] = 0.1f;
		threeMuzzles[1][0] = 0.5f;
		threeMuzzles[1][1] = 0.1f;
		threeMuzzles[2][0] = 0.66f;
		threeMuzzles[2][1] = 0.1f;
	}

	/**
	 * These public mutable statics are filled in by the second static block. The field
	 * initializers must stay above that block, because a later initializer would replace the
	 * configured objects with fresh empty ones.
	 */
	public static AttackTowerDefine		blasterCannon					= new AttackTowerDefine();										/** 1 **/
	public static AttackTowerDefine		laser							= new AttackTowerDefine();										/** 2 **/
	public static AttackTowerDefine		missileBattery					= new AttackTowerDefine();										/** 3 **/
	public static AttackTowerDefine		thumpTower						= new AttackTowerDefine();										/** 4 **/
	public static AttackTowerDefine		taserArcCoil					= new AttackTowerDefine();										/** 5 **/

	/**
	 * Returns a copy of define whose levels are re-priced from costMoney. For example, costMoney
	 * 100 gives level 1 cost 100 and sell 50, level 2 cost 50 and sell 75, and level 3 cost 100
	 * and sell 125. A define with an empty level list throws IndexOutOfBoundsException at get(0),
	 * and a null define throws NullPointerException.
	 */
	public static AttackTowerDefine scaleTowerDefineCost(int costMoney, AttackTowerDefine define)
	{
		AttackTowerDefine newTowerDefine = (AttackTowerDefine) define.clone();
		// Giving the copy its own new list means adding re-priced levels never touches the source
		// define's level list.
		newTowerDefine.towerLevel = new ArrayList();
		AttackTowerLevel newLevel1 = (AttackTowerLevel) ((AttackTowerLevel) define.towerLevel.get(0)).clone();
		newLevel1.costMoney = costMoney;
		// Level 1 sells for half its cost rounded down, so costMoney 75 sells for 37. The higher
		// levels round half to nearest instead.
		newLevel1.sellMoney = (int) Math.floor((float) costMoney * 0.5f);
		newTowerDefine.towerLevel.add(newLevel1);
		// The loop index i is the 1-based level number, so the list position is i - 1. The loop
		// runs to the full size of the source list, not a fixed seven.
		for (int i = 2; i <= define.towerLevel.size(); i++)
		{
			AttackTowerLevel newLevel = (AttackTowerLevel) ((AttackTowerLevel) define.towerLevel.get(i - 1)).clone();
			// costMoney * (i - 1) is an int product and is computed before the float multiply.
			newLevel.costMoney = (int) Math.floor(costMoney * (i - 1) * 0.5f);
			// sell starts from the level-1 price and adds every upgrade price up to level i, so it
			// is the total spent to reach this level. Half of that total is returned.
			int sell = costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(costMoney * (j - 1) * 0.5f);
			}
			newLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerDefine.towerLevel.add(newLevel);
		}
		return newTowerDefine;
	}

	static
	{
		blasterCannon.name = "Cannon Tower";
		blasterCannon.texture = TextureDefine.cannonTowerTexture;
		blasterCannon.isAbsorbEnergyFromBlackHole = true;
		// Cannon and laser keep rotationAngleSpeed at its default 0 because neither sets it, while
		// the other three use 20.
		blasterCannon.rotationTowerMode = 1;
		blasterCannon.towerLevel = new ArrayList();
		blasterCannon.id = "1";
		// The same base level object is cloned by every call to the factory, so its cost stays the
		// starting price that all upgrade prices are computed from.
		AttackTowerLevel baseCannonLevel = new AttackTowerLevel(2.0f, 1.8f, 1000, 8, BulletDefine.cannon, 4, TextureDefine.cannonTowerTexture, 3);
		// Level numbers run from 1 to 7 and are added in order, so list index 0 is level 1.
		for (int i = 1; i <= 7; i++)
		{
			AttackTowerLevel newLevel = createCannonLevel(baseCannonLevel, i);
			blasterCannon.towerLevel.add(newLevel);
		}

		laser.name = "Laser Tower";
		laser.texture = TextureDefine.laserTowerTexture;
		laser.isAbsorbEnergyFromBlackHole = true;
		laser.rotationTowerMode = 1;
		laser.fixDirectionTexture = TextureDefine.laserTowerFixDirectionTexture;
		laser.id = "2";
		laser.towerLevel = new ArrayList();
		AttackTowerLevel baseLaserLevel = new AttackTowerLevel(4.5f, 3.0f, 1700, 18, BulletDefine.laser, 9, TextureDefine.laserTowerTexture,5);
		// This flag is set on the base level, but createLaserLevel overrides it for every level
		// from 1 to 7. Levels 1 and 2 end up false and levels 3 to 7 end up true.
		baseLaserLevel.isSupportFixAttackDirection = true;
		for (int i = 1; i <= 7; i++)
		{
			AttackTowerLevel newLevel = createLaserLevel(baseLaserLevel, i);
			laser.towerLevel.add(newLevel);
		}

		missileBattery.name = "Missile Tower";
		missileBattery.texture = TextureDefine.missileTowerTexture;
		missileBattery.isAbsorbEnergyFromBlackHole = true;
		missileBattery.rotationTowerMode = 1;
		missileBattery.rotationAngleSpeed = 20;
		missileBattery.id = "3";
		missileBattery.towerLevel = new ArrayList();
		AttackTowerLevel baseMissileLevel = new AttackTowerLevel(3.0f, 2.3f, 2800, 22, BulletDefine.missile, 11, TextureDefine.missileTowerTexture,2);
		for (int i = 1; i <= 7; i++)
		{
			AttackTowerLevel newLevel = createMissileLevel(baseMissileLevel, i);
			missileBattery.towerLevel.add(newLevel);
		}

		thumpTower.name = "Shock-wave Tower";
		thumpTower.texture = TextureDefine.thumpTowerTexture;
		thumpTower.isAbsorbEnergyFromBlackHole = true;
		thumpTower.rotationTowerMode = 2;
		thumpTower.rotationAngleSpeed = 20;
		thumpTower.id = "4";
		thumpTower.towerLevel = new ArrayList();
		AttackTowerLevel baseThumpLevel = new AttackTowerLevel(1.5f, 1, 1000, 11, BulletDefine.thump, 6, TextureDefine.thumpTowerTexture,2);
		for (int i = 1; i <= 7; i++)
		{
			AttackTowerLevel newLevel = createThumpLevel(baseThumpLevel, i);
			thumpTower.towerLevel.add(newLevel);
		}

		taserArcCoil.name = "Slow Tower";
		taserArcCoil.texture = TextureDefine.arccoilTowerTexture;
		taserArcCoil.isAbsorbEnergyFromBlackHole = true;
		taserArcCoil.rotationTowerMode = 2;
		taserArcCoil.rotationAngleSpeed = 20;
		taserArcCoil.id = "5";
		taserArcCoil.towerLevel = new ArrayList();
		AttackTowerLevel baseArccoilLevel = new AttackTowerLevel(3, 2, 2000, 15, BulletDefine.arcCoil, 7, TextureDefine.arccoilTowerTexture,2);
		for (int i = 1; i <= 7; i++)
		{
			AttackTowerLevel newLevel = createArcCoilLevel(baseArccoilLevel, i);
			taserArcCoil.towerLevel.add(newLevel);
		}
	}

	/**
	 * Cannon levels go from one muzzle to two at levels 3 and 4, then three at levels 5 and 6, and
	 * back to one at level 7. Level 7 also has a heavier, faster bullet and a slower fire
	 * interval. A level number outside 1 to 7 matches no branch, so it keeps the plain cloned
	 * bullet and the base level's range and texture.
	 */
	private static AttackTowerLevel createCannonLevel(AttackTowerLevel baseLevel, int i)
	{
		AttackTowerLevel newTowerLevel = (AttackTowerLevel) baseLevel.clone();
		CannonBulletDefine newBullet = (CannonBulletDefine) BulletDefine.cannon.clone();
		// The default interval is set before the branches so that the level 7 branch can override
		// it with 2000.
		newTowerLevel.baseShootInterval = 500;
		if (i == 1)
		{
			newBullet.baseDamage = 10;
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon1Texture;
			newTowerLevel.baseRange = 1.89f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.cannonLevel1TowerTexture;
		}
		else if (i == 2)
		{
			newBullet.baseDamage = 15;
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon1Texture;
			newTowerLevel.baseRange = 2.24f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.cannonLevel2TowerTexture;
		}
		else if (i == 3)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon2Texture;
			newBullet.baseDamage = 10;
			newTowerLevel.baseRange = 2.44f;
			newTowerLevel.muzzlePosition = twoMuzzles;
			newTowerLevel.texture = TextureDefine.cannonLevel3TowerTexture;
		}
		else if (i == 4)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon2Texture;
			newBullet.baseDamage = 12.5f;
			newTowerLevel.baseRange = 2.64f;
			newTowerLevel.muzzlePosition = twoMuzzles;
			newTowerLevel.texture = TextureDefine.cannonLevel4TowerTexture;
		}
		else if (i == 5)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon3Texture;
			// 32f / 3f stores about 10.667, and 50f / 3f at level 6 stores about 16.667.
			newBullet.baseDamage = 32f / 3f;
			newTowerLevel.baseRange = 2.84f;
			newTowerLevel.muzzlePosition = threeMuzzles;
			newTowerLevel.texture = TextureDefine.cannonLevel5TowerTexture;
		}
		else if (i == 6)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon3Texture;
			newBullet.baseDamage = 50f / 3f;
			newTowerLevel.baseRange = 3.04f;
			newTowerLevel.muzzlePosition = threeMuzzles;
			newTowerLevel.texture = TextureDefine.cannonLevel6TowerTexture;
		}
		else if (i == 7)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.texture = TextureDefine.cannon4Texture;
			newBullet.baseDamage = 320f;
			newBullet.baseVolecity = 15;
			newTowerLevel.baseRange = 4.50f;
			newTowerLevel.baseShootInterval = 2000;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.cannonLevel7TowerTexture;
		}
		// The alert range is always 1.5 times the range that was just chosen. For example, level 1
		// range 1.89 gives an alert range of about 2.835.
		newTowerLevel.baseAlertRange = newTowerLevel.baseRange * 1.5f;
		newTowerLevel.bullet = newBullet;
		// Level 1 keeps the base level's cost, sell value and upgradeTime from the clone. Higher
		// levels get cost floor(base * (i - 1) / 2), sell value round(total spent / 2), and
		// upgradeTime i - 1, which gives 6 at level 7.
		if (i > 1)
		{
			newTowerLevel.costMoney = (int) Math.floor(baseLevel.costMoney * (i - 1) * 0.5f); // upgrade cost rises by half the base cost per level
			int sell = baseLevel.costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(baseLevel.costMoney * (j - 1) * 0.5f);
			}
			newTowerLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerLevel.upgradeTime = i - 1;
		}
		return newTowerLevel;
	}

	/**
	 * Laser levels share one muzzle, a bullet width of 0.3 and a bullet height of 15. They differ
	 * in damage, range, texture and fixed-direction support, and the ranges climb from 2.61 to
	 * 4.50.
	 */
	private static AttackTowerLevel createLaserLevel(AttackTowerLevel baseLevel, int i)
	{
		AttackTowerLevel newTowerLevel = (AttackTowerLevel) baseLevel.clone();
		LaserBulletDefine newBullet = (LaserBulletDefine) BulletDefine.laser.clone();
		if (i == 1)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser1Texture;
			newBullet.baseDamage = 40f;
			newTowerLevel.baseRange = 2.61f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = false;
			newTowerLevel.texture = TextureDefine.laserLevel1TowerTexture;
		}
		else if (i == 2)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser1Texture;
			newBullet.baseDamage = 60f;
			newTowerLevel.baseRange = 2.69f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = false;
			newTowerLevel.texture = TextureDefine.laserLevel2TowerTexture;
		}
		else if (i == 3)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser2Texture;
			newBullet.baseDamage = 80f;
			newTowerLevel.baseRange = 2.79f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = true;
			newTowerLevel.texture = TextureDefine.laserLevel3TowerTexture;
		}
		else if (i == 4)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser2Texture;
			newBullet.baseDamage = 100f;
			newTowerLevel.baseRange = 2.9f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = true;
			newTowerLevel.texture = TextureDefine.laserLevel4TowerTexture;
		}
		else if (i == 5)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser3Texture;
			newBullet.baseDamage = 130f;
			newTowerLevel.baseRange = 3.03f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = true;
			newTowerLevel.texture = TextureDefine.laserLevel5TowerTexture;
		}
		else if (i == 6)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser3Texture;
			newBullet.baseDamage = 180f;
			newTowerLevel.baseRange = 3.17f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = true;
			newTowerLevel.texture = TextureDefine.laserLevel6TowerTexture;
		}
		else if (i == 7)
		{
			newBullet.width = 0.3f;
			newBullet.height = 15;
			newBullet.texture = TextureDefine.laser4Texture;
			newBullet.baseDamage = 240f;
			newTowerLevel.baseRange = 4.50f;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.isSupportFixAttackDirection = true;
			newTowerLevel.texture = TextureDefine.laserLevel7TowerTexture;
		}
		// These settings come after the branches, so every level, including an unmatched number,
		// gets a 0.5 duration and a 2000 interval. The 2000 replaces any interval cloned from the
		// base level.
		newBullet.duration = 0.5f;
		newTowerLevel.bullet = newBullet;
		newTowerLevel.baseAlertRange = newTowerLevel.baseRange * 1.5f;
		newTowerLevel.baseShootInterval = 2000;
		if (i > 1)
		{
			newTowerLevel.costMoney = (int) Math.floor(baseLevel.costMoney * (i - 1) * 0.5f); // upgrade cost rises by half the base cost per level
			int sell = baseLevel.costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(baseLevel.costMoney * (j - 1) * 0.5f);
			}
			newTowerLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerLevel.upgradeTime = i - 1;
		}
		return newTowerLevel;
	}

	/**
	 * Missile levels raise damage, blast radius and speed, and shorten the interval by 250 per
	 * level from 3000 to 1750. Level 7 instead uses a 4000 interval, 600 damage and a 2.5 radius.
	 * Retargeting is off for levels 1 and 2, with findNextAimTime 0.
	 */
	private static AttackTowerLevel createMissileLevel(AttackTowerLevel baseLevel, int i)
	{
		AttackTowerLevel newTowerLevel = (AttackTowerLevel) baseLevel.clone();
		MissileBulletDefine newBullet = (MissileBulletDefine) BulletDefine.missile.clone();
		// Set before the branches, so every level, including an unmatched number, has a minimum
		// damage percentage of 0.
		newBullet.minDamagePercentage = 0;
		if (i == 1)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.2f;
			newBullet.texture = TextureDefine.missile1Texture;
			newBullet.baseDamage = 150f;
			// damageRange is written as tenths, so 10f / 10f stores 1.0. Levels 1 to 6 step by 0.2
			// up to 2.0.
			newBullet.damageRange = 10f / 10f;
			newBullet.isAutoFindNextAim = false;
			newBullet.findNextAimTime = 0;
			newBullet.adjustAngleSpeed = 1.90985930f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.18f;
			newTowerLevel.baseShootInterval = 3000;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel1TowerTexture;
		}
		else if (i == 2)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.3f;
			newBullet.texture = TextureDefine.missile1Texture;
			newBullet.baseDamage = 170f;
			newBullet.damageRange = 12f / 10f;
			newBullet.isAutoFindNextAim = false;
			newBullet.findNextAimTime = 0;
			newBullet.adjustAngleSpeed = 1.90985930f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.26f;
			newTowerLevel.baseShootInterval = 2750;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel2TowerTexture;
		}
		else if (i == 3)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.4f;
			newBullet.texture = TextureDefine.missile2Texture;
			newBullet.baseDamage = 190f;
			newBullet.damageRange = 14f / 10f;
			newBullet.isAutoFindNextAim = true;
			newBullet.findNextAimTime = 2.5f;
			newBullet.adjustAngleSpeed = 3.1415927f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.34f;
			newTowerLevel.baseShootInterval = 2500;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel3TowerTexture;
		}
		else if (i == 4)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.5f;
			newBullet.texture = TextureDefine.missile2Texture;
			newBullet.baseDamage = 210f;
			newBullet.damageRange = 16f / 10f;
			newBullet.isAutoFindNextAim = true;
			newBullet.findNextAimTime = 2.5f;
			newBullet.adjustAngleSpeed = 3.1415927f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.42f;
			newTowerLevel.baseShootInterval = 2250;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel4TowerTexture;
		}
		else if (i == 5)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.6f;
			newBullet.texture = TextureDefine.missile3Texture;
			newBullet.baseDamage = 230f;
			newBullet.damageRange = 18f / 10f;
			newBullet.isAutoFindNextAim = true;
			newBullet.findNextAimTime = 5.0f;
			newBullet.adjustAngleSpeed = 3.7699113f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.5f;
			newTowerLevel.baseShootInterval = 2000;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel5TowerTexture;
		}
		else if (i == 6)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.7f;
			newBullet.texture = TextureDefine.missile3Texture;
			newBullet.baseDamage = 280f;
			newBullet.damageRange = 20f / 10f;
			newBullet.findNextAimTime = 5.0f;
			newBullet.isAutoFindNextAim = true;
			newBullet.adjustAngleSpeed = 3.7699113f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 2.58f;
			newTowerLevel.baseShootInterval = 1750;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel6TowerTexture;
		}
		else if (i == 7)
		{
			newBullet.width = 0.3f;
			newBullet.height = 0.3f;
			newBullet.baseVolecity = 2.4f;
			newBullet.texture = TextureDefine.missile4Texture;
			newBullet.baseDamage = 60f * 10f;
			newBullet.damageRange = 25f / 10f;
			newBullet.isAutoFindNextAim = true;
			newBullet.findNextAimTime = 7.5f;
			newBullet.adjustAngleSpeed = 4.7123890f;
			newBullet.ingoreAngle = 0.31415927f;

			newTowerLevel.baseRange = 3.7f;
			newTowerLevel.baseShootInterval = 4000;
			newTowerLevel.muzzlePosition = oneMuzzle;
			newTowerLevel.texture = TextureDefine.missileLevel7TowerTexture;
		}
		// This bonus is added on top of each branch's speed. Level 1 stays at 2.2, level 2 becomes
		// 2.3 + 0.1 = 2.4, level 6 becomes 2.7 + 0.5 = 3.2, and level 7 becomes 2.4 + 0.6 = 3.0.
		// Moving this line above the branches would lose the bonus.
		newBullet.baseVolecity += 0.1f * (i - 1);
		newTowerLevel.bullet = newBullet;
		newTowerLevel.baseAlertRange = newTowerLevel.baseRange * 1.5f;
		if (i > 1)
		{
			newTowerLevel.costMoney = (int) Math.floor(baseLevel.costMoney * (i - 1) * 0.5f); // upgrade cost rises by half the base cost per level
			int sell = baseLevel.costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(baseLevel.costMoney * (j - 1) * 0.5f);
			}
			newTowerLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerLevel.upgradeTime = i - 1;
		}
		return newTowerLevel;
	}

	/**
	 * Every shock-wave level shares the same wave shape, stun time, range and interval. Only stun
	 * percentage, damage and texture change with the level.
	 */
	private static AttackTowerLevel createThumpLevel(AttackTowerLevel baseLevel, int i)
	{
		AttackTowerLevel newTowerLevel = (AttackTowerLevel) baseLevel.clone();
		ThumpBulletDefine newBullet = (ThumpBulletDefine) BulletDefine.thump.clone();
		// The wave settings are written before the branches, and no branch changes them.
		newBullet.duration = 0.5f;
		newBullet.initRadius = 0f;
		newBullet.maxRadius = 1.5f;
		newBullet.stunTime = 1.5f;
		if (i == 1)
		{
			newBullet.stunPercentage = 2;
			newBullet.baseDamage = 20f;
			newTowerLevel.texture = TextureDefine.thumpLevel1TowerTexture;
		}
		else if (i == 2)
		{
			newBullet.stunPercentage = 4;
			newBullet.baseDamage = 30f;
			newTowerLevel.texture = TextureDefine.thumpLevel2TowerTexture;
		}
		else if (i == 3)
		{
			newBullet.stunPercentage = 6;
			newBullet.baseDamage = 40f;
			newTowerLevel.texture = TextureDefine.thumpLevel3TowerTexture;
		}
		else if (i == 4)
		{
			newBullet.stunPercentage = 8;
			newBullet.baseDamage = 50f;
			newTowerLevel.texture = TextureDefine.thumpLevel4TowerTexture;
		}
		else if (i == 5)
		{
			newBullet.stunPercentage = 10;
			newBullet.baseDamage = 60f;
			newTowerLevel.texture = TextureDefine.thumpLevel5TowerTexture;
		}
		else if (i == 6)
		{
			newBullet.stunPercentage = 12;
			newBullet.baseDamage = 100f;
			newTowerLevel.texture = TextureDefine.thumpLevel6TowerTexture;
		}
		else if (i == 7)
		{
			newBullet.stunPercentage = 15;
			newBullet.baseDamage = 180f;
			newTowerLevel.texture = TextureDefine.thumpLevel7TowerTexture;
		}
		newTowerLevel.bullet = newBullet;
		newTowerLevel.baseShootInterval = 1500;
		// The range is fixed at 1.5 for all levels, so the alert range is 2.25. The range must be
		// set before the alert range is computed from it.
		newTowerLevel.baseRange = 1.5f;
		newTowerLevel.baseAlertRange = newTowerLevel.baseRange * 1.5f;
		if (i > 1)
		{
			newTowerLevel.costMoney = (int) Math.floor(baseLevel.costMoney * (i - 1) * 0.5f); // upgrade cost rises by half the base cost per level
			int sell = baseLevel.costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(baseLevel.costMoney * (j - 1) * 0.5f);
			}
			newTowerLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerLevel.upgradeTime = i - 1;
		}
		return newTowerLevel;
	}

	/**
	 * Slow tower levels grow their range and the number of enemies hit per attack, which goes 1,
	 * 1, 2, 2, 3, 3, 4. Damage rises from 20 to 55, staying level at 30 and at 40 across pairs of
	 * levels.
	 */
	private static AttackTowerLevel createArcCoilLevel(AttackTowerLevel baseLevel, int i)
	{
		AttackTowerLevel newTowerLevel = (AttackTowerLevel) baseLevel.clone();
		ArcCoilBulletDefine newBullet = (ArcCoilBulletDefine) BulletDefine.arcCoil.clone();
		if (i == 1)
		{
			newTowerLevel.baseRange = 1.89f;
			newTowerLevel.atOneTimeAttackEnemyNum = 1;
			newBullet.baseDamage = 20;
			newTowerLevel.texture = TextureDefine.arccoilLevel1TowerTexture;
		}
		else if (i == 2)
		{
			newTowerLevel.baseRange = 1.97f;
			newTowerLevel.atOneTimeAttackEnemyNum = 1;
			newBullet.baseDamage = 30;
			newTowerLevel.texture = TextureDefine.arccoilLevel2TowerTexture;
		}
		else if (i == 3)
		{
			newTowerLevel.baseRange = 2.05f;
			newTowerLevel.atOneTimeAttackEnemyNum = 2;
			newBullet.baseDamage = 30;
			newTowerLevel.texture = TextureDefine.arccoilLevel3TowerTexture;
		}
		else if (i == 4)
		{
			newTowerLevel.baseRange = 2.1f;
			newTowerLevel.atOneTimeAttackEnemyNum = 2;
			newBullet.baseDamage = 40;
			newTowerLevel.texture = TextureDefine.arccoilLevel4TowerTexture;
		}
		else if (i == 5)
		{
			newTowerLevel.baseRange = 2.15f;
			newTowerLevel.atOneTimeAttackEnemyNum = 3;
			newBullet.baseDamage = 40;
			newTowerLevel.texture = TextureDefine.arccoilLevel5TowerTexture;
		}
		else if (i == 6)
		{
			newTowerLevel.baseRange = 2.23f;
			newTowerLevel.atOneTimeAttackEnemyNum = 3;
			newBullet.baseDamage = 50;
			newTowerLevel.texture = TextureDefine.arccoilLevel6TowerTexture;
		}
		else if (i == 7)
		{
			newTowerLevel.baseRange = 3.17f;
			newTowerLevel.atOneTimeAttackEnemyNum = 4;
			newBullet.baseDamage = 55;
			newTowerLevel.texture = TextureDefine.arccoilLevel7TowerTexture;
		}
		newBullet.duration = 0.5f;
		newTowerLevel.bullet = newBullet;
		// The interval grows by 100 per level, so level 1 uses 1500 and level 7 uses 2100. That
		// makes this the only tower here whose attacks slow down as it upgrades.
		newTowerLevel.baseShootInterval = 1500 + 100 * (i - 1);
		newTowerLevel.baseAlertRange = newTowerLevel.baseRange * 1.5f;
		if (i > 1)
		{
			newTowerLevel.costMoney = (int) Math.floor(baseLevel.costMoney * (i - 1) * 0.5f); // upgrade cost rises by half the base cost per level
			int sell = baseLevel.costMoney;
			for (int j = 2; j <= i; j++)
			{
				sell += (int) Math.floor(baseLevel.costMoney * (j - 1) * 0.5f);
			}
			newTowerLevel.sellMoney = Math.round(sell * 0.5f);
			newTowerLevel.upgradeTime = i - 1;
		}
		return newTowerLevel;
	}

	/**
	 * The ids "1" to "5" are assigned in the static block and match the numbered comments on the
	 * five define fields.
	 */
	public String				id;
	public String				name;
	public TextureDefine		texture;
	public TextureDefine		fixDirectionTexture;
	/**
	 * Index 0 holds level 1. The list is declared with the TowerLevel type but is filled with
	 * AttackTowerLevel objects.
	 */
	public List<TowerLevel>	towerLevel;
	public float				rotationAngleSpeed;
	/**
	 * Only the values 1 (cannon, laser, missile) and 2 (shock-wave, slow) are assigned here.
	 */
	public int					rotationTowerMode;

	/**
	 * Returns a shallow copy made by Object.clone. The copy shares the towerLevel list and texture
	 * objects with the original. Because the class implements Cloneable, the empty catch is not
	 * reached for this class, and the null result would only come back if that exception were
	 * thrown.
	 */
	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	/**
	 * The hash combines the textures, rotation settings and level list, but not id or name. The
	 * list's hash depends on each level's hashCode, so changing a level after the define is placed
	 * in a hash-based collection changes its hash.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (fixDirectionTexture == null? 0 : fixDirectionTexture.hashCode());
		// floatToIntBits gives 0.0f and -0.0f different hashes, and gives every NaN the same hash.
		result = prime * result + Float.floatToIntBits(rotationAngleSpeed);
		result = prime * result + rotationTowerMode;
		result = prime * result + (texture == null? 0 : texture.hashCode());
		result = prime * result + (towerLevel == null? 0 : towerLevel.hashCode());
		return result;
	}

}
