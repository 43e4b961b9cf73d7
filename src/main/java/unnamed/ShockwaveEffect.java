/*
 * Plays a spinning, additively blended sprite at a point. start attaches the sprite to the game
 * layer and registers three modifiers over the same duration: a scale-fade, a rotation by spin and
 * a fade-out. When the scale-fade finishes, ShockwaveEndListener queues the sprite's removal from
 * the layer.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class ShockwaveEffect {
    public Sprite2 sprite;
    public float posX;
    public float posY;
    public float initialScale;
    public float finalScale;
    public float duration;
    public float spin;

    public ShockwaveEffect() {
    }

    public ShockwaveEffect(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.initialScale = 1.5F;
        this.finalScale = 1.5F;
        this.duration = 1.0F;
        this.spin = 720.0F;
    }

    public final void start() {
        // With gridSize 32 and initialScale 1.5, halfSize is 48, so the sprite is 96 by 96 with
        // its corner 48 to the left of and above the point.
        float halfSize = TDGameEngine.gridSize * this.initialScale;
        float size = 2.0F * halfSize;
        // The sprite is built once and kept on the effect, so later starts reuse it without
        // creating another.
        if (this.sprite == null) {
            this.sprite = new Sprite2(this.posX - halfSize, this.posY - halfSize, size, size, GameImages.getInstance().specialEffectRight);
            this.sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }

        TDGameEngine.layer.attachChild(this.sprite);
        // Because initialScale equals finalScale, the rate here is (1.5 - 1.5) / 1.0 = 0, and only
        // this modifier carries the end listener.
        this.sprite.registerEntityModifier(new ScaleFadeEffect((this.finalScale - this.initialScale) / this.duration, this.duration, new ShockwaveEndListener(this)));
        this.sprite.registerEntityModifier(new RotateModifier(this.duration, this.spin));
        this.sprite.registerEntityModifier(new FadeOutModifier(this.duration));
    }
}
