/*
 * Pools particles in a fixed array whose slots 0 to aliveCount-1 are live. Each update adds to
 * elapsed time and sets finished once it passes duration. If burstPending is set, one batch is
 * emitted. Then every updater and the particle's own update run on each live particle, and expired
 * particles are swapped out past the live range. Drawing walks the live slots from last to first.
 */
package unnamed;

import android.util.FloatMath;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ParticleEmitter extends ManagedEntity {
	protected int capacity, aliveCount;
	private int blendSrc, blendDst;
	
	private RectVertexBuffer sharedBuffer;
	private Particle[] particles;
	private ArrayList initializers;
	private ArrayList updaters;
	private EmitterShape spawnShape;
	private float[] spawnPoint;
	public boolean finished;
	private float duration, elapsed;
	private float minRate, maxRate;
	private boolean burstPending;
	private int initializerCount, updaterCount;
	
	private Texture2 particleTexture;
	/**
	 * Holds the fractional part of rate times seconds that was not yet emitted.
	 */
	private float emitCarry;
	
	@Override
	protected void onManagedDraw(GL10 gl, DrawContext drawContext) {
        int j = aliveCount-1;
        Particle[] list = particles;
        for (int i=j; i>=0; --i) {
			list[i].onDraw(gl, drawContext);
		}
	}
	
	@Override
	protected void onManagedUpdate(float elapsedSeconds) {
        elapsed += elapsedSeconds;
        if (elapsed > duration)
        	finished = true;
        
        if (burstPending) {
            // will emit.
            float rate = minRate == maxRate ? minRate : (minRate + MathHelper.random.nextFloat() * (maxRate - minRate));
            emitCarry += elapsedSeconds * rate;
            
			// Emission is capped by the free slots. A carry of 3.7 with 2 free slots emits 2 and
			// leaves 1.7.
			int emitCount = Math.min(capacity - aliveCount, (int) FloatMath.floor(emitCarry));
			emitCarry -= emitCount;
	        
			int j = emitCount;
			for (int i=0; i<j; ++i) {
				Particle[] list = particles;
				int nextIndex = aliveCount;
				if (nextIndex < capacity) {
					Particle p = list[nextIndex];
					float[] point = spawnPoint;
					EmitterShape shape = spawnShape;
					float x = point[0];
					float y = point[1];
					
					// Slots past aliveCount keep earlier particles, which are reset and moved
					// instead of reallocated.
					if (p != null) {
						p.reset();
						p.setPosition(x, y);
					} else {
						// Slot 0 is always filled first; its particle's buffer becomes sharedBuffer,
						// which every later new particle is built on.
						if (nextIndex == 0) {
							p = new Particle(x, y, particleTexture);
							sharedBuffer = p.getBuffer();
						} else {
							p = new Particle(x, y, particleTexture, sharedBuffer);
						}
						list[nextIndex] = p;
					}
					p.setBlendFunction(blendSrc, blendDst);
					
	                ArrayList initializers = this.initializers;
	                // Initializers run in reverse list order before each updater's onSpawn.
	                for (int initIndex=initializerCount-1; initIndex>=0; --initIndex) {
	                	((ParticleInitializer) initializers.get(initIndex)).initialize(p);
	                }
	                
	                ArrayList updaters = this.updaters;
	                for (int updaterIndex=updaterCount-1; updaterIndex>=0; --updaterIndex) {
	                	((ParticleUpdater) updaters.get(updaterIndex)).onSpawn(p);
	                }
					aliveCount++;
				}
			}
			burstPending = false;
        }
        
        Particle[] list = particles;
        ArrayList updaters = this.updaters;
        int updaterIndexBase = updaterCount-1;
        Particle p;
        // Walking backwards lets an expired particle swap with the last live one, which has
        // already been updated. With 3 alive and slot 1 expired, aliveCount becomes 2, slot 1
        // takes the particle from slot 2, and slot 2 holds the expired one.
        for (int i=aliveCount-1; i>=0; --i) {
        	p = list[i];
            for (int updaterIndex=updaterIndexBase; updaterIndex>=0; --updaterIndex) {
            	((ParticleUpdater) updaters.get(updaterIndex)).onUpdate(p);
            }
            p.onUpdate(elapsedSeconds);
            if (p.isExpired()) {
            	aliveCount--;
            	list[i] = list[aliveCount];
            	list[aliveCount] = p;
            }
		}
	}
}
