/*
 * Simulates and draws bursts of particles kept in flat float arrays sized for maxParticles. emit
 * appends a burst as one ParticleState covering a contiguous range of slots and places its
 * particles evenly around a circle, with speeds from a fixed random table. onManagedUpdate ages
 * bursts, compacts the arrays when one expires, moves and bounces particles, fades alpha and
 * refreshes the position buffer. onManagedDraw copies colors and hands both buffers to OpenGL,
 * drawing each particle as a short line. Bursts sit in the arrays in the order of the particles
 * list, and both passes rely on that.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 粒子管理器
 * Optimized particle management
 * 
 */
public final class ParticleBatch extends ManagedEntity {

	/**
	 * Emits cycle through this many pre-drawn values, so speed patterns repeat after 300
	 * particles.
	 */
	private static int randomTableSize = 300;
	
	/**
	 * buffer中的地址
	 */
	private int[] idBuffer = new int[1];
	/**
	 * -1 until the first hardware-buffer draw generates an id; colorBufferId follows the same
	 * rule.
	 */
	private int vertexBufferId = -1;
	private int colorBufferId = -1;

	/**
	 * One ParticleState per live burst, in slot order, each holding startIndex and count into the
	 * arrays.
	 */
	public Array particles;
	/**
	 * 当前粒子数量
	 */
	public int liveCount;

	public float fadeInTime;
	protected int srcBlendFactor;
	protected int dstBlendFactor;
	private ParticleStateFactory particlePool;
	/**
	 * 最多能出现的粒子数量
	 */
	public int maxParticles;
	
	/**
	 * True here, so each particle has a head and a tail point: 4 position floats and 8 color
	 * floats, two RGBA vertices.
	 */
	public final boolean paired;

	private final int positionStride;

	private final int colorStride;
	
	/**
	 * parts in this batch
	 */
	public float[] positions;
	/**
	 * 每个粒子的 vx vy 速度
	 */
	public float[] velocities;
	public float[] colors;

	/**
	 * Direct native-order memory handed to OpenGL; the float buffers are views over these bytes,
	 * so filling positionBuffer or colorBuffer fills them.
	 */
	private ByteBuffer positionBytes;
	private FloatBuffer positionBuffer;
	private ByteBuffer colorBytes;
	private FloatBuffer colorBuffer;

	/**
	 * 随机数数组，用来控制伪随机数据
	 */
	private final float[] randomValues;
	private int randomIndex;

	public ParticleBatch() {
		super(0, 0);
		this.particles = new Array();
		this.liveCount = 0;
		this.fadeInTime = 0.1f;
		this.srcBlendFactor = GL10.GL_SRC_ALPHA;
		this.dstBlendFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
		this.particlePool = new ParticleStateFactory();
		this.maxParticles = 750;
		this.paired = true;
		this.positionStride = this.paired ? 4 : 2;
		this.colorStride = 8;
		// With 750 particles: 3000 position floats, 1500 velocity floats and 6000 color floats;
		// the byte buffers are four times larger.
		this.positions = new float[this.positionStride * this.maxParticles];
		this.velocities = new float[2 * this.maxParticles];
		this.colors = new float[this.colorStride * this.maxParticles];
		this.positionBytes = ByteBuffer.allocateDirect(this.positions.length * 4).order(
				ByteOrder.nativeOrder());
		this.positionBuffer = this.positionBytes.asFloatBuffer();
		this.colorBytes = ByteBuffer.allocateDirect(this.colors.length * 4).order(
				ByteOrder.nativeOrder());
		this.colorBuffer = this.colorBytes.asFloatBuffer();
		this.randomValues = new float[randomTableSize];
		Random random = MathHelper.random;
		for (int i = 0; i < randomTableSize; i++) {
			this.randomValues[i] = random.nextFloat();
		}
		this.randomIndex = 0;
	}

	/**
	 * 取得要处理的粒子，并把grow 粒子加到liveCount
	 */
	public void emit(final float x, final float y, int grow, final float time, 
			final float velocityMin, final float velocityMax, 
			final float red, final float green, final float blue) {
		// Bursts are cut to the free slots: with 740 live a request for 20 gets 10, and a full
		// batch returns without taking a pooled state.
		int freeCount = this.maxParticles - this.liveCount;
		if (grow > freeCount) grow = freeCount;
		if (grow == 0) return;
		ParticleState p = (ParticleState) this.particlePool.obtain();
		int start = this.liveCount;
		p.posX = x;
		p.posY = y;
		p.maxAge = time;
		p.age = 0;
		// New bursts always append after the live range, which keeps slots in list order.
		p.startIndex = start;
		p.count = grow;
		p.red = red;
		p.green = green;
		p.blue = blue;
		this.particles.add(p);
		this.liveCount += grow;
		int pi = start * this.positionStride;
		int vi = start * 2;
		int ci = start * this.colorStride;
		///画圈的角度步骤
		final float angleStep = 2.0f * (float)Math.PI / grow;
		final float[] positions = this.positions;
		final float[] velocities = this.velocities;
		final boolean paired = this.paired;
		for (int i = 0; i < grow; i++) {
			// Positions reach the GL buffer only at the next update, which copies the whole live
			// range.
			positions[pi++] = x;
			positions[pi++] = y;
			if (paired) {
				positions[pi++] = x;
				positions[pi++] = y;
			}
			// With grow 8 the step is π/4, so particles fan out evenly; only speed is random, min
			// plus range times the next table value, e.g. 10 + 20*0.5 = 20.
			float angle = i * angleStep;
			final float speed = velocityMin + (velocityMax - velocityMin) *
				this.randomValues[this.randomIndex++ % randomTableSize];
			velocities[vi++] = MathHelper.cos(angle)*speed;
			velocities[vi++] = MathHelper.sin(angle)*speed;
			// Both vertices start at full alpha; update overwrites alpha each frame.
			this.colors[ci++] = red;
			this.colors[ci++] = green;
			this.colors[ci++] = blue;
			this.colors[ci++] = 1;
			if (paired) {
				this.colors[ci++] = red;
				this.colors[ci++] = green;
				this.colors[ci++] = blue;
				this.colors[ci++] = 1;
			}
		}
	}
	
	/**
	 * This entity reports no coordinate conversions; these return null.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		
		if (this.liveCount > 0) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			GLState.enableBlending(gl);
			GLState.setBlendFunction(gl, this.srcBlendFactor, dstBlendFactor);
			GLState.disableTextures(gl);
			GLState.disableTexCoordArray(gl);
			// Counts are in floats; the byte sizes passed to OpenGL multiply them by 4.
			int positionCount = this.positionStride * this.liveCount;
			int colorCount = this.colorStride * this.liveCount;
			GLState.setLineWidth(gl,2);
			
			// Copied every frame because update changes only the float array.
			BufferUtils.copy(this.colors, this.colorBuffer, colorCount, 0);
			
			// With hardware buffers the data is uploaded to buffer objects each frame and pointers
			// use offset 0 in the bound buffer; otherwise the direct buffers serve as client
			// arrays.
			boolean useVbo = GLState.hardwareBuffers;		
			if (useVbo) {
				GL11 gl11 = (GL11)gl;
				if (this.vertexBufferId == -1) {
					gl11.glGenBuffers(1, idBuffer, 0);
					this.vertexBufferId= idBuffer[0];
				}
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBufferId);
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, positionCount * 4, this.positionBytes, 
						GL11.GL_STATIC_DRAW);
				// Two floats per vertex, so each particle's four position floats form two
				// vertices.
				gl11.glVertexPointer(2, GL11.GL_FLOAT, 0, 0);
				if (this.colorBufferId == -1) {
					gl11.glGenBuffers(1, idBuffer, 0);
					this.colorBufferId = idBuffer[0];
				}
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.colorBufferId);
				gl11.glBufferData(GL11.GL_ARRAY_BUFFER, colorCount * 4, this.colorBytes,
						GL11.GL_STATIC_DRAW);
				gl11.glColorPointer(4, GL11.GL_FLOAT, 0, 0);
			} else {
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.positionBytes);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBytes);
			}

			if (this.paired) {
				// One segment per particle from head to tail, hence two vertices each.
				gl.glDrawArrays(GL10.GL_LINES, 0, this.liveCount * 2);
			} else {
				gl.glDrawArrays(GL10.GL_POINTS, 0, this.liveCount);
			}
			// Turned off again so later draws without per-vertex colors are unaffected.
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
	}

	/**
	 * 运算
	 */
	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		if (this.liveCount > 0) {
			Iterator iter = this.particles.iterator();
			float[] velocities = this.velocities;
			float[] positions = this.positions;
			// Slots removed earlier in this pass; later bursts' startIndex drops by it. Example:
			// bursts at 0–9, 10–14, 15–17 with 18 live; when the first expires the others move
			// down by 10, live becomes 8, and they start at 0 and 5.
			int liveShift = 0;
			int positionShift = this.positionStride;
			int colorShift = this.colorStride;
			while (iter.hasNext()) {
				ParticleState p = (ParticleState) iter.next();
				p.age += secondsElapsed;
				p.startIndex -= liveShift;
				boolean done = p.age >= p.maxAge;
				if (done) {
					this.particlePool.free(p);
					iter.remove();
					int f = p.count;
					int ei = p.startIndex + f;
					// Moves everything after the expired range down over it, for velocities,
					// colors and positions alike.
					System.arraycopy(velocities, 2 * ei, velocities, 2 * p.startIndex, 2 * (this.liveCount - ei));
					System.arraycopy(this.colors, colorShift * ei, this.colors, colorShift * p.startIndex, colorShift * (this.liveCount - ei));
					System.arraycopy(positions, positionShift * ei, positions, positionShift * p.startIndex, (this.positionStride * (this.liveCount - ei)));
					this.liveCount -= f;
					liveShift += f;
				}
			}
			if (this.liveCount > 0) {
				// Walks bursts in list order with running indices, which matches the arrays only
				// because ranges are contiguous and ordered.
				int i = 0;
				int vi = 0;
				int ci = 0;
				final float[] colors = this.colors;
				final boolean paired = this.paired;
				final Object[] arrayOfParticles = particles.items;
				final int count = particles.size;
				final float maxFadeIn = this.fadeInTime;
				ParticleState p;
				for (int h = 0; h < count; ++h) {
					p = (ParticleState) arrayOfParticles[h];
					int e = p.count;
					float age = p.age;
					float lifeTime = p.maxAge;
					float remainingLife = lifeTime - age;
					float scale;
					// Tail length factor: 0.1 during fade-in, then shrinking toward 0.01; at half
					// life 0.01 + 0.09*0.5 = 0.055.
					if (age < maxFadeIn) {
						scale = 0.1f;
					} else {
						scale = 0.01f + 0.09f*remainingLife/lifeTime;
					}
					// Alpha falls linearly from 1 to 0 over the lifetime.
					float alpha = remainingLife / lifeTime;
					float fade;
					// Speed multiplier: full for the first third of life, then equal to alpha,
					// e.g. at age 2 of 3 particles move at a third of their speed.
					if (age < lifeTime / 3) {
						fade = 1.0f;
					} else {
						fade = alpha;
					}
					for (int j = 0; j < e; ++j) {
						colors[ci + 3] = alpha;
						ci += 4;
						if (paired) {
							colors[ci + 3] = alpha;
							ci += 4;
						}
						// vxIndex and xIndex keep the x index while vi and i step to y.
						int vxIndex = vi;
						++vi;
						int xIndex = i;
						++i;
						float nx = positions[xIndex];
						float ny = positions[i];
						float vx = velocities[vxIndex];
						float vy = velocities[vi];
						//add bound
						if (nx < 0) {
							// Outside the screen the velocity component is turned to point back
							// inside and stored, so the bounce persists.
							vx = Math.abs(vx);
							velocities[vxIndex] = vx;
						} else if (nx > DeviceEnvironment.screenWidthRaw) {
							vx = -Math.abs(vx);
							velocities[vxIndex] = vx;
						}
						if (ny < 0) {
							vy = Math.abs(vy);
							velocities[vi] = vy;
						}else if (ny > DeviceEnvironment.screenHeightRaw) {
							vy = -Math.abs(vy);
							velocities[vi] = vy;
						}
						nx += vx * fade * secondsElapsed;
						ny += vy * fade * secondsElapsed;
						positions[xIndex] = nx;
						positions[i] = ny;
						if (paired) {
							// Tail point lies ahead of the head by scale times velocity.
							positions[++i] = nx + scale * vx;
							positions[++i] = ny + scale * vy;
						}
						++i;
						++vi;
					}
				}
				int positionCount = this.liveCount * this.positionStride;
				// Refreshes the direct buffer that draw hands to OpenGL.
				BufferUtils.copy(this.positions, this.positionBuffer, positionCount, 0);
			}
		}
	}

}
