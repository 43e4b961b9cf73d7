/*
 * Keeps a list of particle emitters, drawing and updating each one per frame and then dropping any
 * flagged finished. Static state is shared by all emitters: a gravity updater whose tower list is
 * filled through addTarget and removeTarget, a velocity-reset updater, and a list of updater class
 * types.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class EmitterManager extends ManagedEntity {
	public static EmitterManager instance = new EmitterManager();
	final static GravityField gravityField = new GravityField();
	final static ResetVelocityUpdater resetVelocityHandler = new ResetVelocityUpdater();
	/**
	 * Raw list of Class objects; the static block adds ParticleUpdater.class as its only entry.
	 */
	final static List handlerTypes = new ArrayList();
	
	static {
		handlerTypes.add(ParticleUpdater.class);
	}
	
	public static void addTarget(final EnergyTransferTowerEntity entity) {
		gravityField.towers.add(entity);
	}
	
	public static void removeTarget(final EnergyTransferTowerEntity entity) {
		gravityField.towers.remove(entity);
	}
	
	final List emitters = new ArrayList();
	
	@Override
	protected final void onManagedDraw(GL10 gl, DrawContext drawContext) {
		List emitters = this.emitters;
		int size = emitters.size();
		for (int i=0; i<size; ++i)
			((ParticleEmitter) emitters.get(i)).onDraw(gl, drawContext);
	}
	
	@Override
	protected final void onManagedUpdate(float elapsedSeconds) {
		List emitters = this.emitters;
		int size = emitters.size();
		for (int i=0; i<size; ++i)
			((ParticleEmitter) emitters.get(i)).onUpdate(elapsedSeconds);
		
		// Removal is a separate pass after the updates, so the indexed loop above works on a list
		// whose size does not change.
		Iterator iterator = this.emitters.iterator();
		// Every finished emitter is removed, wherever it is in the list.
		while (iterator.hasNext())
			if (((ParticleEmitter) iterator.next()).finished)
				iterator.remove();
	}
}
