package unnamed;

/**
 * The region a sprite draws. A region over a sheet of tiles can be narrowed to the sheet's first
 * tile: setMargin gives the tile's top-left corner, setTileWidth and setTileHeight its size.
 */
public class Texture2 extends AtlasRegion {

	public Texture2(Texture texture, int textureX, int textureY, int width, int height) {
		super(texture, textureX, textureY, width, height);
	}

	public void setMargin(int x, int y) {
		textureX = x;
		textureY = y;
		texCoordsChanged();
	}

	public void setTileWidth(int tileWidth) {
		width = tileWidth;
		texCoordsChanged();
	}

	public void setTileHeight(int tileHeight) {
		height = tileHeight;
		texCoordsChanged();
	}
}
