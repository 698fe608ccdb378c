/*
 * Static pressure conversions: bar to and from ata and pascal, ambient pressure at a water depth,
 * and air pressure at an elevation. Each conversion logs its result through log4j.
 */
package com.brinotia.ise.wetnotes;

import org.apache.log4j.Logger;

public class PhysicsCore {
    private static Logger log = Logger.getLogger(PhysicsCore.class);

    public final static double PSI_IN_ONE_BAR = 14.5037738007218;

    public final static double BAR_IN_ONE_ATA = 1.01325;

    public final static double LITER_IN_ONE_CUFT = 28.3168;

    public final static double CUI_IN_ONE_LITER = 61.0237441;

    public final static double PaOfATA = 101325.0;

    public final static double Pa2Bar = 100000.0; // Pascal in one Bar

    public static double barToAta(double bar) {
        // For example, 2.0265 bar / 1.01325 = 2 ata.
        return bar / PhysicsCore.BAR_IN_ONE_ATA;
    }

    public static double ataToBar(double ata) {
        return ata * PhysicsCore.BAR_IN_ONE_ATA;
    }

    public static double getPressureBar(double pa) {
        // For example, 101325 Pa / 100000 = 1.01325 bar.
        double pressureBar = pa / Pa2Bar;
        log.trace("Pa -> Bar " + pa + " -> " + pressureBar);
        return pressureBar;
    }

    public static double getPressurePa(double bar) {
        double pressurePa = bar * Pa2Bar;
        log.trace("Bar -> Pa " + bar + " -> " + pressurePa);
        return pressurePa;
    }

    /**
     * get ambient pressure Pamb at defined depth
     *
     * Pamb[Pa] = P_surface[Pa] + depth[m] * 10000
     *
     * @param pressureAtSurface_pa
     * @param depth_meters
     */
    public static double getPamb(double pressureAtSurface_pa, double depth_meters) {
        // The depth adds 10000 Pa per meter. For example, 101325 Pa at the surface and a depth of
        // 10 m give 201325 Pa.
        double p_amb = pressureAtSurface_pa + (
                depth_meters *
                10000 // Pascal
                );
        log.debug("Pamb: " + p_amb);
        return p_amb;
    }

    /**
     * {@link #getPamb(double, double)}
     * @param pressureAtSurface_bar
     * @param depth_meters
     */
    public static double getPambInBar(double pressureAtSurface_bar, double depth_meters) {
        // Same rate in bar, 0.1 per meter: 1.01325 bar at 10 m gives 2.01325 bar.
        double p_amb_bar = pressureAtSurface_bar + (depth_meters *0.1);
        log.debug("Pamb_bar: " + p_amb_bar);
        return p_amb_bar;
    }

    /**
     * barometric formula: air pressure in Pascal at the given elevation
     * @param elevationMeters
     */
    public static double getAirPressureAtElevationPa(double elevationMeters) {
        // Barometric formula with a lapse rate of 0.0065 K per meter, 288.15 K at sea level and
        // exponent 5.255. At 0 m the factor is 1 and the result is 101325 Pa, and it falls as
        // elevation rises.
        double d = 1-(0.0065*elevationMeters)/288.15;
        d = Math.pow(d, 5.255);
        double result = PaOfATA * d;
        log.debug("Air pressure at elevation "+elevationMeters+" (pa):"+result);
        return result;
    }
}
