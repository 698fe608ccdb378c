/*
 * Works out how to fill a target tank from a partly filled origin tank: how far to drain the
 * origin, and how many moles of top-off gas, pure O2 and pure He to add. The model listens to both
 * tanks, the top-off gas and the global settings. Relevant changes run blend(), which lowers a
 * trial origin pressure in 0.1 bar steps until the mode-specific search succeeds. The search
 * writes its amounts into the gas models, and blend() then fires found and calculated events. In
 * auto-EAN mode the top-off mix is computed, so the user's top-off gas is backed up on entry and
 * restored on exit.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.ise.wetnotes.SettingsModel;
import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.GasModel;
import com.brinotia.ise.wetnotes.mix.TankModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

public class BlendingModel extends WetModel implements PropertyChangeListener {

    // data elements

    private static final double TOLERANCE_VALUE_N = 0.05;

    /**
     * Holds the user's current tank state, whose pressure is where the drop search starts. It is
     * never modified by the search itself.
     */
    private TankModel tankOrigin;
    private TankModel tankTarget;

    /**
     * Mix is user-set in normal mode and overwritten with a computed EAN fraction in auto-EAN
     * mode.
     */
    private BlendingGasModel topOffGas;
    private BlendingGasModel o2Gas;
    private BlendingGasModel heGas;
    /**
     * Takes the origin mix at the chosen drop pressure; its amount is the gas that stays in the
     * tank.
     */
    private BlendingGasModel dropGas;
    /**
     * Keeps the user's top-off mix while auto-EAN mode overwrites topOffGas.
     */
    private BlendingGasModel backupTopOffGas;

    /**
     * A working copy of tankOrigin whose pressure is set to each trial drop pressure, so its
     * amount in moles is what remains after draining.
     */
    private TankModel blendingTankOriginDrop;

    /**
     * Not computed by blend(); it only changes through setTotalGasCosts.
     */
    private double totalGasCosts = 0;

    private boolean blendingFound = false;

    public static final String PROPERTY_DROPAMOUNT = "prop_DROPAmount";
    public static final String PROPERTY_BLENDINGFOUND = "prop_BlendingFound";
    public static final String PROPERTY_CALCULATED = "prop_calculated";
    public static final String PROPERTY_TOTAL_GAS_COSTS = "prop_total_gas_costs";

    /**
     * init must run first, since installListeners dereferences the models it creates.
     */
    public BlendingModel() {
        init();
        installListeners(true);
    }

    /**
     * The tanks are registered only for the listed property names, while topOffGas and settings
     * deliver every event and are filtered in isRelevant4Blending. Registration is tied to the
     * instances present at construction; the setters replace fields without moving it.
     */
    private void installListeners(boolean install) {
        if (install) {
            tankOrigin.addPropertyChangeListener(blendRelevantOwnProperties.toArray(new String[blendRelevantOwnProperties.size()]),
                    this);
            tankTarget.addPropertyChangeListener(blendRelevantOwnProperties.toArray(new String[blendRelevantOwnProperties.size()]),
                    this);
            topOffGas.addPropertyChangeListener(this);
            WetNotes.SETTINGS.addPropertyChangeListener(this);
        } else {
            tankOrigin.removePropertyChangeListener(blendRelevantOwnProperties.toArray(new String[blendRelevantOwnProperties.size()]),
                    this);
            tankTarget.removePropertyChangeListener(blendRelevantOwnProperties.toArray(new String[blendRelevantOwnProperties.size()]),
                    this);
            topOffGas.removePropertyChangeListener(this);
            WetNotes.SETTINGS.removePropertyChangeListener(this);
        }
    }

    /**
     * The drop tank is cloned from the origin so it carries the origin volume; resetBlendingTanks
     * recopies it before every trial.
     */
    private void init() {
        tankOrigin = new TankModel(WetNotes.getTranslation("origin.tank"));
        tankTarget = new TankModel(WetNotes.getTranslation("target.tank"));
        topOffGas = new BlendingGasModel(WetNotes.getTranslation("supply.gas"));
        o2Gas = new BlendingGasModel("O2");
        heGas = new BlendingGasModel("He");
        dropGas = new BlendingGasModel("DropGas");
        backupTopOffGas = new BlendingGasModel("backupTopOff");

        initO2HeGas();
        blendingTankOriginDrop = tankOrigin.clone();
        blendingTankOriginDrop.setName(WetNotes.getTranslation("step.drop"));
    }

    /**
     * The pure gases have fixed mixes, and the top-off gas starts as air (21% O2, no He).
     */
    private void initO2HeGas() {
        o2Gas.setO2(100);
        o2Gas.setHe(0);
        heGas.setHe(100);
        heGas.setO2(0);
        topOffGas.setO2(21);
        topOffGas.setHe(0);
    }

    /**
     * Searches a blend combination, starting at the current pressure of the
     * origin tank and lowering the remaining origin pressure (drop) step by
     * step until a combination is found or the pressure reaches 0.
     */
    public void blend() {
        // Trace for a start of 0.25 bar: trials at 0.25, 0.15 and about 0.05 (floating point),
        // then the value is clamped to 0 for one last trial before the break. A negative start
        // pressure skips the loop, so no combination is found.
        double originP = tankOrigin.getPressure_bar();
        double stepDown = .1; // bar

        boolean foundMix = false;
        while (originP >= 0 && !foundMix) {
            foundMix = findBlendCombination(originP);
            // The loop condition ends the search, leaving originP at the pressure that succeeded.
            if (foundMix)
                continue;
            if (originP > stepDown)
                originP -= stepDown;
            else if (originP == 0)
                break;
            else
                originP = 0;

        }

        // Runs whether or not a mix was found. On failure the gas amounts keep the values of the
        // last successful search.
        setBlendingFound(foundMix);
        fireCalculated();

    }

    /**
     * Copies the O2 and He fractions and the pressure; the volume is copied only when both sides
     * are TankModel instances.
     */
    private void copyTank(GasModel source, GasModel target) {
        target.setO2(source.getO2());
        target.setHe(source.getHe());
        target.setPressure_bar(source.getPressure_bar());
        if (source instanceof TankModel && target instanceof TankModel) {
            ((TankModel) target).setVolume(((TankModel) source).getVolume_dm3());
        }

    }

    /**
     * Restores the origin mix and pressure into both working models so each trial starts fresh.
     */
    private void resetBlendingTanks() {
        copyTank(tankOrigin, blendingTankOriginDrop);
        copyTank(tankOrigin, dropGas);

    }

    /**
     * The mode is read from the global settings on every trial.
     */
    private boolean findBlendCombination(double originPressure) {
        if (WetNotes.SETTINGS.getBlendingMode() == SettingsModel.BlendingMode.He_AutoEAN) {
            return findBlendCombinationAutoEAN(originPressure);
        } else {
            return findBlendCombinationNormalMode(originPressure);
        }
    }

    /**
     * He comes only from pure helium, and O2 plus N2 come from a top-off whose O2 fraction is
     * solved for, so no pure O2 is added.
     */
    private boolean findBlendCombinationAutoEAN(double originPressure) {
        resetBlendingTanks();

        blendingTankOriginDrop.setPressure_bar(originPressure);
        dropGas.setPressure_bar(originPressure);

        double amountOrigin = blendingTankOriginDrop.getAmount_mol();

        double originFiO2 = tankOrigin.getFiO2();
        double targetFiO2 = tankTarget.getFiO2();

        double originFiHe = tankOrigin.getFiHe();
        double targetFiHe = tankTarget.getFiHe();

        double originFiN2 = tankOrigin.getFiN2();
        double targetFiN2 = tankTarget.getFiN2();

        double amountTarget = tankTarget.getAmount_mol();

        // N2
        double targetAmountN2 = amountTarget * targetFiN2;
        double originAmountN2 = amountOrigin * originFiN2;
        double neededAmountOfN2fromTopOff = targetAmountN2 - originAmountN2;
        // TOLERANCE_VALUE_N (0.05 mol) accepts a small excess: a need of -0.03 mol passes, while
        // -0.2 mol rejects this pressure and blend() tries a lower one.
        if (neededAmountOfN2fromTopOff < 0 && Math.abs(neededAmountOfN2fromTopOff) > TOLERANCE_VALUE_N)
            return false;

        // O2
        double targetAmountO2 = amountTarget * targetFiO2;
        double originAmountO2 = amountOrigin * originFiO2;
        double neededAmountOfO2fromTopOff = targetAmountO2 - originAmountO2;
        if (neededAmountOfO2fromTopOff < 0 && Math.abs(neededAmountOfO2fromTopOff) > TOLERANCE_VALUE_N)
            return false;

        // calculate final fiO2; without any top off the supply gas keeps its mix
        double autoEANTotalAmount = neededAmountOfO2fromTopOff + neededAmountOfN2fromTopOff;
        // Example: needing 2 mol O2 and 8 mol N2 gives 10 mol of top-off at fiO2 0.2. A zero total
        // avoids division by zero by keeping the current top-off fraction.
        double fiO2AutoEAN = autoEANTotalAmount != 0 ? neededAmountOfO2fromTopOff / autoEANTotalAmount : topOffGas.getFiO2();

        // finally check for bounderies
        if (fiO2AutoEAN < WetNotes.SETTINGS.getAutoTopOffO2Min() || fiO2AutoEAN > WetNotes.SETTINGS.getAutoTopOffO2Max()) {
            // A fraction outside the configured min and max rejects this pressure. A lower drop
            // changes the O2/N2 ratio needed and may bring it into range.
            return false;
        }

        // He
        double originAmountHe = amountOrigin * originFiHe;
        double targetAmountHe = amountTarget * targetFiHe;
        double deltaHe = targetAmountHe - originAmountHe;
        if (deltaHe < 0 && Math.abs(deltaHe) > TOLERANCE_VALUE_N)
            return false;

        // Finalize

        topOffGas.setGasAmount_mol(autoEANTotalAmount);
        // These setters may fire topOffGas events, but isRelevant4Blending ignores topOffGas in
        // auto-EAN mode, so they don't start another blend.
        topOffGas.setFiO2(fiO2AutoEAN);
        topOffGas.setFiHe(0);

        o2Gas.setGasAmount_mol(0);

        // May be slightly negative when the He excess is within the tolerance.
        heGas.setGasAmount_mol(deltaHe);

        dropGas.setGasAmount_mol(amountOrigin);

        return true;
    }

    /**
     * The pure gases carry no N2, so the top-off amount is fixed by the N2 still needed. Pure He
     * and pure O2 then make up what the top-off and the origin lack.
     */
    private boolean findBlendCombinationNormalMode(double originPressure) {
        resetBlendingTanks();

        blendingTankOriginDrop.setPressure_bar(originPressure);
        dropGas.setPressure_bar(originPressure);

        double amountOrigin = blendingTankOriginDrop.getAmount_mol();

        double originFiO2 = tankOrigin.getFiO2();
        double targetFiO2 = tankTarget.getFiO2();

        double mixFiN2 = topOffGas.getFiN2();
        // The check does not depend on originPressure, so every step of blend() then fails and
        // prints the message.
        if (mixFiN2 < 0) {
            System.out.println("has to be unreacheable. check it .....");
            return false;
        }

        double originFiHe = tankOrigin.getFiHe();

        double targetFiHe = tankTarget.getFiHe();

        double originFiN2 = tankOrigin.getFiN2();
        double targetFiN2 = tankTarget.getFiN2();
        double topOffFiHe = topOffGas.getFiHe();
        double topOffFiO2 = topOffGas.getFiO2();

        double amountTarget = tankTarget.getAmount_mol();

        double targetAmountN2 = amountTarget * targetFiN2;
        double originAmountN2 = amountOrigin * originFiN2;

        double neededAmountOfN2fromTopOff = targetAmountN2 - originAmountN2;

        double amountOfTopOFF = mixFiN2 != 0 ? neededAmountOfN2fromTopOff / mixFiN2 : 0;

        if (amountOfTopOFF == 0 && neededAmountOfN2fromTopOff > 0)
            return false;
        // Unlike auto-EAN mode, any N2 excess rejects the trial, for example 0.01 mol too much.
        if (neededAmountOfN2fromTopOff < 0)
            return false;
        if (Math.abs(neededAmountOfN2fromTopOff + originAmountN2 - targetAmountN2) > TOLERANCE_VALUE_N)
            return false;
        double originAmountHe = amountOrigin * originFiHe;
        double targetAmountHe = amountTarget * targetFiHe;
        // The top-off brings He and O2 in proportion to its mix. For example, 10 mol of air
        // top-off supplies 2.1 mol O2, which is subtracted along with the origin O2 to give
        // deltaO2.
        double amountHeTopOff = amountOfTopOFF * topOffFiHe;

        double deltaHe = targetAmountHe - amountHeTopOff - originAmountHe;
        if (deltaHe < 0 && Math.abs(deltaHe) > TOLERANCE_VALUE_N)
            return false;

        double originAmountO2 = amountOrigin * originFiO2;
        double targetAmountO2 = amountTarget * targetFiO2;

        double amountO2TopOff = amountOfTopOFF * topOffFiO2;

        double deltaO2 = targetAmountO2 - amountO2TopOff - originAmountO2;
        if (deltaO2 < 0 && Math.abs(deltaO2) > TOLERANCE_VALUE_N)
            return false;

        // Amounts are written only after every check passes, so rejected trials leave the gas
        // models untouched.
        topOffGas.setGasAmount_mol(amountOfTopOFF);
        o2Gas.setGasAmount_mol(deltaO2);
        heGas.setGasAmount_mol(deltaHe);
        dropGas.setGasAmount_mol(amountOrigin);

        return true;

    }

    // getter and setter

    private boolean orderHeFirst = true;

    public TankModel getTankOrigin() {
        return tankOrigin;
    }

    public void setTankOrigin(TankModel tankOrigin) {
        this.tankOrigin = tankOrigin;
    }

    public TankModel getTankTarget() {
        return tankTarget;
    }

    public void setTankTarget(TankModel tankTarget) {
        this.tankTarget = tankTarget;
    }

    public BlendingGasModel getTopOffGas() {
        return topOffGas;
    }

    public void setTopOffGas(BlendingGasModel topOffGas) {
        this.topOffGas = topOffGas;
    }

    public BlendingGasModel getO2Gas() {
        return o2Gas;
    }

    public void setO2Gas(BlendingGasModel o2Gas) {
        this.o2Gas = o2Gas;
    }

    public BlendingGasModel getHeGas() {
        return heGas;
    }

    public void setHeGas(BlendingGasModel heGas) {
        this.heGas = heGas;
    }

    public boolean isOrderHeFirst() {
        return orderHeFirst;
    }

    public void setOrderHeFirst(boolean orderHeFirst) {
        this.orderHeFirst = orderHeFirst;
    }

    /**
     * Old and new values differ, so listeners are notified on every call, even when the outcome is
     * unchanged.
     */
    public void fireCalculated() {
        propertyChangeSupport.firePropertyChange(PROPERTY_CALCULATED, false, true);
    }

    public BlendingGasModel getDropGas() {
        return dropGas;
    }

    public void setDropGas(BlendingGasModel dropGas) {
        this.dropGas = dropGas;
    }

    public boolean isBlendingFound() {
        return blendingFound;
    }

    /**
     * Fires with the previous value. Listeners that must react to every run use
     * PROPERTY_CALCULATED instead.
     */
    public void setBlendingFound(boolean blendingFound) {
        boolean oldValue = this.blendingFound;
        this.blendingFound = blendingFound;
        propertyChangeSupport.firePropertyChange(PROPERTY_BLENDINGFOUND, oldValue, this.blendingFound);
    }

    public double getTotalGasCosts() {
        return totalGasCosts;
    }

    public void setTotalGasCosts(double totalGasCosts) {
        double oldValue = this.totalGasCosts;
        this.totalGasCosts = totalGasCosts;
        propertyChangeSupport.firePropertyChange(PROPERTY_TOTAL_GAS_COSTS, oldValue, this.totalGasCosts);
    }

    public TankModel getBlendingTankOriginDrop() {
        return blendingTankOriginDrop;
    }

    public void setBlendingTankOriginDrop(TankModel blendingTankDrop) {
        this.blendingTankOriginDrop = blendingTankDrop;
    }

    /**
     * Used both as the listener filter for the two tanks and as the relevance list in
     * isRelevant4Blending. Being static, it is set before any constructor runs.
     */
    private static List<String> blendRelevantOwnProperties = Arrays.asList("he", "o2",
            "pressure", "volume");
    /**
     * Names of settings events that trigger a new blend.
     */
    private static List<String> blendRelevantSettingsProperties = Arrays.asList("tempK",
            "prop_blending_mode", "model_mode", "prop_fill_HE_O2");

    /**
     * Example: an "o2" event from topOffGas counts in normal mode, but not in auto-EAN mode or
     * while the backup is being restored.
     */
    public boolean isRelevant4Blending(PropertyChangeEvent evt) {

        return (((evt.getSource() == tankOrigin || evt.getSource() == tankTarget || (!topOffGasRestoring && evt.getSource() == topOffGas
                && WetNotes.SETTINGS.getBlendingMode() != SettingsModel.BlendingMode.He_AutoEAN)) && blendRelevantOwnProperties.contains(evt.getPropertyName())) || (evt.getSource() == WetNotes.SETTINGS && blendRelevantSettingsProperties
                .contains(evt.getPropertyName())));
    }

    /**
     * Order matters: tank pressures and volumes are linked first, then the top-off backup is
     * handled, and only then is blend() run on the final state. Raising the origin above the
     * target raises the target to match, and lowering the target below the origin lowers the
     * origin. If those setters fire "pressure" events, this method re-enters, and the equal
     * pressures end the chain.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (tankOrigin == evt.getSource()) {
            if ("pressure".equals(evt.getPropertyName())
                    && tankOrigin.getPressure_bar() > tankTarget.getPressure_bar()) {
                tankTarget.setPressure_bar(tankOrigin.getPressure_bar());
            } else if ("volume".equals(evt.getPropertyName())) {
                tankTarget.setVolume(tankOrigin.getVolume_dm3());
            }
        } else if (tankTarget == evt.getSource() && "pressure".equals(evt.getPropertyName())){
            if ( tankOrigin.getPressure_bar() > tankTarget.getPressure_bar()) {
                tankOrigin.setPressure_bar(tankTarget.getPressure_bar());
            }
        }

        if (evt.getSource() == WetNotes.SETTINGS) {
            if ("prop_blending_mode".equals(evt.getPropertyName())) {

                // The backup is taken before auto-EAN calculations overwrite topOffGas.
                if (evt.getNewValue() == SettingsModel.BlendingMode.He_AutoEAN) {
                    // keep the supply gas settings; in auto EAN mode its mix
                    // is calculated
                    copyTank(topOffGas, backupTopOffGas);

                }
                if (evt.getOldValue() == SettingsModel.BlendingMode.He_AutoEAN) {
                    // The flag keeps the restore from starting blends per copied field; the mode
                    // event itself still triggers blend() below.
                    topOffGasRestoring = true;
                    copyTank(backupTopOffGas, topOffGas);
                    topOffGasRestoring = false;

                }
            }
        }

        if (isRelevant4Blending(evt)) {
            blend();
        }

        if (evt.getSource() == tankOrigin && "volume".equals(evt.getPropertyName()))
            tankTarget.setVolume(tankOrigin.getVolume_dm3());
    }

    /**
     * True only while backupTopOffGas is being copied back into topOffGas.
     */
    private boolean topOffGasRestoring = false;

    public BlendingGasModel getBackupTopOffGas() {
        return backupTopOffGas;
    }

    public void setBackupTopOffGas(BlendingGasModel backupTopOffGas) {
        this.backupTopOffGas = backupTopOffGas;
    }

}
