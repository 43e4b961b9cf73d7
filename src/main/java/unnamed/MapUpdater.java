/*
 * Keeps static update state for downloadable maps. mapInfos holds the installed maps by id.
 * updateMaps rebuilds it from a text download record and then loads every downloader under
 * mapSource. recordMap adds or updates an entry, and toConfigString writes the same record format
 * back out. The other methods walk the same downloaders to check freshness, count or collect
 * pending maps, or run an update. updateState tracks whether an update is running.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MapUpdater {
	/**
	 * Root whose maps array holds the downloaders; every loop in this class walks that array.
	 */
	static MapRoot mapSource;

	public static HashMap mapInfos;

	public static HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Starts at 0; startUpdate sets 1 while it runs and 3 when it ends, and cancelUpdate turns 1
	 * into 2.
	 */
	public static int updateState;

	public static List pendingUpdates;

	static {
		mapSource = new MapRoot();
		mapSource.rootDirectory="http://downloads.example/";

		// A downloader for the "release" directory exists from the start; ensureMapSource can add
		// more.
		MapDownloader releaseMaps = new MapDownloader(mapSource,
				"release");
		mapSource.maps.add(releaseMaps);

		mapInfos = new HashMap();
		updateState = 0;
		pendingUpdates = new ArrayList();
	}

	public static void updateMaps() {
		Context context = TDGameEngine.activity;
		try {
			MapFileUtil.ensureDownloadRecord(context);
			String text = MapFileUtil.readTextFile(context,
					MapFileUtil.downloadRecordPath);
			// A missing or blank record leaves mapInfos untouched; otherwise mapInfos is cleared
			// and rebuilt.
			if (text != null && !text.trim().equals("")) {
				mapInfos.clear();

				// Each entry needs six colon fields: "a:c:5:release:m:s" gives id a, checksum c,
				// time 5, directory release, name m, signature s. A short entry or a non-numeric
				// time throws into the catch below, so the downloaders are not loaded on that
				// call.
				String[] maps = text.split("<br/>");
				for (int i = 0; i < maps.length; i++) {
					String[] mapData = maps[i].split(":");
					InstalledMap map = new InstalledMap(mapData[0],
							mapData[3], mapData[4], mapData[5].trim(), Long.valueOf(mapData[2]),
							mapData[1]);
					mapInfos.put(mapData[0], map);
				}
			}
			Iterator iter = mapSource.maps.iterator();
			while (iter.hasNext()) {
				((MapDownloader) iter.next()).load();
			}
		} catch (Exception e) {
			Log.e("UpdateMapUtil", "update map error", e);
		}
	}

	/**
	 * Adds and loads a downloader only for a directory not yet present; an existing one is neither
	 * replaced nor reloaded.
	 */
	public static void ensureMapSource(String dir) {
		MapDownloader mapDownloader = null;
		boolean found = false;

		MapRoot root = mapSource;
		Iterator iter = root.maps.iterator();
		while (iter.hasNext()) {
			if (((MapDownloader) iter.next()).directory.equals(dir)) {
				found = true;
				break;
			}
		}
		if (!found) {
			mapDownloader = new MapDownloader(root, dir);
			root.maps.add(mapDownloader);
		}

		if (mapDownloader != null) {
			mapDownloader.load();
		}
	}

	public static void downloadPending(boolean force) {
		Iterator iter = mapSource.maps.iterator();
		while (iter.hasNext()) {
			MapDownloader md = (MapDownloader) iter.next();
			// A stale downloader is refreshed when it has no pending maps, or in any case when
			// force is set.
			if ((!md.upToDate && md.pendingCount <= 0) || (force && !md.upToDate)) {
				md.updateFromServer();
			}
		}
	}

	/**
	 * A map counts as current when it is installed with a time no older than the offered one;
	 * equal times count as current.
	 */
	public static boolean isUpToDate(DownloadableMap map) {
		InstalledMap im = (InstalledMap) mapInfos.get(map.id);
		if (im == null)
			return false;
		else if (im.time < map.time)
			return false;
		else
			return true;
	}

	/**
	 * Scans the values by id and returns null when none matches.
	 */
	public static InstalledMap findMap(String id) {
		InstalledMap im = null;
		Iterator iter = mapInfos.values().iterator();
		while (iter.hasNext()) {
			InstalledMap candidate = (InstalledMap) iter.next();
			if (candidate.id.equals(id)) {
				im = candidate;
				break;
			}
		}
		return im;
	}

	public static void recordMap(DownloadableMap m) {
		InstalledMap im = (InstalledMap) mapInfos.get(m.id);

		// If the map moved to another directory or file name, the old XML under the
		// language-prefixed download path is deleted before the entry takes the new fields.
		if (im != null) {
			if (!m.directory.equals(im.directory)
					|| !im.name.equals(m.fileName)) {

				String fpath = StorageUtil.getPath(TDGameEngine.activity, DeviceEnvironment.language
						+ MapFileUtil.downloadMapDir)
						+ im.directory + "/" + im.name + ".xml";
				try {
					File file = new File(fpath);
					file.delete();
				} catch (Exception e) {
					Log.e("UpdateMapUtil", "error", e);
				}
			}
			im.directory = m.directory;
			im.name = m.fileName;
			im.time = m.time;
			im.signature = m.signature;
			im.checksum = m.checksum;
			im.checksumValid = m.checksumValid;
		} else {
			im = new InstalledMap(m.id, m.directory,
					m.fileName, m.signature, m.time, m.checksum);
			mapInfos.put(m.id, im);
		}

		// For prebuilt maps, GameRecord.resetRecord and GameFailStat.clearAttempts run for the
		// map's id.
		if (m.prebuilt) {
			GameRecord.resetRecord(m.id);
			GameFailStat.clearAttempts(m.id);
		}
	}

	/**
	 * Also true when there are no downloaders at all.
	 */
	public static boolean isAllDone() {
		boolean allDone = true;
		Iterator iter = mapSource.maps.iterator();
		while (iter.hasNext()) {
			MapDownloader md = (MapDownloader) iter.next();
			if (!md.upToDate) {
				allDone = false;
				break;
			}
		}
		return allDone;
	}

	public static int totalPending() {
		int totalPending = 0;
		Iterator iter = mapSource.maps.iterator();
		while (iter.hasNext()) {
			MapDownloader md = (MapDownloader) iter.next();
			totalPending += md.pendingCount;
		}
		return totalPending;
	}

	public static List collectPending() {
		// Refills the one shared list, so a list returned earlier shows the new contents; only
		// maps not yet downloaded and with a valid checksum are kept, sorted in DownloadableMap's
		// natural order.
		pendingUpdates.clear();

		Iterator iter = mapSource.maps.iterator();
		while (iter.hasNext()) {
			MapDownloader downloader = (MapDownloader) iter.next();
			Iterator maps = downloader.mapsById.values().iterator();
			while (maps.hasNext()) {
				DownloadableMap m = (DownloadableMap) maps.next();
				if (!m.downloaded && m.checksumValid) {
					pendingUpdates.add(m);
				}
			}
		}
		Collections.sort(pendingUpdates);
		return pendingUpdates;
	}

	public static void refreshAll() {

		Iterator iter = mapSource.maps.iterator();
		while (iter.hasNext()) {
			((MapDownloader) iter.next()).updateFromServer();
		}
	}

	public static void startUpdate() {
		updateState = 1;
		boolean isLeaderboardUpdated = false;

		Array mapSources = mapSource.maps;
		// count is read once, so downloaders added during the loop are not visited.
		for (int i = 0, count = mapSources.size; i < count; i++) {
			MapDownloader md = (MapDownloader) mapSources.get(i);
			if (md.downloadPendingMaps())
				isLeaderboardUpdated = true;
		}
		// If any downloader reports true, leaderboards are downloaded now, and the reload of
		// leaderboards, result rows, levels, scores and menu rows is queued through
		// GameController.addPendingTask.
		if (isLeaderboardUpdated) {
			LeaderboardIdMap.downloadLeaderboards();

			GameController.addPendingTask(new Runnable() {
				public final void run() {
					LeaderboardIdMap.loadLeaderboards();
					GameController.resultScene.buildRows();
					MapRegistry.loadLevels();
					MapRegistry.refreshScores();
					GameController.menuScene.buildRows();
				}
			});
		}

		updateState = 3;
	}

	public static void cancelUpdate() {

		// Only a running update, state 1, can be cancelled; other states stay as they are.
		if (updateState == 1) {
			updateState = 2;
		}
	}

	// Entries are id:checksum:time:directory:name:signature, joined by "<br/>".
	public static String toConfigString() {
		// Uses the field order that updateMaps parses, with "<br/>" before every entry but the
		// first, so the text reads back into entries with the same fields.
		StringBuffer buf = new StringBuffer();
		Iterator iter = mapInfos.values().iterator();
		for (int mapCount = 0; iter.hasNext(); mapCount++) {
			InstalledMap im = (InstalledMap) iter.next();
			if (mapCount != 0) {
				buf.append("<br/>");
			}
			buf.append(im.id).append(":").append(im.checksum).append(":")
					.append(im.time).append(":").append(im.directory)
					.append(":").append(im.name).append(":")
					.append(im.signature);

		}

		return buf.toString();
	}
}
