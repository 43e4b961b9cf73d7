package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Files in the app's private store (under getFilesDir()) and the state of external storage.
 * Private names are relative paths such as "archive/gameArchiveen12".
 */
public final class StorageUtil {

	/** True when external storage is mounted for reading and writing. */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when external storage is mounted, even read-only. */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Absolute path of a private name. The name is appended as given, so "map/" keeps its trailing
	 * separator.
	 */
	public static String getPath(Context context, String name) {
		return context.getFilesDir().getAbsolutePath() + File.separator + name;
	}

	public static InputStream openInputStream(Context context, String name) throws FileNotFoundException {
		return new FileInputStream(getPath(context, name));
	}

	public static boolean exists(Context context, String name) {
		return new File(getPath(context, name)).exists();
	}

	public static boolean hasDirectory(Context context, String name) {
		return new File(getPath(context, name)).isDirectory();
	}

	/** Creates the directory and any missing parents. */
	public static void createDirectory(Context context, String name) {
		new File(getPath(context, name)).mkdirs();
	}

	/** The names in a private directory, or null if it is not a directory. */
	public static String[] list(Context context, String name) {
		return new File(getPath(context, name)).list();
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
