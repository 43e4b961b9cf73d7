package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Loads a sound from the assets into the manager's SoundPool.
 */
public final class SoundFactory {

	/**
	 * The path is relative to the assets, e.g. "raw/laser.wav". The sound is registered with the
	 * manager, so SoundManager.refreshAll stops it.
	 */
	public static SoundModifier createSound(SoundManager soundManager, Context context, String path)
			throws IOException {
		AssetFileDescriptor fd = context.getAssets().openFd(path);
		int soundId = soundManager.soundPool.load(fd, 1);
		SoundModifier sound = new SoundModifier(soundManager, soundId);
		soundManager.addModifier(sound);
		return sound;
	}
}
