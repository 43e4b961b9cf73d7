/*
 * Lets the user edit map-wide settings (starting money, base life, wait between waves, entry/exit
 * pairing mode, group enemy delay mode, spawn delay and a tip text) as Android preferences.
 * onCreate fills each preference from the static state held by MapEditorMenuActivity (mapDefine,
 * loopEntryExitPairMode, groupEnemyDelayMode, spawnDelay), and only afterwards registers this
 * activity as the shared-preference listener. Each later change comes back through
 * onSharedPreferenceChanged, which picks the branch by preference key, refreshes that preference's
 * summary and writes the parsed value into the same static state. Mode and delay changes also call
 * WaveDefine helpers so the map's waves are updated at once.
 */
package mobi.garrelio.avi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;

import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine.GroupEnemyDelayMode;
import mobi.garrelio.avi.engine.map.data.WaveDefine.LoopEntryExitPairMode;

import unnamed.Analytics;

public class MapEditorOptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Preferences are kept in fields so the change handler can rewrite their summaries after each
     * edit.
     */
    private EditTextPreference moneyPreference;
    private EditTextPreference tipsPreference;
    private ListPreference baseLifePreference;
    private ListPreference waveWaitTimePreference;

    private ListPreference loopEntryExitPairPreference;
    private ListPreference groupEnemyDelayModePreference;
    private ListPreference spawnDelayPreference;

    // entries from 0.0 to 2.0 in steps of 0.1
    private void initSpawnDelayPreference(){
        final CharSequence[] entries = new CharSequence[21];
        String value = null;
        for(int i = 0 ; i <= 20; i++){
            // Each value is rounded to one decimal and printed through float, e.g. i = 3 gives 0.3
            // as a double, setScale(1) yields 0.3 and the entry text is "0.3"; i = 20 gives "2.0".
            value = new BigDecimal(i / 10.0).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "";
            entries[i] = value;
        }
        spawnDelayPreference.setEntries(entries);
        // Entry texts double as stored values, so the handler later gets "0.3" back and parses it
        // with Float.valueOf.
        spawnDelayPreference.setEntryValues(entries);
        // The current delay is selected by its String.valueOf text, so it must match one of the
        // "0.0".."2.0" strings for an item to be checked.
        spawnDelayPreference.setValue(String.valueOf(MapEditorMenuActivity.spawnDelay));
        spawnDelayPreference.setSummary(String.valueOf(MapEditorMenuActivity.spawnDelay)+"s");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The keys looked up below must exist in this preference resource, or findPreference
         // gives null and the following calls fail.
         this.addPreferencesFromResource(R.layout.map_editor_options);

         this.moneyPreference = (EditTextPreference)this.findPreference("map_editor_menu_options_money_key");
         this.moneyPreference.setSummary(String.valueOf(MapEditorMenuActivity.mapDefine.money));
         // The money value is written as default, current text and summary, so the edit dialog
         // opens with the map's value.
         this.moneyPreference.setDefaultValue(String.valueOf(MapEditorMenuActivity.mapDefine.money));
         this.moneyPreference.setText(String.valueOf(MapEditorMenuActivity.mapDefine.money));

        this.baseLifePreference = (ListPreference)this.findPreference("map_editor_menu_options_baselife_key");
        this.baseLifePreference.setSummary(String.valueOf(MapEditorMenuActivity.mapDefine.baseLife));
        // Base life is offered as the choices 1 to 20, with each label also serving as its value.
        CharSequence[] baseLifeEntries = new CharSequence[20];
        for(int i = 0 ; i < 20; i++){
            baseLifeEntries[i] = (i+1)+"";
        }
        this.baseLifePreference.setEntries(baseLifeEntries);
        this.baseLifePreference.setEntryValues(baseLifeEntries);
        this.baseLifePreference.setValue(String.valueOf(MapEditorMenuActivity.mapDefine.baseLife));

        this.waveWaitTimePreference = (ListPreference)this.findPreference("map_editor_menu_options_wavewaittime_key");
        // The wait time is stored as a float but shown and offered as whole seconds; intValue
        // truncates, so 12.7 appears as "12s" and selects "12".
        this.waveWaitTimePreference.setSummary(String.valueOf(Float.valueOf(MapEditorMenuActivity.mapDefine.eachWaveWaitTime).intValue())+"s");
        // Choices run from 1 to 60 seconds.
        CharSequence[] eachWaveWaitTimeEntries = new CharSequence[60];
        for(int i = 0 ; i < 60; i++){
            eachWaveWaitTimeEntries[i] = (i+1)+"";
        }
        this.waveWaitTimePreference.setEntries(eachWaveWaitTimeEntries);
        this.waveWaitTimePreference.setEntryValues(eachWaveWaitTimeEntries);
        this.waveWaitTimePreference.setValue(String.valueOf(Float.valueOf(MapEditorMenuActivity.mapDefine.eachWaveWaitTime).intValue()));

        this.loopEntryExitPairPreference = (ListPreference)this.findPreference("map_editor_menu_options_loopentryexitpair_key");
        int loopEntryExitPairIndex = 0;
        // Localized mode names serve as both labels and values; their order MANUAL, WAVE,
        // GROUP_ENEMY fixes the indexes 0, 1 and 2 chosen below.
        final CharSequence[] loopEntryExitPairEntries = new CharSequence[]{this.getResources().getString(LoopEntryExitPairMode.MANUAL.id),this.getResources().getString(LoopEntryExitPairMode.WAVE.id),this.getResources().getString(LoopEntryExitPairMode.GROUP_ENEMY.id)};
        // Modes are matched by their id fields; any mode other than WAVE or GROUP_ENEMY selects
        // index 0, MANUAL.
        if(MapEditorMenuActivity.loopEntryExitPairMode.id == LoopEntryExitPairMode.WAVE.id){
            loopEntryExitPairIndex = 1;
        }else if(MapEditorMenuActivity.loopEntryExitPairMode.id == LoopEntryExitPairMode.GROUP_ENEMY.id){
            loopEntryExitPairIndex = 2;
        }
        this.loopEntryExitPairPreference.setEntries(loopEntryExitPairEntries);
        this.loopEntryExitPairPreference.setEntryValues(loopEntryExitPairEntries);
        this.loopEntryExitPairPreference.setValueIndex(loopEntryExitPairIndex);
        this.loopEntryExitPairPreference.setSummary(loopEntryExitPairEntries[loopEntryExitPairIndex]);

        this.groupEnemyDelayModePreference = (ListPreference)this.findPreference("map_editor_menu_options_groupenemydelaymode_key");
        int groupEnemyDelayModeIndex = 0;
        // Index 0 is NORMAL and index 1 is SAME_TIME; the handler maps the stored label back to a
        // mode by comparing it with these same resource strings.
        final CharSequence[] groupEnemyDelayModeEntries = new CharSequence[]{this.getResources().getString(GroupEnemyDelayMode.NORMAL.id), this.getResources().getString(GroupEnemyDelayMode.SAME_TIME.id)};
        if(MapEditorMenuActivity.groupEnemyDelayMode.id == GroupEnemyDelayMode.SAME_TIME.id){
            groupEnemyDelayModeIndex = 1;
        }
        this.groupEnemyDelayModePreference.setEntries(groupEnemyDelayModeEntries);
        this.groupEnemyDelayModePreference.setEntryValues(groupEnemyDelayModeEntries);
        this.groupEnemyDelayModePreference.setValueIndex(groupEnemyDelayModeIndex);
        this.groupEnemyDelayModePreference.setSummary(groupEnemyDelayModeEntries[groupEnemyDelayModeIndex]);

        this.spawnDelayPreference = (ListPreference)this.findPreference("map_editor_menu_options_spawndelay_key");
        initSpawnDelayPreference();

        this.tipsPreference = (EditTextPreference)this.findPreference("map_editor_menu_options_tips_key");
        // A null or empty tip list gets one empty tip, so get(0) here and set(0, ...) in the
        // handler always have an element to work on.
        if(MapEditorMenuActivity.mapDefine.tips == null || MapEditorMenuActivity.mapDefine.tips.size() == 0){
            MapEditorMenuActivity.mapDefine.tips = new ArrayList<String>();
            MapEditorMenuActivity.mapDefine.tips.add("");
        }
        String tipStr = MapEditorMenuActivity.mapDefine.tips.get(0);
        this.tipsPreference.setSummary(tipStr);
        this.tipsPreference.setDefaultValue(tipStr);
        this.tipsPreference.setText(tipStr);


        // Registered last, so the setValue and setText calls above, which persist values, do not
        // run back through the handler and its WaveDefine updates.
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared against the same literals used in onCreate; any other key is ignored.
        if(key.equals("map_editor_menu_options_money_key")){
            String moneyStr = sharedPreferences.getString(key, "");
            // 50 is kept only when the text does not parse, e.g. "abc" logs the error and sets
            // money to 50.
            int iMoney = 50;
            if(moneyStr != null && moneyStr.length() > 0){
                try{
                    iMoney = Integer.parseInt(moneyStr);
                    // Values above 999 are capped, so "1500" becomes 999; smaller values pass
                    // through unchanged.
                    if(iMoney > 999){
                        iMoney = 999;
                    }
                }catch(Exception e){
                    Log.e("MapEditorOptionsActivity.onSharedPreferenceChanged", "iMoney", e);
                }
                // Empty text leaves the map's money and the summary untouched.
                MapEditorMenuActivity.mapDefine.money = iMoney;
                this.moneyPreference.setSummary(String.valueOf(iMoney));
            }
        }else if(key.equals("map_editor_menu_options_baselife_key")){
            String baseLifeStr = sharedPreferences.getString(key, "");
            this.baseLifePreference.setSummary(baseLifeStr);
            // The value always comes from the fixed "1".."20" entry list, so it parses as an int.
            MapEditorMenuActivity.mapDefine.baseLife = Integer.parseInt(baseLifeStr);
        }else if(key.equals("map_editor_menu_options_wavewaittime_key")){
            String eachWaveWaitTimeStr = sharedPreferences.getString(key, "");
            this.waveWaitTimePreference.setSummary(eachWaveWaitTimeStr+"s");
            // The whole-second choice is written back into the float field, e.g. "15" becomes
            // 15.0.
            MapEditorMenuActivity.mapDefine.eachWaveWaitTime = Integer.parseInt(eachWaveWaitTimeStr);
        }else if(key.equals("map_editor_menu_options_loopentryexitpair_key")){
            String loopEntryExitPairStr = sharedPreferences.getString(key, "");
            this.loopEntryExitPairPreference.setSummary(loopEntryExitPairStr);
            // The stored value is the localized label, so it is mapped back to a mode by comparing
            // against the resource strings; anything unmatched falls back to MANUAL.
            if(loopEntryExitPairStr.equals(this.getResources().getString(LoopEntryExitPairMode.WAVE.id))) {
                MapEditorMenuActivity.loopEntryExitPairMode = LoopEntryExitPairMode.WAVE;
            }else if(loopEntryExitPairStr.equals(this.getResources().getString(LoopEntryExitPairMode.GROUP_ENEMY.id))) {
                MapEditorMenuActivity.loopEntryExitPairMode = LoopEntryExitPairMode.GROUP_ENEMY;
            }else{
                MapEditorMenuActivity.loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
            }
            // Entry/exit pairs in the map are reassigned right away for the newly chosen mode.
            WaveDefine.assignEntryExitPairs(MapEditorMenuActivity.mapDefine, MapEditorMenuActivity.loopEntryExitPairMode);
        }else if(key.equals("map_editor_menu_options_groupenemydelaymode_key")) {
            String groupEnemyDelayModeStr = sharedPreferences.getString(key, "");
            this.groupEnemyDelayModePreference.setSummary(groupEnemyDelayModeStr);
            if (groupEnemyDelayModeStr.equals(this.getResources().getString(GroupEnemyDelayMode.SAME_TIME.id))) {
                MapEditorMenuActivity.groupEnemyDelayMode = GroupEnemyDelayMode.SAME_TIME;
            } else {
                MapEditorMenuActivity.groupEnemyDelayMode = GroupEnemyDelayMode.NORMAL;
            }
            // The group delay is reapplied to every wave using the current spawn delay, so a later
            // spawn delay change goes through setShowInterval instead.
            WaveDefine.applyGroupDelay(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.groupEnemyDelayMode, MapEditorMenuActivity.spawnDelay);
        }else if(key.equals("map_editor_menu_options_spawndelay_key")) {
            String spawnDelayStr = sharedPreferences.getString(key, "");
            this.spawnDelayPreference.setSummary(spawnDelayStr+"s");
            // The spawn delay is updated first, then pushed into all waves by setShowInterval.
            MapEditorMenuActivity.spawnDelay = Float.valueOf(spawnDelayStr);
            WaveDefine.setShowInterval(MapEditorMenuActivity.spawnDelay, MapEditorMenuActivity.mapDefine.waves);
        }else if(key.equals("map_editor_menu_options_tips_key")){
            String tipStr = sharedPreferences.getString(key, "");
            // Only the first 200 characters reach the map; the summary shows the shortened text.
            if(tipStr != null && tipStr.length() > 200){
                tipStr = tipStr.substring(0, 200);
            }
            this.tipsPreference.setSummary(tipStr);
            MapEditorMenuActivity.mapDefine.tips.set(0, tipStr);
        }
    }

    @Override
    public void onStart() {// start analytics session
        Analytics.startSession(this, "YOUR_ANALYTICS_API_KEY");
        super.onStart();
    }

    @Override
    public void onStop() {// end analytics session
        Analytics.endSession(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added at the end of onCreate, so no callbacks reach this
        // activity after it is destroyed.
        this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}
