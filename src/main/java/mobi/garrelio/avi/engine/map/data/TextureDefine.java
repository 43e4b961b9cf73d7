/*
 * Describes one cell of a texture sheet as a sheet name plus a row and column index, with a string
 * id built from the three. The static instances name a fixed set of cells on the "tower",
 * "oldtower", "bullet", "enemy", "grid", "gridAboveEnemy" and "bridge" sheets. Each one is built
 * through the three-argument constructor, so its id is always filled in. Instances are
 * Serializable, and hashCode combines all four fields.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

public class TextureDefine implements Serializable {
    /**
     * Fixed serialization version; changing it makes streams written with the current value fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -3837150366271990327L;

    /**
     * In the "tower" sheet the row picks the tower kind (cannon 1, laser 2, missile 3, arccoil 4,
     * thump 5) and the column picks the level: 0 for these base textures, then 1 through 7 for the
     * LevelN constants below. For example, missileLevel3TowerTexture is row 3, column 3.
     */
    public static final TextureDefine cannonTowerTexture = new TextureDefine("tower", 1, 0);
    public static final TextureDefine missileTowerTexture = new TextureDefine("tower", 3, 0);
    public static final TextureDefine laserTowerTexture = new TextureDefine("tower", 2, 0);
    /**
     * The only entry on the "oldtower" sheet, at row 0, column 7; its row does not follow the
     * tower-kind numbering used by the other tower constants.
     */
    public static final TextureDefine laserTowerFixDirectionTexture = new TextureDefine("oldtower", 0, 7);
	public static final TextureDefine thumpTowerTexture = new TextureDefine("tower", 5, 0);
	public static final TextureDefine arccoilTowerTexture = new TextureDefine("tower", 4, 0);
    
    public static final TextureDefine cannonLevel1TowerTexture = new TextureDefine("tower", 1, 1);
    public static final TextureDefine missileLevel1TowerTexture = new TextureDefine("tower", 3, 1);
    public static final TextureDefine laserLevel1TowerTexture = new TextureDefine("tower", 2, 1);
	public static final TextureDefine thumpLevel1TowerTexture = new TextureDefine("tower", 5, 1);
	public static final TextureDefine arccoilLevel1TowerTexture = new TextureDefine("tower", 4, 1);
	
    public static final TextureDefine cannonLevel2TowerTexture = new TextureDefine("tower", 1, 2);
    public static final TextureDefine missileLevel2TowerTexture = new TextureDefine("tower", 3, 2);
    public static final TextureDefine laserLevel2TowerTexture = new TextureDefine("tower", 2, 2);
	public static final TextureDefine thumpLevel2TowerTexture = new TextureDefine("tower", 5, 2);
	public static final TextureDefine arccoilLevel2TowerTexture = new TextureDefine("tower", 4, 2);
    
    public static final TextureDefine cannonLevel3TowerTexture = new TextureDefine("tower", 1, 3);
    public static final TextureDefine missileLevel3TowerTexture = new TextureDefine("tower", 3, 3);
    public static final TextureDefine laserLevel3TowerTexture = new TextureDefine("tower", 2, 3);
	public static final TextureDefine thumpLevel3TowerTexture = new TextureDefine("tower", 5, 3);
	public static final TextureDefine arccoilLevel3TowerTexture = new TextureDefine("tower", 4, 3);
    
    public static final TextureDefine cannonLevel4TowerTexture = new TextureDefine("tower", 1, 4);
    public static final TextureDefine missileLevel4TowerTexture = new TextureDefine("tower", 3, 4);
    public static final TextureDefine laserLevel4TowerTexture = new TextureDefine("tower", 2, 4);
	public static final TextureDefine thumpLevel4TowerTexture = new TextureDefine("tower", 5, 4);
	public static final TextureDefine arccoilLevel4TowerTexture = new TextureDefine("tower", 4, 4);
    
    
    public static final TextureDefine cannonLevel5TowerTexture = new TextureDefine("tower", 1, 5);
    public static final TextureDefine missileLevel5TowerTexture = new TextureDefine("tower", 3, 5);
    public static final TextureDefine laserLevel5TowerTexture = new TextureDefine("tower", 2, 5);
	public static final TextureDefine thumpLevel5TowerTexture = new TextureDefine("tower", 5, 5);
	public static final TextureDefine arccoilLevel5TowerTexture = new TextureDefine("tower", 4, 5);
	
    public static final TextureDefine cannonLevel6TowerTexture = new TextureDefine("tower", 1, 6);
    public static final TextureDefine missileLevel6TowerTexture = new TextureDefine("tower", 3, 6);
    public static final TextureDefine laserLevel6TowerTexture = new TextureDefine("tower", 2, 6);
	public static final TextureDefine thumpLevel6TowerTexture = new TextureDefine("tower", 5, 6);
	public static final TextureDefine arccoilLevel6TowerTexture = new TextureDefine("tower", 4, 6);
	
    public static final TextureDefine cannonLevel7TowerTexture = new TextureDefine("tower", 1, 7);
    public static final TextureDefine missileLevel7TowerTexture = new TextureDefine("tower", 3, 7);
    public static final TextureDefine laserLevel7TowerTexture = new TextureDefine("tower", 2, 7);
	public static final TextureDefine thumpLevel7TowerTexture = new TextureDefine("tower", 5, 7);
	public static final TextureDefine arccoilLevel7TowerTexture = new TextureDefine("tower", 4, 7);
	
    /**
     * Bullet cells follow the same scheme: row 0 for cannon, 1 for missile and 2 for laser, with
     * columns 0 to 3 for the name suffixes 1 to 4. So laser3Texture is row 2, column 2.
     */
    public static final TextureDefine cannon1Texture = new TextureDefine("bullet", 0, 0);
    public static final TextureDefine cannon2Texture = new TextureDefine("bullet", 0, 1);
    public static final TextureDefine cannon3Texture = new TextureDefine("bullet", 0, 2);
    public static final TextureDefine cannon4Texture = new TextureDefine("bullet", 0, 3);

    public static final TextureDefine missile1Texture = new TextureDefine("bullet", 1, 0);
    public static final TextureDefine missile2Texture = new TextureDefine("bullet", 1, 1);
    public static final TextureDefine missile3Texture = new TextureDefine("bullet", 1, 2);
    public static final TextureDefine missile4Texture = new TextureDefine("bullet", 1, 3);
    
    public static final TextureDefine laser1Texture = new TextureDefine("bullet", 2, 0);
    public static final TextureDefine laser2Texture = new TextureDefine("bullet", 2, 1);
    public static final TextureDefine laser3Texture = new TextureDefine("bullet", 2, 2);
    public static final TextureDefine laser4Texture = new TextureDefine("bullet", 2, 3);
	
	/**
	 * Enemy cells fill columns 0 and 1 of rows 0 to 4. The five immunity variants take the cells
	 * the named enemies leave free, in the order (2,1), (3,0), (3,1), (4,0), (4,1).
	 */
	public static final TextureDefine enemyChomperTexture = new TextureDefine("enemy", 2, 0);
	public static final TextureDefine enemySpinnerTexture = new TextureDefine("enemy", 0, 0);
	public static final TextureDefine enemyWiggleTexture = new TextureDefine("enemy", 1, 0);
	public static final TextureDefine enemyStarTexture = new TextureDefine("enemy", 0, 1);
	public static final TextureDefine enemyCubicTexture = new TextureDefine("enemy", 1, 1);
    public static final TextureDefine enemyImmunityTexture1 = new TextureDefine("enemy", 2, 1);
    public static final TextureDefine enemyImmunityTexture2 = new TextureDefine("enemy", 3, 0);
    public static final TextureDefine enemyImmunityTexture3 = new TextureDefine("enemy", 3, 1);
    public static final TextureDefine enemyImmunityTexture4 = new TextureDefine("enemy", 4, 0);
    public static final TextureDefine enemyImmunityTexture5 = new TextureDefine("enemy", 4, 1);
    
    /**
     * Grid tiles use columns 0 to 3 of rows 0 to 6, and each entry and exit direction has its own
     * cell. No two "grid" constants share a row and column, so their ids are all distinct.
     */
    public static final TextureDefine spaceGridTexture = new TextureDefine("grid", 0, 0);
	public static final TextureDefine wallGridTexture = new TextureDefine("grid", 0, 1);
	public static final TextureDefine entryGridTexture = new TextureDefine("grid", 1, 2);
	public static final TextureDefine entryUpGridTexture = new TextureDefine("grid", 0, 2);
	public static final TextureDefine entryDownGridTexture = new TextureDefine("grid", 0, 3);
	public static final TextureDefine entryRightGridTexture = new TextureDefine("grid", 1, 0);
	public static final TextureDefine entryLeftGridTexture = new TextureDefine("grid", 1, 1);
	public static final TextureDefine exitGridTexture = new TextureDefine("grid", 2, 3);
	public static final TextureDefine exitUpGridTexture = new TextureDefine("grid", 1, 3);
	public static final TextureDefine exitDownGridTexture = new TextureDefine("grid", 2, 0);
	public static final TextureDefine exitRightGridTexture = new TextureDefine("grid", 2, 1);
	public static final TextureDefine exitLeftGridTexture = new TextureDefine("grid", 2, 2);
	public static final TextureDefine doNotPutTowerGridTexture = new TextureDefine("grid", 3, 0);
	public static final TextureDefine increaseVelocityGridTexture = new TextureDefine("grid", 3, 2);
	public static final TextureDefine increaseHpGridTexture = new TextureDefine("grid", 4, 0);
	public static final TextureDefine increaseVelocityActivityGridTexture = new TextureDefine("grid", 3, 1);
	public static final TextureDefine increaseHpActivityGridTexture = new TextureDefine("grid", 3, 3);
	/**
	 * Taken from the separate "gridAboveEnemy" sheet, so its id "gridAboveEnemy_0_0" differs from
	 * spaceGridTexture's "grid_0_0" even though the indices are equal.
	 */
	public static final TextureDefine decreaseDamageGridTexture = new TextureDefine("gridAboveEnemy", 0, 0);
	
	public static final TextureDefine increaseRangeGridTexture = new TextureDefine("grid", 4, 2);
    public static final TextureDefine anyWayDoor = new TextureDefine("grid", 4, 3);
    public static final TextureDefine anyWayDoor1 = new TextureDefine("grid", 5, 0);
    public static final TextureDefine anyWayDoor2 = new TextureDefine("grid", 5, 1);
    public static final TextureDefine anyWayDoor3 = new TextureDefine("grid", 5, 2);
    public static final TextureDefine anyWayDoor4 = new TextureDefine("grid", 5, 3);
    public static final TextureDefine anyWayDoor5 = new TextureDefine("grid", 6, 0);
    
    /**
     * The two bridge cells sit on the diagonal of the "bridge" sheet, at (0,0) and (1,1).
     */
    public static final TextureDefine bridgeYellow1 = new TextureDefine("bridge", 0, 0);
    public static final TextureDefine bridgeBlue2 = new TextureDefine("bridge", 1, 1);
    
    /**
     * Sheet name, zero-based row and column of the cell, and the derived id; all four are public
     * and can be reassigned.
     */
    public String assetPath;
	public int rowIndex;
	public int columnIndex;
	public String id;
	
	/**
	 * Leaves assetPath and id null and both indices 0. hashCode treats the nulls as 0, so such an
	 * instance hashes to 923521, which is 1 multiplied by 31 four times.
	 */
	public TextureDefine() {
		super();
	}

	/**
	 * Builds id by joining the sheet name, row and column with underscores, e.g. ("tower", 1, 0)
	 * gives "tower_1_0". id is set only here, so later writes to the public fields leave it
	 * unchanged.
	 */
	public TextureDefine(String assetPath, int rowIndex, int columnIndex) {
		super();
		this.assetPath = assetPath;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.id = assetPath + "_" + rowIndex + "_" + columnIndex;
	}

	/**
	 * Folds assetPath, columnIndex, id and rowIndex into one value using the usual 31 multiplier.
	 * Because id is derived from the other three, two instances built from the same constructor
	 * arguments always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((assetPath == null) ? 0 : assetPath.hashCode());
		result = prime * result + columnIndex;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + rowIndex;
		return result;
	}
    
}
