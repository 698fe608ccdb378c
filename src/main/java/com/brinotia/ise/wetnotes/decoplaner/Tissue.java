/*
 * Tracks one compartment's nitrogen and helium tensions and derives from them the ambient pressure
 * the compartment tolerates. Each tension setter recomputes the blended a and b coefficients;
 * before the first setter call both are 0.0. The tolerance, its gradient-factor variants and the
 * inverse formula all read these cached coefficients.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.ise.wetnotes.decoplaner.DecoCore.Compartment;
import com.brinotia.ise.wetnotes.decoplaner.DecoCore.InertGas;
import org.apache.log4j.Logger;

import static com.brinotia.ise.wetnotes.decoplaner.DecoCore.df;
import static com.brinotia.ise.wetnotes.decoplaner.DecoCore.p2BarString;

public class Tissue implements Cloneable {
    public static Logger log = Logger.getLogger(Tissue.class);

    private final Compartment compartment;
    private double ptigN2;
    private double ptigHe;
    private double coefA;
    private double coefB;


    public Tissue(Compartment compartment) {
        this.compartment = compartment;
    }

    // a and b are the N2 and He coefficients weighted by the tissue's inert gas fractions
    private Tissue ensureAandB() {
        // Both fractions divide by the total tension, so a total of 0.0 makes them NaN, and a and
        // b become NaN too. For example, N2 = 0.79 with He = 0 gives weights 1 and 0, so a and b
        // equal the N2 values.
        final double ptigTotal = getPtigTotal();
        final double fiPtN2 = getPtigN2() / ptigTotal;
        final double fiPtHe = getPtigHe() / ptigTotal;
        coefA = compartment.getA_Pa(InertGas.N2) * fiPtN2 + compartment.getA_Pa(InertGas.He) * fiPtHe;
        coefB = compartment.getB(InertGas.N2) * fiPtN2 + compartment.getB(InertGas.He) * fiPtHe;

        if (log.isTraceEnabled()) {
            log.trace("fiPtN2: " + df.format(fiPtN2) + " " + "fiPtHe: "
                    + df.format(fiPtHe));
            log.trace("ptigTotal: " + p2BarString(ptigTotal));
            log.trace("a: " + p2BarString(coefA) + " " + "b: " + df.format(coefB));
        }

        return this;
    }

    public double getPambTolerance() {
        // Example: a = 0.5, b = 0.8 and a total tension of 3 give (3 - 0.5) * 0.8 = 2.0.
        final double pambTol = (getPtigTotal() - coefA) * coefB;

        if (log.isDebugEnabled()) {
            log.debug(compartment.toString());
            log.debug(compartment.name() + " " + "getPambTol()[Bar]: "
                    + p2BarString(pambTol) + " " + "a: " + coefA + " "
                    + "b: " + coefB);
        }

        return pambTol;
    }

    public Double getPambTolerance(Double gradientFactor){
        Double pAmbTolerance = this.getPambTolerance();
        // Interpolates from the tension (factor 0) to the full tolerance (factor 1). With the
        // numbers above and a factor of 0.85: 3 - 0.85 * (3 - 2.0) = 2.15.
        Double pAmbTolerance4Gf = this.getPtigTotal() - gradientFactor* (this.getPtigTotal() - pAmbTolerance);
        return pAmbTolerance4Gf;
    }
    public double getGradientFactor(double pAmb){
        final double ptigTotal = this.getPtigTotal();
        // This is the inverse of the method above: an ambient pressure of 2.15 gives (3 - 2.15) /
        // (3 - 2.0) = 0.85.
        double gf = ( (ptigTotal - pAmb) / ( ptigTotal - this.getPambTolerance() ) );
        return gf;
    }

    public double getPtigTotalTolerance(double pAmbient) {
        // Solves the tolerance formula for the tension: an ambient pressure of 2.0 gives 2.0 / 0.8
        // + 0.5 = 3.0.
        final double ptigTotalTolerance = pAmbient / coefB + coefA;

        if (log.isDebugEnabled()) {

            log.debug(compartment.toString());
            log.debug("getPtigTotalTolerance(" + p2BarString(pAmbient)
                    + ") = "
                    + p2BarString(ptigTotalTolerance));
        }

        return ptigTotalTolerance;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(compartment.name());
        // This calls getPambTolerance, so printing a tissue also writes its debug log lines.
        return sb
                .append(" PtigTotal: " + p2BarString(getPtigTotal()))
                .append(" PtigN2: " + p2BarString(getPtigN2()))
                .append(" PtigHe: " + p2BarString(getPtigHe()))
                .append(" a/b " + p2BarString(getA()) + "/ " + df.format(getB()))
                .append(" PAmbTol: " + p2BarString(getPambTolerance()))
                .toString();
    }

    public double getPtigTotal() {
        return getPtigHe() + getPtigN2();
    }

    public double getPtigN2() {
        return ptigN2;
    }

    public Tissue setPtigN2(double ptigN2) {
        this.ptigN2 = ptigN2;
        ensureAandB();
        return this;
    }

    public double getPtigHe() {
        return ptigHe;
    }

    public Tissue setPtigHe(double ptigHe) {
        this.ptigHe = ptigHe;
        ensureAandB();
        return this;
    }

    public Compartment getCompartment() {
        return compartment;
    }

    public double getA() {
        return coefA;
    }

    public double getB() {
        return coefB;
    }

    @Override
    public Tissue clone() throws CloneNotSupportedException {
        // Object.clone copies the tensions and cached coefficients and shares the same compartment
        // reference.
        return (Tissue) super.clone();
    }
}
