/*
 * Builds one shared XStream reader for map XML in a static block and uses it to load a MapDefine
 * from an asset file. The block limits which classes may be read, names XML elements after the
 * define classes, and switches references to id form. All of this is set before loadMap can run.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;

import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.VortexTowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

/**
 * Load Game map
 * 
 */
public final class MapDefineIo {

	public static XStream xmlParser;

	static {
		xmlParser = new XStream();
		// XStream reads only the types it is allowed to: the game's own classes and gdx arrays, on
		// top of the standard types it allows by default.
		xmlParser.allowTypesByWildcard(new String[] { "mobi.garrelio.avi.**", "unnamed.**" });
		// The gdx Array class lies outside those packages, so it is allowed on its own.
		xmlParser.allowTypes(new Class[] { Array.class });
		// gdx caches its iterators in these fields; they are not part of the data.
		xmlParser.omitField(Array.class, "iterable");
		xmlParser.omitField(Array.class, "predicateIterable");
		// Each alias lets an element use the short name instead of the class name; VortexTower
		// maps to CustomTowerDefine.
		xmlParser.alias("ArcCoilBullet", ArcCoilBulletDefine.class);
		xmlParser.alias("AttackTower", AttackTowerDefine.class);
		xmlParser.alias("AttackTowerLevel", AttackTowerLevel.class);
		xmlParser.alias("Bullet", BulletDefine.class);
		xmlParser.alias("CannonBullet", CannonBulletDefine.class);
		xmlParser.alias("Enemy", EnemyDefine.class);
		xmlParser.alias("EntryExitPair", EntryExitPairDefine.class);
		xmlParser.alias("Grid", GridDefine.class);
		xmlParser.alias("GridLocation", GridLocationDefine.class);
		xmlParser.alias("GroupEnemy", GroupEnemyDefine.class);
		xmlParser.alias("LaserBullet", LaserBulletDefine.class);
		xmlParser.alias("Map", MapDefine.class);
		xmlParser.alias("MapType", MapType.class);
		xmlParser.alias("MissileBullet", MissileBulletDefine.class);
		xmlParser.alias("Texture", TextureDefine.class);
		xmlParser.alias("ThumpBullet", ThumpBulletDefine.class);
		xmlParser.alias("Tower", TowerDefine.class);
		xmlParser.alias("TowerLevel", TowerLevel.class);
		xmlParser.alias("VortexTower", CustomTowerDefine.class);
		xmlParser.alias("VortexTowerLevel", VortexTowerLevel.class);
		xmlParser.alias("Wave", WaveDefine.class);
		// With ID_REFERENCES, an object met again is written as a reference to its id. This alias
		// makes the XML use a ref attribute for that reference, so one define can be shared by
		// several parts of a map.
		xmlParser.aliasSystemAttribute("ref", "reference");

		xmlParser.setMode(XStream.ID_REFERENCES);

		xmlParser.omitField(Array.class, "iterator");
	}

	/**
	 * Returns null when the asset cannot be opened or read. Only IOException is caught, so a parse
	 * error from XStream reaches the caller. The stream is closed in every case.
	 */
	public static MapDefine loadMap(String filepath, Activity activity) {
		MapDefine mapDef = null;
		InputStream is = null;
		try {
			is = activity.getResources().getAssets().open(filepath);
			mapDef = (MapDefine) xmlParser.fromXML(is);
		} catch (IOException e) {
			Log.e("loadMap", "can't load map file in " + filepath, e);
		} finally {
			StreamUtil.close(is);
		}
		return mapDef;
	}
}
