/*
 * Lists every tower in the catalogue MapDefine.example.towers as a checkable row. A row is checked
 * and shows the map's own name and first-level cost when mapDefine.towers holds a tower with the
 * same id; otherwise it shows the catalogue values. Tapping a row opens MapEditorTowerActivity
 * with the row position as towerIndex, which works because rows follow catalogue order. The list
 * is rebuilt in onResume, so costs edited there appear on return.
 */
package mobi.garrelio.avi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

import unnamed.MapListAdapter;

public class MapEditorTowersChooseActivity  extends FlurryListActivity{

	 private void refreshTowerList() {
        List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		for(TowerDefine towerDefine : MapDefine.example.towers){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put( "image", MapEditorMenuActivity.towerBitmaps.get(towerDefine.id));
            item.put( "check", false);
            item.put( "text", towerDefine.name);
            item.put( "info", "$"+towerDefine.towerLevel.get(0).costMoney);
            // Linear search by id; only the first matching map tower is used for the row.
            for(int i=0;i<MapEditorMenuActivity.mapDefine.towers.size();i++){
                if(towerDefine.id.equals( MapEditorMenuActivity.mapDefine.towers.get(i).id)){
                    item.put( "check", true);
                    item.put( "text", MapEditorMenuActivity.mapDefine.towers.get(i).name);
                    item.put( "info", "$"+MapEditorMenuActivity.mapDefine.towers.get(i).towerLevel.get(0).costMoney);
                    break;
                }
            }
            mapList.add(item);

        }
		this.setListAdapter( new MapListAdapter(this, mapList));
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.refreshTowerList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, MapEditorTowerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("towerIndex", position);
        intent.putExtras(bundle);
        this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already built the list, so on first start it is built twice; later resumes
		// pick up edits.
		this.refreshTowerList();
	}

}
