/*
 * Builds a new gas from a GasModel's O2, He and pressure values and adds an enabled flag plus
 * maximum and minimum operating depths in meters. Each setter fires a bound-property event through
 * the inherited support and returns this, so calls can be chained.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.ise.wetnotes.mix.GasModel;

public class GasDpl extends GasModel {
    public static final String PROPERTY_ENABLED="enabled";
    public static final String PROPERTY_MaxOD = "maximumOperateDepth";
    public static final String PROPERTY_MinOD = "minimumOperateDepth";
    /**
     * A new instance starts disabled, with both depths at 0.0.
     */
    private boolean enabled;
    private double maxODMeters;
    private double minODMeters;

    public GasDpl(GasModel gas) {
        super(gas.getO2(), gas.getHe(), gas.getPressure_bar());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public GasDpl setEnabled(boolean enabled) {
        boolean oldValue = this.enabled;
        this.enabled = enabled;
        // The event fires only when the flag actually flips.
        propertyChangeSupport.firePropertyChange(PROPERTY_ENABLED, oldValue, this.enabled);

        return this;
    }

    public double getMaxODMeters() {
        return maxODMeters;
    }

    public GasDpl setMaxODMeters(double maxODMeters) {
        double oldValue = this.maxODMeters;
        this.maxODMeters = maxODMeters;
        propertyChangeSupport.firePropertyChange(PROPERTY_MaxOD, oldValue, this.maxODMeters);

        return this;
    }

    public double getMinODMeters() {
        return minODMeters;
    }

    public GasDpl setMinODMeters(double minODMeters) {
        double oldValue = this.minODMeters;
        this.minODMeters = minODMeters;
        propertyChangeSupport.firePropertyChange(PROPERTY_MinOD, oldValue, this.minODMeters);

        return this;
    }

}
