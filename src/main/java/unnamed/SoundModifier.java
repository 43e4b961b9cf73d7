/*
 * One loaded sound in a SoundManager's pool. play starts it with volumes taken from the owner's
 * factor times each scale and keeps the returned stream id, which stop uses.
 */
package unnamed;

public final class SoundModifier extends ModifierBase {
	private int streamId ;
	private int loop ;
	private float rate ;
	private final int soundId;

	SoundModifier(SoundManager soundManager, int soundId) {
		super(soundManager);
		streamId = 0;
		loop = 0;
		rate = 1.0F;
		this.soundId = soundId;
	}

	@Override
	public final void stop() {
		// A stream id of 0 means play was never called or SoundPool.play failed, so there is
		// nothing to stop.
		if (streamId != 0) {
			((SoundManager)super.getOwner()).soundPool.stop(streamId);
		}
	}

	public final void play() {
		// With factor 0.5 and both scales 1, each channel plays at 0.5; priority is 1, loop 0
		// plays once and rate 1 is normal speed.
		float leftVolume = owner.getFactor() * scaleX;
		float rightVolume = owner.getFactor() * scaleY;
		streamId = ((SoundManager)super.getOwner()).soundPool
				.play(soundId, leftVolume, rightVolume, 1, loop, rate);
	}
}
