/*
 * Sound list that owns a SoundPool on the music stream; refreshAll stops every sound item and then
 * releases the pool.
 */
package unnamed;

import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundManager extends ModifierList {
	final SoundPool soundPool;

	public SoundManager() {
		this(5);
	}

	/**
	 * streams caps how many sounds the pool plays at once; the no-argument constructor passes 5.
	 */
	public SoundManager(int streams) {
		soundPool =  new SoundPool(streams, AudioManager.STREAM_MUSIC, 0);
	}

	public final void refreshAll() {
		super.refreshAll();
		soundPool.release();
	}
}
