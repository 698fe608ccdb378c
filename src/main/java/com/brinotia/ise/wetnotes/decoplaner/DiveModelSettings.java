/*
 * Holds the settings for one planned dive as bound properties: speeds, deco step, PPO2 limits,
 * gradient factors, gas consumption, dive dates, surface conditions and tissue snapshots.
 * Construction first registers the object as a listener on its own events, then loads defaults
 * from WetNotes options, each read with a fallback string. Most setters fire a property change
 * through the inherited propertyChangeSupport. The self-listener reacts only to elevation changes
 * and recomputes the surface pressure, so pressureAtSurface follows elevationOfDivePlace. The
 * tissue sets, CNS, OTU and depth at the low gradient factor change without firing any event.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

/**
 * Each setter that fires passes both the old and the new value. PropertyChangeSupport skips the
 * event when both are equal and non-null, so setting a property to its current value notifies
 * nobody.
 */
public class DiveModelSettings extends WetModel implements PropertyChangeListener {
    /**
     * These are the event names that listeners must match. Several differ from their field names:
     * ascendSpeedMeterMin fires as "ascendSpeed" and o2Consumption as "o2consum".
     */
    public static final String PROPNAME_beginDiveDate = "beginDiveDate";
    public static final String PROPNAME_endDiveDate = "endDiveDate";
    public static final String PROPNAME_ascendSpeedOnDeco = "ascendSpeedOnDeco";
    public static final String PROPNAME_ascendSpeed = "ascendSpeed";
    public static final String PROPNAME_ascendDecoStepMeters = "ascendDecoStepMeters";
    public static final String PROPNAME_decoGasMaxPPO2 = "decoGasMaxPPO2";
    public static final String PROPNAME_decoGasMinPPO2 = "decoGasMinPPO2";

    public static final String PROPNAME_cns = "cns";
    public static final String PROPNAME_descendSpeedMeterMin = "descendSpeedMeterMin";
    public static final String PROPNAME_elevationOfDivePlace = "elevationOfDivePlace";
    public static final String PROPNAME_endMeters = "endMeters";
    public static final String PROPNAME_AMV = "amv";
    public static final String PROPNAME_O2Consum = "o2consum";
    public static final String PROPNAME_fullSaturatedAtDiveBegin = "fullSaturatedAtDiveBegin";
    /**
     * Listeners match on the value gasSwitchDurationSec, not on this constant's name.
     */
    public static final String PROPNAME_gasSwitchDuratonSec = "gasSwitchDurationSec";
    public static final String PROPNAME_gradientFactorLow = "gradientFactorLow";
    public static final String PROPNAME_gradientFactorHi = "gradientFactorHi";
    public static final String PROPNAME_narcoticEffectHe = "narcoticEffectHe";
    public static final String PROPNAME_narcoticEffectO2 = "narcoticEffectO2";
    public static final String PROPNAME_otu = "otu";
    public static final String PROPNAME_pressureAtSurface = "pressureAtSurface";
    public static final String PROPNAME_runBottomGasMaxPPO2 = "runBottomGasMaxPPO2";
    public static final String PROPNAME_runBottomGasMinPPO2 = "runBottomGasMinPPO2";

    /**
     * These tissue snapshots, for dive begin and end, are not set by the defaults. Both are null
     * until a caller sets them, and their setters fire no event.
     */
    private TissueSet beginTissueSet;
    private TissueSet endTissueSet;
    private Date beginDiveDate;
    private Date endDiveDate;
    /**
     * This field is primitive, unlike most settings, so its first event reports an old value of
     * 0.0 rather than null.
     */
    private double endMeters;
    private double narcoticEffectO2;
    private double narcoticEffectHe;
    /**
     * This value is derived, not loaded from options: propertyChange writes it whenever
     * elevationOfDivePlace changes.
     */
    private Double pressureAtSurface;
    /**
     * This is a boxed Boolean, but the defaults fill it from an integer option.
     */
    private Boolean fullSaturatedAtDiveBegin;
    private Double elevationOfDivePlace;
    /**
     * Gradient factors are stored as fractions, defaulting to 0.2 for low and 0.85 for high.
     */
    private Double gradientFactorLow;
    private Double gradientFactorHi;
    /**
     * This field has no default and no event, and stays null until
     * setDepthAtGradientFactorLowReached is called.
     */
    private Double depthAtGradientFactorLowReached;
    private Double ascendDecoStepMeters;
    private Double descendSpeedMeterMin;
    private Double ascendSpeedMeterMin;
    private Double ascendSpeedOnDecoMeterMin;
    /**
     * amv and o2Consumption are stored as Double but exposed through double getters and setters.
     */
    private Double amv;
    private Double o2Consumption;
    private Double gasSwitchDurationSec;
    private Double cns;
    private Double otu;
    private Double decoGasMinPPO2;
    private Double decoGasMaxPPO2;
    private Double runBottomGasMinPPO2;
    private Double runBottomGasMaxPPO2;


    /**
     * The self-listener must be added before the defaults load. setElevationOfDivePlace fires
     * during initWithDefaultValues, and only that event fills pressureAtSurface, which would
     * otherwise stay null.
     */
    public DiveModelSettings() {
        this.addPropertyChangeListener(this);
        initWithDefaultValues();
    }

    /**
     * Every value except the dates, CNS and OTU is read through WetNotes with a key starting
     * "dpl." and a fallback string, for example "12.0" for ascendSpeedMeterMin.
     */
    private void initWithDefaultValues() {
        // Both dates start as the same Date object, so mutating the one returned by either getter
        // changes the other too.
        Date d = new Date();
        setBeginDiveDate(d);
        setEndDiveDate(d);
        setAscendSpeedOnDecoMeterMin(WetNotes.getDoubleOption("dpl.ascendSpeedOnDecoMeterMin", "3.0"));
        setAscendSpeedMeterMin(WetNotes.getDoubleOption("dpl.ascendSpeedMeterMin", "12.0"));
        setAscendDecoStepMeters(WetNotes.getDoubleOption("dpl.ascendDecoStepMeters", "3.0"));
        setDecoGasMaxPPO2(WetNotes.getDoubleOption("dpl.decoGasMaxPPO2", "1.6"));
        setDecoGasMinPPO2(WetNotes.getDoubleOption("dpl.decoGasMinPPO2", "0.16"));
        // CNS starts at zero regardless of options.
        setCns(0.0);
        setDescendSpeedMeterMin(WetNotes.getDoubleOption("dpl.descendSpeedMeterMin", "18.0"));
        // Elevation starts null, so this setter always fires here, and that event triggers the
        // surface pressure computation.
        setElevationOfDivePlace(WetNotes.getDoubleOption("dpl.elevationOfDivePlace", "0"));
        setEndMeters(WetNotes.getDoubleOption("dpl.endMeters", "30.0"));
        // Only an option value of exactly 1 gives true; 0, 2 or any other integer gives false.
        setFullSaturatedAtDiveBegin(1 == WetNotes.getIntOption("dpl.fullSaturatedAtDiveBegin", "1"));
        setGasSwitchDurationSec(WetNotes.getDoubleOption("dpl.gasSwitchDurationSec", "120"));
        setGradientFactorLow(WetNotes.getDoubleOption("dpl.gradientFactorLow", "0.2"));
        setGradientFactorHi(WetNotes.getDoubleOption("dpl.gradientFactorHi", "0.85"));
        setNarcoticEffectO2(WetNotes.getDoubleOption("dpl.narcoticEffectO2", "1.0"));
        setNarcoticEffectHe(WetNotes.getDoubleOption("dpl.narcoticEffectHe", "0"));
        // OTU likewise starts at zero.
        setOtu(0.0);
        setRunBottomGasMaxPPO2(WetNotes.getDoubleOption("dpl.runBottomGasMaxPPO2", "1.4"));
        setRunBottomGasMinPPO2(WetNotes.getDoubleOption("dpl.runBottomGasMinPPO2", "0.16"));
        setAmv(WetNotes.getDoubleOption("dpl.amv", "15.0"));
        // O2 consumption is read from the option key dpl.metabolism, not from one named after the
        // field.
        setO2Consumption(WetNotes.getDoubleOption("dpl.metabolism", "1.0"));
    }

    /**
     * This getter unboxes the Double field, so it would throw NullPointerException if amv were
     * null. The constructor's defaults set it first.
     */
    public double getAmv() {
        return amv;
    }

    public void setAmv(double amv) {
        Double oldValue = this.amv;
        this.amv = amv;
        propertyChangeSupport.firePropertyChange(PROPNAME_AMV, oldValue, this.amv);
    }

    public double getO2Consumption() {
        return o2Consumption;
    }

    public void setO2Consumption(double o2Consumption) {
        Double oldValue = this.o2Consumption;
        this.o2Consumption = o2Consumption;
        propertyChangeSupport.firePropertyChange(PROPNAME_O2Consum, oldValue, this.o2Consumption);
    }

    public TissueSet getBeginTissueSet() {
        return beginTissueSet;
    }

    public void setBeginTissueSet(TissueSet beginTissueSet) {
        this.beginTissueSet = beginTissueSet;
    }

    public TissueSet getEndTissueSet() {
        return endTissueSet;
    }

    public void setEndTissueSet(TissueSet endTissueSet) {
        this.endTissueSet = endTissueSet;
    }

    public Date getBeginDiveDate() {
        return beginDiveDate;
    }

    /**
     * The argument itself is stored and fired, not a copy, so listeners see the same Date the
     * caller holds.
     */
    public void setBeginDiveDate(Date beginDiveDate) {
        Date oldValue = this.beginDiveDate;
        this.beginDiveDate = beginDiveDate;
        propertyChangeSupport.firePropertyChange(PROPNAME_beginDiveDate, oldValue, beginDiveDate);
    }

    public Date getEndDiveDate() {
        return endDiveDate;
    }

    public void setEndDiveDate(Date endDiveDate) {
        Date oldValue = this.endDiveDate;
        this.endDiveDate = endDiveDate;
        propertyChangeSupport.firePropertyChange(PROPNAME_endDiveDate, oldValue, endDiveDate);
    }

    public double getEndMeters() {
        return endMeters;
    }

    public void setEndMeters(double endMeters) {
        // The primitive old value is boxed so that the Object overload of firePropertyChange is
        // used; its equality check compares the Double values.
        Double oldValue = this.endMeters;
        this.endMeters = endMeters;
        propertyChangeSupport.firePropertyChange(PROPNAME_endMeters, oldValue, this.endMeters);
    }

    public double getNarcoticEffectO2() {
        return narcoticEffectO2;
    }

    public void setNarcoticEffectO2(double narcoticEffectO2) {
        Double oldValue = this.narcoticEffectO2;
        this.narcoticEffectO2 = narcoticEffectO2;
        propertyChangeSupport.firePropertyChange(PROPNAME_narcoticEffectO2, oldValue, this.narcoticEffectO2);
    }

    public double getNarcoticEffectHe() {
        return narcoticEffectHe;
    }

    public void setNarcoticEffectHe(double narcoticEffectHe) {
        Double oldValue = this.narcoticEffectHe;
        this.narcoticEffectHe = narcoticEffectHe;
        propertyChangeSupport.firePropertyChange(PROPNAME_narcoticEffectHe, oldValue, this.narcoticEffectHe);
    }

    public Double getPressureAtSurface() {
        return pressureAtSurface;
    }

    /**
     * A value set here directly is overwritten by the next elevation change.
     */
    public void setPressureAtSurface(Double pressureAtSurface) {
        Double oldValue = this.pressureAtSurface;
        this.pressureAtSurface = pressureAtSurface;
        propertyChangeSupport.firePropertyChange(PROPNAME_pressureAtSurface, oldValue, this.pressureAtSurface);
    }

    public Boolean getFullSaturatedAtDiveBegin() {
        return fullSaturatedAtDiveBegin;
    }

    public void setFullSaturatedAtDiveBegin(Boolean fullSaturatedAtDiveBegin) {
        Boolean oldValue = this.fullSaturatedAtDiveBegin;
        this.fullSaturatedAtDiveBegin = fullSaturatedAtDiveBegin;
        propertyChangeSupport.firePropertyChange(PROPNAME_fullSaturatedAtDiveBegin, oldValue, this.fullSaturatedAtDiveBegin);
    }

    public Double getElevationOfDivePlace() {
        return elevationOfDivePlace;
    }

    /**
     * Each change that fires recomputes pressureAtSurface through propertyChange, which fires a
     * second event for that property.
     */
    public void setElevationOfDivePlace(Double elevationOfDivePlace) {
        Double oldValue = this.elevationOfDivePlace;
        this.elevationOfDivePlace = elevationOfDivePlace;
        propertyChangeSupport.firePropertyChange(PROPNAME_elevationOfDivePlace, oldValue, this.elevationOfDivePlace);
    }

    public Double getGradientFactorLow() {
        return gradientFactorLow;
    }

    public void setGradientFactorLow(Double gradientFactorLow) {
        Double oldValue = this.gradientFactorLow;
        this.gradientFactorLow = gradientFactorLow;
        propertyChangeSupport.firePropertyChange(PROPNAME_gradientFactorLow, oldValue, this.gradientFactorLow);
    }

    public Double getGradientFactorHi() {
        return gradientFactorHi;
    }

    public void setGradientFactorHi(Double gradientFactorHi) {
        Double oldValue = this.gradientFactorHi;
        this.gradientFactorHi = gradientFactorHi;
        propertyChangeSupport.firePropertyChange(PROPNAME_gradientFactorHi, oldValue, this.gradientFactorHi);
    }

    public Double getDepthAtGradientFactorLowReached() {
        return depthAtGradientFactorLowReached;
    }

    public void setDepthAtGradientFactorLowReached(Double depthAtGradientFactorLowReached) {
        this.depthAtGradientFactorLowReached = depthAtGradientFactorLowReached;
    }

    public Double getAscendDecoStepMeters() {
        return ascendDecoStepMeters;
    }

    public void setAscendDecoStepMeters(Double ascendDecoStepMeters) {
        Double oldValue = this.ascendDecoStepMeters;
        this.ascendDecoStepMeters = ascendDecoStepMeters;
        propertyChangeSupport.firePropertyChange(PROPNAME_ascendDecoStepMeters, oldValue, this.ascendDecoStepMeters);
    }

    public Double getDescendSpeedMeterMin() {
        return descendSpeedMeterMin;
    }

    public void setDescendSpeedMeterMin(Double descendSpeedMeterMin) {
        Double oldValue = this.descendSpeedMeterMin;
        this.descendSpeedMeterMin = descendSpeedMeterMin;
        propertyChangeSupport.firePropertyChange(PROPNAME_descendSpeedMeterMin, oldValue, this.descendSpeedMeterMin);
    }

    public Double getAscendSpeedMeterMin() {
        return ascendSpeedMeterMin;
    }

    public void setAscendSpeedMeterMin(Double ascendSpeedMeterMin) {
        Double oldValue = this.ascendSpeedMeterMin;
        this.ascendSpeedMeterMin = ascendSpeedMeterMin;
        // This setter fires under the name ascendSpeed, not ascendSpeedMeterMin.
        propertyChangeSupport.firePropertyChange(PROPNAME_ascendSpeed, oldValue, this.ascendSpeedMeterMin);
    }

    public Double getAscendSpeedOnDecoMeterMin() {
        return ascendSpeedOnDecoMeterMin;
    }

    public void setAscendSpeedOnDecoMeterMin(Double ascendSpeedOnDecoMeterMin) {
        Double oldValue = this.ascendSpeedOnDecoMeterMin;
        this.ascendSpeedOnDecoMeterMin = ascendSpeedOnDecoMeterMin;
        // This setter fires under the name ascendSpeedOnDeco.
        propertyChangeSupport.firePropertyChange(PROPNAME_ascendSpeedOnDeco, oldValue, this.ascendSpeedOnDecoMeterMin);
    }

    public Double getGasSwitchDurationSec() {
        return gasSwitchDurationSec;
    }

    public void setGasSwitchDurationSec(Double gasSwitchDurationSec) {
        Double oldValue = this.gasSwitchDurationSec;
        this.gasSwitchDurationSec = gasSwitchDurationSec;
        propertyChangeSupport.firePropertyChange(PROPNAME_gasSwitchDuratonSec, oldValue, this.gasSwitchDurationSec);
    }

    public Double getCns() {
        return cns;
    }

    /**
     * CNS is stored silently, with no event, so listeners learn of changes only by reading the
     * getter.
     */
    public void setCns(Double cns) {
        this.cns = cns;
    }

    public Double getOtu() {
        return otu;
    }

    /**
     * OTU is also stored silently, like setCns.
     */
    public void setOtu(Double otu) {
        this.otu = otu;
    }

    public Double getDecoGasMinPPO2() {
        return decoGasMinPPO2;
    }

    public void setDecoGasMinPPO2(Double decoGasMinPPO2) {
        Double oldValue = this.decoGasMinPPO2;
        this.decoGasMinPPO2 = decoGasMinPPO2;
        propertyChangeSupport.firePropertyChange(PROPNAME_decoGasMinPPO2, oldValue, this.decoGasMinPPO2);
    }

    public Double getDecoGasMaxPPO2() {
        return decoGasMaxPPO2;
    }

    public void setDecoGasMaxPPO2(Double decoGasMaxPPO2) {
        Double oldValue = this.decoGasMaxPPO2;
        this.decoGasMaxPPO2 = decoGasMaxPPO2;
        propertyChangeSupport.firePropertyChange(PROPNAME_decoGasMaxPPO2, oldValue, this.decoGasMaxPPO2);
    }

    public Double getRunBottomGasMinPPO2() {
        return runBottomGasMinPPO2;
    }

    public void setRunBottomGasMinPPO2(Double runBottomGasMinPPO2) {
        Double oldValue = this.runBottomGasMinPPO2;
        this.runBottomGasMinPPO2 = runBottomGasMinPPO2;
        propertyChangeSupport.firePropertyChange(PROPNAME_runBottomGasMinPPO2, oldValue, this.runBottomGasMinPPO2);
    }

    public Double getRunBottomGasMaxPPO2() {
        return runBottomGasMaxPPO2;
    }

    public void setRunBottomGasMaxPPO2(Double runBottomGasMaxPPO2) {
        Double oldValue = this.runBottomGasMaxPPO2;
        this.runBottomGasMaxPPO2 = runBottomGasMaxPPO2;
        propertyChangeSupport.firePropertyChange(PROPNAME_runBottomGasMaxPPO2, oldValue, this.runBottomGasMaxPPO2);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only this object's own events are handled; events from any other model this listener is
        // attached to are ignored.
        if (evt.getSource() == this) {
            if (PROPNAME_elevationOfDivePlace.equals(evt.getPropertyName())) {
                // The nested setPressureAtSurface fires again and re-enters this method. That
                // event's name is not elevation, so the recursion stops after one level.
                setPressureAtSurface(PhysicsCore.getAirPressureAtElevationPa(getElevationOfDivePlace()));
            }
        }
    }

}
