/*
 * Computes depth limits, partial pressures, narcotic depth and density depth for one gas mix,
 * reading O2, He and N2 as percentages from the gas model and the limits and narcotic factors from
 * the global settings. Every formula takes 10 m of water as 1 bar over a 1 bar surface, so the
 * ambient pressure is depth / 10 + 1. Saving and loading delegate to the gas model.
 */
package com.brinotia.ise.wetnotes.modend;

import com.brinotia.ise.wetnotes.SettingsModel;
import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.GasModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ModEndModel extends WetModel {

	GasModel gasModel;
    SettingsModel settingsModel;

	public ModEndModel(GasModel gasModel) {
        settingsModel = WetNotes.SETTINGS;
        this.gasModel = gasModel;
    }

	/**
	 * @return depth in meters
	 */
	public int getMinOperativeDepth() {
		// Rounded up so the gas reaches the minimum ppO2 at the returned depth, e.g. 0.18 bar with
		// 21% O2 gives 0.18*100/21*10 - 10 = -1.43, ceil -1, clamped to 0.
		int mod = (int) Math.ceil(settingsModel.getPpO2Min()*100/*bars */ / getO2() * 10/*meters*/ - 10/*meters*/);
		if(mod < 0) {
			mod = 0;
		}
		return mod;
    }

	/**
	 * @return depth in meters
	 */
	public int getMaxOperativeDepth() {
		// The cast truncates toward zero so the depth stays within the maximum, e.g. 1.4 bar with
		// 32% gives 33.75, returned as 33.
		int mod = (int) (settingsModel.getPpO2Max()*100/*bars */ / getO2() * 10/*meters*/ - 10/*meters*/);
		if(mod < 0) {
			mod = 0;
		}
		return mod;
    }

	/**
	 * @return End in meters
	 */
	public double getEND(double deepthMeters) {
		double kNarcO2N = settingsModel.getNarcoticEffectO2() / 100d;
		double kNarcHe2N = settingsModel.getNarcoticEffectHe() / 100d;
		// N2 counts fully and He and O2 are weighted by their factors; the sum is divided by air's
		// value 79 + 21*kO2 and scaled to ambient pressure, e.g. 21/35 trimix at 50 m with factors
		// 0 and 100% gives 65 / 100 * 60 - 10 = 29.
		double end = (100d - getO2() - getHe() + getHe()*kNarcHe2N + getO2()*kNarcO2N) / (79d + 21d*kNarcO2N) * (10d + deepthMeters) - 10d;
		if(end < 0d) {
			end = 0d;
		}
        return end;
    }
	/**
	 * @return depth in meters
	 */
	public double getDepthMeters4End(double endMeters) {
		double kNarcO2N = settingsModel.getNarcoticEffectO2() / 100d;
		double kNarcHe2N = settingsModel.getNarcoticEffectHe() / 100d;
		double gasNarcPercent = (100d - getO2() - getHe() + getHe()*kNarcHe2N + getO2()*kNarcO2N);
		// Inverse of getEND; a mix with zero narcotic percentage would divide by zero here, so it
		// throws instead.
		if(gasNarcPercent == 0d) {
			throw new RuntimeException("used gas has 0 narc effect");
		}
		double depthMeters4End = (endMeters + 10d) * (79d + 21d*kNarcO2N) / gasNarcPercent - 10d;
		return depthMeters4End;
    }

	public double getO2() {
		return gasModel.getO2();
    }

	public double getHe() {
		return gasModel.getHe();
    }

	/**
	 * @param depthMeters
	 * @return PPin bars
	 */
	public double getNarcPP(double depthMeters) {
		double kNarcO2N = settingsModel.getNarcoticEffectO2() / 100d;
		double kNarcHe2N = settingsModel.getNarcoticEffectHe() / 100d;
		// Uses the model's N2 directly rather than 100 - O2 - He.
		return (gasModel.getN2() + getHe()*kNarcHe2N + getO2()*kNarcO2N)*(depthMeters / 10d + 1d) / 100d;
	}

	/**
	 * @param depthMeters
	 * @return PPin bars
	 */
	public double getPPO2(double depthMeters) {
		// E.g. 32% O2 at 30 m gives 32 * 4 / 100 = 1.28 bar.
		return (getO2())*(depthMeters / 10d + 1d) / 100d;
	}

	/**
	 * @param depthMeters
	 * @return PPin bars
	 */
	public double getPPN2(double depthMeters) {
		return (gasModel.getN2())*(depthMeters / 10d + 1d) / 100d;
	}

	/**
	 * @param depthMeters
	 * @return PPin bars
	 */
	public double getPPHe(double depthMeters) {
		return (getHe())*(depthMeters / 10d + 1d) / 100d;
	}

    private double densityO2 = WetNotes.getDoubleOption("density.o2", "1.429");
    private double densityHe = WetNotes.getDoubleOption("density.he", "0.1785");
    private double densityN2 = WetNotes.getDoubleOption("density.n2", "1.2506");
    /**
     * Air is taken as 21% O2 and 79% N2, ignoring other gases.
     */
    private double densityAir = 0.21d*densityO2 + 0.79d*densityN2;

	/**
	 * @return equivalent air depth in meters
	 */
	public double getEAD(double depthMeters) {
		double result = 0d;
		double densityMix1Bar = (getO2()/100d*densityO2 + gasModel.getN2()/100d*densityN2 + getHe()/100d*densityHe);

		double densityAtDepth = densityMix1Bar * (depthMeters/10d + 1d);

        // Depth at which air reaches the mix's density at this depth; for air itself it returns
        // the input depth.
        result = 10d * ( (densityAtDepth/densityAir) - 1d );

		if(result < 0d) {
			result = 0d;
		}
		return result;
    }

	/**
	 * Only the gas model is written; the settings reference is not.
	 */
	public void saveState(ObjectOutputStream oos) throws IOException {
        gasModel.writeExternal(oos);
    }

    public void loadState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        gasModel.readExternal(ois);
    }
}
