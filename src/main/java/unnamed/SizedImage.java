/*
 * A texture that also carries a logical tile width and height, set by setSize apart from its
 * power-of-two texture size.
 */
package unnamed;

public final class SizedImage extends Texture {
	public int height;
	public int width;

	public SizedImage(int width, int height){
		super(width, height);
	}

	public final void setSize(int width, int height){
		this.width = width;
		this.height = height;
	}
}
