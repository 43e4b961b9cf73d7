/*
 * Lists the enemy definitions that MapEditorMenuActivity holds statically, each with its bitmap,
 * localized name and a base-stat line. Tapping a row opens MapEditorEnemyActivity for that index.
 * Each resume rebuilds the list so edits made there show up. On Back, the wave data is recomputed
 * from the edited base stats and the editor's health, wealth and speed factors.
 */
package mobi.garrelio.avi;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import unnamed.MapListAdapter;

public class MapEditorEnemiesChooseActivity extends FlurryListActivity {
	/**
	 * Constant names must match enemy names after the normalisation in getLocalizedEnemyName.
	 */
	public static enum EnemyType {
		CHOMPER(R.string.enemy_name_chomper),
		SPINNER(R.string.enemy_name_spinner),
		CUBIC(R.string.enemy_name_cubic),
		STAR(R.string.enemy_name_star),
		WIGGLE(R.string.enemy_name_wiggle),
		IMMUNE_TO_CANNON(R.string.enemy_name_immune_to_cannon),
		IMMUNE_TO_LASER(R.string.enemy_name_immune_to_laser),
		IMMUNE_TO_MISSILE(R.string.enemy_name_immune_to_missile),
		IMMUNE_TO_SLOW(R.string.enemy_name_immune_to_slow),
		IMMUNE_TO_SHOCKWAVE(R.string.enemy_name_immune_to_shockwave);
		
		private EnemyType(int stringResId) {
			this.stringResId = stringResId;
		} 
		
		public int stringResId;
	}
	
	public static String getLocalizedEnemyName(String name, Resources resources) {
		// For "Immune to cannon": hyphens are dropped, spaces become underscores and the text is
		// upper-cased to IMMUNE_TO_CANNON. Locale.ROOT keeps this independent of the device
		// language, and an unmatched name makes valueOf throw IllegalArgumentException.
		EnemyType enemyType = EnemyType.valueOf(name.replaceAll("-", "").replaceAll(" ", "_").toUpperCase(Locale.ROOT));
		return resources.getString(enemyType.stringResId);
	}
	
	private void populateEnemyList() {
		List<Map<String, Object>> mapData = new ArrayList<Map<String, Object>>();
		
		for (EnemyDefine enemyDefine : (List<EnemyDefine>) MapEditorMenuActivity.enemyDefines) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", MapEditorMenuActivity.enemyBitmaps.get(enemyDefine.texture.id));
			map.put("text", getLocalizedEnemyName(enemyDefine.name, getResources()));
			// Shows HP times velocity with the product floored: HP 100 and velocity 1.5 give "100
			// X 1.5 = 150".
			map.put("info", String.valueOf(enemyDefine.baseHP) + " X " + String.valueOf(enemyDefine.baseVelocity) + " = " +  String.valueOf((int) Math.floor((enemyDefine.baseVelocity * enemyDefine.baseHP))));
			
			mapData.add(map);
		}
		
        MapListAdapter adapter = new MapListAdapter(this, mapData);
        setListAdapter(adapter);
	}
	
	@Override
	public void onBackPressed() {
		// Waves first get the edited base stats, then the health factors, wealth and velocity
		// factor are applied in that order before leaving.
		MapEditorMenuActivity.mapDefine.waves = WaveDefine.applyBaseStats(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemyDefines);
		WaveDefine.applyHealthFactors(MapEditorMenuActivity.healthFactor,
				MapEditorMenuActivity.healthFactor2,
				MapEditorMenuActivity.mapDefine.waves,
				MapEditorMenuActivity.enemyDefines);
		WaveDefine.setWealth(MapEditorMenuActivity.wealthFactor,
				MapEditorMenuActivity.mapDefine.waves);
		WaveDefine.applyVelocityFactor(MapEditorMenuActivity.speedFactor,
				MapEditorMenuActivity.mapDefine.waves,
				MapEditorMenuActivity.enemyDefines);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		populateEnemyList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, MapEditorEnemyActivity.class);
		Bundle bundle = new Bundle();
		// The list position is used as the index into enemyDefines, which holds because the rows
		// are built in list order.
		bundle.putInt("enemyIndex", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after onCreate too, so a first start populates twice; on returning from the editor
		// it picks up the changed stats.
		populateEnemyList();
	}
}
