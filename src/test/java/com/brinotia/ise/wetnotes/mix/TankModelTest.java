/*
 * Checks TankModel's gas amount and mass under the ideal gas law, the van der Waals pressure when
 * the real gas model is on, the rejection of more gas than the covolume allows, the property
 * change events and the detachment of clones. The recorder collects the names of fired properties.
 * restoreGasModel switches the shared setting back to the ideal model.
 */
package com.brinotia.ise.wetnotes.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinotia.ise.wetnotes.WetNotes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class TankModelTest {

	private List<String> fired = new ArrayList<String>();
	private PropertyChangeListener recorder = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			fired.add(evt.getPropertyName());
		}
	};

	/**
	 * The real gas model is a shared setting, so it is switched off after every test.
	 */
	@After
	public void restoreGasModel() {
		WetNotes.SETTINGS.setRealGasModel(false);
	}

	private static TankModel tank(double o2, double he, double bar, double liter) {
		TankModel tank = new TankModel();
		tank.setO2(o2);
		tank.setHe(he);
		tank.setPressure_bar(bar);
		tank.setVolume(liter);
		return tank;
	}

	@Test
	public void idealTankHoldsAmountAndMassOfItsGas() {
		TankModel air = tank(21, 0, 200, 12);

		// n = p V / (R T) with 200e5 Pa, 0.012 m3 and 293.15 K; the mass uses the molar masses of
		// O2 and N2 in kg/mol, weighted 0.21 and 0.79.
		double amount = 200e5 * 0.012 / (GasModel.R * 293.15);
		assertEquals(amount, air.getAmount_mol(), 1e-6);
		assertEquals(amount * (0.21 * 0.0319988 + 0.79 * 0.0280134), air.getMasse(), 1e-9);
		assertEquals(2400, air.getBarLiter(), 1e-6);
		// Zero pressure or zero volume gives exactly zero moles.
		assertEquals(0, tank(21, 0, 0, 12).getAmount_mol(), 0);
		assertEquals(0, tank(21, 0, 200, 0).getAmount_mol(), 0);
	}

	@Test
	public void vanDerWaalsPressureDiffersFromIdealForHeliumAndOxygen() {
		TankModel helium = tank(0, 100, 200, 12);
		TankModel oxygen = tank(100, 0, 200, 12);
		// The amounts are taken with the ideal model, before the real gas model is switched on.
		double heliumAmount = helium.getAmount_mol();
		double oxygenAmount = oxygen.getAmount_mol();

		WetNotes.SETTINGS.setRealGasModel(true);
		// The same amount gives more than 210 bar of helium but less than 190 bar of oxygen under
		// van der Waals.
		assertTrue(TankModel.computePressure_Pa(helium, heliumAmount) > 210e5);
		assertTrue(TankModel.computePressure_Pa(oxygen, oxygenAmount) < 190e5);
		// the amount at a pressure and the pressure of that amount agree
		assertEquals(200e5, TankModel.computePressure_Pa(helium, helium.getAmount_mol()), 1);
		// Amount and pressure are computed as inverses of each other within 1 Pa.
		assertEquals(200e5, TankModel.computePressure_Pa(oxygen, oxygen.getAmount_mol()), 1);
	}

	@Test(expected = IllegalArgumentException.class)
	public void moreGasThanTheTanksCovolumeHoldsIsRejected() {
		WetNotes.SETTINGS.setRealGasModel(true);
		// 1 l holds at most 1e-3 / 2.38e-5 = 42 mol helium
		TankModel.addGasAmount(tank(0, 100, 10, 1), tank(0, 100, 0, 0), 50);
	}

	@Test
	public void changesFireAmountAndMass() {
		TankModel tank = tank(21, 0, 200, 12);
		// One listener is registered for both properties, so one pressure change records two
		// events; after removal a second change records none.
		tank.addPropertyChangeListener(new String[] { TankModel.PROPERTY_AMOUNT, TankModel.PROPERTY_MASSE }, recorder);

		tank.setPressure_bar(100);
		assertEquals(2, fired.size());
		tank.removePropertyChangeListener(new String[] { TankModel.PROPERTY_AMOUNT, TankModel.PROPERTY_MASSE }, recorder);
		tank.setPressure_bar(50);
		assertEquals(2, fired.size());
	}

	@Test
	public void cloneIsDetachedAndFiresToNobody() {
		TankModel original = tank(21, 35, 50, 24);
		original.setName("origin");
		original.addPropertyChangeListener(recorder);

		// The clone copies name and mix but not the listeners, and its changes leave the
		// original's pressure and volume alone; the list is cleared after cloning so only the
		// clone's changes count.
		TankModel clone = original.clone();
		fired.clear();
		clone.setPressure_bar(200);
		clone.setVolume(12);

		assertTrue(fired.toString(), fired.isEmpty());
		assertEquals("origin", clone.getName());
		assertEquals(35, clone.getHe(), 0);
		assertEquals(50, original.getPressure_bar(), 0);
		assertEquals(24, original.getVolume_dm3(), 0);
	}
}
