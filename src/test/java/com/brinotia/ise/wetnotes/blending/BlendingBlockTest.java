/*
 * Sets up gases through the BlendingModel of a BlendingBlock and reads the fill steps from the
 * block's result table. The tests read the table right after the setters and after switching the
 * global blending mode, with no separate recalculation call. restoreSettings puts the blending
 * mode and metric units back, as the tests change both on the shared settings.
 */
package com.brinotia.ise.wetnotes.blending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.SettingsModel.BlendingMode;
import com.brinotia.ise.wetnotes.WetNotes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class BlendingBlockTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with a fresh block and model.
	 */
	private BlendingBlock block = new BlendingBlock();
	private BlendingModel model = block.getModel();

	@After
	public void restoreSettings() {
		WetNotes.SETTINGS.setBlendingMode(BlendingMode.He_O2_TopOff);
		WetNotes.SETTINGS.setMetricSystem(true);
	}

	/**
	 * Origin: 24 l of 21 % O2 and 35 % He at 70 bar; target at 200 bar; top-off gas air.
	 */
	private void blendTrimix(double targetO2, double targetHe) {
		model.getTankOrigin().setVolume(24);
		model.getTankOrigin().setO2(21);
		model.getTankOrigin().setHe(35);
		model.getTankOrigin().setPressure_bar(70);
		model.getTankTarget().setO2(targetO2);
		model.getTankTarget().setHe(targetHe);
		model.getTankTarget().setPressure_bar(200);
		model.getTopOffGas().setO2(21);
		model.getTopOffGas().setHe(0);
	}

	/** @return the operations of the fill steps, up to the row of the total */
	private List<String> operations() {
		// The fill steps are the rows with an operation in column 1; the first row without one is
		// the total row, which holds "total" in column 11.
		JTable table = block.getResultTable();
		List<String> operations = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount() && table.getModel().getValueAt(row, 1) != null; row++) {
			operations.add((String) table.getModel().getValueAt(row, 1));
		}
		return operations;
	}

	private String lastStep(int column) {
		// Reads a cell of the last fill step, the row just before the total.
		return (String) block.getResultTable().getModel().getValueAt(operations().size() - 1, column);
	}

	@Test
	public void everyFillOrderReachesTheTargetMix() {
		blendTrimix(32, 20);

		// Every mode must end at 200 bar with 32 % O2, 20 % He and the rest, 100 - 32 - 20 = 48 %,
		// nitrogen.
		for (BlendingMode mode : BlendingMode.values()) {
			WetNotes.SETTINGS.setBlendingMode(mode);
			assertTrue(mode.name(), model.isBlendingFound());
			assertEquals(mode.name(), "200.0", lastStep(3));
			assertEquals(mode.name(), "32.0 / 20.0 / 48.0", lastStep(4));
			assertEquals("total", block.getResultTable().getModel().getValueAt(operations().size(), 11));
		}
		WetNotes.SETTINGS.setBlendingMode(BlendingMode.He_O2_TopOff);
		// The mode decides which gas is filled first.
		assertEquals("[fill up He, fill up O2]", operations().subList(0, 2).toString());
		WetNotes.SETTINGS.setBlendingMode(BlendingMode.O2_He_TopOff);
		assertEquals("[fill up O2, fill up He]", operations().subList(0, 2).toString());
	}

	@Test
	public void aShorterBlendLeavesNoOldValuesInTheHiddenDetailColumns() {
		JTable table = block.getResultTable();
		((BlendingResultColumnModel) table.getColumnModel()).setShowDetails(false);
		blendTrimix(32, 20);
		// He_O2_TopOff needs three steps for this mix, He_AutoEAN only two; rows from index 2 on
		// must hold null in every detail column, not the values of the longer blend.
		assertEquals(3, operations().size());

		WetNotes.SETTINGS.setBlendingMode(BlendingMode.He_AutoEAN);
		assertEquals(2, operations().size());
		for (int row = 2; row < table.getRowCount(); row++) {
			for (int column : BlendingResultColumnModel.detailsColumns) {
				assertNull(row + "/" + column, table.getModel().getValueAt(row, column));
			}
		}
	}

	@Test
	public void autoEANNeedsNoSupplyGasWhenTheOriginHoldsTheTarget() {
		// The target equals the origin in mix and pressure, so nothing has to be added: the supply
		// gas amount is zero and its O2 stays at 21 %.
		blendTrimix(21, 35);
		model.getTankTarget().setPressure_bar(70);
		WetNotes.SETTINGS.setBlendingMode(BlendingMode.He_AutoEAN);

		assertTrue(model.isBlendingFound());
		assertEquals(0, model.getTopOffGas().getGasAmount_mol(), 1e-9);
		assertEquals(21, model.getTopOffGas().getO2(), 1e-9);
	}

	@Test
	public void lessOxygenThanTheSupplyGasCanNotBeBlended() {
		// 10 % O2 lies below the 21 % of both the origin and the top-off gas, so no blend reaches
		// it.
		blendTrimix(10, 0);

		assertFalse(model.isBlendingFound());
	}

	@Test
	public void pricePerCuftComesBackAsEntered() {
		// In imperial units a price entered per cuft is stored per bar-liter, 2.5 / (bar in one
		// ata * liters in one cuft); switching to metric keeps the stored value, and a new panel
		// in imperial shows 2.5 again.
		BlendingSettingsPanel panel = new BlendingSettingsPanel();
		WetNotes.SETTINGS.setMetricSystem(false);

		panel.jtfPriceHe.setValue(2.5);
		double pricePerBarLiter = 2.5 / (PhysicsCore.BAR_IN_ONE_ATA * PhysicsCore.LITER_IN_ONE_CUFT);
		assertEquals(pricePerBarLiter, WetNotes.SETTINGS.getPriceHe(), 1e-12);
		assertEquals(2.5, ((Number) panel.jtfPriceHe.getValue()).doubleValue(), 1e-9);

		WetNotes.SETTINGS.setMetricSystem(true);
		assertEquals(pricePerBarLiter, WetNotes.SETTINGS.getPriceHe(), 1e-12);

		WetNotes.SETTINGS.setMetricSystem(false);
		assertEquals(2.5, ((Number) new BlendingSettingsPanel().jtfPriceHe.getValue()).doubleValue(), 1e-9);
	}
}
