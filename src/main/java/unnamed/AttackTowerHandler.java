package unnamed;

import java.util.Map;
import java.util.Set;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

public final class AttackTowerHandler extends TowerHandler {
    public static float doubleTapWindow = 0.2F;
    public static float tapToggleWindow = 0.8F;
    public int index = -1;
    public float lastToggleTime = -1.0F;
    public float lastPressTime = -1.0F;
    private final TransformMatrix transform = new TransformMatrix();

    public AttackTowerHandler(final AttackTowerEntity attackTower) {
        super(attackTower);
        bindSprite(UiFactory.createTowerUI(attackTower));
    }

    @Override
    public final void release() {
        TDGameEngine.towerMuzzles.removeSprite(((AttackTowerView) view).muzzle);
        super.release();
        TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public final void run() {
                for (final Map.Entry entry : (Set<Map.Entry>) ((AttackTowerView) view).targetLines.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    EnergyTransferTowerEntity key = (EnergyTransferTowerEntity) entry.getKey();
                    AttackTowerEntity attackTower = (AttackTowerEntity) tower;
                    key.contactTowers.remove(attackTower);
                    TDGameEngine.layer.detachChild((Entity) entry.getValue());
                }
            }
        });
    }

    @Override
    public final void setRotation(float rotation) {
        ((AttackTowerView) view).muzzle.setRotation(rotation);
    }

    public final void addTargetLine(final EnergyTransferTowerEntity contactTower) {
        TargetLine line = new TargetLine(getCenterX(), getCenterY(), contactTower.handler.getCenterX(), contactTower.handler.getCenterY(), 3.0F);
        line.setColor(0.0F, 1.0F, 0.0F);
        TDGameEngine.layer.attachChild(line);
        ((AttackTowerView) view).targetLines.put(contactTower, line);
    }

    public final void changeMuzzleSprite(final TextureDefine define) {
        AttackTowerView attackTower = (AttackTowerView) this.view;
        MuzzleSprite muzzle = attackTower.muzzle;
        float rotation = muzzle.getRotation();
        muzzle.release();
        TDGameEngine.towerMuzzles.removeSprite(((AttackTowerView) view).muzzle);
        muzzle = UiFactory.createTextureUI(define, tower);
        muzzle.setRotation(rotation);
        attackTower.muzzle = muzzle;
        TDGameEngine.towerMuzzles.addSprite(((AttackTowerView) view).muzzle);
    }

    public final void setHighlighted(final boolean isFixAttackDirection) {
        ((AttackTowerEntity) tower).isFixAttackDirection = isFixAttackDirection;
        PlaybackStorage.recordFlag(((AttackTowerEntity) tower).towerId, isFixAttackDirection, ((AttackTowerEntity) tower).currentAngle);
        AttackTowerView attackTower = (AttackTowerView) view;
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
        transform.reset();
        AttackTowerView attackTower = (AttackTowerView) this.view;
        float rotation = attackTower.muzzle.getRotation();
        if (rotation != 0.0F) {
            float rotationCenterX = attackTower.getRotationCenterX();
            float rotationCenterY = attackTower.getRotationCenterY();
            transform.translate(-rotationCenterX, -rotationCenterY);
            transform.rotate(rotation);
            transform.translate(rotationCenterX, rotationCenterY);
        }
        return transform;
    }

    public final void removeTargetLine(final EnergyTransferTowerEntity entity) {
        TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public final void run() {
                TargetLine line = (TargetLine) ((AttackTowerView) view).targetLines.remove(entity);
                TDGameEngine.layer.detachChild(line);
            }
        });
    }

    @Override
    public final void attachToLayer() {
        TDGameEngine.towerMuzzles.addSprite(((AttackTowerView) view).muzzle);
        super.attachToLayer();
    }

    @Override
    public final boolean onAreaTouched(TouchEvent event, float x, float y) {
        if (!TDGameEngine.isStarted || TDGameEngine.isPlayback) {
            return true;
        }

        super.onAreaTouched(event, x, y);
        AttackTowerEntity attackTower = (AttackTowerEntity) tower;
        boolean isFixTower = ((AttackTowerLevel) attackTower.currentLevel).isSupportFixAttackDirection;
        // A quick tap followed by a second quick tap toggles the fixed attack direction.
        switch (event.getAction()) {
            case 0:
                if (isFixTower) {
                    lastPressTime = TDGameEngine.gameSecondsElapsedTotal;
                }
                break;
            case 1:
                if (isFixTower) {
                    float currentTimeTotal = TDGameEngine.gameSecondsElapsedTotal;
                    if (currentTimeTotal - lastPressTime < doubleTapWindow) {
                        if (lastToggleTime != -1.0F) {
                            if (currentTimeTotal - lastToggleTime < tapToggleWindow) {
                                lastToggleTime = -1.0F;
                                setHighlighted(!attackTower.isFixAttackDirection);
                            } else {
                                lastToggleTime = currentTimeTotal;
                            }
                        } else {
                            lastToggleTime = currentTimeTotal;
                        }
                    }
                }
        }
        return true;
    }
}
