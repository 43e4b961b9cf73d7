/*
 * Lays a missile's flame particles along its recent positions to draw a trail. updateTrail keeps
 * positions as a queue of float[2] points, oldest first, holding at most one more point than there
 * are particles, and reuses the oldest point's array once the queue is full. The newest point is
 * the missile's current center and gets no particle. The points before it are matched to particles
 * from the end of the array backward.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

public final class TrailHandler extends EntityHandler {
    public TrailHandler(final MissileBulletEntity missileBullet) {
        super(missileBullet);
    }

    public final void updateTrail(final boolean needInterpolate) {
        Array positions = ((MissileBulletEntity) entity).movePosition;
        float centerX = getCenterX();
        float centerY = getCenterY();
        int posLen = positions.size;
        FlameEmitter emitter = (FlameEmitter) sprite;
        FlameParticle[] flames = emitter.particles;
        int numParticles = flames.length;
        // With interpolation, the midpoint between the last stored point and the current center is
        // added first, so an extra point fills the step.
        if (needInterpolate && posLen > 0) {
            float[] interpolatePos;
            // When the queue is full, the oldest array is recycled and the count stays the same.
            // Otherwise a new array is added and the count grows by one.
            if (posLen >= numParticles + 1) {
                interpolatePos = (float[]) positions.removeIndex(0);
            } else {
                interpolatePos = new float[2];
                ++posLen;
            }
            float[] lastPos = (float[]) positions.peek();
            interpolatePos[0] = (lastPos[0] + centerX) / 2.0F;
            interpolatePos[1] = (lastPos[1] + centerY) / 2.0F;
            positions.add(interpolatePos);
        }

        float[] pos;
        if (posLen >= numParticles + 1) {
            pos = (float[]) positions.removeIndex(0);
        } else {
            pos = new float[2];
            ++posLen;
        }

        pos[0] = centerX;
        pos[1] = centerY;
        positions.add(pos);
        Object[] points = positions.items;
        if (posLen >= 2) {
            // Full queue: point i goes to particle i, for every particle.
            if (posLen == numParticles + 1) {
                float halfW = 0.0F;
                float halfH = 0.0F;

                for (int i = posLen - 2; i >= 0; --i) {
                    FlameParticle f = flames[i];
                    f.inTrail = true;
                    float[] p = (float[]) points[i];
                    // The size is taken from the first particle placed and reused for the rest.
                    if (halfW == 0.0F) {
                        halfW = f.getWidth() / 2.0F;
                        halfH = f.getHeight() / 2.0F;
                    }

                    // Subtracting half the size centers the particle on the point.
                    f.x = p[0] - halfW;
                    f.y = p[1] - halfH;
                }
            } else {
                float halfW = 0.0F;
                float halfH = 0.0F;

                for (int i = posLen - 2; i >= 0; --i) {
                    // Partial queue: the points fill the last particles. With 4 particles and 3
                    // points, points 0 and 1 go to particles 2 and 3.
                    FlameParticle f = flames[numParticles + 1 - posLen + i];
                    f.inTrail = true;
                    float[] p = (float[]) points[i];
                    if (halfW == 0.0F) {
                        halfW = f.getWidth() / 2.0F;
                        halfH = f.getHeight() / 2.0F;
                    }

                    f.x = p[0] - halfW;
                    f.y = p[1] - halfH;
                }
            }
        }

    }
}
