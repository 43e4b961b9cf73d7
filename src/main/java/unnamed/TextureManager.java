package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's list of textures. Each frame, before drawing, the engine calls updateTextures,
 * which uploads every texture that is new or whose bitmap changed since its last upload.
 */
public final class TextureManager {
	private final List<Texture> textures = new ArrayList<Texture>();

	public void addTexture(Texture texture) {
		if (!textures.contains(texture)) {
			textures.add(texture);
		}
	}

	/** Called on the GL thread once per frame. */
	public void updateTextures(GL10 gl) {
		for (int i = 0, n = textures.size(); i < n; i++) {
			Texture texture = textures.get(i);
			if (texture.isUpdateNeeded()) {
				texture.loadToHardware(gl);
			}
		}
	}
}
