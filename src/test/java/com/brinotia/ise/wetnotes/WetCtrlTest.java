/*
 * Checks the MEASURE conversions in both directions and the display of a tank's volume as capacity
 * in imperial units. Each test switches the global units setting, and restoreUnits sets it back to
 * metric afterwards.
 */
package com.brinotia.ise.wetnotes;

import static org.junit.Assert.assertEquals;

import com.brinotia.ise.wetnotes.WetCtrl.MEASURE;
import com.brinotia.ise.wetnotes.mix.TankModel;

import org.junit.After;
import org.junit.Test;

public class WetCtrlTest {

	/**
	 * WetNotes.SETTINGS is static and shared, so without this a test left in imperial would change
	 * the results of the following tests.
	 */
	@After
	public void restoreUnits() {
		WetNotes.SETTINGS.setMetricSystem(true);
	}

	@Test
	public void measuresConvertBothWays() {
		WetNotes.SETTINGS.setMetricSystem(false);
		// Temperature uses both factor and offset: 20 * 9 / 5 + 32 = 68.
		assertEquals(68, MEASURE.Temperatur.getAdjustedValue(20), 1e-9);
		assertEquals(20, MEASURE.Temperatur.getMetricAdjusted(68), 1e-9);
		// -40 is the one value the temperature conversion maps to itself: (-40 - 32) / 1.8 = -40.
		assertEquals(-40, MEASURE.Temperatur.convert2Metric(-40), 1e-9);
		assertEquals(32.8084, MEASURE.Depth.getAdjustedValue(10), 1e-9);
		assertEquals(10, MEASURE.Depth.getMetricAdjusted(32.8084), 1e-9);
		assertEquals(200 * PhysicsCore.PSI_IN_ONE_BAR, MEASURE.Pressure.getAdjustedValue(200), 1e-9);
		assertEquals(1, MEASURE.Volume.getAdjustedValue(PhysicsCore.LITER_IN_ONE_CUFT), 1e-9);
		assertEquals(2.20462, MEASURE.Masse.getAdjustedValue(1), 1e-9);
		assertEquals(21, MEASURE.Percent.getAdjustedValue(21), 1e-9);
		assertEquals("units.depth.imperial", MEASURE.Depth.getI18n());

		WetNotes.SETTINGS.setMetricSystem(true);
		assertEquals(20, MEASURE.Temperatur.getAdjustedValue(20), 1e-9);
		// In metric the inverse factor is not applied, so the value comes back unchanged.
		assertEquals(0.5, MEASURE.LiterCuft.getAdjustedValueRevert(0.5), 1e-9);
		assertEquals("units.depth", MEASURE.Depth.getI18n());
	}

	@Test
	public void tankVolumeShowsAsCapacityInImperialUnits() {
		TankModel tank = new TankModel();
		tank.setVolume(11.1);
		WetNotes.SETTINGS.setMetricSystem(false);

		double capacityCuft = WetCtrl.model2ViewVolumeOrCapacity(tank);
		assertEquals(80, capacityCuft, 0.1);
		// The volume goes through the capacity and back to the same liters within 1e-9.
		assertEquals(11.1, WetCtrl.capacityImperial2VolumeMetric(capacityCuft, tank), 1e-9);
	}
}
