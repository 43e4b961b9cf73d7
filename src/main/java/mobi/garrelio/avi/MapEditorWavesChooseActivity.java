/*
 * Lists every wave of the shared map definition in MapEditorMenuActivity.mapDefine and lets the
 * user reshape that list. Each row shows the one-based wave number and the icons and counts of its
 * enemy groups; tapping a row offers edit, which opens MapEditorWaveEditorActivity for that index,
 * insertion of a default wave, or removal. The options menu repeats the waves a chosen number of
 * times, shrinks a repeating list to its first cycle, or keeps only the first wave. Changes that
 * replace or reshape the list go through reload, which restarts this activity, and pressing back
 * runs a chain of WaveDefine calls over the waves using settings held in MapEditorMenuActivity.
 */
package mobi.garrelio.avi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import unnamed.WaveDefineCodec;

public class MapEditorWavesChooseActivity extends FlurryListActivity {

	/**
	 * Points at mapDefine.waves as bound by generateItems; it must be rebound whenever that field
	 * is given a new list.
	 */
	private List waves;
	
	private static boolean inLoopMode = false;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public final int getCount() {
			return waves.size();
		}

		@Override
		public final Object getItem(final int position) {
			return waves.get(position);
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, final View convertView,
				final ViewGroup parent) {

			LinearLayout line = new LinearLayout(MapEditorWavesChooseActivity.this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setPadding(0, 3, 0, 3);

			WaveDefine wave = (WaveDefine) waves.get(position);

			TextView label = new TextView(MapEditorWavesChooseActivity.this);
			// Pads single-digit numbers with two spaces so the labels line up, e.g. position 2
			// shows "  3 : " and position 11 shows "12 : ".
			if (position + 1 < 10) {
				label.setText("  " + (position + 1) + " : ");
			} else {
				label.setText((position + 1) + " : ");
			}
			label.setTextColor(Color.WHITE); // White
			label.setTextSize(24);
			line.addView(label);

			TableLayout layout = new TableLayout(
					MapEditorWavesChooseActivity.this);
			TableRow row = new TableRow(MapEditorWavesChooseActivity.this);
			for (int i = 0; i < wave.groupEnemy.size(); i++) {
				GroupEnemyDefine groupEnemy = (GroupEnemyDefine) wave.groupEnemy
						.get(i);

				ImageView mImageIcon = new ImageView(
						MapEditorWavesChooseActivity.this);
				mImageIcon.setImageBitmap((Bitmap) MapEditorMenuActivity.enemyBitmaps
						.get(groupEnemy.enemy.texture.id));
				mImageIcon.setAdjustViewBounds(true);
				// Group icons are capped at 30 by 30 pixels.
				mImageIcon.setMaxHeight(30);
				mImageIcon.setMaxWidth(30);
				row.addView(mImageIcon);

				TextView num = new TextView(MapEditorWavesChooseActivity.this);
				// Counts below 10 get one extra trailing space, giving "*7  " against "*12 ".
				if (groupEnemy.enemyNum < 10) {
					num.setText("*" + groupEnemy.enemyNum + "  ");
				} else {
					num.setText("*" + groupEnemy.enemyNum + " ");
				}
				row.addView(num);

				// Starts a new table row after every fifth group, i.e. after indexes 4, 9 and 14;
				// the last row is added after the loop, so exactly five groups leave an empty
				// second row.
				if (i != 0 && (i + 1) % 5 == 0) {
					layout.addView(row);
					row = new TableRow(MapEditorWavesChooseActivity.this);
				}
			}
			layout.addView(row);
			line.addView(layout);

			return line;
		}
	};
	
	/**
	 * Shrinks the wave list to its shortest leading cycle: the prototype starts as the first wave
	 * and grows one wave at a time until checkIsLoopWaves finds the whole list made of its
	 * repeats. For A B A B A B, [A] fails at B, [A, B] passes, and the list becomes A B. When no
	 * repeat is found, every wave is added, so the content stays the same in a new list.
	 */
	private void backLoopWaves() {
		List protoWaves = new ArrayList();
		protoWaves.add(MapEditorMenuActivity.mapDefine.waves.get(0));
		for(int i = 1; i < MapEditorMenuActivity.mapDefine.waves.size(); i++){
			if(checkIsLoopWaves(protoWaves, MapEditorMenuActivity.mapDefine.waves)){
				break;
			}
			protoWaves.add(MapEditorMenuActivity.mapDefine.waves.get(i));
		}
		// Replaces the list object, so reload is needed for a fresh instance to bind the new list.
		MapEditorMenuActivity.mapDefine.waves = protoWaves;
		reload();
	}

	/**
	 * Called from onCreate and onResume so that a list replaced while another screen was open gets
	 * rebound; any exception is only logged.
	 */
	private void generateItems() {
		try {
			this.waves = MapEditorMenuActivity.mapDefine.waves;
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.e("MapEditorWavesChooseActivity", "generateItems", e);
		}
	}
	
	private void generateLoopWaves() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(
				R.layout.map_editor_input_wave_loop_times, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.map_editor_menu_waves_setlooptimes);
		builder.setIcon(android.R.drawable.ic_menu_save);
		builder.setView(view);
		builder.setPositiveButton(R.string.map_editor_ok,
				new DialogInterface.OnClickListener() {

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * android.content.DialogInterface.OnClickListener#onClick
					 * (android.content.DialogInterface, int)
					 */
					public void onClick(DialogInterface dialog, int which) {

						EditText inputEdit = (EditText) view
								.findViewById(R.id.MapEditorLoopTimesEditText);

						String inputStr = inputEdit.getText().toString();
						// Empty input closes the dialog with no change; text that is not a number
						// makes Integer.valueOf throw, and the catch below logs it.
						if (inputStr == null || inputStr.length() == 0) {
							return;
						}
						try {
							int loopTimes = Integer.valueOf(inputStr);
							
							// Builds loopTimes copies of the current waves, in order, from clones,
							// e.g. A B with 3 gives A B A B A B; zero or negative counts change
							// nothing.
							if(loopTimes > 0){
								List protoWaves = new ArrayList();
								for(int i = 1; i <= loopTimes; i++){
									for(Iterator iteWaves = waves.iterator(); iteWaves.hasNext();){
										WaveDefine wave = (WaveDefine) iteWaves.next();
										protoWaves.add(wave.clone());
									}
								}
								MapEditorMenuActivity.mapDefine.waves = protoWaves;
								
								// Keeps at most the first 100 waves; subList returns a view backed
								// by protoWaves.
								if(MapEditorMenuActivity.mapDefine.waves.size() > 100)
								{
									MapEditorMenuActivity.mapDefine.waves = MapEditorMenuActivity.mapDefine.waves.subList(0, 100);
								}
								reload();
							}
						} catch (Exception e) {
							Log.e("MapEditorWavesChooseActivity.generateLoopWaves", "loopTimes", e);
						}
					}
				});
		builder.setNegativeButton(R.string.map_editor_cancel,
				new DialogInterface.OnClickListener() {

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * android.content.DialogInterface.OnClickListener#onClick
					 * (android.content.DialogInterface, int)
					 */
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		Dialog inputDialog = builder.create();
		inputDialog.show();
	}
	
	/**
	 * Restarts this activity with its own intent instead of notifying the adapter, so the new
	 * instance binds the current mapDefine.waves in onCreate; transition overrides on both sides
	 * of finish plus the no-animation flag hide the restart.
	 */
	private void reload(){
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	private void update() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when allWaves is the prototype repeated whole, comparing the WaveDefineCodec
	 * encoding of each following block of the same size with the prototype's. With a prototype of
	 * 2 and 5 waves, block 2 to 4 is compared, then block 4 to 6 overruns the list and the result
	 * is false; when both lists are the same size, no block is checked and the result is true.
	 */
	public boolean checkIsLoopWaves(List protoWaves, List allWaves) {
		String proto = WaveDefineCodec.encodeWaves(protoWaves);
		for (int i = protoWaves.size(); i < allWaves.size(); i += protoWaves.size()) {
			if((i + protoWaves.size()) > allWaves.size()){
				return false;
			}
			List waves = allWaves.subList(i, i + protoWaves.size());
			String wavesStr = WaveDefineCodec.encodeWaves(waves);
			if(!wavesStr.equals(proto)){
				return false;
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// applyBaseStats returns the list that replaces mapDefine.waves; the calls after it take
		// that list or mapDefine along with the editor's factors, spawn delay and mode settings,
		// and all of them run before super.onBackPressed closes the screen.
		MapEditorMenuActivity.mapDefine.waves = WaveDefine
				.applyBaseStats(MapEditorMenuActivity.mapDefine.waves,
						MapEditorMenuActivity.enemyDefines);
		WaveDefine.applyHealthFactors(MapEditorMenuActivity.healthFactor,
				MapEditorMenuActivity.healthFactor2,
				MapEditorMenuActivity.mapDefine.waves,
				MapEditorMenuActivity.enemyDefines);
		WaveDefine.setWealth(MapEditorMenuActivity.wealthFactor,
				MapEditorMenuActivity.mapDefine.waves);
		WaveDefine.applyVelocityFactor(
				MapEditorMenuActivity.speedFactor,
				MapEditorMenuActivity.mapDefine.waves,
				MapEditorMenuActivity.enemyDefines);
		WaveDefine.setShowInterval(MapEditorMenuActivity.spawnDelay,
				MapEditorMenuActivity.mapDefine.waves);
		WaveDefine.assignEntryExitPairs(MapEditorMenuActivity.mapDefine,
				MapEditorMenuActivity.loopEntryExitPairMode);
		WaveDefine.applyGroupDelay(MapEditorMenuActivity.mapDefine.waves,
				MapEditorMenuActivity.groupEnemyDelayMode,
				MapEditorMenuActivity.spawnDelay);
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		generateItems();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, R.string.map_editor_menu_waves_createloopwave);
		menu.add(Menu.NONE, 1, 0, R.string.map_editor_menu_waves_backloopwave);
		menu.add(Menu.NONE, 2, 0, R.string.map_editor_menu_waves_emptywave);
		return true;
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
		// The chosen entry is matched by comparing its text with the same string resources, not by
		// its index.
		final CharSequence[] items = { getResources().getString(R.string.map_editor_menu_waves_edit),
			                        	getResources().getString(R.string.map_editor_menu_waves_insert), 
			                        	getResources().getString(R.string.map_editor_menu_waves_remove)
									 };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.map_editor_menu_waves_wave) + (position+1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	String clickStr = String.valueOf(items[item]);
		        if(clickStr.equals(getResources().getString(R.string.map_editor_menu_waves_insert))){		//insert a wave
		        	// Inserts a clone of WaveDefine.defaultWave right after the tapped wave, but
		        	// only while the map holds fewer than 100 waves.
		        	WaveDefine insertWave = (WaveDefine) WaveDefine.defaultWave.clone();
		        	if(MapEditorMenuActivity.mapDefine.waves.size() < 100)
		        	{
		        		MapEditorMenuActivity.mapDefine.waves.add(position + 1, insertWave);
		        	}
		        	adapter.notifyDataSetChanged();
		        }
		        else if(clickStr.equals(getResources().getString(R.string.map_editor_menu_waves_remove))){		//remove a wave
		        	// Removal is refused when only one wave is left.
		        	if(MapEditorMenuActivity.mapDefine.waves.size() > 1){
		        		MapEditorMenuActivity.mapDefine.waves.remove(position);
		        	}
		        	adapter.notifyDataSetChanged();
		        }
		        else if(clickStr.equals(getResources().getString(R.string.map_editor_menu_waves_edit))){		//edit a wave
		        	// The editor works on the shared list directly; onResume rebinds the list when
		        	// this screen returns.
		        	Intent intent = new Intent(MapEditorWavesChooseActivity.this, MapEditorWaveEditorActivity.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putInt("waveIndex", position);
		    		intent.putExtras(bundle);
		    		startActivity(intent);
		        }
		    }
		});
		Dialog mapDialog = builder.create();
		mapDialog.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		WaveDefine wave;
		switch(item.getItemId()){
		case 0:			//create loop waves
			generateLoopWaves();
			break;
		case 1:		//back loop waves
			backLoopWaves();
			break;
		case 2:		//keep only a copy of the first wave
			// Copies the first wave before clearing the list, then leaves that copy as the only
			// wave.
			wave = (WaveDefine) MapEditorMenuActivity.mapDefine.waves.get(0).clone();
			MapEditorMenuActivity.mapDefine.waves.clear();
			MapEditorMenuActivity.mapDefine.waves.add(wave);
			reload();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		generateItems();
	}
}
