/*
 * Edits the enemy groups of one wave inside the shared map definition held in
 * MapEditorMenuActivity.mapDefine, with the wave chosen by the "waveIndex" extra. onCreate
 * resolves the wave, then GroupEnemyAdapter builds one row per group with an enemy-type spinner, a
 * count spinner of 1 to 100, and insert and remove buttons. Each row's listeners recover their
 * group position from view tags and write cloned groups back into the shared list, so changes take
 * effect at once with no separate save step. Pressing back recomputes the wave's enemyTotal from
 * the group counts; removing a wave's last group deletes the wave and reopens
 * MapEditorWavesChooseActivity.
 */
package mobi.garrelio.avi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class MapEditorWaveEditorActivity extends FlurryListActivity {

	private WaveDefine wave;
	/**
	 * Feeds every row's enemy-type spinner; getItem yields an enemy's texture id, which the enemy
	 * spinner listener compares against EnemyDefine.getAllEnemies() to find the enemy picked.
	 */
	private BaseAdapter enemyAdapter = new BaseAdapter() {
		// Holds the list reference taken when the activity is constructed; getCount and getItem
		// both read it.
		List enemies = MapEditorMenuActivity.enemyDefines;

		@Override
		public final int getCount() {
			return enemies.size();
		}

		@Override
		public final Object getItem(final int position) {
			return ((EnemyDefine) enemies.get(position)).texture.id;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// The icon comes from the entry at the same position in EnemyDefine.getAllEnemies(),
			// looked up in enemyBitmaps by its texture id; a new ImageView is built on every call
			// and convertView is not reused.
			EnemyDefine enemy = (EnemyDefine) EnemyDefine.getAllEnemies().get(position);
			ImageView imageIcon = new ImageView(MapEditorWaveEditorActivity.this);
			imageIcon.setImageBitmap((Bitmap) MapEditorMenuActivity.enemyBitmaps.get(enemy.texture.id));
			imageIcon.setAdjustViewBounds(true);
			// Caps the icon at 35 by 35 pixels while setAdjustViewBounds keeps its aspect ratio.
			imageIcon.setMaxHeight(35);
			imageIcon.setMaxWidth(35);
			return imageIcon;
		}
	};
	private GroupEnemyAdapter adapter;
	
	private List enemyMaps;
	private int waveIndex;

	@Override
	public void onBackPressed() {
		List groupEnemies = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
		// Sums enemyNum over all groups, e.g. groups of 5 and 12 give an enemyTotal of 17, and
		// stores it before super.onBackPressed closes the screen, so the total matches whatever
		// the spinners and buttons left in the list.
		int enemyTotal = 0;
		for(int i = 0; i < groupEnemies.size(); i++){		//correct the total number of enemies
			GroupEnemyDefine group = (GroupEnemyDefine) groupEnemies.get(i);
			enemyTotal += group.enemyNum;
		}
		MapEditorMenuActivity.mapDefine.waves.get(waveIndex).enemyTotal = enemyTotal;
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_editor_wave_editor);
		Intent startIntent = getIntent();
		Bundle bundle = startIntent.getExtras();
		// MapEditorWavesChooseActivity puts the wave's list position here when the user picks
		// edit.
		waveIndex = bundle.getInt("waveIndex");
		// Must be set before GroupEnemyAdapter is constructed, because that adapter's field
		// initializer reads wave.groupEnemy.
		wave = MapEditorMenuActivity.mapDefine.waves.get(waveIndex);
		enemyMaps = new ArrayList();
		TextView title = (TextView) findViewById(R.id.MapEditorWaveEditorTitleText);
		// Shows the wave number one-based, so index 0 reads as wave 1.
		title.setText(getResources().getString(R.string.map_editor_menu_waves_wave) + (waveIndex + 1) + ":");
		adapter = new GroupEnemyAdapter(this);
		setListAdapter(adapter);
	}
	
	/**
	 * Row adapter over the wave's groups; the positions it hands out are the indexes that the row
	 * listeners later parse back from view tags.
	 */
	final class GroupEnemyAdapter extends BaseAdapter {
		/**
		 * Same list object as mapDefine.waves.get(waveIndex).groupEnemy, so inserts, removes and
		 * set calls the listeners make through that path show up here too.
		 */
		private List groupEnemies = wave.groupEnemy;
		private LayoutInflater mInflater;
		private final Context context;

		public GroupEnemyAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * groupEnemies in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public final int getCount() {
			return groupEnemies.size();
		}

		/**
		 * Since the data comes from an array, just return the index of the
		 * group enemy.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public final Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public final View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.map_editor_wave_editor_enemy_item, null);

				holder = new ViewHolder();
				holder.enemySpinner = (Spinner) convertView.findViewById(R.id.MapEditorWaveEditorEnemyChooseSpinner);
				holder.countSpinner = (Spinner) convertView.findViewById(R.id.MapEditorWaveEditorEnemyNumSpinner);
				holder.insertButton = (Button) convertView.findViewById(R.id.MapEditorWaveEditorEnemyInsertButton);
				holder.removeButton = (Button) convertView.findViewById(R.id.MapEditorWaveEditorEnemyRemoveButton);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the spinners
				// and the buttons.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Records this row's enemy name and count; one map is appended to enemyMaps on every
			// getView call.
			Map map = new HashMap();
			holder.enemySpinner.setAdapter(enemyAdapter);
			// Linear search for the group's enemy by texture id in enemyDefines; with no match the
			// index runs up to the size and is clamped to the last entry, e.g. 4 defines and no
			// match give 4, then 3.
			int enemyIndex = 0;
			Iterator iteEnemies = MapEditorMenuActivity.enemyDefines.iterator();
			while(iteEnemies.hasNext()){
				EnemyDefine enemy = (EnemyDefine) iteEnemies.next();
				if(enemy.texture.id.equals(((GroupEnemyDefine)groupEnemies.get(position)).enemy.texture.id)){
					break;
				}
				enemyIndex++;
			}
			if(enemyIndex >= MapEditorMenuActivity.enemyDefines.size()){
				enemyIndex = MapEditorMenuActivity.enemyDefines.size()-1;
			}
			holder.enemySpinner.setSelection(enemyIndex);
			// Each view is tagged with the position it is bound to, such as "enemyIndex_3" for row
			// 3; the listeners read the tag when the event fires, so a recycled row acts on its
			// current position.
			holder.enemySpinner.setTag("enemyIndex_"+position);
			
			ArrayAdapter<String> numAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
			numAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        // The count choices are the strings "1" to "100", so list index i stands for count i +
	        // 1.
	        for(int i = 1; i <= 100; i++){
	        	numAdapter.add(""+i);
	        }
	        holder.countSpinner.setAdapter(numAdapter);
	        // Maps the count back to its index, e.g. enemyNum 7 selects entry 6.
	        holder.countSpinner.setSelection(((GroupEnemyDefine)groupEnemies.get(position)).enemyNum - 1);
	        holder.countSpinner.setTag("enemyIndex_"+position);
	        
	        holder.insertButton.setTag("enemyIndex_"+position);
	        holder.removeButton.setTag("enemyIndex_"+position);
	        
	        map.put(((GroupEnemyDefine)groupEnemies.get(position)).enemy.name, ((GroupEnemyDefine)groupEnemies.get(position)).enemyNum);
	        enemyMaps.add(map);
	        
	        final ViewHolder viewHolder = holder;
	        holder.removeButton.setOnClickListener(new View.OnClickListener() {
				
				public final void onClick(final View v) {
					// Keeps the map from losing its last group: when there is only one wave and it
					// holds a single group, the click does nothing.
					if(MapEditorMenuActivity.mapDefine.waves.size() == 1 && 
							MapEditorMenuActivity.mapDefine.waves.get(0).groupEnemy.size() == 1)
					{
						return;
					}
					int enemyIndex = Integer.valueOf(((String) viewHolder.removeButton.getTag()).replace("enemyIndex_", ""));
					List groupEnemies = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					// Removes by the tagged position, parsed after stripping the "enemyIndex_"
					// prefix.
					groupEnemies.remove(enemyIndex);
					// An emptied wave is removed from the map and this screen is replaced by the
					// waves list; the transition overrides around finish and the no-animation flag
					// make the swap instant.
					if(groupEnemies.size() == 0)
					{
						MapEditorMenuActivity.mapDefine.waves.remove(waveIndex);
						Intent intent = new Intent(MapEditorWaveEditorActivity.this, MapEditorWavesChooseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("waveIndex", waveIndex);
						intent.putExtras(bundle);
						overridePendingTransition(0, 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						finish();
						overridePendingTransition(0, 0);
						startActivity(intent);
					}
					else{
						// Rebuilds the rows so every view is retagged with its shifted position.
						adapter.notifyDataSetChanged();
					}
				}
			});
	        
	        holder.insertButton.setOnClickListener(new View.OnClickListener() {
				
				public final void onClick(final View v) {
					int enemyIndex = Integer.valueOf(((String) viewHolder.insertButton.getTag()).replace("enemyIndex_", ""));
					List groupEnemies = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					// Inserts the same GroupEnemyDefine object right after the tapped one; the two
					// entries share it until a spinner edit replaces one of them with a clone
					// through set.
					groupEnemies.add(enemyIndex + 1, groupEnemies.get(enemyIndex));
					adapter.notifyDataSetChanged();
				}
			});
	        
	        holder.enemySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView adapterView, View itemView,
						int selectedPosition, long selectedId) {
					// Finds the enemy whose texture id equals the chosen spinner item, then
					// replaces the group with a clone carrying a clone of that enemy, so another
					// entry sharing the old group object is left unchanged.
					int enemyIndex = Integer.valueOf(((String) viewHolder.enemySpinner.getTag()).replace("enemyIndex_", ""));
					Iterator iteEnemies = EnemyDefine.getAllEnemies().iterator();
					// Skips a tag that points past the end of the list, as the count listener does.
					while(enemyIndex < MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.size() && iteEnemies.hasNext()){
						EnemyDefine enemy = (EnemyDefine) iteEnemies.next();
						if(enemy.texture.id.equals(viewHolder.enemySpinner.getSelectedItem().toString())){
							GroupEnemyDefine groupEnemy = (GroupEnemyDefine) MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.get(enemyIndex).clone();
							groupEnemy.enemy = (EnemyDefine) enemy.clone();
							MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.set(enemyIndex, groupEnemy);
							break;
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView adapterView) {
				}
			});
	        holder.countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView adapterView, View itemView,
						int selectedPosition, long selectedId) {
					// Parses the chosen string back to a number and, like the enemy listener,
					// stores a modified clone in place of the group; a tag that points past the
					// end of the list is skipped.
					int enemyIndex = Integer.valueOf(((String) viewHolder.countSpinner.getTag()).replace("enemyIndex_", ""));
					List groupEnemies = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					if(enemyIndex < groupEnemies.size()){
						GroupEnemyDefine groupEnemy = (GroupEnemyDefine) ((GroupEnemyDefine) groupEnemies.get(enemyIndex)).clone();
						groupEnemy.enemyNum = Integer.valueOf(viewHolder.countSpinner.getSelectedItem().toString());
						MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.set(enemyIndex, groupEnemy);
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView adapterView) {
				}
			});
	        
			return convertView;
		}
	}

	/**
	 * Caches one row's four child views on the row through setTag, so recycled rows skip
	 * findViewById.
	 */
	static final class ViewHolder {
		Button insertButton;
		Button removeButton;
		Spinner enemySpinner;
		Spinner countSpinner;
	}
}
