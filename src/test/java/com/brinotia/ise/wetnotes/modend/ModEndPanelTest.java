/*
 * Sets a gas on ModEndPanel and checks the computed MOD, EAD and END, the result text, the depth
 * table and its row colors, also across a units switch and a changed ppO2 slider. restoreUnits
 * sets units and ppO2 back on the shared settings.
 */
package com.brinotia.ise.wetnotes.modend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinotia.ise.wetnotes.WetNotes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class ModEndPanelTest {

	/**
	 * JUnit builds a new panel for each test.
	 */
	private ModEndPanel panel = new ModEndPanel();

	@After
	public void restoreUnits() {
		WetNotes.SETTINGS.setMetricSystem(true);
		WetNotes.SETTINGS.setPpO2Max(1.4);
	}

	@Test
	public void nitroxHasItsMaximumOperatingDepth() {
		panel.gasModel.setO2(32);
		panel.gasModel.setHe(0);

		// 33 m fits (ppO2 / fO2 - 1) * 10 rounded down: 1.4 / 0.32 = 4.375 gives 33.75.
		assertEquals(33, panel.getModel().getMaxOperativeDepth());
		assertEquals(0.15, panel.getModel().getEAD(0), 0.01);
		assertTrue(panel.resultText.getText(), panel.resultText.getText().contains("MOD <b>33 m</b>"));
		JTable table = findTable(panel);
		// The last table row is the MOD.
		assertEquals("33", table.getValueAt(table.getRowCount() - 1, 0));
	}

	@Test
	public void unitsSwitchShowsFeetAndBackMeters() {
		panel.gasModel.setO2(32);
		panel.gasModel.setHe(0);

		WetNotes.SETTINGS.setMetricSystem(false);
		assertTrue(panel.resultText.getText().contains("MOD <b>108 ft</b>"));
		assertEquals("depth (ft)", findTable(panel).getColumnName(0));
		// The slider counts hundredths of a bar, 116 meaning 1.16; back in metric 1.16 / 0.32 =
		// 3.625 gives 26.25, shown as 26 m.
		panel.settingsBlock.getjSliderMaxPPO2().setValue(116);
		assertEquals(116, panel.settingsBlock.getjSliderMaxPPO2().getValue());
		assertEquals(1.16, WetNotes.SETTINGS.getPpO2Max(), 1e-9);

		WetNotes.SETTINGS.setMetricSystem(true);
		assertTrue(panel.resultText.getText().contains("MOD <b>26 m</b>"));
		assertEquals("depth (m)", findTable(panel).getColumnName(0));
		assertEquals("1.16", panel.settingsBlock.getJtfMaxPPO2().getText());
	}

	@Test
	public void trimixRowsPastTheMaxENDAreMarked() {
		panel.gasModel.setO2(18);
		panel.gasModel.setHe(45);
		JTable table = findTable(panel);

		// END = (100 - 18 - 45 + 18) / 100 * (10 + depth) - 10
		assertEquals(28.5, panel.getModel().getEND(60), 1e-9);
		// 1.4 / 0.18 = 7.78 gives 67.8, shown as 67 m.
		assertEquals(67, panel.getModel().getMaxOperativeDepth());
		// At 63 m the END is 0.55 * 73 - 10 = 30.15 m, so the marking starts between 60 m and 63
		// m.
		assertEquals(Color.WHITE, background(table, rowOf(table, "60")));
		assertEquals(new Color(0xFFFF00), background(table, rowOf(table, "63")));
	}

	/**
	 * A missing depth throws an AssertionError, so the test fails with the depth in its message.
	 */
	private static int rowOf(JTable table, String depth) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (depth.equals(table.getValueAt(row, 0))) {
				return row;
			}
		}
		throw new AssertionError("no row for " + depth);
	}

	/**
	 * prepareRenderer applies the table's own settings to the renderer, so the color is the one
	 * the table would paint in column 1.
	 */
	private static Color background(JTable table, int row) {
		return table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getBackground();
	}

	/**
	 * Searches depth first and returns the first JTable found, or null; package-visible for other
	 * tests in this package.
	 */
	static JTable findTable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) {
				return (JTable) c;
			}
			if (c instanceof Container) {
				JTable table = findTable((Container) c);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
