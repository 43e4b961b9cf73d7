/*
 * Finds, lists, loads and saves the game's map files and record files across three stores: APK
 * assets, app-private storage reached through StorageUtil, and a ZDefense directory on external
 * storage. Map entries carry a description "PREFIX:path", with prefix MEM for assets, SD for
 * external or private files, DL for downloaded maps looked up by title and FDL for forum maps.
 * loadMapGroups and listAllMapEntries build these descriptions and loadMapDefine reads them to
 * choose where to load from. Many private paths are keyed by DeviceEnvironment.language, as a
 * prefix or a suffix, so each language keeps its own files. XML goes through the shared
 * MapDefineIo.xmlParser, and the ensure* methods create empty directories and files before other
 * code reads them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;

/**
 * File manipulation helper class.
 */
public final class MapFileUtil {
	/**
	 * Directory segments end with File.separator so a file name can be appended directly, as in
	 * defenseDir + mapDir + name.
	 */
	public final static String mapDir = "map" + File.separator;
	public final static String archiveDir = "archive" + File.separator;
	public final static String defenseDir = "ZDefense" + File.separator;

	/**
	 * Paths under defenseDir are resolved against the external storage root; gameRecord,
	 * gameAttemptRecord and c get the language appended as a suffix by their callers.
	 */
	public final static String gameRecordPath = defenseDir + "gameRecord";
	public final static String gameAttemptRecordPath = defenseDir + "gameAttemptRecord";
	public final static String cFilePath = defenseDir + "c";
	public final static String mapIdLeaderboardPath = defenseDir + "mapIdToleaderId";
	public final static String forumMapDir = defenseDir + "forumMap";
	public final static String userForumInfoPath = defenseDir + "userForumInfo";
	public final static String forumsInfoPath = defenseDir + "forumsInfo";
	public final static String repDir = "rep" + File.separator;
	/**
	 * installMapDir, serverInfoDir and downloadMapDir are private-storage paths that callers
	 * prefix with the language, and serverInfo paths also with a server URL.
	 */
	public final static String installMapDir = "InstallMap" + File.separator;
	public final static String downloadRecordPath = installMapDir + "downloadRecord";
	public final static String serverInfoDir = "ServerInfo" + File.separator;
	public final static String mapListPath = serverInfoDir + "mapList";
	public final static String updateDatePath = serverInfoDir + "updateDate";
	public final static String downloadMapDir = "DownloadMap" + File.separator;
	/**
	 * Suffixed by callers with the language and GameSettings.versionCode, so an archive saved
	 * under another language or version is not found.
	 */
	public final static String gameArchivePath = archiveDir + "gameArchive";

	/**
	 * Loads map groups from assets AND download folder.
	 */
	public static Array loadMapGroups(Activity activity) throws IOException {

		// Download groups are loaded first and merged into the asset groups, so a group present in
		// both keeps the asset group's object and priority.
		Array downloadMapGroups = loadDownloadMapGroups();
		Array mapGroups = loadAssetMapGroups(activity);

		for (int k = 0, size = downloadMapGroups.size; k < size; k++) {
			MapGroup otherGroup = (MapGroup) downloadMapGroups.get(k);
			boolean duplicateGroup = false;

			for (int i = 0, j = mapGroups.size; i < j; i++) {
				MapGroup group = (MapGroup) mapGroups.get(i);

				// Groups match by equal names, and two null names (the ungrouped sets) match each
				// other; the download items are appended to the matching group and the search
				// stops at the first match.
				if ((group.name == null && otherGroup.name == null)
						|| (otherGroup.name != null && group.name != null && otherGroup.name.equals(group.name))) {
					duplicateGroup = true;
					group.items.addAll(otherGroup.items);
					break;
				}
			}

			if (!duplicateGroup) {
				mapGroups.add(otherGroup);
			}
		}

		// Sorting happens after merging, so download-only groups take their place by MapGroup's
		// own ordering.
		mapGroups.sort();

		// Forum maps get their own groups, appended after the sort, so they always follow the
		// sorted asset and download groups.
		Array forumMapGroups = new Array();
		String path = Environment.getExternalStorageDirectory() + File.separator + forumMapDir;
		// newForumMaps stays an empty null-named group; it is appended after the forum group.
		MapGroup newForumMaps = new MapGroup(null, 0);
		MapGroup downloadForumMaps = new MapGroup(activity.getResources().getString(R.string.text_game_level_forum), 10);
		
		File forumFile = new File(path);
		if (forumFile.exists()) {
			String[] forumMapTitles = forumFile.list();
			
			// Forum groups are added only when the forum directory exists and has at least one
			// entry.
			if (forumMapTitles != null && forumMapTitles.length != 0) {
				int count = 1;
				for (String str : forumMapTitles) {
					// The description keeps the file name with its ".xml", so loadMapDefine's FDL
					// branch reads forumMap/<name> under defenseDir.
					String description = "FDL:forumMap" + File.separator + str;
					String serverUrl = "";
					
					// Default title when the name carries no "_forumN" ending: the first such file
					// is "forum1", the next "forum2".
					String levelTitle = "forum" + count;
					
					str = str.replaceAll(".xml", "");
					// A name such as "host_forum7" gives serverUrl "host" (text before the last
					// "_forum"), levelTitle "forum7" and count 7; the entry takes number 7 and the
					// following file continues from 8.
					if (str.contains("_")) {
						String[] temp = str.split("_");
						String endOfMapTitle = temp[temp.length - 1];
						if(endOfMapTitle.startsWith("forum")) {
							int startIndex = str.lastIndexOf("_forum");
							serverUrl = str.substring(0, startIndex);
							levelTitle = str.substring(startIndex + 1, str.length());
							count = Integer.valueOf(levelTitle.replaceAll("forum", ""));
						}
					} 
					
					MapEntry levelEntry = new MapEntry(levelTitle, count, serverUrl, description);
					
					// count advances after every entry, including those that took their number
					// from the name.
					count++;
					downloadForumMaps.items.add(levelEntry);
				}
				
				// The sort runs before either group is added, so the forum group always comes
				// before newForumMaps.
				forumMapGroups.sort();
				forumMapGroups.add(downloadForumMaps);
				forumMapGroups.add(newForumMaps);
			}
		}
		
		mapGroups.addAll(forumMapGroups);

		return mapGroups;
	}

	/**
	 * Gets the asset path of the tip image for the given level.
	 */
	public static String getTipImagePath(Activity activity, String levelTitle) {
		// Stays null when the level is not in the registry or no image of the derived name is
		// found.
		String result = null;

		AssetManager assetManager = activity.getResources().getAssets();
		String basePath = GameSettings.getImagePath();
		String tipDir = basePath + "tips";
		String tipZh = basePath + "tips_zh";

		MapEntry entry = MapRegistry.findByKey(levelTitle);

		if (entry != null) {
			// The image name is the second-to-last underscore field of the path:
			// "MEM:3_Easy/2_Bridge_abc.xml" becomes "3_Easy/2_Bridge_abc", then fields [3, Easy/2,
			// Bridge, abc], so "Bridge.png".
			String[] names = entry.description.split(":")[1].split("\\.")[0].split("_");
			String tipImageName = names[names.length - 2] + ".png";

			try {
				// For Chinese the tips_zh folder is searched first; a failed listing is swallowed
				// and the plain tips folder is tried next.
				if (DeviceEnvironment.language != null && DeviceEnvironment.language.equalsIgnoreCase("zh")) {
					String[] imageTips = assetManager.list(tipZh);

					for (String str : imageTips) {
						if (str.equals(tipImageName)) {
							result = tipZh + '/' + str;
							break;
						}
					}
				}
			} catch (Exception e) {
			}

			// The fallback runs only when the Chinese search found nothing or was skipped.
			if (result == null) {
				try {
					String[] imageTips = assetManager.list(tipDir);

					for (String str : imageTips) {
						if (str.equals(tipImageName)) {
							result = tipDir + '/' + str;
							return result;
						}
					}
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	public static String readTextFile(Context context, String textFileName) throws IOException {
		// The text file lives in private storage under the language-prefixed name, so each
		// language reads its own copy.
		String path = StorageUtil.getPath(context, DeviceEnvironment.language + textFileName);
		StringBuffer text = new StringBuffer();

		FileReader fileReader = new FileReader(path);
		
		char[] buffer = new char[100];
		int length = 0;
		// Reads up to 100 chars per call and stops at -1; a zero-length read simply loops again.
		do {
			length = fileReader.read(buffer);
			if (length > 0) {
				text.append(buffer, 0, length);
			}
		} while (length != (-1));

		StreamUtil.close(fileReader);
		
		return text.toString();
	}

	/**
	 * Saves "mapDefine" as XML on external storage and returns its "SD:" description.
	 */
	public static String saveMapDefine(MapDefine define, String name) throws IOException {
		// The saved map always takes the texture set of MapDefine.example, replacing whatever
		// textures define had.
		define.textures = MapDefine.example.textures;

		if (!name.endsWith(".xml")) {
			name = name + ".xml";
		}

		// The map directory on external storage is created if absent, before the file is opened.
		String filePath = Environment.getExternalStorageDirectory() + File.separator + defenseDir +  mapDir;
		ensureDir(filePath);
		filePath = filePath + name;

		FileWriter xmlWriter = new FileWriter(filePath);

		MapDefineIo.xmlParser.toXML(define, xmlWriter);
		StreamUtil.close(xmlWriter);

		// The returned "SD:map/<name>" round-trips through loadMapDefine: its SD branch, with no
		// signature, reads ZDefense/map/<name> on external storage.
		String path = mapDir + name;
		return "SD:" + path;
	}

	public static Map loadGameArchive(GameSceneActivity context) throws FileNotFoundException {

		String languageType = DeviceEnvironment.language;

		// Same private path as saveGameArchive and deleteGameArchive: archive name, then language,
		// then versionCode.
		InputStream inputStream = StorageUtil.openInputStream(context, gameArchivePath + languageType + GameSettings.versionCode);

		// The archive is whatever Map saveGameArchive serialized with the same XStream instance.
		Map archive = (Map) MapDefineIo.xmlParser.fromXML(inputStream);
		StreamUtil.close(inputStream);

		return archive;
	}

	public static Properties loadProperties(String path) throws IOException {
		// A missing file throws FileNotFoundException from the stream constructor before any
		// Properties is built.
		FileInputStream is = new FileInputStream(path);

		Properties properties = new Properties();

		properties.load(is);

		StreamUtil.close(is);

		return properties;
	}

	public static MapDefine loadMapDefine(String mapDescription, Activity activity, boolean androidEncode)
			throws FileNotFoundException, UnsupportedEncodingException, SignatureException {

		MapDefine mapDefine = null;
		String language = null;
		String signature = null;
		// mapDescription may be a registry key or a raw description; a found entry replaces it
		// with the entry's description and supplies an installed map's signature for verification.
		MapEntry levelEntry = MapRegistry.findByKey(mapDescription);

		if (levelEntry != null) {
			mapDescription = levelEntry.description;
			InstalledMap installedMap = MapUpdater.findMap(levelEntry.id);
			if (installedMap != null) {
				signature = installedMap.signature;
			}
		}

		// A description without ":" matches no branch and yields null, as does an unknown prefix.
		if (mapDescription.contains(":")) {
			String[] temp = mapDescription.split(":");
			if (temp[0].equals("MEM")) {
				// the default map in apk package
				String filePathName = temp[1];
				
				// Chinese maps load from the map_zh asset folder; with androidEncode each path
				// segment is URL-encoded on its own so the separators survive.
				if(DeviceEnvironment.language != null && DeviceEnvironment.language.equalsIgnoreCase("zh")) {
					language = "map_zh";
					if(androidEncode) {
						String[] parts = filePathName.split(File.separator);
						String newPath = "";
						for (int i = 0; i < parts.length - 1; i++) {
							newPath += URLEncoder.encode(parts[i], "UTF-8") + File.separator;
						}
						newPath += URLEncoder.encode(parts[parts.length - 1], "UTF-8");
						filePathName = newPath;
					}
				} else {
					language = "map";
				}
				
				mapDefine = MapDefineIo.loadMap(language + File.separator + filePathName, activity);
				
				// When the encoded path yields null, the raw path is tried, so names that need no
				// encoding still load.
				if(mapDefine == null) {
					mapDefine = MapDefineIo.loadMap(language + File.separator + temp[1], activity);
				}
				
			} else if (temp[0].equals("SD")) {
				// File in SD card
				mapDefine = readMapDefine(temp[1], activity, signature, false);
			} else if (temp[0].equals("DL")) {
				// DL carries a map title; the registry entry with that title supplies the real
				// stored path, read through StorageUtil.
				temp = MapRegistry.findByName(temp[1]).description.split(":");
				mapDefine = readMapDefine(temp[1], activity, signature, true);
			} else if (temp[0].equals("FDL")) {
				// Files from forum
				mapDefine = readMapDefine(temp[1], activity,signature, false);
			}
		}

		if (mapDefine != null) {
			// Every successfully loaded map gets setTowerId before it is returned, whatever store
			// it came from.
			mapDefine.setTowerId();
		}
		return mapDefine;
	}

	private static MapDefine readMapDefine(String path, Context context, String signature, boolean realPath)
			throws FileNotFoundException, SignatureException {
		MapDefine mapDefine = null;
		XStream serializer = MapDefineIo.xmlParser;

		InputStream inputStream = null;

		// With a signature the file is opened twice, once to verify the whole content and once to
		// parse it, because verification consumes the stream; both opens go through StorageUtil
		// regardless of realPath.
		if (signature != null) {
			InputStream check = StorageUtil.openInputStream(context, path);

			// A mismatch throws SignatureException, so nothing is parsed.
			if (!SignatureVerifier.verifySignature(signature, check)) {
				throw new SignatureException();
			}

			StreamUtil.close(check);

			inputStream = StorageUtil.openInputStream(context, path);

		} else {
			// realPath true means a path StorageUtil resolves itself; otherwise the path is made
			// absolute under defenseDir on external storage.
			if (realPath) {
				inputStream = StorageUtil.openInputStream(context, path);
			} else {
				path = Environment.getExternalStorageDirectory() + File.separator + defenseDir + path;

				inputStream = new FileInputStream(path);
			}
		}

		mapDefine = (MapDefine) serializer.fromXML(inputStream);

		StreamUtil.close(inputStream);

		return mapDefine;
	}

	public static void createMapIdLeaderboardFile() {
		try {
			// The IllegalStateException is not an IOException, so it is not caught below and
			// reaches the caller.
			if (!StorageUtil.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			String path = Environment.getExternalStorageDirectory() + "/" + defenseDir;
			File defenseFolder = new File(path);
			if (!defenseFolder.exists()) {
				defenseFolder.mkdirs();
			}

			// Only an absent file is created, empty; an existing file keeps its content.
			path = Environment.getExternalStorageDirectory() + "/" + mapIdLeaderboardPath;
			File cFile = new File(path);
			if (!cFile.exists()) {
				cFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create MapIdLinkLeaderboardsId file.");
		}
	}

	public static void ensureDownloadRecord(Context context) {
		// The record and the install directory are language-prefixed, so each language gets its
		// own.
		boolean exist = StorageUtil.exists(context, DeviceEnvironment.language + downloadRecordPath);
		if (!exist) {
			StorageUtil.createDirectory(context, DeviceEnvironment.language + installMapDir);
			
			String path = StorageUtil.getPath(context, DeviceEnvironment.language + downloadRecordPath);

			try {
				File downloadRecord = new File(path);
				downloadRecord.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create mapDownloadRecord file.");
			}
		}
		
		// The download directory is ensured on every call, even when the record already existed;
		// loadDownloadMapGroups lists the same "<language>DownloadMap".
		StorageUtil.createDirectory(context, DeviceEnvironment.language + downloadMapDir);
	}

	/**
	 * Copies in 1024-byte chunks until -1; the caller keeps ownership of is, which is not closed
	 * here.
	 */
	public static void copyStreamToFile(InputStream is, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);

		int length = 0;
		byte[] buffer = new byte[1024];
		do {
			length = is.read(buffer);

			if (length > 0) {
				fos.write(buffer, 0, length);
			}
		} while (length != (-1));

		StreamUtil.close(fos);

	}

	public static void copyStreamToPrivateFile(InputStream is, String privateName, Context context) throws IOException {
		// Same copy loop as copyStreamToFile, with the destination being the language-prefixed
		// private file.
		String path = StorageUtil.getPath(context, DeviceEnvironment.language + privateName);
		FileOutputStream fos = new FileOutputStream(path);

		int length = 0;
		byte[] buffer = new byte[1024];
		do {
			length = is.read(buffer);

			if (length > 0) {
				fos.write(buffer, 0, length);
			}
		} while (length != (-1));

		StreamUtil.close(fos);

	}

	public static void replaceStreamFile(InputStream is, String privateName, String newName, Context context)
			throws IOException {
		// Ensures the language-prefixed directory named by privateName, then copies into the
		// private file newName; the stream is left open.
		StorageUtil.createDirectory(context, DeviceEnvironment.language + privateName);
		copyStreamToPrivateFile(is, newName, context);
	}

	public static void saveForumMap(String levelTitle, InputStream mapContentStream) throws IOException {
		String path = Environment.getExternalStorageDirectory() + File.separator + forumMapDir;

		ensureDir(path);

		// levelTitle is used as the file name as given, and loadMapGroups later parses these names
		// for "_forumN" endings.
		File levelFile = new File(path, levelTitle);
		FileOutputStream levelFileOutputStream = null;
		try {
			// FileOutputStream truncates an existing file, so saving the same title again replaces
			// the old map.
			levelFileOutputStream = new FileOutputStream(levelFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = mapContentStream.read(buf)) != -1) {
				levelFileOutputStream.write(buf, 0, len);
			}

			levelFileOutputStream.close();
			// Unlike copyStreamToFile, this closes the caller's input stream. A failure also
			// removes the partial file and is passed on.
			mapContentStream.close();
		} catch (IOException e) {
			Log.e("FileUtil", "saveFourmMapToDisk", e);
			StreamUtil.close(levelFileOutputStream);
			StreamUtil.close(mapContentStream);
			levelFile.delete();
			throw e;
		}
	}

	public static void writeStringToFile(String contents, String privateName, Context context) throws IOException {
		// Writes to the language-prefixed private file, replacing its content.
		String path = StorageUtil.getPath(context, DeviceEnvironment.language + privateName);

		FileOutputStream os = new FileOutputStream(path);
		// getBytes uses the platform default charset.
		os.write(contents.getBytes());
		StreamUtil.close(os);
	}

	public static void saveForumsInfo(Map map) {
		try {
			// When external storage is not readable nothing is saved and no error is reported.
			if (StorageUtil.isExternalStorageReadable()) {
				String path = Environment.getExternalStorageDirectory() + "/" + defenseDir;
				File defenseFolder = new File(path);
				if (!defenseFolder.exists()) {
					defenseFolder.mkdirs();
				}

				path = Environment.getExternalStorageDirectory() + "/" + forumsInfoPath;
				File cFile = new File(path);
				if (!cFile.exists()) {
					cFile.createNewFile();
				}

				Properties pro = new Properties();
				Set<String> keys = map.keySet();
				// Keys are read as Strings; Properties.store also needs String values, so the map
				// should hold only strings.
				for (String key : keys) {
					pro.put(key, map.get(key));
				}

				storeProperties(pro, path);
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create MapIdLinkLeaderboardsId file.");
		}
	}

	public static void saveGameArchive(Map gameInfo, GameSceneActivity context) throws IOException {
		// Only archiveDir is created here because the language and version are part of the file
		// name, not of a directory.
		StorageUtil.createDirectory(context, archiveDir);
		String languageType = DeviceEnvironment.language;

		String path = StorageUtil.getPath(context, gameArchivePath +languageType + GameSettings.versionCode);
		
		FileWriter gameArchive = new FileWriter(path);
		MapDefineIo.xmlParser.toXML(gameInfo, gameArchive);

		StreamUtil.close(gameArchive);
	}

	public static void storeProperties(Properties properties, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);

		// A null comment means store writes only its timestamp header before the entries.
		properties.store(fos, null);

		StreamUtil.close(fos);
	}

	public static ArrayList listAllMapEntries(Activity activity) throws IOException {

		// Entries are gathered in the order external maps, downloaded maps, asset maps; duplicates
		// across stores are kept.
		ArrayList entires = new ArrayList<String>();

		// entries from SD card

		List sdEntries = listSdMapEntries();

		for (int i = 0, j = sdEntries.size(); i < j; i++) {
			entires.add(sdEntries.get(i));
		}

		List downloadEntries = listDownloadEntries();

		for (int i = 0, j = downloadEntries.size(); i < j; i++) {
			entires.add(downloadEntries.get(i));
		}

		List assetEntries = listAssetEntries(activity);
		for (int i = 0, j = assetEntries.size(); i < j; i++) {
			entires.add(assetEntries.get(i));
		}

		return entires;
	}

	/**
	 * Moves map files from the private map directory into the map directory
	 * on external storage.
	 */
	public static void moveMapsToDefenseDir(Context context) {
		// Runs only when the private map directory exists; each file is moved by name into
		// ZDefense/map on external storage.
		boolean moveFiles = StorageUtil.hasDirectory(context, mapDir);

		if (moveFiles) {
			String srcPath = StorageUtil.getPath(context, mapDir);
			File directory = new File(srcPath);
			String[] files = directory.list();

			String destPath = Environment.getExternalStorageDirectory() + File.separator + defenseDir + mapDir;
			File destDirectory = new File(destPath);
			ensureDir(destPath);

			if (files != null && files.length > 0) {
				for (int i = 0, j = files.length; i < j; i++) {
					String fileSrcPath = srcPath + files[i];
					File file = new File(fileSrcPath);
					// A rename can't cross file systems (internal to external storage): then the
					// file is copied and the original removed only once the copy is whole.
					if (!file.renameTo(new File(destDirectory, file.getName()))) {
						try {
							FileInputStream in = new FileInputStream(file);
							try {
								copyStreamToFile(in, new File(destDirectory, file.getName()).getPath());
							} finally {
								StreamUtil.close(in);
							}
							file.delete();
						} catch (IOException e) {
							Log.e("FileUtil", "can't move map file " + file.getName(), e);
						}
					}
				}
			}
		}
	}

	public static void ensureServerInfoFiles(Context context, String serverUrl) {
		// Both files are keyed by language and server URL, which is concatenated directly into the
		// path.
		boolean exist = StorageUtil.exists(context, DeviceEnvironment.language + serverUrl + mapListPath);

		if (!exist) {
			StorageUtil.createDirectory(context, DeviceEnvironment.language + serverUrl + serverInfoDir);
			
			String path = StorageUtil.getPath(context, DeviceEnvironment.language + serverUrl + mapListPath);

			try {
				File mapList = new File(path);
				mapList.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create mapList file.");
			}
		}

		// updateDate is checked on its own; its directory already exists when mapList existed, as
		// both live in serverInfoDir.
		exist = StorageUtil.exists(context, DeviceEnvironment.language + serverUrl + updateDatePath);
		if (!exist) {
			String path = StorageUtil.getPath(context, DeviceEnvironment.language + serverUrl + updateDatePath);

			try {
				File mapList = new File(path);
				mapList.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create updatedate file.");
			}
		}
	}

	/**
	 * @param dirPath
	 *            is an absolute directory path
	 */
	private static void ensureDir(String dirPath) {
		File dir = new File(dirPath);
		// Creates the directory when missing or when the path is not a directory; the mkdirs
		// result is not checked, so a failure shows up only when a file in it is opened.
		if (!dir.exists() || !dir.isDirectory()) {
			(new File(dirPath)).mkdirs();
		}
	}

	public static void deleteGameArchive(GameSceneActivity context) {
		String languageType = DeviceEnvironment.language;
		
		// Same language and version suffixed path as saveGameArchive; a missing archive is left as
		// is.
		String path = StorageUtil.getPath(context, gameArchivePath + languageType + GameSettings.versionCode);

		File gameArchive = new File(path);
		if (gameArchive.exists()) {
			gameArchive.delete();
		}
	}

	public static boolean ensureGameRecordFiles() {
		// Returns true only when the directory and the record file both already existed; creating
		// either, or failing to create the file, returns false.
		boolean result = true;
		try {
			if (!StorageUtil.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			String path = Environment.getExternalStorageDirectory() + "/" + defenseDir;
			File defenseFolder = new File(path);
			if (!defenseFolder.exists()) {
				defenseFolder.mkdirs();
				result = false;
			}

			path = Environment.getExternalStorageDirectory() + "/" + gameRecordPath + DeviceEnvironment.language;
			File gameRecord = new File(path);
			if (!gameRecord.exists()) {
				gameRecord.createNewFile();
				result = false;
			}
		} catch (IOException e) {
			result = false;
			Log.e("FileUtil", "can't create gameRecord file.");
		}

		return result;
	}

	private static List listAssetEntries(Activity activity) throws IOException {
		List list = new ArrayList();
		// Reuses the asset group loader, so names here follow the same parsing rules and
		// exceptions.
		Array mapGroups = loadAssetMapGroups(activity);

		int size = mapGroups.size;
		for (int i = 0; i < size; i++) {
			MapGroup group = (MapGroup) mapGroups.get(i);
			int groupItemSize = group.items.size;

			for (int j = 0; j < groupItemSize; j++) {
				MapEntry levelEntry = (MapEntry) group.items.get(j);
				// "MEM:3_Easy/2_Bridge_abc.xml" (or "MEM:2_Bridge_abc.xml" for a map in no group) is
				// listed URL-decoded.
				// Locked entries are always listed. Unlocked entries are listed only when
				// c2dmAvailable is set.
				if (!levelEntry.unlocked) {
					list.add(URLDecoder.decode(levelEntry.description, "utf8"));
				} else if (levelEntry.unlocked && GameSettings.c2dmAvailable) {
					list.add(URLDecoder.decode(levelEntry.description, "utf8"));
				}
			}
		}

		return list;
	}

	public static void ensureGameAttemptRecord() {
		try {
			if (!StorageUtil.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			String path = Environment.getExternalStorageDirectory() + "/" + defenseDir;
			File defenseFolder = new File(path);
			if (!defenseFolder.exists()) {
				defenseFolder.mkdirs();
			}

			// The attempt record is per language through its suffix; an existing file is kept as
			// is.
			path = Environment.getExternalStorageDirectory() + "/" + gameAttemptRecordPath + DeviceEnvironment.language;
			File cFile = new File(path);
			if (!cFile.exists()) {
				cFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create gameRecord file.");
		}
	}

	private static Array loadAssetMapGroups(Activity activity) throws IOException {
		Array mapGroups = new Array();
		AssetManager assetManager = activity.getResources().getAssets();

		// Loads the prepackaged maps from the APK.
		String mapPath = "map";
		// Chinese devices list the map_zh asset folder instead of map, matching loadMapDefine's
		// MEM branch.
		if (DeviceEnvironment.language != null && DeviceEnvironment.language.equalsIgnoreCase("zh")) {
			mapPath = "map_zh";
		}
		
		// A top-level name is a group directory when listing it returns entries; a map file lists
		// as empty and goes to the ungrouped set.
		String[] fileNames = assetManager.list(mapPath);
		// levels not in groups
		MapGroup singleGroup = new MapGroup(null, 0);

		for (String mapTitle : fileNames) {
			String[] mapTitles = assetManager.list(mapPath + File.separator + mapTitle);

			if (mapTitles != null && mapTitles.length > 0) {
				// create new groups
				String[] groupInfo = mapTitle.split("_");
				int priority = Integer.valueOf(groupInfo[0]);
				String name = URLDecoder.decode(groupInfo[1], "utf8");
				MapGroup group = new MapGroup(name, priority);

				for (String levelTitle : mapTitles) {
					// A level file "2_Bridge_abc.xml" gives level 2, title "Bridge", id "abc" and
					// description "MEM:3_Easy/2_Bridge_abc.xml"; fewer than three fields throw.
					String[] levelTitleTemp = levelTitle.split("\\.")[0].split("_");
					int level = Integer.valueOf(levelTitleTemp[0]);
					String title = URLDecoder.decode(levelTitleTemp[1], "utf8");
					String id = String.valueOf(levelTitleTemp[2]);

					MapEntry levelEntry = new MapEntry(id, level, title, "MEM" + ":" + mapTitle + File.separator
							+ levelTitle);
					group.items.add(levelEntry);
				}

				// Items are sorted within each group; the group order comes from the final sort.
				group.items.sort();
				mapGroups.add(group);
			} else {
				String[] levelTemp = mapTitle.split("\\.")[0].split("_");
				int level = Integer.valueOf(levelTemp[0]);
				String title = URLDecoder.decode(levelTemp[1], "utf8");
				String id = String.valueOf(levelTemp[2]);

				MapEntry levelEntry = new MapEntry(id, level, title, "MEM" + ":" + mapTitle);
				singleGroup.items.add(levelEntry);
			}
		}

		// The ungrouped set is always added, even when empty, so loadMapGroups can merge the
		// download ungrouped set into it by null name.
		mapGroups.add(singleGroup);
		mapGroups.sort();

		return mapGroups;
	}

	public static void ensureCFile() {
		try {
			if (!StorageUtil.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			String path = Environment.getExternalStorageDirectory() + "/" + defenseDir;
			File defenseFolder = new File(path);
			if (!defenseFolder.exists()) {
				defenseFolder.mkdirs();
			}

			// The c file is per language through its suffix and is created empty if absent.
			path = Environment.getExternalStorageDirectory() + "/" + cFilePath + DeviceEnvironment.language;
			File cFile = new File(path);
			if (!cFile.exists()) {
				cFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create c file.");
		}
	}

	public static List listRepFolders() {
		List result = new ArrayList();

		String path = Environment.getExternalStorageDirectory() + "/" + defenseDir + repDir;
		File repFile = new File(path);

		// A missing rep directory lists as null and gives an empty result.
		String[] fileNames = repFile.list();

		if (fileNames != null) {
			for (String name : fileNames) {
				// Only names ending in "rep" are kept; every other entry in the directory is
				// deleted.
				if (name.endsWith("rep")) {
					result.add(name);
				} else {
					// only keep rep File
					StorageUtil.delete(new File(Environment.getExternalStorageDirectory() + "/" + defenseDir + repDir
							+ name));
				}
			}
		}

		return result;
	}

	public static Map loadForumInfo() {

		// Stays null when the properties file can't be read; the exception is only logged.
		Map map = null;

		try {
			String path = Environment.getExternalStorageDirectory() + "/" + userForumInfoPath;
			Properties properties = loadProperties(path);

			if (properties != null) {
				map = new HashMap();
				Set keySet = properties.keySet();

				for (Object key : keySet) {
					map.put(key.toString(), properties.getProperty(key.toString()));
				}
			}

		} catch (Exception e) {
			Log.e("", "", e);
		}
		return map;
	}

	private static List listSdMapEntries() {
		List sdMapEntries = new ArrayList();

		String filePath = Environment.getExternalStorageDirectory() + File.separator + defenseDir + mapDir;
		// Makes the map directory in SD card if needed.
		ensureDir(filePath);

		File mapDirectory = new File(filePath);
		String[] mapsInSd = mapDirectory.list();

		if (mapsInSd != null) {
			for (int i = 0, j = mapsInSd.length; i < j; i++) {
				// Each name becomes a description, "foo.xml" turning into "SD:map/foo.xml".
				mapsInSd[i] = "SD:" + mapDir + mapsInSd[i];
			}

			// Arrays.asList gives a fixed-size list backed by the array; listAllMapEntries copies
			// its items into its own list.
			sdMapEntries = Arrays.asList(mapsInSd);
		}

		return sdMapEntries;
	}

	private static List listDownloadEntries() throws UnsupportedEncodingException {
		List list = new ArrayList();
		Array downloadMapGroups = loadDownloadMapGroups();

		int size = downloadMapGroups.size;
		for (int i = 0; i < size; i++) {
			MapGroup group = (MapGroup) downloadMapGroups.get(i);
			int groupItemSize = group.items.size;

			for (int j = 0; j < groupItemSize; j++) {
				// Entries carry the title, which loadMapDefine's DL branch resolves with
				// MapRegistry.findByName.
				list.add("DL" + ":" + ((MapEntry) group.items.get(j)).title);
			}
		}

		return list;

	}

	private static Array loadDownloadMapGroups() throws UnsupportedEncodingException {
		Array mapGroups = new Array();

		// Loads the maps from the downloadDir
		String rootDir = DeviceEnvironment.language + "DownloadMap";

		// Uses the static TDGameEngine.activity as context, so it must be set before maps are
		// listed.
		String[] fileNames = StorageUtil.list(TDGameEngine.activity, rootDir);

		// levels not in groups
		MapGroup singleGroup = new MapGroup(null, 0);

		if (fileNames != null) {
			for (String mapTitle : fileNames) {
				String[] mapTitles = StorageUtil.list(TDGameEngine.activity, rootDir + File.separator + mapTitle);

				// A non-empty listing marks a group folder; its name is parsed like an asset group
				// name.
				if (mapTitles != null && mapTitles.length > 0) {
					// create new groups
					String[] groupInfo = mapTitle.split("_");
					int priority = Integer.valueOf(groupInfo[0]);
					String name = URLDecoder.decode(groupInfo[1], "utf8");
					MapGroup group = new MapGroup(name, priority);

					for (String levelTitle : mapTitles) {
						String[] levelTitleTemp = levelTitle.split("\\.")[0].split("_");
						int level = Integer.valueOf(levelTitleTemp[0]);
						String title = URLDecoder.decode(levelTitleTemp[1], "utf8");
						String id = levelTitleTemp[2];
						// The entry with this id is skipped.
						if (id.equals("94ca4cb6-6913-4c53-9b78-aef410dc74d8")) {
							// this map id is always skipped
							continue;
						}

						MapEntry levelEntry = new MapEntry(id, level, title, "SD" + ":" + rootDir + File.separator
								+ mapTitle + File.separator + levelTitle);

						// Only levels with an installed-map record whose checksum is valid are
						// shown; others stay on disk but are not listed.
						InstalledMap installedMap = MapUpdater.findMap(id);
						if (installedMap != null && installedMap.checksumValid) {
							group.items.add(levelEntry);
						}
					}

					group.items.sort();
					mapGroups.add(group);
				} else {
					String[] levelTemp = mapTitle.split("\\.")[0].split("_");

					// Ungrouped download files need exactly three underscore fields, and other
					// names are skipped instead of throwing as the grouped branch does.
					if (levelTemp.length == 3) {
						int level = Integer.valueOf(levelTemp[0]);
						String title = URLDecoder.decode(levelTemp[1], "utf8");
						String id = levelTemp[2];
						MapEntry levelEntry = new MapEntry(id, level, title, "SD" + ":" + rootDir + File.separator
								+ mapTitle);

						InstalledMap installedMap = MapUpdater.findMap(id);
						if (installedMap != null && installedMap.checksumValid) {
							singleGroup.items.add(levelEntry);
						}
					}
				}
			}
		}

		// The ungrouped set is added even when empty, matching loadAssetMapGroups so the merge by
		// null name works.
		mapGroups.add(singleGroup);
		mapGroups.sort();

		return mapGroups;
	}
}
