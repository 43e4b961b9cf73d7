/*
 * Edits the base cost of one attack tower for the map being built. onCreate reads the tower index
 * from the intent extras, takes that tower from the catalogue MapDefine.example.towers, and
 * switches to the map's own copy when mapDefine.towers already holds a tower with the same id. It
 * then shows the tower's image, name and first-level cost. Pressing back parses the entered cost
 * and writes a rescaled copy into every place that holds that tower id: the map's tower list, the
 * catalogue and the towers already placed on the map.
 */
package mobi.garrelio.avi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public class MapEditorTowerActivity extends FlurryActivity {
    private EditText costMoneyEdit;
    private ImageView towerImage;
    private TextView nameText;
    /**
     * Position of the tower in MapDefine.example.towers, as passed by the list screen.
     */
    private int towerIndex;
    /**
     * Either the catalogue tower or the map's edited copy with the same id, set in onCreate.
     */
    private AttackTowerDefine towerDefine;

    @Override
    public void onBackPressed() {
        String costMoneyStr = this.costMoneyEdit.getText().toString();
        // Empty text changes nothing; the screen still closes below.
        if(costMoneyStr != null && costMoneyStr.length()>0){
            try{
                int baseCostMoney = Integer.parseInt(this.costMoneyEdit.getText().toString());
                // The scaled definition replaces the field, and its id is then matched against
                // each stored list.
                this.towerDefine = TowerDefine.scaleTowerDefineCost(baseCostMoney, this.towerDefine);
                // Only the first tower with a matching id is replaced in the map's tower list.
                for(int i=0;i<MapEditorMenuActivity.mapDefine.towers.size();i++){
                    AttackTowerDefine towerTmp = (AttackTowerDefine) MapEditorMenuActivity.mapDefine.towers.get(i);
                    if(towerTmp.id.equals(this.towerDefine.id)){
                        towerTmp = TowerDefine.scaleTowerDefineCost(baseCostMoney, towerTmp);
                        MapEditorMenuActivity.mapDefine.towers.set(i, towerTmp);
                        break;
                    }
                }
                // The catalogue is updated as well, so the list screen and later visits to this
                // screen show the new cost.
                for(int i=0;i<MapDefine.example.towers.size();i++){
                    AttackTowerDefine towerTmp = (AttackTowerDefine) MapDefine.example.towers.get(i);
                    if(towerTmp.id.equals(this.towerDefine.id)){
                        towerTmp = TowerDefine.scaleTowerDefineCost(baseCostMoney, towerTmp);
                        MapDefine.example.towers.set(i, towerTmp);
                        break;
                    }
                }
                // Placed towers are optional on a map; when the list exists, every placed tower
                // with this id is rescaled, since no break stops the loop.
                if(MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps != null){
                    for(int i=0;i<MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.size();i++){
                        ExtraExistTowerOnMap extraExistTowerOnMap = MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.get(i);
                        AttackTowerDefine towerTmp = (AttackTowerDefine) extraExistTowerOnMap.towerDefine;
                        if(this.towerDefine.id.equals(towerTmp.id)){
                            extraExistTowerOnMap.towerDefine = TowerDefine.scaleTowerDefineCost(baseCostMoney, towerTmp);
                            MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.set(i, extraExistTowerOnMap);
                        }
                    }
                }
            }catch(Exception e){
                // A number that does not parse is logged, and the cost values are left as they
                // were.
                Log.e("MapEditorTowerActivity.onBackPressed", "baseCostMoney", e);
            }
        }
        // Called in every case, so back always leaves the screen whether or not the cost was
        // saved.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.map_editor_tower_editor);

        Bundle bundle = this.getIntent().getExtras();
        towerIndex = bundle.getInt("towerIndex");
        // The index refers to catalogue order, which is also the row order of the tower list
        // screen.
        this.towerDefine = (AttackTowerDefine) MapDefine.example.towers.get(this.towerIndex);
        for(TowerDefine towerDefineModified: MapEditorMenuActivity.mapDefine.towers){
                if(this.towerDefine.id.equals(towerDefineModified.id)){
                    this.towerDefine = (AttackTowerDefine) towerDefineModified;
                    break;
                }
        }
        // The first level's cost is shown as the base cost the user edits.
        TowerLevel towerLevel = this.towerDefine.towerLevel.get(0);

        this.towerImage = (ImageView)findViewById(R.id.TowerEditorTowerImage);
        // The bitmap is looked up by tower id in the shared map filled by MapEditorMenuActivity.
        Bitmap bitmap = (Bitmap) MapEditorMenuActivity.towerBitmaps.get(this.towerDefine.id);
        this.towerImage.setImageBitmap(bitmap);

        this.nameText = (TextView) this.findViewById(R.id.TowerEditorTowerName);
        this.nameText.setText(towerDefine.name);

        this.costMoneyEdit = (EditText) this.findViewById(R.id.TowerEditorCostMoney);
        this.costMoneyEdit.setText(String.valueOf(towerLevel.costMoney));
    }
}
