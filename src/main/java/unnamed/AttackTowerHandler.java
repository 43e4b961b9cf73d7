/*
 * Drives the screen side of an attack tower. It has a base sprite plus a muzzle sprite that
 * rotates on its own and is kept in TDGameEngine.towerMuzzles, green link lines to energy-transfer
 * towers, and an icon that marks a fixed attack direction. attachToLayer and release add and
 * remove the muzzle alongside the base that TowerHandler handles. Link lines live in the view's
 * targetLines map, keyed by the energy tower each one points at. A quick double tap on a tower
 * whose current level supports it toggles the fixed direction, and each change is also passed to
 * PlaybackStorage.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.Map;
import java.util.Set;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

public final class AttackTowerHandler extends TowerHandler {
    /**
     * Longest press, in game seconds from ACTION_DOWN to ACTION_UP, that still counts as a tap.
     */
    public static float doubleTapWindow = 0.2F;
    /**
     * Longest gap, in game seconds, between the releases of two taps for the second one to toggle
     * the direction.
     */
    public static float tapToggleWindow = 0.8F;
    public int index = -1;
    /**
     * Release time of a pending first tap, or -1 when none is waiting.
     */
    public float lastToggleTime = -1.0F;
    /**
     * Game time of the last ACTION_DOWN on a tower whose level supports a fixed direction.
     */
    public float lastPressTime = -1.0F;
    /**
     * One matrix is reused by every getMuzzleTransform call.
     */
    private final TransformMatrix transform = new TransformMatrix();

    public AttackTowerHandler(final AttackTowerEntity attackTower) {
        super(attackTower);
        bindSprite(UiFactory.createTowerUI(attackTower));
    }

    @Override
    public final void release() {
        // The muzzle is removed here because TowerHandler.release only takes the base out of the
        // towers batch.
        TDGameEngine.towerMuzzles.removeSprite(((AttackTowerUI) view).muzzle);
        super.release();
        // Link lines are detached later, on the update thread. view stays set after super.release
        // nulls sprite, so the deferred task can still read targetLines.
        TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public final void run() {
                for (final Map.Entry entry : (Set<Map.Entry>) ((AttackTowerUI) view).targetLines.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    EnergyTransferTowerEntity contactTower = (EnergyTransferTowerEntity) entry.getKey();
                    AttackTowerEntity attackTower = (AttackTowerEntity) tower;
                    // Unlinks this tower from the energy tower so that tower no longer lists it as
                    // a contact.
                    contactTower.contactTowers.remove(attackTower);
                    TDGameEngine.layer.detachChild((Entity) entry.getValue());
                }
            }
        });
    }

    /**
     * Only the muzzle turns, unlike SpriteHandler.setRotation, which turns the whole sprite.
     */
    @Override
    public final void setRotation(float rotation) {
        ((AttackTowerUI) view).muzzle.setRotation(rotation);
    }

    public final void addTargetLine(final EnergyTransferTowerEntity contactTower) {
        // The line runs from this tower's center to the energy tower's center and is 3 units wide.
        LinkLine line = new LinkLine(getCenterX(), getCenterY(), contactTower.towerView.getCenterX(), contactTower.towerView.getCenterY(), 3.0F);
        line.setColor(0.0F, 1.0F, 0.0F);
        // The map entry keyed by contactTower is what removeTargetLine and release later use to
        // find and detach this line.
        TDGameEngine.layer.attachChild(line);
        ((AttackTowerUI) view).targetLines.put(contactTower, line);
    }

    public final void changeMuzzleSprite(final TextureDefine define) {
        AttackTowerUI attackTower = (AttackTowerUI) this.view;
        TextureUI muzzle = attackTower.muzzle;
        // The rotation is read before the swap so the new muzzle points the same way as the old
        // one.
        float rotation = muzzle.getRotation();
        muzzle.hide();
        // The old muzzle is hidden and taken out of the batch before the new one built from define
        // takes its place.
        TDGameEngine.towerMuzzles.removeSprite(muzzle);
        muzzle = UiFactory.createTextureUI(define, tower);
        muzzle.setRotation(rotation);
        attackTower.muzzle = muzzle;
        TDGameEngine.towerMuzzles.addSprite(muzzle);
    }

    public final void setFixAttackDirection(final boolean isFixAttackDirection) {
        ((AttackTowerEntity) tower).isFixAttackDirection = isFixAttackDirection;
        // This runs on every call, including calls that set the flag to the value it already has.
        PlaybackStorage.recordFlag(((AttackTowerEntity) tower).serialId, isFixAttackDirection, ((AttackTowerEntity) tower).currentAngle);
        AttackTowerUI attackTower = (AttackTowerUI) view;
        // The icon is built and attached on first use only; later calls just change its
        // visibility.
        if (attackTower.fixDirectionIcon == null) {
            attackTower.fixDirectionIcon = UiFactory.createFixDirectionUI(tower);
            if (attackTower.fixDirectionIcon.getParent() == null) {
                TDGameEngine.layer.attachChild(attackTower.fixDirectionIcon);
            }
        }

        if (((AttackTowerEntity) tower).isFixAttackDirection) {
            attackTower.fixDirectionIcon.setVisible(true);
        } else {
            attackTower.fixDirectionIcon.setVisible(false);
        }

    }

    public final TransformMatrix getMuzzleTransform() {
        TransformMatrix transform = this.transform;
        // After reset the matrix is the identity, and it is returned unchanged when the muzzle has
        // no rotation.
        transform.reset();
        AttackTowerUI attackTower = (AttackTowerUI) this.view;
        float rotation = attackTower.muzzle.getRotation();
        if (rotation != 0.0F) {
            float rotationCenterX = attackTower.getRotationCenterX();
            float rotationCenterY = attackTower.getRotationCenterY();
            // Moving the rotation center to the origin, rotating and moving back spins the muzzle
            // about its own center rather than the scene origin. With a center of (16, 16), the
            // center point itself stays at (16, 16).
            transform.translate(-rotationCenterX, -rotationCenterY);
            transform.rotate(rotation);
            transform.translate(rotationCenterX, rotationCenterY);
        }
        // The same matrix object comes back on every call, so a caller that keeps it must copy it
        // before the next call.
        return transform;
    }

    public final void removeTargetLine(final EnergyTransferTowerEntity entity) {
        // The removal runs on the engine's update thread, like the cleanup in release.
        TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public final void run() {
                LinkLine line = (LinkLine) ((AttackTowerUI) view).targetLines.remove(entity);
                TDGameEngine.layer.detachChild(line);
            }
        });
    }

    @Override
    public final void attachToLayer() {
        // The muzzle joins towerMuzzles before super adds the base sprite and registers the touch
        // area.
        TDGameEngine.towerMuzzles.addSprite(((AttackTowerUI) view).muzzle);
        super.attachToLayer();
    }

    @Override
    public final boolean onAreaTouched(TouchEvent event, float x, float y) {
        // Before the game starts, or during playback, the touch is consumed without showing detail
        // or toggling anything.
        if (!TDGameEngine.isStarted || TDGameEngine.isPlayback) {
            return true;
        }

        super.onAreaTouched(event, x, y);
        AttackTowerEntity attackTower = (AttackTowerEntity) tower;
        boolean isFixTower = ((AttackTowerLevel) attackTower.currentLevel).isSupportFixAttackDirection;
        // A quick tap followed by a second quick tap toggles the fixed attack direction.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isFixTower) {
                    lastPressTime = TDGameEngine.gameSecondsElapsedTotal;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isFixTower) {
                    float currentTimeTotal = TDGameEngine.gameSecondsElapsedTotal;
                    // A press held 0.2 s or longer is not a tap and leaves any pending first tap
                    // as it was.
                    if (currentTimeTotal - lastPressTime < doubleTapWindow) {
                        if (lastToggleTime != -1.0F) {
                            // Trace: two taps are released at 10.0 and 10.5, each held 0.1 s. The
                            // first stores 10.0; the second sees 0.5 < 0.8, clears the pending tap
                            // and toggles. Had the second come at 11.0, it would have become the
                            // new pending first tap.
                            if (currentTimeTotal - lastToggleTime < tapToggleWindow) {
                                lastToggleTime = -1.0F;
                                setFixAttackDirection(!attackTower.isFixAttackDirection);
                            } else {
                                lastToggleTime = currentTimeTotal;
                            }
                        } else {
                            lastToggleTime = currentTimeTotal;
                        }
                    }
                }
        }
        // Every path returns true, so the touch is always reported as handled.
        return true;
    }
}
