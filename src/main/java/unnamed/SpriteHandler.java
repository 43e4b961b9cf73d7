/*
 * Base for objects that wrap one engine sprite: it attaches the sprite to the game layer, scales
 * and rotates it, and moves it through an optional MoveHandler. release hides the sprite and drops
 * the reference, so afterwards any method that touches sprite fails, and resumeMove does nothing.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public abstract class SpriteHandler {
    public EntityBase sprite;
    public MoveHandler moveHandler;

    public void release() {
        sprite.clearUpdateHandlers();
        sprite.clearEntityModifiers();
        ((Recyclable) sprite).hide();
        if (moveHandler != null) {
            moveHandler.setTarget(null);
        }

        sprite = null;
    }

    public void setRotation(final float angle) {
        sprite.setRotation(angle);
    }

    public final void setMoveOffset(final float offsetX, final float offsetY) {
        // The MoveHandler is created and registered once; later calls only change its offset.
        if (moveHandler == null) {
            moveHandler = new MoveHandler(sprite);
            sprite.registerUpdateHandler(moveHandler);
        }
        moveHandler.setOffset(offsetX, offsetY);
    }

    public void attachToLayer() {
        if (sprite.getParent() == null) {
            TDGameEngine.layer.attachChild(sprite);
        }
    }

    public final void setScale(final float scale) {
        sprite.setScale(scale);
    }

    public final float getCenterX() {
        // The center is x plus half the width: x 10 and width 32 give 26.
        return sprite.x + sprite.getWidth() * 0.5F;
    }

    public final float getCenterY() {
        return sprite.y + sprite.getHeight() * 0.5F;
    }

    public final float getMoveOffsetX() {
        return moveHandler != null ? moveHandler.getOffsetX() : 0.0F;
    }

    public final float getMoveOffsetY() {
        return moveHandler != null ? moveHandler.getOffsetY() : 0.0F;
    }

    public final void resumeMove() {
        // release clears the update handlers and the target, so both are set back here. Nothing
        // happens once release has nulled sprite.
        if (sprite != null && moveHandler != null) {
            moveHandler.setTarget(sprite);
            sprite.registerUpdateHandler(moveHandler);
        }
    }
}
