/*
 * Stand-in for the outside real-gas library de.protogerakis.realgas, which no
 * registry serves: only the members that WetNotes calls, written from its callers.
 */
package de.protogerakis.realgas;

/**
 * A gas with its fraction in a mix.
 */
public class Partial_Gas {
	final double fraction;
	final Gas_Coefficient gas;

	public Partial_Gas(double fraction, Gas_Coefficient gas) {
		this.fraction = fraction;
		this.gas = gas;
	}
}
