/*
 * Stand-in for the outside real-gas library de.protogerakis.realgas, which no
 * registry serves: only the members that WetNotes calls, written from its callers.
 */
package de.protogerakis.realgas;

/**
 * Van der Waals equation of state: p = nRT/(V - nb) - a n^2/V^2. With a = b = 0
 * it is the ideal gas law.
 */
public class Real_Gas {
	public static final double R = 8.314472;

	/** @return the a of a mix: (sum of x * sqrt(a))^2 */
	public static double eval_a(Partial_Gas[] gases) {
		double sum = 0;
		for (Partial_Gas gas : gases) {
			sum += gas.fraction * Math.sqrt(gas.gas.a);
		}
		return sum * sum;
	}

	/** @return the b of a mix: sum of x * b */
	public static double eval_b(Partial_Gas[] gases) {
		double sum = 0;
		for (Partial_Gas gas : gases) {
			sum += gas.fraction * gas.gas.b;
		}
		return sum;
	}

	/**
	 * @return the pressure in Pa of n_mol in V_m3 at T_K
	 * @throws IllegalArgumentException where V <= n * b
	 */
	public static double p_Pa(double V_m3, double n_mol, double T_K, double a, double b) {
		if (V_m3 <= n_mol * b) {
			throw new IllegalArgumentException("volume " + V_m3 + " m3 not above the covolume " + n_mol * b + " m3");
		}
		return n_mol * R * T_K / (V_m3 - n_mol * b) - a * n_mol * n_mol / (V_m3 * V_m3);
	}

	/**
	 * @return the volume in m3 of n_mol at p_Pa and T_K, solved by Newton's
	 *         method from the ideal gas volume
	 */
	public static double V_m3(double p_Pa, double n_mol, double T_K, double a, double b) {
		double covolume = n_mol * b;
		double v = n_mol * R * T_K / p_Pa + covolume;
		for (int i = 0; i < 100; i++) {
			double f = p_Pa(v, n_mol, T_K, a, b) - p_Pa;
			double df = -n_mol * R * T_K / ((v - covolume) * (v - covolume)) + 2 * a * n_mol * n_mol / (v * v * v);
			double next = v - f / df;
			if (next <= covolume) {
				next = (v + covolume) / 2;
			}
			if (Math.abs(next - v) <= 1e-12 * v) {
				return next;
			}
			v = next;
		}
		return v;
	}
}
