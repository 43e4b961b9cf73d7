/*
 * Binds an energy-transfer tower to the tower sprite built by UiFactory; all of its behavior comes
 * from TowerHandler.
 */
package unnamed;

public final class BasicTowerHandler extends TowerHandler {
    public BasicTowerHandler(final EnergyTransferTowerEntity energyTower) {
        super(energyTower);
        bindSprite(UiFactory.createTowerUI(energyTower));
    }

}
