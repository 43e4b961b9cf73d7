package unnamed;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Attached where it should be drawn, it reads back the frame the next time it is drawn after
 * capture was called, and hands the listener a bitmap of the width x height pixels from the
 * bottom-left of the surface, or reports failure.
 */
public final class ScreenCapture extends Entity {

	public interface ScreenCaptureListener {
		public void onCaptureSucceeded(Bitmap bitmap);

		public void onCaptureFailed();
	}

	private int width;
	private int height;
	private ScreenCaptureListener listener;
	private boolean pending;

	public void capture(int width, int height, ScreenCaptureListener listener) {
		this.width = width;
		this.height = height;
		this.listener = listener;
		this.pending = true;
	}

	@Override
	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		if (pending) {
			pending = false;
			Bitmap bitmap;
			try {
				bitmap = readPixels(gl, width, height);
			} catch (Exception e) {
				listener.onCaptureFailed();
				return;
			}
			listener.onCaptureSucceeded(bitmap);
		}
	}

	/** GL rows run bottom-up with RGBA bytes; the bitmap's run top-down with ARGB ints. */
	private static Bitmap readPixels(GL10 gl, int width, int height) {
		int[] rgba = new int[width * height];
		IntBuffer buffer = IntBuffer.wrap(rgba);
		buffer.position(0);
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			int src = row * width;
			int dst = (height - row - 1) * width;
			for (int col = 0; col < width; col++) {
				int p = rgba[src + col];
				// Read as a little-endian int the bytes R, G, B, A give 0xAABBGGRR: swap R and B.
				argb[dst + col] = (p & 0xFF00FF00) | ((p << 16) & 0x00FF0000) | ((p >> 16) & 0x000000FF);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
