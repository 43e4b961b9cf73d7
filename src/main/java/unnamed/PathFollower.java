package unnamed;

import java.util.Arrays;

/**
 * A custom Modifier that moves an entity in a grid-based path. 
 * 
 */
public final class PathFollower extends BaseModifier {
	public final float[] xs;
	
	final float[] ys;
	
	final float[] segmentLengths;
	final float[] segmentProgress;
	
	final float[] dxs;
	
	final float[] dys;
	
	final VelocityController ticker;
	
	PathFollower.SegmentListener listener;
	
	public VertexData.Vertices pathData;
	
	public GridPath pathTags;
	
	int segmentIndex;
	
	public interface SegmentListener {
		/**
		 * Called when this modifier advanced one step in a discrete environment.
		 * 
		 * @param isExternalMovement
		 *            true if the entity was placed directly on the next vertex.
		 */
		public void onSegmentReached(int index, boolean isExternalMovement);
	}
	
	public PathFollower(VelocityController ticker, VertexData.Vertices vertexArray, PathFollower.SegmentListener listener, final GridPath pathTags) {
		super();
		xs = vertexArray.getXs();
		int length = xs.length;
		ys = vertexArray.getYs();
		// One entry per segment, so vertex count minus one. An empty vertex array throws
		// NegativeArraySizeException here.
		segmentLengths = new float[length-1];
		// -1 marks a segment whose length is not computed yet
		Arrays.fill(segmentLengths, -1);
		segmentProgress = new float[length-1];
		dxs = new float[length-1];
		dys = new float[length-1];
		
		this.ticker = ticker;
		this.listener = listener;
		
		pathData = vertexArray;
		this.pathTags = pathTags;
	}
	
	@Override
	public final ModifierState getNextStep() {
		return null;
	}
	
	@Override
	public final void advance(float seconds, Object entity) {
		Entity target = (Entity) entity;
		float secondsLeft = seconds;
		// One call may cross several segments. It stops when paused, when the path is finished, or
		// once the remaining time fits inside the current segment.
		while (!ticker.isPaused) {
			float[] segmentLengths = this.segmentLengths, 
				dxs = this.dxs, 
				dys = this.dys;
			PathFollower.SegmentListener listener = this.listener;
			float[] xs = this.xs, ys = this.ys;
			float[] segmentProgress = this.segmentProgress;
			int segmentIndex = this.segmentIndex;
			
			// Start notification fires while progress is still 0, so it repeats on every call
			// until some distance is covered.
			if (segmentIndex == 0 && segmentProgress.length > 0 && segmentProgress[0] == 0 && listener != null)
				listener.onSegmentReached(segmentIndex, false);
			
			if (segmentIndex >= segmentLengths.length) {
				// finished
				finished = true;
				if (finishListener != null)
					finishListener.onModifierFinished(this, target);
				break;
			}
			
			float segmentLength = segmentLengths[segmentIndex];
			// Length and deltas are computed once, on the first visit to the segment.
			if (segmentLength == -1) {
				float dx = xs[segmentIndex + 1] - xs[segmentIndex];
				float dy = ys[segmentIndex + 1] - ys[segmentIndex];
				dxs[segmentIndex] = dx;
				dys[segmentIndex] = dy;
				segmentLengths[segmentIndex] = segmentLength = (float) Math.sqrt(dx * dx + dy * dy);
			}
			
			float distanceCovered = segmentProgress[segmentIndex];
	
			float velocity = ticker.getCurrentVelocity();
			float distanceRemaining = segmentLength - distanceCovered;
			float p = velocity * secondsLeft;
			
			Integer g1Tag = pathTags.getGridIndex(segmentIndex);
			// The last segment never counts as sameGrid, because index + 1 must still be a
			// segment.
			Integer g2Tag = g1Tag != null && segmentIndex+1 < segmentLengths.length ? pathTags.getGridIndex(segmentIndex+1) : null;
			boolean sameGrid = g2Tag != null && g1Tag.equals(g2Tag);
			// Strictly greater: landing exactly on the end stays in this segment and moves on next
			// call.
			if (distanceCovered + p > segmentLength || sameGrid) {
				// end of segment or next vertex in the same grid
				float timeDiff = distanceRemaining / velocity;
				int nextSegmentIndex = this.segmentIndex = segmentIndex + 1;
				
				// The jump consumes no time; secondsLeft is unchanged for the next segment.
				if (sameGrid) {
					// jump straight to the next vertex before notifying listener
					target.setPosition(xs[nextSegmentIndex], ys[nextSegmentIndex]);
					if (listener != null)
						listener.onSegmentReached(nextSegmentIndex, true);
				} else {
					if (listener != null)
						listener.onSegmentReached(nextSegmentIndex, false);
					// The rest of the time is applied along the next segment in the following loop
					// pass.
					secondsLeft -= timeDiff;
					// move the remainder
					// handled in next loop
				}
			} else {
				distanceCovered += p;
				segmentProgress[segmentIndex] = distanceCovered;
				// Linear interpolation, e.g. (0,0) to (10,0) with 4 covered gives (4,0).
				target.setPosition(xs[segmentIndex] + dxs[segmentIndex] * distanceCovered / segmentLength, ys[segmentIndex] + dys[segmentIndex] * distanceCovered / segmentLength);
				break;
			}
		}
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final Object clone() {
		return null;
	}
}
