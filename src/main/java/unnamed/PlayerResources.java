package unnamed;

import java.util.ArrayList;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Player state &mdash; gold, remaining waves, a running total and
 * snapshot values.
 */
public final class PlayerResources {

    /** Remaining number of waves before the end. */
    public static int remainingWaves;

    /** Wave count stored by {@link #saveSnapshot()}. */
    public static int savedWaves;

    /** Cleared by {@link #resetState(int, int)}. */
    public static ArrayList pendingList = new ArrayList();

    /** Current gold. */
    public static int gold;

    /** Gold stored by {@link #saveSnapshot()} or {@link #applyBonus()}. */
    public static int savedGold;

    /** Adjusted by {@link #upgradeKills(int)} and {@link #downgradeKills(int)}. */
    public static int killCount;

    /** Upper bound for {@link #killCount}. */
    public static int maxKills;

    /** Running total added to by {@link #addDamage(int)}. */
    public static int damageDealt;

    /**
     * Called when a wave is cleared.  Decrements {@link #remainingWaves}
     * and, when zero is reached, triggers the end-of-game transition.
     */
    public static void onWaveCleared() {
        // Any count at or below zero ends the game, so extra calls cannot skip the transition.
        --remainingWaves;
        if (remainingWaves <= 0) {
            TDGameEngine.undersideInfoBoard.showTowerList();
            TDGameEngine.switchRunningStatusToEndStatus(false);
        }
    }

    /**
     * Adds gold and refreshes the UI info board.
     *
     * @param pBonus gold to add
     */
    public static void addGold(int pBonus) {
        gold += pBonus;
        TDGameEngine.undersideInfoBoard.update();
    }

    /**
     * Resets player state to starting values.
     *
     * @param pGold starting gold
     * @param pWaveNumber starting wave number
     */
    public static void resetState(int pGold, int pWaveNumber) {
        // Clears the kill bounds and snapshots together with the gold, so no earlier snapshot
        // survives a reset.
        gold = pGold;
        damageDealt = 0;
        remainingWaves = pWaveNumber;
        pendingList.clear();
        killCount = savedWaves = savedGold = 0;
        maxKills = 0;
    }

    /**
     * Saves the player's gold and wave count, then leaves one wave and
     * one gold less.
     */
    public static void saveSnapshot() {
        // Example: gold 120 with 7 waves left gives savedGold 120, savedWaves 7, killCount and
        // maxKills 119, gold 119, and 1 wave left.
        savedWaves = remainingWaves;
        killCount = (savedGold = gold) - 1;
        maxKills = savedGold - 1;
        remainingWaves = 1;
        gold = killCount;
    }

    /**
     * Checks whether the player can afford a purchase.
     *
     * @param pCost cost to check
     * @return true if gold is sufficient
     */
    public static boolean hasEnough(int pCost) {
        return gold >= pCost;
    }

    /**
     * Multiplies the current gold by 1.3x and stores the original as snapshot.
     */
    public static void applyBonus() {
        savedGold = gold;
        // Truncated toward zero: 100 becomes 130, and 7 becomes 9.
        gold = (int) (1.3F * (float) savedGold);
    }

    /**
     * Attempts to spend gold.  If the player has enough, deducts the cost
     * and returns true.  If not, returns false without modifying state.
     *
     * @param pCost cost to spend
     * @return true if gold was deducted
     */
    public static boolean trySpend(int pCost) {
        boolean result = false;
        if (gold >= pCost) {
            // No change is made when gold falls short, including a cost above the current gold.
            gold -= pCost;
            result = true;
        }
        return result;
    }

    /**
     * Restores gold from the saved snapshot.
     */
    public static void restoreGold() {
        gold = savedGold;
        // Cleared after use, so a second call sets gold to 0.
        savedGold = 0;
    }

    /**
     * Adds to {@link #damageDealt}.
     *
     * @param pDamage amount to add
     */
    public static void addDamage(int pDamage) {
        damageDealt += pDamage;
    }

    /**
     * Restores state from the snapshot (wave count + gold, clears kill tracking).
     */
    public static void restoreSnapshot() {
        remainingWaves = savedWaves;
        gold = savedGold;
        // Kill tracking is cleared, so upgradeKills() does nothing until a new snapshot sets
        // maxKills.
        killCount = maxKills = 0;
    }

    /**
     * Raises {@link #killCount} and gold by the amount, up to {@link #maxKills}.
     *
     * @param pAmount amount to add
     */
    public static void upgradeKills(int pAmount) {
        // Gold moves together with killCount, and the call is ignored if it would exceed maxKills.
        if (maxKills >= killCount + pAmount) {
            killCount += pAmount;
            gold += pAmount;
        }
    }

    /**
     * Lowers {@link #killCount} and gold by the amount, keeping at least 1.
     *
     * @param pAmount amount to remove
     */
    public static void downgradeKills(int pAmount) {
        // The call is ignored if killCount would drop below 1.
        if (1 <= killCount - pAmount) {
            killCount -= pAmount;
            gold -= pAmount;
        }
    }
}
