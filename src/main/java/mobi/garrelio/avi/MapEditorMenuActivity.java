/*
 * Runs the map editor's main menu and keeps the editor's state in static fields: the map being
 * edited, its file name, wave tuning values, enemy definitions and cached enemy and tower bitmaps.
 * onCreate loads a map from the launching intent unless a re-created menu still has one. It fills
 * the bitmap caches once per process and builds a grid of entries whose clicks open the editor
 * screens or a game preview. The options menu saves, loads, creates or shares maps; a load
 * replaces mapDefine and then refreshes the wave values through loadWaveSettings. Because the
 * fields are static, they outlive any one instance of the activity while the process lives.
 */
package mobi.garrelio.avi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import unnamed.Analytics;
import unnamed.DeviceEnvironment;
import unnamed.MapFileUtil;
import unnamed.MapTileLoader;

public class MapEditorMenuActivity extends FlurryActivity {

	/**
	 * Starts as the full default enemy list; loadWaveSettings swaps in the loaded map's scaled
	 * versions, and onCreate resets it to the defaults.
	 */
	public static List enemyDefines = EnemyDefine.getAllEnemies();

	/**
	 * Enemy bitmaps keyed by texture id, filled once per process by onCreate.
	 */
	public static Map enemyBitmaps;

	/**
	 * Combined tower bitmaps keyed by tower id, built once by loadTowerBitmaps.
	 */
	public static Map towerBitmaps;

	/**
	 * Name of the map file last saved or loaded; when null or empty, saveMap asks for a name
	 * instead of saving straight away.
	 */
	static String currentMapFileName;

	/**
	 * These wave values are defaults until loadWaveSettings overwrites them from a loaded map's
	 * waves.
	 */
	public static float healthFactor = 1f;

	public static float healthFactor2 = 0.25f;

	public static float wealthFactor = 0.7f;

	public static float speedFactor = 1f;

	public static float spawnDelay = 1f;

	public static WaveDefine.GroupEnemyDelayMode groupEnemyDelayMode = WaveDefine.GroupEnemyDelayMode.NORMAL;

	public static WaveDefine.LoopEntryExitPairMode loopEntryExitPairMode = WaveDefine.LoopEntryExitPairMode.MANUAL;

	/**
	 * Name returned by the last save, or the name taken from the intent or the load dialog;
	 * sharing needs it in "prefix:path" form and attaches the part after the colon.
	 */
	String savedMapName;

	TextView mapNameTextView;

	public static MapDefine mapDefine;

	static {
		// Gives the editor a blank hexagon map as soon as the class loads, before any activity has
		// loaded one.
		if (mapDefine == null) {
			createMap(MapType.hexagon);
		}
	}

	// Reads the wave settings and the enemies used by the loaded map into the editor's static state
	static void loadWaveSettings() {
		// The returned array holds the base health factor at index 0 and the exponential one at 1.
		float[] healthFactors = WaveDefine.fitHealthFactors(mapDefine.waves);
		healthFactor = healthFactors[0];
		healthFactor2 = healthFactors[1];
		// Each remaining value is worked out from the loaded map, so mapDefine must already hold
		// that map.
		wealthFactor = WaveDefine.getMoneyStep(mapDefine.waves);
		speedFactor = WaveDefine.fitVelocityFactor(mapDefine.waves);
		spawnDelay = WaveDefine.getFirstShowInterval(mapDefine.waves);
		groupEnemyDelayMode = WaveDefine.getGroupEnemyDelayMode(mapDefine);
		loopEntryExitPairMode = WaveDefine.getLoopEntryExitPairMode(mapDefine);
		// Reloading the default list first means that entries swapped in for an earlier map do not
		// linger.
		enemyDefines = EnemyDefine.getAllEnemies();
		List mapEnemies = WaveDefine.scaleWaves(mapDefine.waves);
		// Each default enemy is replaced by the first map enemy that has the same texture id;
		// defaults with no match stay. For example, defaults [A, B, C] and a map holding B' with
		// B's texture give [A, B', C].
		for (int i = 0; i < enemyDefines.size(); i++) {
			EnemyDefine enemy = (EnemyDefine) enemyDefines.get(i);
			for (EnemyDefine mapEnemy : (List<EnemyDefine>) mapEnemies) {
				if (mapEnemy.texture.id.equals(enemy.texture.id)) {
					enemyDefines.set(i, mapEnemy);
					break;
				}
			}
		}
	}

	/**
	 * Builds a 14 by 21 simple map and applies the given map type, whatever the parameter is
	 * called. It then clears entryExitPair on every group of every wave, so no group points at a
	 * pair yet.
	 */
	private static void createMap(MapType hexagon) {
		mapDefine = MapDefine.createSimpleMapDefine(14, 21);
		mapDefine.mapType = hexagon;

		for (WaveDefine w : mapDefine.waves) {
			Iterator groups = w.groupEnemy.iterator();
			while (groups.hasNext()) {
				((GroupEnemyDefine) groups.next()).entryExitPair = null;
			}
		}
	}

	private int selectedIndex = 1;
	private ProgressDialog progressDialog = null;
	private final Activity activity = this;


	/**
	 * Constant order sets the grid order and the image: onCreate gives entry i the drawable id
	 * map_editor_menu_1 plus i. Label ids also act as lookup keys in MenuItemClickListener, so
	 * they must differ.
	 */
	public enum MapMenuItem {
		EDIT_MAP(R.string.map_editor_menu_edit),
		PREVIEW_MAP(R.string.map_editor_menu_preview),
		TD_OPTIONS(R.string.map_editor_menu_options),
		TOWERS(R.string.map_editor_menu_towers),
		ENEMIES(R.string.map_editor_menu_enemies),
		WAVE_EDITOR(R.string.map_editor_menu_waves),
		READ_ME(R.string.map_editor_menu_readme);

		private int labelResId;

		MapMenuItem(int labelResId) {
			this.labelResId = labelResId;
		}
	}

	/**
	 * With named true, or with no current file name, this opens a Save As dialog; otherwise it
	 * saves silently under the current name. Either way, a failed save only logs and leaves both
	 * stored names unchanged.
	 */
	private void saveMap(boolean named) {
		Analytics.logEvent("saveMap", null);
		LayoutInflater factory = LayoutInflater.from(this);
		final View saveDialogView = factory.inflate(
				R.layout.map_editor_input_map_name, null);
		// Both branches trim a stored name to its bare file name, because saveMapDefine is given a
		// name without the prefix, folder or extension.
		if(named || currentMapFileName == null || currentMapFileName.length() <= 0) {
			// Save As or current MapFileName is empty
			
			EditText mapNameInput = (EditText) saveDialogView.findViewById(R.id.MapNameInput);
			if(MapEditorMenuActivity.currentMapFileName != null && MapEditorMenuActivity.currentMapFileName.length() > 0) {
				String savedMapName = MapEditorMenuActivity.currentMapFileName;
				// The name is trimmed in three steps. For example, "prefix:map/foo.xml" becomes
				// "map/foo.xml", then "map/foo", then "foo". A colon at index 0 is not treated as
				// a prefix.
				if(MapEditorMenuActivity.currentMapFileName.indexOf(":") > 0){
					savedMapName = MapEditorMenuActivity.currentMapFileName.split(":")[1];
				}
				if(savedMapName.contains(".xml")){
					savedMapName = savedMapName.replace(".xml", "");
				}
				if(savedMapName.indexOf(File.separator) >= 0){
					String[] savedMapNames = savedMapName.split(File.separator);
					savedMapName = savedMapNames[savedMapNames.length - 1];
				}
				mapNameInput.setText(savedMapName);
			}

			final RadioGroup  languageRadioGroup = (RadioGroup) saveDialogView.findViewById(R.id.MapEditorMenuExportLanguageRadioGroup);
			final RadioButton  englishRadioButton = (RadioButton) saveDialogView.findViewById(R.id.MapEditorMenuExportEnglishRadioButton);
			final RadioButton  chineseRadioButton = (RadioButton) saveDialogView.findViewById(R.id.MapEditorMenuExportChineseRadioButton);
			// The export language defaults to Chinese only when the device language is "zh".
			if (DeviceEnvironment.language.equalsIgnoreCase("zh")) {
				chineseRadioButton.setChecked(true);
				englishRadioButton.setChecked(false);
			} else {
				chineseRadioButton.setChecked(false);
				englishRadioButton.setChecked(true);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.map_editor_menu_main_saveas);
			builder.setIcon(android.R.drawable.ic_menu_save);
			builder.setView(saveDialogView);
			builder.setPositiveButton(R.string.map_editor_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Tower names are rewritten in the chosen language before the map is written,
					// so the file carries them.
					if(languageRadioGroup.getCheckedRadioButtonId() == englishRadioButton.getId()){
						MapDefine.updateTowerName(mapDefine, "en");
					}else{
						MapDefine.updateTowerName(mapDefine, "zh");
					}
					EditText mapNameInput = (EditText) saveDialogView.findViewById(R.id.MapNameInput);
					String mapName = mapNameInput.getText().toString();
					try {
						// An empty name closes the dialog without saving.
						if(mapName != null && mapName.length() > 0){
							// The returned name is stored both in the view and in
							// currentMapFileName, so the next plain save reuses it.
							savedMapName = MapFileUtil.saveMapDefine(mapDefine, mapName);
							mapNameTextView.setText(savedMapName);
							currentMapFileName = savedMapName;
						}
					} catch (IOException e) {
						Log.e("SDCard", "IOException", e);
					}
				}
			});
			builder.setNegativeButton(R.string.map_editor_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}else {
			// Save Current MapFileName
			String mapName = currentMapFileName;
			// Same trimming as in the Save As branch.
			if(currentMapFileName.indexOf(":") > 0){
				mapName = currentMapFileName.split(":")[1];
			}
			if(mapName.contains(".xml")){
				mapName = mapName.replace(".xml", "");
			}
			if(mapName.indexOf(File.separator) >= 0){
				String[] mapNames = mapName.split(File.separator);
				mapName = mapNames[mapNames.length - 1];
			}
			try {
				savedMapName = MapFileUtil.saveMapDefine(mapDefine, mapName);
				mapNameTextView.setText(savedMapName);
				currentMapFileName = savedMapName;
			} catch (IOException e) {
				Log.e("SDCard", "IOException", e);
			}
		}
	}
	
	/**
	 * Reads "mapPath" as the file to load and "editMapPath" as the name to display. The preview
	 * passes both keys to GameSceneActivity. Without a map path, a blank hexagon map replaces the
	 * current one.
	 */
	private void loadIntentMap() {
		Intent intent = getIntent();
		Bundle intentBundle = intent.getExtras();
		String editMapPath = null;
        if(intentBundle != null){
        	editMapPath = intentBundle.getString("mapPath");
			savedMapName = intentBundle.getString("editMapPath");
        	// The name shows "Default" only when extras exist but carry no name; with no extras,
        	// the view keeps its text.
        	if(savedMapName != null && savedMapName.length() != 0) {
				mapNameTextView.setText(savedMapName);
			}else{
				mapNameTextView.setText("Default");
			}
        }
		if(editMapPath != null && editMapPath.length() > 0){
        	try {
				// If loading throws, the exception is only logged and mapDefine keeps the map it
				// already held.
				mapDefine = MapFileUtil.loadMapDefine(editMapPath, this, true);
			} catch (Exception e) {
				Log.e("SDCard", "IOException", e);
			}
		}else{
	        createMap(MapType.hexagon);
		}
		if(mapDefine != null) {
			mapDefine.setTowerId();
		}
	}
	
	
	/**
	 * Builds each tower's icon from MapDefine.example: the base texture, with the level at index 6
	 * drawn over it. Each tower therefore needs at least seven levels. The work is done only while
	 * the cache is still null.
	 */
	private void loadTowerBitmaps() {
		if(towerBitmaps == null){
			towerBitmaps = new HashMap();
			for(TowerDefine t : MapDefine.example.towers) {
				Bitmap baseBitmap = MapTileLoader.loadTile(t.texture.id, getAssets());
			    TowerLevel topLevel = t.towerLevel.get(6);
			    Bitmap levelBitmap = MapTileLoader.loadTile(topLevel.texture.id, getAssets());
			    // Create the bitmap, with the same width and height as the base tower image
			    Bitmap comboBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(),
			    		baseBitmap.getConfig());
			    // Paint over a canvas for blending
			    Paint paint = new Paint();
			    // The combined bitmap takes the base image's size and config, so any part of the
			    // level image outside that size is clipped.
			    Canvas comboImage = new Canvas(comboBitmap);
			    // Add the first images
			    comboImage.drawBitmap(baseBitmap, 0.0f, 0.0f, paint);
			    // Add the top level image with the lighten mode
			    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
			    // LIGHTEN keeps the lighter color where both images have pixels, so the level
			    // artwork shows over the base without darkening it.
			    comboImage.drawBitmap(levelBitmap, 0.0f, 0.0f, paint);
			    towerBitmaps.put(t.id, comboBitmap);
			 }				
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_editor_menu);

		mapNameTextView = (TextView) findViewById(R.id.MapEditorMenuMapNameTextView);

		GridView gridview = (GridView) findViewById(R.id.GridView);

		// Must run after mapNameTextView is found, because it writes the map name into it. A
		// re-created menu keeps the map being edited, while the process still holds it, and its
		// name.
		if(savedInstanceState == null || mapDefine == null) {
			loadIntentMap();
		}
		
		AssetManager assetMgr = this.getAssets();
			
		// Loaded only once per process, keyed by texture id, the same key loadWaveSettings matches
		// on.
		if(enemyBitmaps == null){
			enemyBitmaps = new HashMap();
			for(EnemyDefine e : (List<EnemyDefine>) EnemyDefine.getAllEnemies()){
				Bitmap bm = MapTileLoader.loadTile(e.texture.id, assetMgr);
				enemyBitmaps.put(e.texture.id, bm);
			}
		}
			
		loadTowerBitmaps();
		
		// Each creation resets the list to the defaults; a later load from the options menu swaps
		// in map enemies again.
		enemyDefines = EnemyDefine.getAllEnemies();

		/* Build List of HashMaps */
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		int imageRes = R.drawable.map_editor_menu_1;
		for (int i = 0; i < MapMenuItem.values().length; i++) {
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			itemHashMap.put("ItemImage", imageRes);
			// The label id is stored so that the click listener can find the enum constant, since
			// the adapter hands back only this map.
			itemHashMap.put("ItemId", MapMenuItem.values()[i].labelResId);
			String label = getResources().getString(MapMenuItem.values()[i].labelResId);
			itemHashMap.put("ItemText", label);
			items.add(itemHashMap);
			// Entry i gets image id map_editor_menu_1 plus i.
			imageRes = imageRes + 1;
		}

		/* Bind List to SimpleAdapter */
		SimpleAdapter itemAdapter = new SimpleAdapter(
				this/*
					 * The context where the View associated with this
					 * SimpleAdapter is running
					 */,
				items /*
					 * A List of HashMaps with the data that populates the Views
					 * in the GridView
					 */,
				R.layout.map_editor_menu_item /*
											 * The ID of an XML layout resource to
											 * load for each entry
											 */,
				new String[] { "ItemImage", "ItemText" } /*
														 * An array of Strings
														 * identifying the storing
														 * the HashMap element to
														 * be retrieved for each
														 * View
														 */,
				new int[] { R.id.ItemImage, R.id.ItemText } /*
															 * An array of the IDs
															 * of the Views into
															 * which the String
															 * elements stored
															 * under the String
															 * keys above will be
															 * placed
															 */);
		gridview.setAdapter(itemAdapter);
		gridview.setOnItemClickListener(new MenuItemClickListener());

	}

	final class MenuItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The adapter returns the HashMap built in onCreate for this position.
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

			MapMenuItem selectedMenuItem = null;
			for(MapMenuItem menuItem : MapMenuItem.values()) {
				if(menuItem.labelResId == (Integer)item.get("ItemId")) {
					selectedMenuItem = menuItem;
					break;
				}
			}

			switch(selectedMenuItem) {
				case EDIT_MAP:
					Analytics.logEvent("editMap", null);
					Intent intent = new Intent(MapEditorMenuActivity.this, MapEditorEditMapActivity.class);
					startActivity(intent);
					break;
				case WAVE_EDITOR:
					Analytics.logEvent("editWaves", null);
					intent = new Intent(MapEditorMenuActivity.this, MapEditorWavesChooseActivity.class);
					startActivity(intent);
					break;
				case TOWERS:
					Analytics.logEvent("editTowers", null);
					intent = new Intent(MapEditorMenuActivity.this, MapEditorTowersChooseActivity.class);
					startActivity(intent);
					break;
				case ENEMIES:
					Analytics.logEvent("editEnemies", null);
					intent = new Intent(MapEditorMenuActivity.this, MapEditorEnemiesChooseActivity.class);
					startActivity(intent);
					break;
				case TD_OPTIONS:
					Analytics.logEvent("editTDOptions", null);
					intent = new Intent(MapEditorMenuActivity.this, MapEditorOptionsActivity.class);
					startActivity(intent);
					break;
				case READ_ME:
					Analytics.logEvent("editorHelp", null);
					intent = new Intent(MapEditorMenuActivity.this, MapEditorReadMeActivity.class);
					startActivity(intent);
					break;
				// Preview needs at least one entry-exit pair. It writes the map under the fixed
				// name "0_default_0" and opens GameSceneActivity on "SD:map/0_default_0.xml". If
				// the write fails, the error is only logged and the game still starts on whatever
				// file is at that path.
				case PREVIEW_MAP:
					if (MapEditorMenuActivity.mapDefine.entryExitPairs == null || MapEditorMenuActivity.mapDefine.entryExitPairs.size() == 0) {
						Toast.makeText(v.getContext(), R.string.map_editor_menu_main_alert_noentryexit, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(v.getContext(), R.string.map_editor_loading, Toast.LENGTH_LONG).show();
						String previewMapName = "map"+File.separator+"0_default_0.xml";
						try {
							MapFileUtil.saveMapDefine(mapDefine, "0_default_0");
						} catch (IOException e) {
		        			Log.e("SDCard", "IOException", e);
						}
						Analytics.logEvent("previewMap", null);
						Intent previewIntent = new Intent(MapEditorMenuActivity.this, GameSceneActivity.class);
						Bundle bundle = new Bundle();
						String mapPath = "SD:map"+File.separator+"0_default_0.xml";
						
						bundle.putString("mapPath", mapPath);
						// loadIntentMap reads this key as the name to display.
						bundle.putString("editMapPath", savedMapName);
						previewIntent.putExtras(bundle);
						startActivity(previewIntent);
					}
					break;
				default:
					Toast.makeText(getApplicationContext(), "Developing...",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 0, 2, 3 and 4 are save, load, create and share; onOptionsItemSelected switches on
		// these ids.
		menu.add(Menu.FIRST, 0, 1, R.string.map_editor_menu_main_save).setIcon(
				android.R.drawable.ic_menu_save);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.map_editor_menu_main_load).setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, 3, 2, R.string.map_editor_menu_main_create).setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, 4, 4, R.string.map_editor_menu_main_share).setIcon(android.R.drawable.sym_action_email);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Save always opens the Save As dialog, even when a current name exists.
		case 0:
			this.saveMap(true);
			break;
		case 1:
			
			this.saveMap(true);
			break;
		case 2:
			Analytics.logEvent("loadMap", null);
			// Maps are moved into the defense directory before listing, so the dialog offers them.
			// If listing fails, the error is logged and no dialog opens.
			MapFileUtil.moveMapsToDefenseDir(this);
			List mapNames = new ArrayList();
			try {
				mapNames = MapFileUtil.listAllMapEntries(this);
			} catch (IOException e) {
				Log.e("ReadMap", "IOException", e);
				break;
			}
			final CharSequence[] mapNameItems = (CharSequence[]) mapNames.toArray(new CharSequence[mapNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.map_editor_menu_main_choosemap);
			builder.setItems(mapNameItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String mapName = mapNameItems[which].toString();
					try {
						if(mapName != null && mapName.length() > 0){
							// Loaded first: a map that fails to load leaves the map and its
							// names as they were.
							MapDefine loadedMap = MapFileUtil.loadMapDefine(mapName, MapEditorMenuActivity.this, true);
							mapNameTextView.setText(mapName);
							// currentMapFileName keeps only the last path segment while
							// savedMapName keeps the full entry; for example, "map/foo.xml" gives
							// "foo.xml", which a later saveMap trims to "foo".
							if(mapName.indexOf(File.separator) >= 0){
								String[] mapNameParts = mapName.split(File.separator);
								currentMapFileName = mapNameParts[mapNameParts.length - 1];
							}else{
								currentMapFileName = mapName;
							}
							savedMapName = mapName;
							mapDefine = loadedMap;
							// The single-argument updateTowerName is applied to the loaded map
							// before its waves are read.
							MapDefine.updateTowerName(mapDefine);
							// This must come after mapDefine is assigned, because loadWaveSettings
							// reads mapDefine.
							loadWaveSettings();
						}
					} catch (Exception e) {
						Log.e("SDCard", "IOException", e);
					}
				}
			});
			builder.create().show();
			break;
		case 3:
			Analytics.logEvent("newMap", null);
	        // The replacement instance's onCreate runs loadIntentMap. With no map path in the
	        // intent, that creates a new blank hexagon map, which has no file yet.
	        currentMapFileName = null;
	        finish();
	        startActivity(new Intent(this, MapEditorMenuActivity.class));
	        loadIntentMap();
			break;
		case 4:
			// With no current name, share only opens the Save As dialog and sends nothing this
			// time; otherwise the map is saved under its current name first, so the attachment is
			// up to date.
			if(MapEditorMenuActivity.currentMapFileName == null 
			|| MapEditorMenuActivity.currentMapFileName.length() == 0){
				this.saveMap(true);
			}else{
				
				
		        Analytics.logEvent("shareMap", null);
								   this.saveMap(false);
								   // A save that failed leaves no saved "prefix:path" name to attach.
								   if(this.savedMapName == null || this.savedMapName.indexOf(":") < 0){
									   break;
								   }
								   final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
								      new String[] {"map-sharing@group.example", "map-sharing+subscribe@group.example"});

								   String subject ="Map: " + MapEditorMenuActivity.currentMapFileName;
								   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

								   String packageName = "";
								   try {
									   packageName = this.getApplication().getPackageName();
									   // versionName replaces the package name. If either lookup
									   // throws, the body shows whatever was set before the
									   // failure, either the package name or an empty string.
									   packageName=this.getPackageManager().getPackageInfo(packageName, 0).versionName;
								   } catch (Exception e) {
									   Log.e("MapEditorMenuActivity.shareByEmail()", "getPackageInfo()", e);
								   }
								   String body="Map: "+MapEditorMenuActivity.currentMapFileName + "   Version:" + packageName;

								   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
								   // The attachment is the external storage path, plus defenseDir,
								   // plus the part of savedMapName after the colon. For example,
								   // "prefix:foo.xml" becomes that directory followed by
								   // "foo.xml".
								   String filePath = Environment.getExternalStorageDirectory()+File.separator+MapFileUtil.defenseDir;
								   String attachFile = filePath+this.savedMapName.split(":")[1];
								   // A file URI is passed as the stream, and the text/xml type
								   // narrows which apps the chooser offers.
								   emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachFile));
								   emailIntent.setType("text/xml");
								   
								   
								   this.startActivity(Intent.createChooser(emailIntent,getString(R.string.map_editor_menu_main_email)));
			
			}
			break;
		}
		
		// Every branch falls through to here, so the superclass result is what is returned, even
		// for items already handled.
		return super.onOptionsItemSelected(item);
	}
}
