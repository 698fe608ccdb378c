/*
 * Joining 12 l at 200 bar and 24 l at 50 bar must give (2400 + 1200) / 36 = 100 bar.
 */
package com.brinotia.ise.wetnotes.equalizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EqualizerPanelTest {

	@Test
	public void connectedTanksEqualizeTheirPressures() {
		EqualizerPanel panel = new EqualizerPanel();
		panel.leftTank.setVolume(12);
		panel.leftTank.setPressure_bar(200);
		panel.rightTank.setVolume(24);
		panel.rightTank.setPressure_bar(50);

		assertEquals(100, panel.resultTanksPressure.getPressure_bar(), 1e-9);
	}
}
