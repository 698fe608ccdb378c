/*
 * Tracks the inert-gas (N2 and He) pressure of one tissue per DecoCore.Compartment constant and
 * advances all of them together through dive phases. A set is built with initializeTissues(),
 * usually seeded with setFullSaturation(), then moved forward by doExposition() for constant
 * ambient pressure or doAscDesc() for a pressure ramp. Each step works out the inspired partial
 * pressure of each gas once from the GasModel fractions, then updates each tissue with that
 * compartment's half-time for that gas. Every method that returns the set mutates this instance
 * and returns it for chaining. getControlTissue() then picks the tissue with the highest tolerance
 * value.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.mix.GasModel;

public class TissueSet implements Cloneable {

	/**
	 * Index i holds the tissue for the i-th Compartment constant; the slots stay null until
	 * initializeTissues() runs, so every other method needs it called first.
	 */
	private Tissue[] tissues = new Tissue[DecoCore.Compartment.values().length];

	public TissueSet initializeTissues() {

		for (int i = 0; i < tissues.length; i++) {
			tissues[i] = new Tissue(DecoCore.Compartment.values()[i]);
		}
		return this;
	}

	@Override
	public TissueSet clone() throws CloneNotSupportedException {
		// super.clone() copies the array reference only, so the clone gets its own array filled
		// with per-tissue clones; updating the clone then leaves this set's tissue objects as they
		// are.
		TissueSet clone = (TissueSet) super.clone();
		clone.tissues = new Tissue[tissues.length];
		for (int i = 0; i < tissues.length; i++) {
			clone.tissues[i] = tissues[i].clone();
		}
		return clone;
	}

	/**
	 * Sets each tissue straight to the steady state for the given ambient pressure and gas, with
	 * no time dependence, for example the surface state before a dive.
	 */
	public TissueSet setFullSaturation(double Pamb_Pa, GasModel gasModelInspirationAir) {
		double Ptig_N2_steady = DecoCore.getPressureInspiraionOfInertGas(Pamb_Pa, gasModelInspirationAir.getFiN2());
		double Ptig_He_steady = DecoCore.getPressureInspiraionOfInertGas(Pamb_Pa, gasModelInspirationAir.getFiHe());

		for (Tissue tissue : tissues) {
			tissue.setPtigN2(Ptig_N2_steady);
			tissue.setPtigHe(Ptig_He_steady);
		}
		return this;
	}

	/**
	 * The ambient pressure stays fixed for time_sec; the boxed Double arguments are unboxed, so a
	 * null one throws NullPointerException.
	 */
	public TissueSet doExposition(Double Pamb, Double time_sec, GasModel gasModelInspirationAir) {
		double Ptig_N2_insp = DecoCore.getPressureInspiraionOfInertGas(Pamb, gasModelInspirationAir.getFiN2());
		double Ptig_He_insp = DecoCore.getPressureInspiraionOfInertGas(Pamb, gasModelInspirationAir.getFiHe());

		for (Tissue tissue : tissues) {
			tissue.setPtigN2(DecoCore.getPressureTissueInertGasAfterExposition(tissue.getPtigN2(), Ptig_N2_insp,
					tissue.getCompartment().getHalfValueTimeSec(DecoCore.InertGas.N2), time_sec));

			tissue.setPtigHe(DecoCore.getPressureTissueInertGasAfterExposition(tissue.getPtigHe(), Ptig_He_insp,
					tissue.getCompartment().getHalfValueTimeSec(DecoCore.InertGas.He), time_sec));
		}
		return this;
	}

	/**
	 * Inspired pressures are worked out at both ends of the pressure ramp and passed with the
	 * duration, so ascent and descent share one method.
	 */
	public TissueSet doAscDesc(Double Pamb_begin, Double Pamb_end, Double time_sec, GasModel gasModelInspirationAir) {

		double Ptig_N2_insp_begin = DecoCore.getPressureInspiraionOfInertGas(Pamb_begin,
				gasModelInspirationAir.getFiN2());
		double Ptig_He_insp_begin = DecoCore.getPressureInspiraionOfInertGas(Pamb_begin,
				gasModelInspirationAir.getFiHe());

		double Ptig_N2_insp_end = DecoCore.getPressureInspiraionOfInertGas(Pamb_end, gasModelInspirationAir.getFiN2());
		double Ptig_He_insp_end = DecoCore.getPressureInspiraionOfInertGas(Pamb_end, gasModelInspirationAir.getFiHe());

		for (Tissue tissue : tissues) {
			tissue.setPtigN2(DecoCore.getPressureTissueInertGasAfterExpositionAscDesc(tissue.getPtigN2(),
					Ptig_N2_insp_begin, Ptig_N2_insp_end,
					tissue.getCompartment().getHalfValueTimeSec(DecoCore.InertGas.N2), time_sec));

			tissue.setPtigHe(DecoCore.getPressureTissueInertGasAfterExpositionAscDesc(tissue.getPtigHe(),
					Ptig_He_insp_begin, Ptig_He_insp_end,
					tissue.getCompartment().getHalfValueTimeSec(DecoCore.InertGas.He), time_sec));
		}
		return this;
	}

	public Tissue getControlTissue() {
		// Starts from tissue 0 and replaces only on a strictly greater tolerance, so on a tie the
		// earlier compartment wins.
		Tissue retVal = tissues[0];
		for (Tissue tissue : tissues) {
			if (retVal.getPambTolerance() < tissue.getPambTolerance()) {
				retVal = tissue;
			}
		}
		return retVal;
	}

	/**
	 * Same search as getControlTissue(), but it compares tolerances computed with the given
	 * gradient factor, so it can pick a different tissue.
	 */
	public Tissue getControlTissue(double gradientFactor) {
		Tissue retVal = tissues[0];
		for (Tissue tissue : tissues) {
			if (retVal.getPambTolerance(gradientFactor) < tissue
					.getPambTolerance(gradientFactor)) {
				retVal = tissue;
			}
		}
		return retVal;
	}

	public Tissue[] getTissues() {
		// Hands out the internal array itself, so changes made through it change this set.
		return tissues;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// One tissue per line, separated by newlines with no trailing newline.
		for (int i = 0; i < tissues.length; i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(tissues[i].toString());
		}
		return sb.toString();
	}

	/*****************************************/
	/** ***************************************/
	/** The following code is for test only ** */
	/** ***************************************/
	/*****************************************/

	public static void main(String[] args) {

		GasModel air = new GasModel(21.00, 0.0, 101325.0);
		GasModel g1 = new GasModel(30.0, 30.0, 101325.0);
		GasModel g2 = new GasModel(15.0, 55, 101325.0);

		// Saturates every tissue at surface pressure on air before the test phases.
		TissueSet ts = new TissueSet().initializeTissues().setFullSaturation(101325.0, air);
		System.out.println(ts.toString());
		System.out.println("descent to 36 m in 10 min");
		ts.doAscDesc(PhysicsCore.getPressurePa(1.01), PhysicsCore.getPressurePa(4.6), 600.0, g1);
		System.out.println(ts.toString());
		System.out.println("descent to 90 m in 3 min");
		// This second ramp starts again from 1.01 and continues from the tissue state left by the
		// first ramp.
		ts.doAscDesc(PhysicsCore.getPressurePa(1.01), PhysicsCore.getPressurePa(8.0), 180.0, g2);
		System.out.println(ts.toString());

		// test tolerance functionality
		Tissue t = ts.getControlTissue();
		System.out.println("Führungs- Gewebe:" + t);
		System.out.println("M-Value or Tolerance:" + DecoCore.p2BarString(t.getPambTolerance()));
		System.out.println("Pamb(gf = 0.2) = " + DecoCore.p2BarString(t.getPambTolerance(0.2)));
		System.out.println("gradientfactor:" + t.getGradientFactor(t.getPambTolerance(0.2)));

		// With gradient factor 0.2 the search compares tolerances computed with that factor.
		Tissue gradientControlTissue = ts.getControlTissue(0.2);
		System.out.println("Führungsgewebe for gradientfactor 0.2 " + gradientControlTissue);
		System.out.println("Pamb(gf=0.2) = " + DecoCore.p2BarString(gradientControlTissue.getPambTolerance(0.2)));

	}

}
