/*
 * Drives a DivePlannerSettingsBlock bound to a DiveModelSettings and checks that entered values,
 * sliders and model stay in step, also when the global units switch. Further tests check that the
 * main frame opens the deco planner settings first and that a cloned TissueSet is independent.
 * restoreUnits sets the shared settings back to metric.
 */
package com.brinotia.ise.wetnotes.decoplaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.WetFrame;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.GasModel;

import org.junit.After;
import org.junit.Test;

public class DivePlannerSettingsBlockTest {

	/**
	 * JUnit builds new instances for each test, so every test starts with fresh settings and a
	 * fresh block.
	 */
	private DiveModelSettings model = new DiveModelSettings();
	private DivePlannerSettingsBlock block = new DivePlannerSettingsBlock(model);

	@After
	public void restoreUnits() {
		WetNotes.SETTINGS.setMetricSystem(true);
	}

	/**
	 * Formatted fields return some Number, so the value is read as a double whatever its type.
	 */
	private static double value(Object fieldValue) {
		return ((Number) fieldValue).doubleValue();
	}

	@Test
	public void frameOpensTheDecoPlannerSettings() {
		WetFrame frame = new WetFrame(new WetNotes());
		try {
			assertTrue(frame.getDecoplanerJTabbedPane().getComponentAt(0) instanceof DecoPlanerSettingsPanel);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void settingsFollowEnteredValuesSlidersAndUnits() {
		// The slider counts tenths of a meter: 40 m shows as 400, and 250 means 25 m.
		block.getJftfMaxEND().setValue(40.0);
		assertEquals(40, model.getEndMeters(), 1e-9);
		assertEquals(400, block.getJsMaxEND().getValue());

		block.getJsMaxEND().setValue(250);
		assertEquals(25, model.getEndMeters(), 1e-9);
		assertEquals(25, value(block.getJftfMaxEND().getValue()), 1e-9);

		// In feet the field shows 25 * 3.28084 = 82.02; entering 100 ft, about 30.48 m, puts the
		// slider at 305, and the model then holds 30.5, the slider's value, not 30.48.
		WetNotes.SETTINGS.setMetricSystem(false);
		assertEquals(25 * 3.28084, value(block.getJftfMaxEND().getValue()), 1e-9);
		block.getJftfMaxEND().setValue(100.0);
		assertEquals(305, block.getJsMaxEND().getValue());
		assertEquals(30.5, model.getEndMeters(), 1e-9);
	}

	@Test
	public void diverShowsTheKValueAndTheO2ConsumptionInCuft() throws Exception {
		// The k value shown is AMV divided by O2 consumption: 20 / 1.5 = 13.3, and after the
		// slider value 12, meaning 1.2, 20 / 1.2 = 16.7.
		model.setAmv(20);
		model.setO2Consumption(1.5);
		assertEquals("13.3", block.getJftfKValue().getText());
		block.getJsO2Consume().setValue(12);
		assertEquals("16.7", block.getJftfKValue().getText());

		WetNotes.SETTINGS.setMetricSystem(false);
		// Two decimals of cuft lose precision, so committing the shown text gives back only about
		// 1.2, hence the wide tolerance.
		assertEquals("0.04", block.getJftfO2Consum().getText());
		block.getJftfO2Consum().commitEdit();
		assertEquals(1.2, model.getO2Consumption(), 0.15);
	}

	@Test
	public void elevationLowersTheSurfacePressure() {
		// Index 10 of the metric list is 1000 m, so the entries step by 100 m.
		block.getJcbElevation().setSelectedIndex(10);

		assertEquals(1000, model.getElevationOfDivePlace(), 1e-9);
		// The surface pressure at 1000 m is about 0.899 bar, and the field shows exactly the
		// computed value.
		double pressureBar = PhysicsCore.getPressureBar(PhysicsCore.getAirPressureAtElevationPa(1000));
		assertEquals(0.899, pressureBar, 0.001);
		assertEquals(pressureBar, value(block.getJftfAirPressureAtSurface().getValue()), 1e-12);
	}

	@Test
	public void elevationStaysWhenTheUnitsSwitch() {
		// Switching units keeps 3600 m in the model and selects the feet entry 10800, so the feet
		// list steps by 300.
		block.getJcbElevation().setSelectedIndex(36);
		WetNotes.SETTINGS.setMetricSystem(false);
		assertEquals(3600, model.getElevationOfDivePlace(), 1e-9);
		assertEquals("10800", block.getJcbElevation().getSelectedItem());

		// 1500 ft selected in imperial stays as 1500 / 3.28084, about 457.2 m, in the model after
		// switching back, while the list shows 500.
		block.getJcbElevation().setSelectedIndex(5);
		WetNotes.SETTINGS.setMetricSystem(true);
		assertEquals(1500 / 3.28084, model.getElevationOfDivePlace(), 1e-9);
		assertEquals("500", block.getJcbElevation().getSelectedItem());
	}

	@Test
	public void clonedTissuesKeepTheirSaturation() throws Exception {
		// The original is saturated with air at 101325 Pa and then exposed to other conditions;
		// the clone's first tissue must keep its saturated nitrogen value, so the clone holds its
		// own tissue state.
		GasModel air = new GasModel(21, 0, 1);
		TissueSet tissues = new TissueSet().initializeTissues().setFullSaturation(101325, air);
		double saturated = tissues.getTissues()[0].getPtigN2();

		TissueSet clone = tissues.clone();
		tissues.doExposition(400000d, 600d, air);
		assertEquals(saturated, clone.getTissues()[0].getPtigN2(), 0);
	}
}
