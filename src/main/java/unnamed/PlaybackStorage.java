/*
 * Reads and writes replay files kept in a folder on external storage built from
 * MapFileUtil.defenseDir and repDir. During normal play the record methods stamp each player
 * action with TDGameEngine.gameSecondsElapsedTotal and append it to PlayerResources.pendingList;
 * none of them record during playback. savePlayback writes a header line followed by one serialize
 * line per command, and loadPlayback parses such a file back into a map of header values plus the
 * commands in file order, choosing the command class by each line's leading tag.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

public final class PlaybackStorage {
    /**
     * Month, day, hour and minute, used as the timestamp in saved file names, so two saves of one
     * map within the same minute get the same name and the later one replaces the earlier.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmm");


    /**
     * Returns null if anything fails, including a missing or empty file or a number that won't
     * parse; otherwise the map holds difficultyLevel, mapId, extremeMoney and
     * userOperationRecords.
     */
    public static HashMap loadPlayback(String fileName) {
    	HashMap hashmap = null;
    	BufferedReader reader = null;
    	try {
	    	File sdCardPath = Environment.getExternalStorageDirectory();
	    	String path = sdCardPath + "/" + MapFileUtil.defenseDir + MapFileUtil.repDir + fileName;
	    	reader = new BufferedReader(new FileReader(path));
	        
	        String line = reader.readLine();
	        ArrayList list = new ArrayList();
	        hashmap = new HashMap();
	        String parts[] = line.split(":");
	        // Header fields are read by position: 0 as difficulty, 2 as map id, 3 stored as
	        // extremeMoney; field 1 is not read.
	        hashmap.put("difficultyLevel", Integer.parseInt(parts[0]));
	        hashmap.put("mapId", parts[2]);
	        hashmap.put("extremeMoney", Integer.parseInt(parts[3]));
	        while ((line = reader.readLine()) != null) { 
	            parts = line.split(":");
	            // Unrecognized tags, including a blank line that splits into one empty field, are
	            // skipped.
	            if (parts.length > 0)
	                if (parts[0].equals("bt")) {
	                    BuyTowerRecord buyTower = new BuyTowerRecord();
	                    buyTower.load(parts);
	                    list.add(buyTower);
	                	
	                } else if (parts[0].equals("cw")) {
	                    CallWaveRecord callWave = new CallWaveRecord();
	                    callWave.load(parts);
	                    list.add(callWave);
	                	
	                } else if (parts[0].equals("ft")) {
	                    TowerFlagRecord towerFlag = new TowerFlagRecord();
	                    towerFlag.load(parts);
	                    list.add(towerFlag);
	                	
	                } else if(parts[0].equals("st")) {
	                    SlotActionRecord slotAction = new SlotActionRecord();
	                    slotAction.load(parts);
	                    list.add(slotAction);
	                	
	                } else if(parts[0].equals("ut")) {
	                    UpgradeTowerRecord upgradeTower = new UpgradeTowerRecord();
	                    upgradeTower.load(parts);
	                    list.add(upgradeTower);
	                }
	        }
	        hashmap.put("userOperationRecords", list);
	        StreamUtil.close(reader);
    	} catch (Exception e) {
    		Log.e("error", "can't read playback.", e);
    		StreamUtil.close(reader);
    		hashmap = null;
    	}
    	return hashmap;
    }
    
    /**
     * Creates the replay folder and any missing parents; the result of mkdirs is not checked.
     */
    public static void ensureDirectory() {
    	File sdCardName = Environment.getExternalStorageDirectory();
    	String path = sdCardName + "/" + MapFileUtil.defenseDir + MapFileUtil.repDir;
    	File directory = new File(path);
        if (!directory.exists())
        	directory.mkdirs();
    }
    
    /**
     * Each record method does nothing during playback, so replayed actions are not recorded again.
     */
    public static void recordSlotAction(int slotId) {
        if (!TDGameEngine.isPlayback) {
        	SlotActionRecord slotAction = new SlotActionRecord();
            slotAction.gameTime = TDGameEngine.gameSecondsElapsedTotal;
            slotAction.slotId = slotId;
            PlayerResources.pendingList.add(slotAction);
        }
    }
    
    public static void recordFlag(int unitId, boolean isPlaying, float scale) {
        if (!TDGameEngine.isPlayback) {
        	TowerFlagRecord towerFlag = new TowerFlagRecord();
            towerFlag.gameTime = TDGameEngine.gameSecondsElapsedTotal;
            towerFlag.unitId = unitId;
            towerFlag.scale = scale;
            towerFlag.enabled = isPlaying;
            PlayerResources.pendingList.add(towerFlag);
        }
    }
    
    public static void savePlayback(ArrayList recordList) {
    	StringBuilder stringBuilder = new StringBuilder();
        // Header order is difficulty, game velocity mode, map id, kill count, colon-separated.
        stringBuilder.append(TDGameEngine.difficultyLevel).append(":").append(TDGameEngine.gameVelocityMode).append(":").append(TDGameEngine.mapId).append(":").append(PlayerResources.killCount);
        String levelText = (stringBuilder).toString();
        FileOutputStream fileOutputStream = null;
        try {
	        byte[] newLine = "\n".getBytes();
	        String level = MapRegistry.findByKey(TDGameEngine.mapId).title;
	        String timeStamp = dateFormat.format(new Date());
	        // The name is the map title, an underscore, the timestamp and ".rep", URL-encoded as
	        // UTF-8, so a space in the title becomes '+'.
	        String fileName = URLEncoder.encode(new StringBuffer().append(level).append("_").append(timeStamp).append(".rep").toString(), "UTF-8");
	        
	        File sdCardName = Environment.getExternalStorageDirectory();
	        String path = sdCardName + "/" + MapFileUtil.defenseDir + MapFileUtil.repDir + fileName;
	        // FileOutputStream replaces any existing file with this name.
	        fileOutputStream = new FileOutputStream(path);
	        int size = recordList.size();
	        fileOutputStream.write(levelText.getBytes());
	        fileOutputStream.write(newLine);
	
	        for (int i = 0; i < size; i++) {
	        	PlaybackCommand command = (PlaybackCommand) recordList.get(i);
	        	// Each command becomes one line, in list order, so loadPlayback reads them back in
	        	// the same order.
	        	fileOutputStream.write(command.serialize().getBytes());
	            fileOutputStream.write(newLine);
	        }
	        StreamUtil.close(fileOutputStream);
	        // The pause scene's list of replay files is refreshed only after a successful write.
	        GameController.pauseScene.loadPlaybackFiles();
        } catch (Exception e) {
        	// A failed write leaves whatever was already written in the file.
        	Log.e("error", "can't save playback.", e);
        	StreamUtil.close(fileOutputStream);
        }
    }
    
    public static void recordBuyTower(TowerDefine towerProto, int x, int y, int towerLevel) {
        if (!TDGameEngine.isPlayback) {
        	BuyTowerRecord buyTower = new BuyTowerRecord();
            buyTower.gameTime = TDGameEngine.gameSecondsElapsedTotal;
            buyTower.towerId = towerProto.id;
            buyTower.gridX = x;
            buyTower.gridY = y;
            buyTower.towerLevel = towerLevel;
            PlayerResources.pendingList.add(buyTower);
        }
    }

    public static void recordCallWave() {
        if (!TDGameEngine.isPlayback) {
        	CallWaveRecord callWave = new CallWaveRecord();
            callWave.gameTime = TDGameEngine.gameSecondsElapsedTotal;
            PlayerResources.pendingList.add(callWave);
        }
    }
    
    public static void recordUpgrade(int slotId) {
        if (!TDGameEngine.isPlayback) {
        	UpgradeTowerRecord upgradeTower = new UpgradeTowerRecord();
            upgradeTower.gameTime = TDGameEngine.gameSecondsElapsedTotal;
            upgradeTower.slotId = slotId;
            PlayerResources.pendingList.add(upgradeTower);
        }
    }
   
}
