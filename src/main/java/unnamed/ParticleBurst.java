/*
 * Fires one colored burst at a fixed point. emit picks a random color with one strong channel and
 * sends particles of that color through the engine's particle system. It then sets up the pooled
 * SparkParticle and attaches the particle's additively blended sprite to the bloom layer, with a
 * ScaleFadeEffect whose SparkEndListener receives the particle when the effect ends.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class ParticleBurst {
    private float posX;
    private float posY;

    SparkParticle particle;

    public ParticleBurst() {
        this.posX = 0.0F;
        this.posY = 0.0F;
    }

    /**
     * Only this constructor obtains the SparkParticle that emit sets up again on every call.
     */
    public ParticleBurst(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.particle = (SparkParticle) ParticleBurstPool.instance.obtain();
    }

    public final void emit() {
        MathHelper.nextValue();
        MathHelper.nextValue();
        MathHelper.nextValue();
        int randColor = MathHelper.randomInt(3);
        // one randomly chosen channel gets the strong value, the other two a faint one
        float strong = MathHelper.randomFloat(3) * 0.25F;
        float r = 0.0F;
        float g = 0.0F;
        float b = 0.0F;

        // Case 0 makes red strong, case 1 makes green strong, and any other value makes blue
        // strong; the two remaining channels each get randomFloat(0) * 0.25.
        switch(randColor) {
            case 0:
                g = MathHelper.randomFloat(0) * 0.25F;
                b = MathHelper.randomFloat(0) * 0.25F;
                r = strong;
                break;
            case 1:
                r = MathHelper.randomFloat(0) * 0.25F;
                b = MathHelper.randomFloat(0) * 0.25F;
                g = strong;
                break;
            default:
                r = MathHelper.randomFloat(0) * 0.25F;
                g = MathHelper.randomFloat(0) * 0.25F;
                b = strong;
        }

        // Both distance arguments scale with gridSize: with gridSize 32 they are 3.3 * 32 = 105.6
        // and 5.0 * 32 = 160.
        TDGameEngine.particleSystem.emit(this.posX, this.posY, GameSettings.maxParticles, 2.0F, 3.3F * TDGameEngine.gridSize, 5.0F * TDGameEngine.gridSize, r, g, b);
        SparkParticle p = this.particle;
        float x = this.posX;
        float y = this.posY;
        p.posX = x;
        p.posY = y;
        p.scale = 1.5F;
        p.finalScale = 5.0F;
        p.duration = 2.0F;
        p.red = r;
        p.green = g;
        p.blue = b;
        p.alpha = 0.5F;
        Sprite2 sp = null;
        // halfSize is 1.5 cells, so gridSize 32 gives a 96 by 96 sprite whose corner sits 48 to
        // the left of and above the burst point.
        float halfSize = TDGameEngine.gridSize * p.scale;
        float size = halfSize * 2.0F;
        // The sprite is built once per particle with additive blending (GL_SRC_ALPHA, GL_ONE);
        // later emits reuse it and only move and resize it.
        if (p.sprite == null) {
            sp = new Sprite2(p.posX - halfSize, p.posY - halfSize, size, size, GameImages.getInstance().specialEffect);
            sp.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            p.sprite = sp;
        } else {
            sp = p.sprite;
            sp.setPosition(p.posX - halfSize, p.posY - halfSize);
            sp.setSize(size, size);
        }

        sp.setColor(p.red, p.green, p.blue, 1.0F);
        TDGameEngine.bloomLayer.attachChild(sp);
        // The rate works out to (5.0 - 1.5) / 2.0 = 1.75 per second over the 2-second duration.
        float scaleRate = (p.finalScale - p.scale) / p.duration;
        sp.registerEntityModifier(new ScaleFadeEffect(scaleRate, p.duration, new SparkEndListener(p)));
    }
}
