/*
 * Stand-in for the outside real-gas library de.protogerakis.realgas, which no
 * registry serves: only the members that WetNotes calls, written from its callers.
 */
package de.protogerakis.realgas;

/**
 * Van der Waals constants of a gas: a [Pa*m^6/mol^2] and b [m^3/mol].
 */
public enum Gas_Coefficient {
	OXYGEN(0.1382, 3.186e-5),
	HELIUM(0.00346, 2.38e-5),
	NITROGEN(0.1370, 3.87e-5);

	final double a;
	final double b;

	Gas_Coefficient(double a, double b) {
		this.a = a;
		this.b = b;
	}
}
