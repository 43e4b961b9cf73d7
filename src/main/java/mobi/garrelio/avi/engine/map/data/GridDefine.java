/*
 * Describes one kind of map grid cell, such as whether it is filled, passable or open to towers,
 * its pass cost, its effect values and its textures, and builds a fixed set of shared prototype
 * instances in the static block. Each prototype comes from the three-argument constructor, which
 * runs the no-argument constructor for defaults, and then has its public fields overwritten one by
 * one. The static block copies TextureDefine field references when this class initializes, so
 * reassigning those TextureDefine fields later does not reach the prototypes. clone gives a
 * shallow copy, and hashCode folds most fields into one int.
 */
package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

public class GridDefine implements Cloneable {
	/**
	 * Shared prototypes: a change made through one reference shows up for every holder of it.
	 * clone gives a separate object, but that object still shares its arrays and textures with the
	 * prototype.
	 */
	public static GridDefine spaceGridDefine;
	public static GridDefine wallgridDefine;
	public static GridDefine dontPutTowerDefine;
	public static GridDefine entryGridDefine;
	public static GridDefine exitGridDefine;
	public static GridDefine entryLeftGridDefine;
	public static GridDefine exitLeftGridDefine;
	public static GridDefine entryRightGridDefine;
	public static GridDefine exitRightGridDefine;
	public static GridDefine entryUpGridDefine;
	public static GridDefine exitUpGridDefine;
	public static GridDefine entryDownGridDefine;
	public static GridDefine exitDownGridDefine;
	public static GridDefine increaseVolocityDefine;
	public static GridDefine increaseHpDefine;
	public static GridDefine decreaseDamageDefine;
	public static GridDefine increaseTowerRangeDefine;
	public static GridDefine anyWayDoorDefine;
	public static GridDefine anyWayDoorDefine1;
	public static GridDefine anyWayDoorDefine2;
	public static GridDefine anyWayDoorDefine3;
	public static GridDefine anyWayDoorDefine4;
	public static GridDefine anyWayDoorDefine5;
	
	public static GridDefine bridgeGridDefine;
	
	static {
		// Open ground that is passable, takes towers and is not filled; passCost 100 equals the
		// constructor default, so this assignment only restates it.
		spaceGridDefine = new GridDefine(null, null, null);
		spaceGridDefine.isFill = false;
		spaceGridDefine.isPlaceTower = true;
		spaceGridDefine.isPass = true;
		spaceGridDefine.isDrawAboveEnemy = false;
		spaceGridDefine.isSupportActivityStatus = false;
		spaceGridDefine.gridElement = GridDefine.GridElement.SPACE;
		spaceGridDefine.name = "Space Grid";
		spaceGridDefine.passCost = 100;
		spaceGridDefine.texture = TextureDefine.spaceGridTexture;
		
		// isPass false is what blocks the wall; passCost 99999 is set besides, far above every
		// other prototype's cost, which is at most 100.
		wallgridDefine = new GridDefine(null, null, null);
		wallgridDefine.isFill = true;
		wallgridDefine.isPlaceTower = false;
		wallgridDefine.isPass = false;
		wallgridDefine.isDrawAboveEnemy = false;
		wallgridDefine.isSupportActivityStatus = false;
		wallgridDefine.gridElement = GridDefine.GridElement.WALL;
		wallgridDefine.name = "Wall Grid";
		wallgridDefine.passCost = 99999;
		wallgridDefine.texture = TextureDefine.wallGridTexture;
		
		// The same array object goes to both dontPutTowerDefine and bridgeGridDefine, so writing
		// an element through either one's initColor changes both; every other prototype gets a
		// null initColor.
		float[] color = new float[]{0.0f, 0.0f, 1.0f, 0.75f};
		dontPutTowerDefine = new GridDefine(color, null, null);
		dontPutTowerDefine.isFill = true;
		dontPutTowerDefine.isPlaceTower = false;
		dontPutTowerDefine.isPass = true;
		dontPutTowerDefine.isDrawAboveEnemy = false;
		dontPutTowerDefine.isSupportActivityStatus = false;
		dontPutTowerDefine.gridElement = GridDefine.GridElement.OTHER;
		dontPutTowerDefine.name = "No Tower Grid";
		dontPutTowerDefine.passCost = 100;
		dontPutTowerDefine.texture = TextureDefine.doNotPutTowerGridTexture;
		
		// Entry and exit prototypes are passable but filled and closed to towers, keep passCost
		// 100 and carry no effect values.
		entryGridDefine = new GridDefine(null, null, null);
		entryGridDefine.isFill = true;
		entryGridDefine.isPlaceTower = false;
		entryGridDefine.isPass = true;
		entryGridDefine.isDrawAboveEnemy = false;
		entryGridDefine.isSupportActivityStatus = false;
		entryGridDefine.gridElement = GridDefine.GridElement.ENTRY;
		entryGridDefine.name = "Entry Grid";
		entryGridDefine.passCost = 100;
		entryGridDefine.texture = TextureDefine.entryGridTexture;
		
		exitGridDefine = new GridDefine(null, null, null);
		exitGridDefine.isFill = true;
		exitGridDefine.isPlaceTower = false;
		exitGridDefine.isPass = true;
		exitGridDefine.isDrawAboveEnemy = false;
		exitGridDefine.isSupportActivityStatus = false;
		exitGridDefine.gridElement = GridDefine.GridElement.EXIT;
		exitGridDefine.name = "Exit Grid";
		exitGridDefine.passCost = 100;
		exitGridDefine.texture = TextureDefine.exitGridTexture;

		// The four directional entries and four directional exits match the plain entry or exit in
		// every field set here except texture, so name and gridElement alone cannot tell a
		// directional variant from the plain one or from another direction.
		entryLeftGridDefine = new GridDefine(null, null, null);
		entryLeftGridDefine.isFill = true;
		entryLeftGridDefine.isPlaceTower = false;
		entryLeftGridDefine.isPass = true;
		entryLeftGridDefine.isDrawAboveEnemy = false;
		entryLeftGridDefine.isSupportActivityStatus = false;
		entryLeftGridDefine.gridElement = GridDefine.GridElement.ENTRY;
		entryLeftGridDefine.name = "Entry Grid";
		entryLeftGridDefine.passCost = 100;
		entryLeftGridDefine.texture = TextureDefine.entryLeftGridTexture;
		
		exitLeftGridDefine = new GridDefine(null, null, null);
		exitLeftGridDefine.isFill = true;
		exitLeftGridDefine.isPlaceTower = false;
		exitLeftGridDefine.isPass = true;
		exitLeftGridDefine.isDrawAboveEnemy = false;
		exitLeftGridDefine.isSupportActivityStatus = false;
		exitLeftGridDefine.gridElement = GridDefine.GridElement.EXIT;
		exitLeftGridDefine.name = "Exit Grid";
		exitLeftGridDefine.passCost = 100;
		exitLeftGridDefine.texture = TextureDefine.exitLeftGridTexture;
		
		entryRightGridDefine = new GridDefine(null, null, null);
		entryRightGridDefine.isFill = true;
		entryRightGridDefine.isPlaceTower = false;
		entryRightGridDefine.isPass = true;
		entryRightGridDefine.isDrawAboveEnemy = false;
		entryRightGridDefine.isSupportActivityStatus = false;
		entryRightGridDefine.gridElement = GridDefine.GridElement.ENTRY;
		entryRightGridDefine.name = "Entry Grid";
		entryRightGridDefine.passCost = 100;
		entryRightGridDefine.texture = TextureDefine.entryRightGridTexture;
		
		exitRightGridDefine = new GridDefine(null, null, null);
		exitRightGridDefine.isFill = true;
		exitRightGridDefine.isPlaceTower = false;
		exitRightGridDefine.isPass = true;
		exitRightGridDefine.isDrawAboveEnemy = false;
		exitRightGridDefine.isSupportActivityStatus = false;
		exitRightGridDefine.gridElement = GridDefine.GridElement.EXIT;
		exitRightGridDefine.name = "Exit Grid";
		exitRightGridDefine.passCost = 100;
		exitRightGridDefine.texture = TextureDefine.exitRightGridTexture;
		
		entryUpGridDefine = new GridDefine(null, null, null);
		entryUpGridDefine.isFill = true;
		entryUpGridDefine.isPlaceTower = false;
		entryUpGridDefine.isPass = true;
		entryUpGridDefine.isDrawAboveEnemy = false;
		entryUpGridDefine.isSupportActivityStatus = false;
		entryUpGridDefine.gridElement = GridDefine.GridElement.ENTRY;
		entryUpGridDefine.name = "Entry Grid";
		entryUpGridDefine.passCost = 100;
		entryUpGridDefine.texture = TextureDefine.entryUpGridTexture;
		
		exitUpGridDefine = new GridDefine(null, null, null);
		exitUpGridDefine.isFill = true;
		exitUpGridDefine.isPlaceTower = false;
		exitUpGridDefine.isPass = true;
		exitUpGridDefine.isDrawAboveEnemy = false;
		exitUpGridDefine.isSupportActivityStatus = false;
		exitUpGridDefine.gridElement = GridDefine.GridElement.EXIT;
		exitUpGridDefine.name = "Exit Grid";
		exitUpGridDefine.passCost = 100;
		exitUpGridDefine.texture = TextureDefine.exitUpGridTexture;
		
		entryDownGridDefine = new GridDefine(null, null, null);
		entryDownGridDefine.isFill = true;
		entryDownGridDefine.isPlaceTower = false;
		entryDownGridDefine.isPass = true;
		entryDownGridDefine.isDrawAboveEnemy = false;
		entryDownGridDefine.isSupportActivityStatus = false;
		entryDownGridDefine.gridElement = GridDefine.GridElement.ENTRY;
		entryDownGridDefine.name = "Entry Grid";
		entryDownGridDefine.passCost = 100;
		entryDownGridDefine.texture = TextureDefine.entryDownGridTexture;
		
		exitDownGridDefine = new GridDefine(null, null, null);
		exitDownGridDefine.isFill = true;
		exitDownGridDefine.isPlaceTower = false;
		exitDownGridDefine.isPass = true;
		exitDownGridDefine.isDrawAboveEnemy = false;
		exitDownGridDefine.isSupportActivityStatus = false;
		exitDownGridDefine.gridElement = GridDefine.GridElement.EXIT;
		exitDownGridDefine.name = "Exit Grid";
		exitDownGridDefine.passCost = 100;
		exitDownGridDefine.texture = TextureDefine.exitDownGridTexture;
		
		// One of only two prototypes with isSupportActivityStatus true, and for that reason it
		// also gets an activityTexture; it sets effectVelocity 200 and passCost 10, below the
		// usual 100.
		increaseVolocityDefine = new GridDefine(null, null, null);
		increaseVolocityDefine.isFill = true;
		increaseVolocityDefine.isPlaceTower = false;
		increaseVolocityDefine.isPass = true;
		increaseVolocityDefine.isDrawAboveEnemy = false;
		increaseVolocityDefine.isSupportActivityStatus = true;
		increaseVolocityDefine.effectVelocity = 200;
		increaseVolocityDefine.gridElement = GridDefine.GridElement.OTHER;
		increaseVolocityDefine.name = "Velocity+ Grid";
		increaseVolocityDefine.texture = TextureDefine.increaseVelocityGridTexture;
		increaseVolocityDefine.activityTexture = TextureDefine.increaseVelocityActivityGridTexture;
		increaseVolocityDefine.passCost = 10;
		
		
		// Same pattern as the velocity grid, with effectHp 50 and passCost 0, the lowest cost any
		// prototype uses (shared with the doors).
		increaseHpDefine = new GridDefine(null, null, null);
		increaseHpDefine.isFill = true;
		increaseHpDefine.isPlaceTower = false;
		increaseHpDefine.isPass = true;
		increaseHpDefine.isDrawAboveEnemy = false;
		increaseHpDefine.isSupportActivityStatus = true;
		increaseHpDefine.effectHp = 50;
		increaseHpDefine.gridElement = GridDefine.GridElement.OTHER;
		increaseHpDefine.name = "HP+ Grid";
		increaseHpDefine.texture = TextureDefine.increaseHpGridTexture;
		increaseHpDefine.activityTexture = TextureDefine.increaseHpActivityGridTexture;
		increaseHpDefine.passCost = 0;
		
		// The only prototype with isDrawAboveEnemy true; it sets effectDemage 50 and passCost 50.
		decreaseDamageDefine = new GridDefine(null, null, null);
		decreaseDamageDefine.isFill = true;
		decreaseDamageDefine.isPlaceTower = false;
		decreaseDamageDefine.isPass = true;
		decreaseDamageDefine.isDrawAboveEnemy = true;
		decreaseDamageDefine.isSupportActivityStatus = false;
		decreaseDamageDefine.effectDemage = 50;
		decreaseDamageDefine.gridElement = GridDefine.GridElement.OTHER;
		decreaseDamageDefine.name = "Damage- Grid";
		decreaseDamageDefine.texture = TextureDefine.decreaseDamageGridTexture;
		decreaseDamageDefine.passCost = 50;
		
		// Besides spaceGridDefine, the only prototype with isPlaceTower true; it sets
		// effectTowerRange 50 and keeps passCost at 100.
		increaseTowerRangeDefine = new GridDefine(null, null, null);
		increaseTowerRangeDefine.isFill = true;
		increaseTowerRangeDefine.isPlaceTower = true;
		increaseTowerRangeDefine.isPass = true;
		increaseTowerRangeDefine.isDrawAboveEnemy = false;
		increaseTowerRangeDefine.isSupportActivityStatus = false;
		increaseTowerRangeDefine.effectTowerRange = 50;
		increaseTowerRangeDefine.gridElement = GridDefine.GridElement.OTHER;
		increaseTowerRangeDefine.texture = TextureDefine.increaseRangeGridTexture;
		increaseTowerRangeDefine.name = "Range+ Grid";
		increaseTowerRangeDefine.passCost = 100;
		
		// anyWayDoorGroupId is not assigned here, so this door keeps the int default 0, while the
		// five numbered doors below carry group ids 1 to 5; all six have passCost 0 and
		// isAnyWayDoor true.
		anyWayDoorDefine = new GridDefine(null, null, null);
		anyWayDoorDefine.isFill = true;
		anyWayDoorDefine.isPlaceTower = false;
		anyWayDoorDefine.isPass = true;
		anyWayDoorDefine.isDrawAboveEnemy = false;
		anyWayDoorDefine.isSupportActivityStatus = false;
		anyWayDoorDefine.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine.texture = TextureDefine.anyWayDoor;
		anyWayDoorDefine.name = "Any way door";
		anyWayDoorDefine.passCost = 0;
		anyWayDoorDefine.isAnyWayDoor = true;
		
		anyWayDoorDefine1 = new GridDefine(null, null, null);
		anyWayDoorDefine1.isFill = true;
		anyWayDoorDefine1.isPlaceTower = false;
		anyWayDoorDefine1.isPass = true;
		anyWayDoorDefine1.isDrawAboveEnemy = false;
		anyWayDoorDefine1.isSupportActivityStatus = false;
		anyWayDoorDefine1.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine1.texture = TextureDefine.anyWayDoor1;
		anyWayDoorDefine1.name = "Any way door";
		anyWayDoorDefine1.passCost = 0;
		anyWayDoorDefine1.anyWayDoorGroupId = 1;
		anyWayDoorDefine1.isAnyWayDoor = true;
		
		anyWayDoorDefine2 = new GridDefine(null, null, null);
		anyWayDoorDefine2.isFill = true;
		anyWayDoorDefine2.isPlaceTower = false;
		anyWayDoorDefine2.isPass = true;
		anyWayDoorDefine2.isDrawAboveEnemy = false;
		anyWayDoorDefine2.isSupportActivityStatus = false;
		anyWayDoorDefine2.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine2.texture = TextureDefine.anyWayDoor2;
		anyWayDoorDefine2.name = "Any way door";
		anyWayDoorDefine2.passCost = 0;
		anyWayDoorDefine2.anyWayDoorGroupId = 2;
		anyWayDoorDefine2.isAnyWayDoor = true;
		
		anyWayDoorDefine3 = new GridDefine(null, null, null);
		anyWayDoorDefine3.isFill = true;
		anyWayDoorDefine3.isPlaceTower = false;
		anyWayDoorDefine3.isPass = true;
		anyWayDoorDefine3.isDrawAboveEnemy = false;
		anyWayDoorDefine3.isSupportActivityStatus = false;
		anyWayDoorDefine3.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine3.texture = TextureDefine.anyWayDoor3;
		anyWayDoorDefine3.name = "Any way door";
		anyWayDoorDefine3.passCost = 0;
		anyWayDoorDefine3.anyWayDoorGroupId = 3;
		anyWayDoorDefine3.isAnyWayDoor = true;
		
		anyWayDoorDefine4 = new GridDefine(null, null, null);
		anyWayDoorDefine4.isFill = true;
		anyWayDoorDefine4.isPlaceTower = false;
		anyWayDoorDefine4.isPass = true;
		anyWayDoorDefine4.isDrawAboveEnemy = false;
		anyWayDoorDefine4.isSupportActivityStatus = false;
		anyWayDoorDefine4.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine4.texture = TextureDefine.anyWayDoor4;
		anyWayDoorDefine4.name = "Any way door";
		anyWayDoorDefine4.passCost = 0;
		anyWayDoorDefine4.anyWayDoorGroupId = 4;
		anyWayDoorDefine4.isAnyWayDoor = true;
		
		anyWayDoorDefine5 = new GridDefine(null, null, null);
		anyWayDoorDefine5.isFill = true;
		anyWayDoorDefine5.isPlaceTower = false;
		anyWayDoorDefine5.isPass = true;
		anyWayDoorDefine5.isDrawAboveEnemy = false;
		anyWayDoorDefine5.isSupportActivityStatus = false;
		anyWayDoorDefine5.gridElement = GridDefine.GridElement.OTHER;
		anyWayDoorDefine5.texture = TextureDefine.anyWayDoor5;
		anyWayDoorDefine5.name = "Any way door";
		anyWayDoorDefine5.passCost = 0;
		anyWayDoorDefine5.anyWayDoorGroupId = 5;
		anyWayDoorDefine5.isAnyWayDoor = true;
		
		// Shares the color array with dontPutTowerDefine. No name, texture or passCost is
		// assigned, so name and texture remain null and passCost keeps the constructor's 100;
		// bridge stays false, and bridgeEntry and bridgeExit stay null.
		bridgeGridDefine = new GridDefine(color, null, null);
		bridgeGridDefine.isFill = true;
		bridgeGridDefine.isPlaceTower = false;
		bridgeGridDefine.isPass = true;
		bridgeGridDefine.isDrawAboveEnemy = false;
		bridgeGridDefine.isSupportActivityStatus = false;
		bridgeGridDefine.gridElement = GridDefine.GridElement.OTHER;
	}

	/**
	 * No prototype in the static block sets these three, so each prototype holds false or null
	 * here.
	 */
	public boolean bridge;
	public int[] bridgeEntry;
	public int[] bridgeExit;
	
	public boolean isFill;
	public TextureDefine texture;
	/**
	 * Stored by reference from the constructor, not copied.
	 */
	public float[] initColor;
	public boolean isPass;
	public boolean isPlaceTower;
	
	/**
	 * Set only through the three-argument constructor; every prototype passes null for both.
	 */
	public int[][] entryOffset;
	public int[][] exitOfffset;
	
	public int effectVelocity;
	public int effectHp;
	public int effectDemage;
	
	/**
	 * The constructor default is 100; the prototypes range from 0 up to the wall's 99999.
	 */
	public float passCost;
	public float effectTowerRange;
	
	public boolean isAnyWayDoor;
	public int anyWayDoorGroupId;
	
	/**
	 * Only increaseVolocityDefine and increaseHpDefine set this true, and they are the only
	 * prototypes given an activityTexture.
	 */
	public boolean isSupportActivityStatus;
	public TextureDefine activityTexture;
	
	public boolean isDrawAboveEnemy;
	/**
	 * Left at 0 on every prototype, since none assigns it.
	 */
	public int layerSerialNo;
	
	public String name;
	
	public GridElement gridElement;

	/**
	 * Sets isPass true and passCost 100; the zero assignments restate Java's defaults. Every other
	 * boolean, including isFill and isPlaceTower, starts false until set.
	 */
	public GridDefine() {
		this.isPass = true;
		this.effectVelocity = 0;
		this.effectHp = 0;
		this.effectDemage = 0;
		this.passCost = 100;
		this.effectTowerRange = 0;
	}
	
	/**
	 * Calls this() first, so the defaults apply before the three references are stored; the arrays
	 * are kept as passed, not copied.
	 */
	public GridDefine(float[] initColor, int[][] entryOffset, int[][] exitOffset) {
		this();
		this.initColor = initColor;
		this.entryOffset = entryOffset;
		this.exitOfffset = exitOffset;
	}
	
	@Override
	public Object clone() {
		Object o = null;
	    try {
	        o = super.clone();
	    } catch(CloneNotSupportedException e) {
	        
	    }
	    return o;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activityTexture == null) ? 0 : activityTexture.hashCode());
		result = prime * result + effectDemage;
		result = prime * result + effectHp;
		result = prime * result + Float.floatToIntBits(effectTowerRange);
		result = prime * result + effectVelocity;
		// Arrays.hashCode on an int[][] hashes each inner array by identity, so two offset tables
		// holding the same numbers in different inner arrays usually hash differently.
		result = prime * result + Arrays.hashCode(entryOffset);
		result = prime * result + Arrays.hashCode(exitOfffset);
		result = prime * result + ((gridElement == null) ? 0 : gridElement.hashCode());
		result = prime * result + Arrays.hashCode(initColor);
		result = prime * result + (isDrawAboveEnemy ? 1231 : 1237);
		result = prime * result + (isFill ? 1231 : 1237);
		result = prime * result + (isPass ? 1231 : 1237);
		result = prime * result + (isPlaceTower ? 1231 : 1237);
		result = prime * result + (isSupportActivityStatus ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + Float.floatToIntBits(passCost);
		result = prime * result + ((texture == null) ? 0 : texture.hashCode());
		return result;
	}

	/**
	 * A coarse category: ENTRY and EXIT each cover five prototypes and OTHER covers twelve, so it
	 * does not single out one prototype.
	 */
	public enum GridElement {
		WALL,
		
		EXIT,
		
		ENTRY,
		
		SPACE,
		
		OTHER;
	}
}
