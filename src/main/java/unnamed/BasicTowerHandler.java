package unnamed;

public final class BasicTowerHandler extends TowerHandler {
    public BasicTowerHandler(final EnergyTransferTowerEntity enerTowerEntity) {
        super(enerTowerEntity);
        bindSprite(UiFactory.createTowerUI(enerTowerEntity));
    }

}
