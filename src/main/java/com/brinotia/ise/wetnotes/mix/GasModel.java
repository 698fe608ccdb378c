/*
 * Holds one breathing-gas mix as oxygen and helium percentages plus a fill pressure in bar, with
 * nitrogen always derived as the remainder to 100. Every setter fires a bound property change
 * through the inherited propertyChangeSupport, so views can follow the model. The O2 and He
 * setters call each other to pull the other share down whenever the two together exceed 100.
 * Compressibility, the mixing terms passed to Real_Gas, and molar volume only depart from ideal
 * values when the real-gas setting is on. Values round-trip through saveState and loadState under
 * the PROPERTY_* keys.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetModel;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import de.protogerakis.realgas.Gas_Coefficient;
import de.protogerakis.realgas.Partial_Gas;
import de.protogerakis.realgas.Real_Gas;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class GasModel extends WetModel {
	public static final double R = 8.314472;
	public static final String PROPERTY_PRESSURE = "pressure";
	public static final String PROPERTY_O2 = "o2";
	public static final String PROPERTY_NAME = "propName";
	public static final String PROPERTY_HE = "he";
	public GasModel() {
	}

	public GasModel(double o2Percent, double hePercent, double pressureBar) {
		this();
		o2 = o2Percent;
		he = hePercent;

		pressure_bar = pressureBar;
	}

	public GasModel(String name, double o2Percent,
			double hePercent, double pressureBar) {
		this(o2Percent, hePercent, pressureBar);
		this.name = name;

	}

	public void applyGasModel(GasModel gasModel) {
		setO2(gasModel.getO2());
		setHe(gasModel.getHe());
		setPressure_bar(gasModel.getPressure_bar());
	}

	/**
	 * A new instance starts at -1 for both shares and 0 bar until setters or the three-argument
	 * constructor set them.
	 */
	protected double o2 = -1.0;
	protected double he = -1.0;

	protected double pressure_bar = 0.0;
	private String name;

	public double getO2() {
		return o2;
	}

	/**
	 * Returns the compressibility factor at the stored pressure.
	 */
	public double getZ() {
		return getZ(getPressure_bar());
	}

	/**
	 * Returns 1.0, ideal gas, unless the real-gas setting is on; that setting is read on each
	 * call, so results follow it live.
	 */
	public double getZ(double ad_Pressure_bars) {
		double lz = 1.0;

		
		if (WetNotes.SETTINGS.isRealGasModel()) {
			lz = getZ4RealGas(ad_Pressure_bars);
		}
		return lz;
		
	}

	private double getZ4RealGas(double ad_Pressure_bars) {
		// Weights each component's factor by its fraction. At 200 bar, air (21/0) gives 0.21·0.9 +
		// 0.79·1.1067 ≈ 1.063.
		double z = getZ4RealGasO2(ad_Pressure_bars) * getFiO2()
		 +
		  getZ4RealGasN2(ad_Pressure_bars) * getFiN2() +
		  getZ4RealGasHe(ad_Pressure_bars) * getFiHe();
		return z;
	}

	private double getZ4RealGasHe(double ad_Pressure_bars) {
		double z = 1.0 + 0.0005 * ad_Pressure_bars  ;
		return z;
	}

	private double getZ4RealGasN2(double ad_Pressure_bars) {
		double z = 1.0 + (0.2 * ad_Pressure_bars/375);
		return z;
	}

	private double getZ4RealGasO2(double ad_Pressure_bars) {
		double z;
		// At 200 bar the two branches meet at 0.9, since 1 − 0.1 = 0.75 + 0.15, so the curve has
		// no jump there.
		if (ad_Pressure_bars < 200.0) {
			z = 1.0 - (0.1 * ad_Pressure_bars / 200.0);
		} else {
			z = 0.75 + (0.3 * ad_Pressure_bars / 400.0);
		}
		return z;
	}



	public double getFiO2() {
		return o2 / 100;
	}

	public void setFiO2(double fiO2) {
		this.setO2(fiO2 * 100);
	}

	public void setFiHe(double fiHe) {
		this.setHe(fiHe * 100);
	}

	public GasModel setO2(double o2Percent) {
		double oldValue = o2;
		o2 = o2Percent;
		propertyChangeSupport.firePropertyChange(PROPERTY_O2,
				oldValue, o2);
		// Clamps helium so the shares sum to 100. With he = 50, setO2(70) calls setHe(30), whose
		// own check then sees exactly 100 and stops.
		if (o2Percent + he > 100) {
			setHe(100 - o2Percent);
		}
		return this;
	}

	public double getHe() {
		return he;
	}

	public double getFiHe() {
		return he / 100;
	}

	public GasModel setHe(double hePercent) {
		double oldValue=he;
		he = hePercent;
		propertyChangeSupport.firePropertyChange(PROPERTY_HE,
				oldValue, he);
		// The mirror of the clamp in setO2: the value being set wins and oxygen is reduced.
		if (o2 + hePercent > 100) {
			setO2(100 - hePercent);
		}
		return this;
	}

	/**
	 * Can drop below zero or exceed 100 if the shares do. The default -1/-1 gives 102.
	 */
	public double getN2() {
		return 100.0 - getHe() - getO2();
	}

	public double getFiN2() {
		return getN2() / 100;
	}

	public double getPressure_bar() {
		return pressure_bar;
	}

	public void setPressure_bar(double pressure) {
		double oldValue = pressure_bar;
		this.pressure_bar = pressure;
		propertyChangeSupport.firePropertyChange(PROPERTY_PRESSURE, oldValue, pressure_bar);
	}


	/**
	 * Molar volume at 1 bar, where PASCAL2BAR is the pascals in one bar. The m³ result is scaled
	 * by 1000 to dm³.
	 */
	public double getVmBarReferenced_dm3() {
		return Real_Gas.V_m3(1.0 * GasModel.PASCAL2BAR, 1.0,
				WetNotes.SETTINGS.getTemperatureK(), eval_a(), eval_b())*1000.0;
	}
	
	public double getVmAtaReferenced_dm3() {
		return Real_Gas.V_m3(PhysicsCore.PaOfATA, 1.0,
		
		WetNotes.SETTINGS.getTemperatureK(), eval_a(), eval_b())*1000.0;
	}

	/**
	 * Returns 0 when real-gas mode is off. Otherwise builds the three partial gases from the
	 * current fractions on every call.
	 */
	public double eval_a() {
		double la= 0.0;
		if (WetNotes.SETTINGS.isRealGasModel()) {
			Partial_Gas[] tank_gas = new Partial_Gas[] {
					new Partial_Gas(getFiO2(), Gas_Coefficient.OXYGEN),
					new Partial_Gas(getFiHe(), Gas_Coefficient.HELIUM),
					new Partial_Gas(getFiN2(), Gas_Coefficient.NITROGEN) };
			la = Real_Gas.eval_a(tank_gas);
		}
		return la;
	}

	public double eval_b() {
		double lb = 0.0;
		if (WetNotes.SETTINGS.isRealGasModel()) {
			Partial_Gas[] tank_gas = new Partial_Gas[] {
					new Partial_Gas(getFiO2(), Gas_Coefficient.OXYGEN),
					new Partial_Gas(getFiHe(), Gas_Coefficient.HELIUM),
					new Partial_Gas(getFiN2(), Gas_Coefficient.NITROGEN) };
			lb = Real_Gas.eval_b(tank_gas);
		}
		return lb;
	}

	public String getMixString() {
		return WetPanel.dfGasComponent.format(getO2()) + " / " + WetPanel.dfGasComponent.format(getHe()) + " / " + WetPanel.dfGasComponent.format(getN2());
	}

	/**
	 * Pascals per bar, despite the name; getP_Pa multiplies bar by it.
	 */
	public static final double PASCAL2BAR = 100000.0;
	public static final double BARinATA = 1.01325;

	public double getP_Pa() {
		return GasModel.PASCAL2BAR * getPressure_bar();
	}
	public void setP_Pa(double p) {
		 setPressure_bar( p/ PASCAL2BAR) ;
	}


	
	/**
	 * Per-component molar mass in kg/mol and a molar volume. IdealGas carries zero mass.
	 */
	public enum Element {
		O2(0.0319988, 22.392),
		N2(0.0280134, 22.402),
		He(0.004002602, 22.426),
	
		
		IdealGas(0.0, 22.413996);
	
		private final double molareMasse;
		private final double Vm;
	
		public double getMolareMasse() {
			return molareMasse;
		}
	
		public double getVm() {
			return Vm;
		}
	
		public double getVmBarReferenced() {
			return Vm * GasModel.BARinATA;
		}
	
		Element(double amolareMasse, double aVm) {
			this.molareMasse = amolareMasse;
			this.Vm = aVm;
		}
	}


	/**
	 * Fraction-weighted sum. Air at 21/0 gives 0.21·0.0320 + 0.79·0.0280 ≈ 0.02885 kg/mol.
	 */
	public double getMolareMass_kg_per_mol() {
		return this.getFiO2() * Element.O2.getMolareMasse() + 
				this.getFiN2() * Element.N2.getMolareMasse() + 
				this.getFiHe() * Element.He.getMolareMasse(); 
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldValue=this.name;
		this.name = name;
		propertyChangeSupport.firePropertyChange(PROPERTY_NAME, oldValue, this.name);		
	}

	@Override
	protected void loadState(Hashtable<String, Object> ht) {
		super.loadState(ht);
		// Helium is restored before oxygen, so if the stored pair sums above 100, the oxygen call
		// runs last and its clamp lowers helium. Missing keys leave the current value, and a
		// non-Double value fails the cast.
		Double ld_He= (Double)ht.get(PROPERTY_HE);
		if(ld_He!=null) { setHe(ld_He); }
		Double ld_O2= (Double)ht.get(PROPERTY_O2);
		if(ld_O2!=null) { setO2(ld_O2); }
		String ls_name = (String)ht.get(PROPERTY_NAME);
		if(ls_name!=null) { setName(ls_name); }
		Double ld_pressure= (Double)ht.get(PROPERTY_PRESSURE);
		if(ld_pressure!=null) { setPressure_bar(ld_pressure); }
		
	}

	@Override
	protected void saveState(Hashtable<String, Object> ht) {
		super.saveState(ht);
		ht.put(PROPERTY_HE, getHe());
		ht.put(PROPERTY_O2, getO2());
		// The name key is only written when a name exists, which loadState's null check matches.
		if (getName() != null) {
			ht.put(PROPERTY_NAME, getName());
		}
		ht.put(PROPERTY_PRESSURE, getPressure_bar());	}

	@Override
	public String toString() {
		DecimalFormat df = WetPanel.dfGasComponent;
		// Unlike getMixString, shows only O2 and He.
		return df.format(getO2()).concat("/ ").concat(df.format(getHe()));
	}

}
