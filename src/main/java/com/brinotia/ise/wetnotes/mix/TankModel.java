/*
 * Models a gas cylinder whose amount and mass are derived from its pressure, its internal volume
 * and the temperature from the global settings, through a real-gas equation that uses the mix's a
 * and b coefficients. Adding gas blends the O2 and He fractions by moles and then recomputes the
 * pressure for the new total amount, while dropping gas only recomputes the pressure. Each tank
 * listens to its own property events and to selected settings, caches amount and mass, and fires
 * change events for them. The static add variant works on a clone, leaving the source tank out of
 * every setter call.
 */
package com.brinotia.ise.wetnotes.mix;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetNotes;

import de.protogerakis.realgas.Real_Gas;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class TankModel extends GasModel implements PropertyChangeListener, Cloneable {

	public static final String PROPERTY_VOLUME = "volume";
    public static final String PROPERTY_AMOUNT = "prop_amount";
    public static final String PROPERTY_MASSE = "prop_masse";
	public static final String PROPERTY_WORKING_PRESSURE = "prop_working_pressure";

	/**
	 * 3000 psi expressed in bar by dividing by the number of psi in one bar.
	 */
	public static final double STANDARD_WORKING_PRESSURE_3000PSI_BARS = 3000 / PhysicsCore.PSI_IN_ONE_BAR;

	/**
	 * Cached copies written only in propertyChange; they supply the old values of the amount and
	 * mass events.
	 */
	private double amount_mol;
	private double mass_kg;
	protected double volume_dm3 = 0.0d;

	protected double working_pressure_bar = STANDARD_WORKING_PRESSURE_3000PSI_BARS;

	/**
	 * Each gas's moles are its fraction times the amount, and the new fraction is the summed moles
	 * over the new total, e.g. 10 mol at 0.21 O2 plus 10 mol at 1.0 O2 gives (2.1 + 10) / 20 =
	 * 0.605.
	 */
	public static TankModel addGasAmount(TankModel sourceTank, GasModel addingGas, double addingGasAmount_mol) {
		TankModel tank = sourceTank.clone();

        double tankAmountHe = tank.getAmount_mol() * tank.getFiHe();
        double tankAmountO2 = tank.getAmount_mol() * tank.getFiO2();
        
        double addingGasAmountHe = addingGasAmount_mol * addingGas.getFiHe();
        double addingGasAmountO2 = addingGasAmount_mol * addingGas.getFiO2();
        double cummulatedAmount_mol = tank.getAmount_mol() + addingGasAmount_mol;
        
        double newFiO2 = 0d;
        double newFiHe = 0d;
        // Guards the division when the total is zero or negative; both fractions then become 0 and
        // the pressure below becomes 0.
        if(cummulatedAmount_mol > 0d) {
            newFiO2 = (addingGasAmountO2 + tankAmountO2) / cummulatedAmount_mol;
            newFiHe = (addingGasAmountHe + tankAmountHe) / cummulatedAmount_mol;
        }

        // The fractions are set before the pressure is computed, because computePressure_Pa calls
        // eval_a and eval_b on this same tank.
        tank.setFiO2(newFiO2);
        tank.setFiHe(newFiHe);

        double newP_Pa = computePressure_Pa(tank, cummulatedAmount_mol);
        tank.setP_Pa(newP_Pa);

        return tank;
    }

	/**
	 * Same blending as addGasAmount, but it mutates and returns this tank; getAmount_mol is
	 * recomputed from the current pressure on every call.
	 */
	public TankModel addGas(GasModel addingGas, double addingGasAmount_mol) {
        double tankAmountHe = getAmount_mol() * getFiHe();
        double tankAmountO2 = getAmount_mol() * getFiO2();
        
        double addingGasAmountHe = addingGasAmount_mol * addingGas.getFiHe();
        double addingGasAmountO2 = addingGasAmount_mol * addingGas.getFiO2();
        double cummulatedAmount_mol = getAmount_mol() + addingGasAmount_mol;
        
        double newFiO2 = 0d;
        double newFiHe = 0d;
        if(cummulatedAmount_mol > 0d) {
            newFiO2 = (addingGasAmountO2 + tankAmountO2) / cummulatedAmount_mol;
            newFiHe = (addingGasAmountHe + tankAmountHe) / cummulatedAmount_mol;
        }

        this.setFiO2(newFiO2);
        this.setFiHe(newFiHe);

        double newP_Pa = computePressure_Pa(this, cummulatedAmount_mol);
        this.setP_Pa(newP_Pa);

		return this;
	}

	/**
	 * Subtracts moles and clamps at zero, which yields a pressure of 0; the mix fractions stay
	 * unchanged.
	 */
	public TankModel dropGas(double amountOfDroppingGas){
        double amountInTank = getAmount_mol();
        amountInTank -= amountOfDroppingGas;
        if (amountInTank<0){
        	amountInTank=0;
        }
        double newP_Pa = computePressure_Pa(this, amountInTank);
        this.setP_Pa(newP_Pa);
        return this;
    }
	
	/**
	 * Returns 0 for a non-positive amount without calling the solver; the volume goes from dm3 to
	 * m3 by dividing by 1000, e.g. 12 dm3 becomes 0.012 m3.
	 */
	public static double computePressure_Pa(TankModel sourceTank, double gasAmountInTank) {
        double p=0.0d;
        if (gasAmountInTank<=0) {
            return p;
        }
        
        p = Real_Gas.p_Pa(sourceTank.getVolume_dm3()/1000.0, gasAmountInTank, getT_K(), sourceTank.eval_a(), sourceTank.eval_b());
        
        return p;
    }


	// properties which change the amount and the mass of the gas in the tank
	private static final List<String> amountRelevantProperties = Arrays.asList(PROPERTY_O2, PROPERTY_HE,
			PROPERTY_PRESSURE, PROPERTY_VOLUME);
	/**
	 * Settings keys whose change makes every tank recompute its cached amount and mass.
	 */
	private static final String[] amountRelevantSettings = { "model_mode", "tempK" };

	/**
	 * Registers on its own change support and on the global settings, so SETTINGS keeps a
	 * reference to every constructed tank.
	 */
	public TankModel() {
		addPropertyChangeListener(this);
		WetNotes.SETTINGS.addPropertyChangeListener(amountRelevantSettings, this);
	}

	public TankModel(String name) {
		this();
		setName(name);
	}

	public double getVolume_dm3() {
		return volume_dm3;
	}

	public void setVolume(double volume_dm3) {
		double oldValue = this.volume_dm3;
		this.volume_dm3 = volume_dm3;
		propertyChangeSupport.firePropertyChange(PROPERTY_VOLUME, oldValue, this.volume_dm3);
	}

	public double getWorking_pressure_bar() {
		return working_pressure_bar;
	}

	/**
	 * @return the gas amount in the tank at its pressure and volume and the
	 *         temperature of the settings
	 */
	public double getAmount_mol() {
		// A zero or negative pressure or volume gives 0 mol instead of calling the real-gas
		// solver.
		if (getPressure_bar() <= 0 || getVolume_dm3() <= 0) {
			return 0d;
		}
		// Molar volume of 1 mol at the current pressure and temperature; the tank volume divided
		// by it gives moles, e.g. 0.012 m3 / 0.0001 m3 = 120 mol.
		double molarVolume_m3 = Real_Gas.V_m3(getP_Pa(), 1.0, getT_K(), eval_a(), eval_b());
		return getVolume_dm3() / 1000.0 / molarVolume_m3;
	}

	/**
	 * @return mass of the gas in kg
	 */
	public double getMasse() {
		return getAmount_mol() * getMolareMass_kg_per_mol();
	}

	public double getBarLiter() {
		return getAmount_mol() * getVmBarReferenced_dm3();
	}

	public double getAtaLiter() {
		return getAmount_mol() * getVmAtaReferenced_dm3();
	}

	public static double getT_K() {
		return WetNotes.SETTINGS.getTemperatureK();
	}

	/**
	 * @return a detached copy: no listeners, registered nowhere
	 */
	@Override
	public TankModel clone() {
		try {
			TankModel clone = (TankModel) super.clone();
			// super.clone copies the reference to the original's change support; a new one keeps
			// the clone's events away from the original's listeners, and since no constructor
			// runs, the clone is not registered with SETTINGS either.
			clone.propertyChangeSupport = new PropertyChangeSupport(clone);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Own PROPERTY_AMOUNT and PROPERTY_MASSE events are not in the list, so firing them below
		// does not re-enter this branch.
		if ((evt.getSource() == this && amountRelevantProperties.contains(evt.getPropertyName()))
				|| evt.getSource() == WetNotes.SETTINGS) {
			double oldAmount = amount_mol;
			double oldMass = mass_kg;
			amount_mol = getAmount_mol();
			mass_kg = getMasse();
			propertyChangeSupport.firePropertyChange(PROPERTY_AMOUNT, oldAmount, amount_mol);
			propertyChangeSupport.firePropertyChange(PROPERTY_MASSE, oldMass, mass_kg);
		}
	}

	@Override
	protected void loadState(Hashtable<String, Object> ht) {
		super.loadState(ht);
		// Stored as a Double under the volume key; when the key is absent the current volume is
		// kept, and setVolume fires the event that refreshes amount and mass.
		Double ld_volume = (Double) ht.get(PROPERTY_VOLUME);
		if (ld_volume != null) {
			setVolume(ld_volume);
		}
	}

	@Override
	protected void saveState(Hashtable<String, Object> ht) {
		super.saveState(ht);
		ht.put(PROPERTY_VOLUME, getVolume_dm3());
	}
}
