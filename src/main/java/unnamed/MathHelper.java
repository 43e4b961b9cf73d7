/*
 * Static wrappers: sin and cos cast the Math results to float, angle conversion multiplies by
 * MathUtils factors, and the random methods scale nextInt or nextFloat of the shared random field.
 */
package unnamed;

import java.util.Random;

import com.badlogic.gdx.math.MathUtils;

/**
 * Static maths helpers: trigonometry in radians, degree/radian conversion and random numbers.
 * All random values come from one sequence, libGDX's MathUtils.random.
 */
public final class MathHelper {

	/**
	 * Public and not final, so reassigning or reseeding it changes every later value drawn here.
	 */
	public static Random random = MathUtils.random;

	private MathHelper() {
	}

	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static float cos(float radians) {
		return (float) Math.cos(radians);
	}

	public static float toRadians(float degrees) {
		return degrees * MathUtils.degreesToRadians;
	}

	public static float toDegrees(float radians) {
		return radians * MathUtils.radiansToDegrees;
	}

	/** Returns 0..n, n included. */
	public static int randomInt(int n) {
		// n must be 0 or more, because nextInt needs n + 1 to be positive; n -1 throws.
		return random.nextInt(n + 1);
	}

	/** Returns n plus a value in [0,1), so n 3 gives [3,4) and n 0 gives [0,1). */
	public static float randomFloat(int n) {
		return n + random.nextFloat();
	}

	/** Returns a value in [min,max). */
	public static float randomFloat(float min, float max) {
		// With max below min, the result lies in (max, min].
		return min + random.nextFloat() * (max - min);
	}

	/** Returns a value in [min,max). */
	public static float randomBetween(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	/** Returns a value in [0,max). */
	public static float randomUpTo(float max) {
		return random.nextFloat() * max;
	}

	/** Draws the next value of the sequence. */
	public static float nextValue() {
		return random.nextFloat();
	}
}
