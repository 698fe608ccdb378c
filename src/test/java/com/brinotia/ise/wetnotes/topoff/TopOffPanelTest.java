/*
 * Checks that topping off a trimix tank with air gives the expected result mix, and that a gas
 * block's pressure slider starts from its gas. The first test reads the same result tank under the
 * ideal model and then under the real-gas model, toggled through the shared WetNotes.SETTINGS.
 */
package com.brinotia.ise.wetnotes.topoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.GasModel;

import javax.swing.JFormattedTextField;

import org.junit.After;
import org.junit.Test;

public class TopOffPanelTest {

	/**
	 * SETTINGS is static, so resetting it keeps the real-gas switch from leaking into later tests.
	 */
	@After
	public void restoreGasModel() {
		WetNotes.SETTINGS.setRealGasModel(false);
	}

	@Test
	public void toppingOffTrimixWithAirGivesTheResultMix() {
		TopOffPanel panel = new TopOffPanel();
		panel.originTank.setVolume(24);
		// the field's formatter gives a whole number as a Long
		JFormattedTextField volume = (JFormattedTextField) panel.originTankBlock.getJtfVolume();
		volume.setValue(24L);
		assertEquals("24.00", volume.getText());
		panel.originTank.setO2(21);
		panel.originTank.setHe(35);
		panel.originTank.setPressure_bar(50);
		panel.supplyGas.setO2(21);
		panel.supplyGas.setHe(0);
		panel.resultTank.setPressure_bar(200);

		// ideal: 35 % He x 50 bar / 200 bar
		assertEquals(8.75, panel.resultTank.getHe(), 0.02);
		// Origin and supply both hold 21 % O2, so the result keeps 21 % whatever the fill ratio.
		assertEquals(21, panel.resultTank.getO2(), 0.02);

		WetNotes.SETTINGS.setRealGasModel(true);
		double realHe = panel.resultTank.getHe();
		// The real-gas helium must stay near 8.75 yet differ from it by more than 0.05, showing
		// the model switch changed the result.
		assertTrue(String.valueOf(realHe), realHe > 8 && realHe < 9.5 && Math.abs(realHe - 8.75) > 0.05);
	}

	@Test
	public void pressureSliderStartsAtThePressureOfTheGas() {
		GasBlock block = new GasBlock(new GasModel(21, 0, 200));
		// 200 bar reads as 20000, so the slider holds the pressure times 100.
		assertEquals(20000, block.getJsfPressure().getValue());
	}
}
