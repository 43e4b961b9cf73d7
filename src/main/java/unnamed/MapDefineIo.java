package unnamed;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.utils.Array;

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

	/**
	 * One shared parser, configured once in the static block before any loadMap call.
	 */
	public static MapXmlParser xmlParser;

	static {
		xmlParser = new MapXmlParser();
		// Element names in map files resolve to classes through these registrations. A name must
		// match exactly for the file to parse into that class.
		xmlParser.register("ArcCoilBullet", ArcCoilBulletDefine.class);
		xmlParser.register("AttackTower", AttackTowerDefine.class);
		xmlParser.register("AttackTowerLevel", AttackTowerLevel.class);
		xmlParser.register("Bullet", BulletDefine.class);
		xmlParser.register("CannonBullet", CannonBulletDefine.class);
		xmlParser.register("Enemy", EnemyDefine.class);
		xmlParser.register("EntryExitPair", EntryExitPairDefine.class);
		xmlParser.register("Grid", GridDefine.class);
		xmlParser.register("GridLocation", GridLocationDefine.class);
		xmlParser.register("GroupEnemy", GroupEnemyDefine.class);
		xmlParser.register("LaserBullet", LaserBulletDefine.class);
		xmlParser.register("Map", MapDefine.class);
		xmlParser.register("MapType", MapType.class);
		xmlParser.register("MissileBullet", MissileBulletDefine.class);
		xmlParser.register("Texture", TextureDefine.class);
		xmlParser.register("ThumpBullet", ThumpBulletDefine.class);
		xmlParser.register("Tower", TowerDefine.class);
		xmlParser.register("TowerLevel", TowerLevel.class);
		xmlParser.register("VortexTower", CustomTowerDefine.class);
		xmlParser.register("VortexTowerLevel", VortexTowerLevel.class);
		xmlParser.register("Wave", WaveDefine.class);
		xmlParser.register("ref", "reference");

		xmlParser.setVersion(1002);

		xmlParser.register(Array.class, "iterator");
	}

	/**
	 * Returns null if opening or parsing throws an IOException. The error is logged and not
	 * rethrown, so callers must check for null.
	 */
	public static MapDefine loadMap(String filepath, Activity activity) {
		MapDefine mapDef = null;
		InputStream is = null;
		try {
			is = activity.getResources().getAssets().open(filepath);
			mapDef = (MapDefine) xmlParser.parse(is);
		} catch (IOException e) {
			Log.e("loadMap", "can't load map file in " + filepath, e);
		} finally {
			StreamUtil.close(is);
		}
		return mapDef;
	}
}
