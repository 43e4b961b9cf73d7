/*
 * Lets a test serve files to the game over HTTP. It makes a temporary folder per instance, and
 * StandInHttpServer serves that folder on ports 80 and 8080. put writes a file under a host-rooted
 * path, and posts reads what the server recorded in the matching ".posts" file. until runs real
 * time and looper frames together, so the game's own threads can reach the server. stop shuts the
 * server and deletes the folder, so a test calls it when done.
 */
package mobi.garrelio.avi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInHttpServer;

/**
 * Test helper for the service jobs: the stand-in server for the game's hosts, on 127.0.0.1 ports
 * 80 and 8080 (the hosts file stand-in.hosts points the names there), serving a temporary folder
 * that the test fills; and waits and taps for a game that talks to it.
 */
public final class StandInServer {
	private final File folder;
	/**
	 * Null until start. stop checks for null, so it also works on an instance that was never
	 * started.
	 */
	private StandInHttpServer server;

	public StandInServer() throws IOException {
		folder = Files.createTempDirectory("stand-in").toFile();
	}

	public StandInServer start() throws IOException {
		server = new StandInHttpServer(folder);
		server.start(80, 8080);
		return this;
	}

	/** Stops the server and deletes its folder. */
	public void stop() {
		if (server != null) {
			server.stop();
		}
		delete(folder);
	}

	/** Serves this text at http://path (path starts with the host name). */
	public void put(String path, String text) throws IOException {
		put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	public void put(String path, byte[] data) throws IOException {
		// A path such as host/dir/file maps to folder/host/dir/file, and its missing parent
		// folders are created first.
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** The posts the server took at http://path, one a line, or "" when none came. */
	public String posts(String path) throws IOException {
		// Posts are recorded beside the served path under a ".posts" suffix. A missing file means
		// nothing was posted.
		File file = new File(folder, path + ".posts");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** An asset of the app (e.g. a level's XML), gzipped as the map server keeps its maps. */
	public static byte[] gzippedAsset(String asset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The GZIPOutputStream is closed by the try before toByteArray, so the gzip trailer is
		// already written.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
				GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			in.transferTo(out);
		}
		return bytes.toByteArray();
	}

	/**
	 * Lets frames and the game's own threads run (real time, up to 10 s) until the condition
	 * holds; returns whether it did.
	 */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms sleep allow about 10 s of real time, each with 32 ms of looper
		// frames. The condition is checked once more after the last round.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
			Player.wait(32);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Deletes depth-first, children before their folder. listFiles returns null for a plain file,
	 * which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
