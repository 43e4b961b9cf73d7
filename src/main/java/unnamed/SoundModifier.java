package unnamed;

public final class SoundModifier extends ModifierBase {
	private int streamId ;
	private int loop ;
	private float rate ;
	private final int soundId;

	SoundModifier(SoundManager sm, int sndid) {
		super(sm);
		streamId = 0;
		loop = 0;
		rate = 1.0F;
		soundId = sndid;
	}

	@Override
	public final void stop() {
		// streamId stays 0 until play runs, so stop does nothing before then.
		if (streamId != 0) {
			((SoundManager)super.getOwner()).soundPool.stop(streamId);
		}
	}

	public final void play() {
		// Volume per channel is the owner's factor times that channel's scale.
		float leftVolume = ((Modifier)owner).getFactor() * scaleX;
		float rightVolume = ((Modifier)owner).getFactor() * scaleY;
		streamId = ((SoundManager)super.getOwner()).soundPool
				.play(soundId, leftVolume, rightVolume, 1, loop, rate);
	}
}
