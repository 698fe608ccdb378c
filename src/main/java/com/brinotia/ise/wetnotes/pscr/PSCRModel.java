/*
 * Holds the settings of a gas-loop calculation: depth range, the dosing gas's oxygen fraction,
 * dump ratio, loop volume, share of fresh gas dumped directly, site elevation, breathing minute
 * volume and oxygen consumption. Every setter fires a property change, and the model listens to
 * its own events so that surface pressure follows elevation and the k value follows minute volume
 * and consumption. getFiO2AtTime and getEstablishedFiO2 read these settings to give the loop's
 * oxygen fraction over time and at equilibrium. The NOAA lookups map a ppO2 onto two parallel
 * tables, and loadState and saveState move every setting through a Hashtable under the PROP_ keys.
 */
package com.brinotia.ise.wetnotes.pscr;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

public class PSCRModel extends WetModel implements PropertyChangeListener {
	
	public final static String PROP_MAX_DEPTH = "prop_max_depth";
	public final static String PROP_MIN_DEPTH = "prop_min_depth";
	public final static String PROP_FIO2_IN_DOSIERGAS = "prop_o2_in_dosier_gas";
	public final static String PROP_VOLUMEN_RATIO_1_TO_N = "prop_volumen_ratio_1_to_n";
	public final static String PROP_VOLUMEN_LITER = "prop_volumen_liter";
	public final static String PROP_DIRECT_DUMP_OF_FRESCH_GAS = "prop_direct_dump_of_fresch_gas";
	public final static String PROP_DIVE_PLACE_ELEVATION = "prop_dive_place_elevation";
	public final static String PROP_AIR_PRESSURE_AT_SURFACE = "prop_air_pressure_at_surface";
	public final static String PROP_AMV = "prop_diver_amv";
	public final static String PROP_O2_CONSUMPTION = "prop_o2_consumption";
	public final static String PROP_K_VALUE = "prop_K_value";

	public PSCRModel() {
		// OBSERVE yourself ;-)
		addPropertyChangeListener(PROP_DIVE_PLACE_ELEVATION, this);
		addPropertyChangeListener(new String[]{PROP_AMV, PROP_O2_CONSUMPTION}, this);
	}
	
	/**
	 * Depth options are read as ints and widened to double; the other settings are read as
	 * doubles.
	 */
	private double depthMax = WetNotes.getIntOption("pscr.depth.max.init", "70");
	private double depthMin = WetNotes.getIntOption("pscr.depth.min.init", "0");
	private double fiO2 = WetNotes.getDoubleOption("pscr.fio2.init", "0.4");
	private double volumeDumpRatio = WetNotes.getDoubleOption("pscr.volume.dump.ratio.init", "10.0");
	private double volume = WetNotes.getDoubleOption("pscr.volume.init", "5.5");
	private double ratioDumpOfFreshGas = WetNotes.getDoubleOption("pscr.ratio.dump.of.fresh.gas", "0.0");
	private double elevation = WetNotes.getDoubleOption("pscr.elevation", "0.0");
	/**
	 * Built from the elevation option itself, not from the elevation field, so the two start in
	 * step; the value comes from the Pa method and getPressureAtSurfaceInBar converts it.
	 */
	private double pressureAtSurface = calcAirPressureAtElevation(WetNotes.getDoubleOption("pscr.elevation", "0.0"));
	private double amv = WetNotes.getDoubleOption("pscr.amv", "15.0");
	private double o2Consumption = WetNotes.getDoubleOption("pscr.metabolism", "1.0");
	/**
	 * With the defaults this is 15.0 / 1.0 = 15.0.
	 */
	private double kValue = calcKValue(amv, o2Consumption);
	
	
	/**
	 * Parallel tables with eleven entries each, indexed by getNOAAIndex.
	 */
	public static double[] NOAA_ZNS_Speed = new double[] {0.140,0.180,0.220,0.280,0.330,0.420,0.480,0.560,0.670,0.830,2.220};
	public static int[] NOAA_ZNS_MaxTime = new int[] {720,570,450,360,300,240,210,180,150,120,45};
		
	/**
	 * Ceiling of ppo2 times ten, minus six, maps each tenth band to a slot: 0.51 gives ceil(5.1) =
	 * 6, slot 0; 1.45 gives ceil(14.5) = 15, slot 9; 1.6 gives slot 10. Values below 0.51 or above
	 * 1.6 yield -1.
	 */
	public int getNOAAIndex(double ppo2) {
    	if (ppo2<0.51 || ppo2> 1.6) {
    		return -1;
    	}
		int roundedppo2x10 = (int)Math.ceil(ppo2*10);
		return roundedppo2x10-6;
	}
	
	/**
	 * Returns -1 when ppo2 is outside the table range, else the speed in slot; for ppo2 1.45 that
	 * is 0.830.
	 */
	public double getZNSSpeed(double ppo2) {
		// based on NOAA 
		int index = getNOAAIndex(ppo2);
		if (index < 0) {
			return -1;
		}
		double result = NOAA_ZNS_Speed[index]; 
		return result;
	}

	/**
	 * The int minutes are returned as a double, with -1 meaning out of range; for ppo2 1.45 this
	 * gives 120.
	 */
	public double getZNSMaxTime(double ppo2) {
		int index = getNOAAIndex(ppo2);
		if (index < 0) {
			return -1;
		}
		int minuts = NOAA_ZNS_MaxTime[index]; 
		return minuts;
	}

	public static double calcAirPressureAtElevation(double elevationMeters) {
		return PhysicsCore.getAirPressureAtElevationPa(elevationMeters);
	}

	/**
	 * Plain double division, so zero consumption yields infinity or NaN instead of an exception.
	 */
	public static double calcKValue(double amv, double o2consumption) {
		// ratio of respiratory minute volume (RMV) to metabolic oxygen consumption
		return amv/o2consumption;
	}
	
	public double getDepthMax() {
		return depthMax;
	}

	/**
	 * A max below the current min pulls min down first, so max never ends below min. With min 10
	 * and max 70, setDepthMax(5) sets min to 5, firing MIN, and then sets max to 5, firing MAX.
	 * The inner setDepthMin does not call back here, because the new min is below the old max.
	 */
	public void setDepthMax(double depthMax) {
		if (depthMax<getDepthMin()) {
			setDepthMin(depthMax);
		}
		double oldValue = this.depthMax;
		this.depthMax = depthMax;
		propertyChangeSupport.firePropertyChange(PROP_MAX_DEPTH, oldValue, this.depthMax);
	}

	public double getDepthMin() {
		return depthMin;
	}

	/**
	 * Mirror of setDepthMax: a min above the current max raises max first, so the event for max
	 * fires before the one for min.
	 */
	public void setDepthMin(double depthMin) {
		if (depthMin>getDepthMax()) {
			setDepthMax(depthMin);
		}
		double oldValue = this.depthMin;
		this.depthMin = depthMin;
		propertyChangeSupport.firePropertyChange(PROP_MIN_DEPTH, oldValue, this.depthMin);
	}

	public double getFiO2() {
		return fiO2;
	}

	public void setFiO2(double fiO2) {
		double oldValue = this.fiO2;
		this.fiO2 = fiO2;
		propertyChangeSupport.firePropertyChange(PROP_FIO2_IN_DOSIERGAS, oldValue, this.fiO2);
	}

	public double getVolumeDumpRatio() {
		return volumeDumpRatio;
	}

	public void setVolumeDumpRatio(double volumeDumpRatio) {
		double oldValue = this.volumeDumpRatio;
		this.volumeDumpRatio = volumeDumpRatio;
		propertyChangeSupport.firePropertyChange(PROP_VOLUMEN_RATIO_1_TO_N, oldValue, this.volumeDumpRatio);
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		double oldValue = this.volume;
		this.volume = volume;
		propertyChangeSupport.firePropertyChange(PROP_VOLUMEN_LITER, oldValue, this.volume);
	}

	public double getRatioDumpOfFreshGas() {
		return ratioDumpOfFreshGas;
	}

	public void setRatioDumpOfFreshGas(double ratioDumpOfFreshGas) {
		double oldValue = this.ratioDumpOfFreshGas;
		this.ratioDumpOfFreshGas = ratioDumpOfFreshGas;
		propertyChangeSupport.firePropertyChange(PROP_DIRECT_DUMP_OF_FRESCH_GAS, oldValue, this.ratioDumpOfFreshGas);
	}

	public double getElevation() {
		return elevation;
	}

	public void setElevation(double elevation) {
		double oldValue = this.elevation;
		this.elevation = elevation;
		propertyChangeSupport.firePropertyChange(PROP_DIVE_PLACE_ELEVATION, oldValue, this.elevation);
	}

	public double getPressureAtSurface() {
		return pressureAtSurface;
	}

	public double getPressureAtSurfaceInBar() {
		return PhysicsCore.getPressureBar(getPressureAtSurface());
	}
	/**
	 * Changing elevation overwrites this value through propertyChange, while setting it directly
	 * leaves elevation as it was.
	 */
	public void setPressureAtSurface(double pressureAtSurface) {
		double oldValue = this.pressureAtSurface;
		this.pressureAtSurface = pressureAtSurface;
		propertyChangeSupport.firePropertyChange(PROP_AIR_PRESSURE_AT_SURFACE, oldValue, this.pressureAtSurface);
	}

	public double getAmv() {
		return amv;
	}

	public void setAmv(double amv) {
		double oldValue = this.amv;
		this.amv = amv;
		propertyChangeSupport.firePropertyChange(PROP_AMV, oldValue, this.amv);
	}

	public double getO2Consumption() {
		return o2Consumption;
	}

	public void setO2Consumption(double o2Consumption) {
		double oldValue = this.o2Consumption;
		this.o2Consumption = o2Consumption;
		propertyChangeSupport.firePropertyChange(PROP_O2_CONSUMPTION, oldValue, this.o2Consumption);
	}

	public double getkValue() {
		return kValue;
	}

	/**
	 * A k value set here holds only until minute volume or oxygen consumption changes next.
	 */
	public void setkValue(double kValue) {
		double oldValue = this.kValue;
		this.kValue = kValue;
		propertyChangeSupport.firePropertyChange(PROP_K_VALUE, oldValue, this.kValue);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Ignores events from other sources, even if the model is registered elsewhere.
		if (evt.getSource()!=this) {
			return;
		}
		if (evt.getPropertyName().equals(PROP_AMV) || evt.getPropertyName().equals(PROP_O2_CONSUMPTION)) {
			setkValue(calcKValue(getAmv(), getO2Consumption()));
		}
		if (evt.getPropertyName().equals(PROP_DIVE_PLACE_ELEVATION)) {
			setPressureAtSurface(calcAirPressureAtElevation(getElevation()));
		}
	}
	
	/**
	 * Calc FiO2 at given time
	 * @param ld_depth the depth
	 * @param ldTimeInSeconds time in seconds
	 * @return FiO2 at time
	 */
	public double getFiO2AtTime(double ld_depth, double ldTimeInSeconds) {
		// At time zero the dumped volume is zero and the formula below would divide by zero, so
		// the dosing gas fraction is returned.
		if (ldTimeInSeconds == 0) {
			return getFiO2(); // nothing dumped or metabolized yet
		}
		double pAmbInBar = PhysicsCore.getPambInBar(getPressureAtSurfaceInBar(), ld_depth);
		// setups:
		double fiO2AtTime = 0;
		// Litres dumped up to t, with t in seconds turned into minutes: amv 15, dump ratio 10, 2
		// bar and 60 s give 15 * 0.1 * 2 * 1 = 3.0, and caVol is 1.0 * 60 / 60 = 1.0.
		double conVol = getAmv()*(1/getVolumeDumpRatio())*pAmbInBar*(ldTimeInSeconds)/60;
		double caVol = o2Consumption*(ldTimeInSeconds)/60;
		// Establishment phase:
		// O2(A(t)) = O2(T) + (FiO2 - O2(T)) * Exp(-conVol*(1-B)/V/P(amb))
		//
		// with
		// O2(T) = ((conVol*(1-B)+caVol)*FiO2 - caVol)/(conVol*(1-B))
		//
		// FiO2 - oxygen-concentration of dosing gas
		// conVol - gas dumped until t (AMV * 1/C * P(amb) * t)
		// caVol - oxygen metabolized until t
		// C - dump ratio 1 to n
		// B - ratio of fresh gas that is dumped directly
		// V - volume of the circuit in liters
		// P(amb) - ambient pressure at investigated depth in bar
		fiO2AtTime = 
			 (((conVol*(1-getRatioDumpOfFreshGas())+caVol)*getFiO2()-caVol)
			              /(conVol*(1-getRatioDumpOfFreshGas())))
			 +(                  
					 getFiO2()-(((conVol*(1-getRatioDumpOfFreshGas())+caVol)*getFiO2()-caVol)
					              /(conVol*(1-getRatioDumpOfFreshGas())))
			   )*Math.exp(-1*conVol*(1-getRatioDumpOfFreshGas())/getVolume()/pAmbInBar);
		// Both volumes grow linearly with t, so O2(T) is the equilibrium value of
		// getEstablishedFiO2 and the exponential term fades as t grows. With the numbers above, B
		// = 0, FiO2 0.4 and 5.5 litres: O2(T) = (4 * 0.4 - 1) / 3 = 0.2, and the result is 0.2 +
		// 0.2 * exp(-3 / 5.5 / 2) ≈ 0.352. A B of 1 makes every divisor zero.
		return fiO2AtTime;
	}

	/**
	 * Calc established FiO2
	 * @param ld_depth
	 * @return established FiO2
	 */
	public double getEstablishedFiO2(double ld_depth) {
		// O2(A(T)) = ((conVol*(1-B)+caVol)*FiO2 - caVol)/(conVol*(1-B))
		// with
		// O2(A(T)) is the oxygen-concentration of the circuit when established, i.e. the value approached after infinite time
		// conVol is the dumped gas per minute, caVol the oxygen metabolized per minute
	    double pAmbInBar = PhysicsCore.getPambInBar(getPressureAtSurfaceInBar(), ld_depth);
	    // The same terms as in getFiO2AtTime, taken per minute: with amv 15, ratio 10 and 2 bar,
	    // conVol is 3.0 and caVol is 1.0, giving (4 * 0.4 - 1) / 3 = 0.2.
	    double conVol = getAmv()*(1/getVolumeDumpRatio())*pAmbInBar;
	    double caVol = getO2Consumption();
	    double establishedFiO2 = (
				((conVol*(1-getRatioDumpOfFreshGas())+caVol)*getFiO2()-caVol) /
				(conVol*(1-getRatioDumpOfFreshGas()))
			);
	    return establishedFiO2;
	}
	
	@Override
	protected void loadState(Hashtable<String, Object> ht) {
		// Only keys present are applied, and each setter fires its event, so elevation recomputes
		// surface pressure and amv or consumption recompute k. The stored k is applied last and so
		// overrides that recomputed value. A non-Double value under any key throws
		// ClassCastException.
		super.loadState(ht);
		Double ld_d;
		ld_d = (Double)ht.get(PROP_MAX_DEPTH);
		if (ld_d != null)
			setDepthMax(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_MIN_DEPTH);
		if (ld_d != null)
			setDepthMin(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_FIO2_IN_DOSIERGAS);
		if (ld_d != null)
			setFiO2(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_VOLUMEN_RATIO_1_TO_N);
		if (ld_d != null)
			setVolumeDumpRatio(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_VOLUMEN_LITER);
		if (ld_d != null)
			setVolume(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_DIRECT_DUMP_OF_FRESCH_GAS);
		if (ld_d != null)
			setRatioDumpOfFreshGas(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_DIVE_PLACE_ELEVATION);
		if (ld_d != null)
			setElevation(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_AMV);
		if (ld_d != null)
			setAmv(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_O2_CONSUMPTION);
		if (ld_d != null)
			setO2Consumption(ld_d.doubleValue());
		ld_d = (Double)ht.get(PROP_K_VALUE);
		if (ld_d != null)
			setkValue(ld_d.doubleValue());
	}
	
	@Override
	protected void saveState(Hashtable<String, Object> ht) {
		super.saveState(ht);
		// Doubles are autoboxed to Double, matching the casts in loadState. Surface pressure is
		// not stored; it is rebuilt from elevation when loadState sets elevation.
		ht.put(PROP_MAX_DEPTH, getDepthMax());
		ht.put(PROP_MIN_DEPTH, getDepthMin());
		ht.put(PROP_FIO2_IN_DOSIERGAS, getFiO2());
		ht.put(PROP_VOLUMEN_RATIO_1_TO_N, getVolumeDumpRatio());
		ht.put(PROP_VOLUMEN_LITER, getVolume());
		ht.put(PROP_DIRECT_DUMP_OF_FRESCH_GAS, getRatioDumpOfFreshGas());
		ht.put(PROP_DIVE_PLACE_ELEVATION, getElevation());
		ht.put(PROP_AMV, getAmv());
		ht.put(PROP_O2_CONSUMPTION, getO2Consumption());
		ht.put(PROP_K_VALUE, getkValue());
	}

}
