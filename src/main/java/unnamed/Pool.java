package unnamed;

/**
 * Object pool of the game: libGDX's Pool over plain Objects. Subclasses build new instances in
 * newObject(); obtain() hands out a free one or a new one, free() takes one back.
 */
public abstract class Pool extends com.badlogic.gdx.utils.Pool<Object> {
	public Pool() {
		super();
	}

	public Pool(int initialCapacity) {
		super(initialCapacity);
	}

	public Pool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}
}
