package unnamed;

import android.media.SoundPool;

public final class SoundManager extends ModifierList {
	final SoundPool soundPool;

	public SoundManager() {
		this(5);
	}

	public SoundManager(int streams) {
		soundPool =  new SoundPool(streams, 3, 0);
	}

	/**
	 * Streams are stopped before the pool is released. The pool cannot be used afterwards.
	 */
	public final void refreshAll() {
		super.refreshAll();
		soundPool.release();
	}
}
