package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetNotes;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

/**
 * core methods of the deco planer
 * 
 *
 */
public class DecoCore {


    public static Logger log = Logger.getLogger(DecoCore.class);


    /**
     * Selecting inert gas
     */
    public enum InertGas {
        N2, He
    }


    /**
     *  Bühlmann's model is based on the compartment concept
     *  i.e. human tissue consists of several compartments with the same inert gas schedule
     *  Each compartment is characterized by two coefficients a and b, ressp. a_He b_He, a_N2 b_N2
     */
    public enum Compartment {

        /**
         * Each row passes N2 half-time, He half-time (both in minutes), a_N2 (bar), b_N2, a_He
         * (bar), b_He. The a and b values alternate by gas, unlike the field order. Rows run from
         * the fastest compartment to the slowest.
         */
        T1(4, 1.51, 1.2599, 0.5050, 1.7424, 0.4245),
        T1b(5, 1.88, 1.1696, 0.5578, 1.6189, 0.4770),
        T2(8, 3.02, 1.0000, 0.6514, 1.3830, 0.5747),
        T3(12.5, 4.72, 0.8618, 0.7222, 1.1919, 0.6527),
        T4(18.5, 6.99, 0.7562, 0.7825, 1.0458, 0.7223),
        T5(27, 10.21, 0.6200, 0.8126, 0.9220, 0.7582),
        T6(38.3, 14.48, 0.5043, 0.8434, 0.8205, 0.7957),
        T7(54.3, 20.53, 0.4410, 0.8693, 0.7305, 0.8279),
        T8(77, 29.11, 0.4000, 0.8910, 0.6502, 0.8553),
        T9(109, 41.20, 0.3750, 0.9092, 0.5950, 0.8757),
        T10(146, 55.19, 0.3500, 0.9222, 0.5545, 0.8903),
        T11(187, 70.69, 0.3295, 0.9319, 0.5333, 0.8997),
        T12(239, 90.34, 0.3065, 0.9403, 0.5189, 0.9073),
        T13(305, 115.29, 0.2835, 0.9477, 0.5181, 0.9122),
        T14(390, 147.42, 0.2610, 0.9544, 0.5176, 0.9171),
        T15(498, 188.24, 0.2480, 0.9602, 0.5172, 0.9217),
        T16(635, 240.03, 0.2327, 0.9653, 0.5119, 0.9267);

        private final double halfValueTimeN2Sec;
        private final double halfValueTimeHeSec;

        private final double a_N2_bar;
        private final double a_N2_pa;
        private final double a_He_bar;
        private final double a_He_pa;

        private final double b_N2;
        private final double b_He;


        private Compartment(double halfSaturaionTimeN2Min, double halfSaturaionTimeHeMin,
                double a_N2_bar, double b_N2, double a_He_bar, double b_He) {

            // Half-times are stored in seconds. T1's 4 min for N2 becomes 240 s, and its 1.51 min
            // for He becomes 90.6 s.
            this.halfValueTimeN2Sec = halfSaturaionTimeN2Min * 60;
            this.halfValueTimeHeSec = halfSaturaionTimeHeMin * 60;
            this.a_N2_bar = a_N2_bar;
            // a is converted to pascal once here so the getters need no conversion. The bar value
            // is kept only for toString.
            this.a_N2_pa = PhysicsCore.getPressurePa(this.a_N2_bar);
            this.a_He_bar = a_He_bar;
            this.a_He_pa = PhysicsCore.getPressurePa(this.a_He_bar);
            this.b_N2 = b_N2;
            this.b_He = b_He;

            // This runs once per constant while the enum initializes. toString reads DecoCore.df,
            // so that formatter must be usable by then.
            log.debug(this.toString());
        }

        /**
         * Returns seconds, matching halfValueTime_Sec in the exposition methods.
         */
        public double getHalfValueTimeSec(InertGas inertGas) {
            Double result = null;
            switch (inertGas) {
                case N2:
                    result = halfValueTimeN2Sec;
                    break;
                case He:
                    result = halfValueTimeHeSec;
            }
            return result;
        }

        /**
         * 
         * @param inertGas
         * @return a-coeficient in pa
         */
        public double getA_Pa(InertGas inertGas) {
            Double result = null;
            switch (inertGas) {
                case N2:
                    result = a_N2_pa;
                    break;
                case He:
                    result = a_He_pa;
            }
            return result;
        }

        /**
         *
         * @param inertGas
         * @return b-coeficient
         */
        public double getB(InertGas inertGas) {
            Double result = null;
            switch (inertGas) {
                case N2:
                    result = b_N2;
                    break;
                case He:
                    result = b_He;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(this.name());
            // Converts back to minutes so the log shows the table values, e.g. "4.0000/ 1.5100".
            double hvtMinN2 = getHalfValueTimeSec(InertGas.N2)/60;
            double hvtMinHe = getHalfValueTimeSec(InertGas.He)/60;
            sb.append("[N2/H] T(1/2): " )
                    .append(df.format(hvtMinN2))
                    .append("/ ")
                    .append(df.format(hvtMinHe))
                    .append(")");
            sb.append(" a:").append(df.format(a_N2_bar)).append("/ ").append(df.format(a_He_bar));
            sb.append(" b:").append(df.format(b_N2)).append("/ ").append(df.format(b_He));
            return sb.toString();
        }
    }//Compartment's enum


    public static DecimalFormat df = initDecimalFormat();

    private static DecimalFormat initDecimalFormat() {
        // The locale picks the decimal separator. The pattern gives exactly four decimals, so
        // 0.74023 prints as 0.7402.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(WetNotes.RBA.getLocale());
        df.setGroupingSize(3);
        df.setGroupingUsed(true);
        df.applyPattern("###0.0000");
        return df;
    }


    /**
     * Expects pascal and is used only for log output.
     */
    public static String p2BarString(double pr_pa) {
        return DecoCore.df.format(PhysicsCore.getPressureBar(pr_pa));
    }


    /**
     * 0.063 bar of water vapour, stored in pascal, so pressures passed to these methods must be in
     * pascal too.
     */
    public static final double PressureH2ODumpAt37Degree = PhysicsCore.getPressurePa(0.063); //[pa]


    /**
     * inspiration inert gas pressure
     *
     * Pn = Fn(Pa - Pdump)
     *
     * Fn: fraction of the inert gas;
     * Pa surface pressure
     * Pdump: water vapor pressure saturated at 37°C
     */

    public static Double getPressureInspiraionOfInertGas(Double pressure_amb, Double fraction_ig) {
        // Example: 1 bar ambient with 0.79 N2 gives (1 − 0.063) × 0.79 ≈ 0.740 bar inspired N2.
        double result = (pressure_amb - PressureH2ODumpAt37Degree) * fraction_ig;
        if (log.isDebugEnabled()) {
            log.debug("getPressureInspiraionOfInertGas: " + p2BarString(result));
        }
        return result;
    }

    /**
     * inert gas pressure in the tissue compartment at the end of a constant
     * ambient pressure exposition
     */
    public static Double getPressureTissueInertGasAfterExposition(Double pressure_ig_t0, Double pressure_inspir_ig,
                                                                  Double halfValueTime, Double time_exposition) {
        // The tissue closes half the gap to the inspired pressure per half-time, so both times
        // must share a unit. Example: 0.75 bar tissue, 3 bar inspired, one half-time gives 1.875
        // bar. A zero time returns pressure_ig_t0 unchanged.
        double result = pressure_ig_t0 + (pressure_inspir_ig - pressure_ig_t0)
                * (1 - Math.pow(2.0, -time_exposition / halfValueTime));
        if (log.isDebugEnabled()) {
            log.debug("getPressureTissueInertGasAfterExpositionAscDesc: " + p2BarString(result));
        }
        return result;
    }

    /**
     * inert gas pressure in an ascending or descending compartment
     * with
     *  halfValueTime = t_1/2
     *  k
     * k  = ln(2)/t_1/2
     * t_1/2 is the halph-value time for an diversion's ascend speed with constant value
     *
     * @param pressure_ig_t0_Pa
     * @param pressure_inspir_ig_begin_Pa
     * @param pressure_inspir_ig_end_Pa
     * @param halfValueTime_Sec
     * @param time_exposition_Sec
     * @return inert gas pressure in a ascending or descending compartment
     */
    public static Double getPressureTissueInertGasAfterExpositionAscDesc(Double pressure_ig_t0_Pa, Double pressure_inspir_ig_begin_Pa, Double pressure_inspir_ig_end_Pa, Double halfValueTime_Sec, Double time_exposition_Sec) {
        // For T1 N2 (240 s), k ≈ 0.00289 per second.
        double k = ln2 / halfValueTime_Sec;
        // Rate of change of inspired pressure in Pa/s: positive when descending, negative when
        // ascending. time_exposition_Sec must be nonzero. With r = 0 the result equals the
        // constant-pressure formula, since exp(−k·t) = 2^(−t/t½).
        double r = (pressure_inspir_ig_end_Pa - pressure_inspir_ig_begin_Pa) / time_exposition_Sec;
        double result = pressure_inspir_ig_begin_Pa
                + r * (time_exposition_Sec - 1 / k)
                - (pressure_inspir_ig_begin_Pa - pressure_ig_t0_Pa - r / k) * Math.exp(-k * time_exposition_Sec);
        if (log.isDebugEnabled()) {
            log.debug("getPressureTissueInertGasAfterExpositionAscDesc: " + p2BarString(result));
        }

        return result;
    }

    public static final double ln2 = Math.log(2);//0.693147

    /**
     * Matches the table: N2 half-time over He half-time is 4/1.51 ≈ 2.65 for T1 and 635/240.03 ≈
     * 2.65 for T16.
     */
    public static final double diffusionFactorHeN2 = 2.65;//helium is 2,65x faster then N2


    public static void main(String[] arg) {
        System.out.println(" do nothing ");
    }

}//DecoCore
