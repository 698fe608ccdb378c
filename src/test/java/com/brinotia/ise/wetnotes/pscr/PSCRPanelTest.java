/*
 * Checks that the chart of a PSCRPanel follows the selected depth row, the FiO2 or pO2 choice and
 * later model changes, and that the rebreather controls sit in an aligned grid. Each test gets a
 * new panel, its model and its chart panel.
 */
package com.brinotia.ise.wetnotes.pscr;

import static org.junit.Assert.assertEquals;

import com.brinotia.ise.wetnotes.PhysicsCore;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class PSCRPanelTest {

	private PSCRPanel panel = new PSCRPanel();
	private PSCRModel model = panel.getModel();
	private SpinePanel chart = panel.resultPanel.getChartPanel();

	@Test
	public void chartFollowsTheSelectedDepthAndTheChosenValue() {
		// rows every 3 m from 0 m: row 8 is 24 m
		panel.resultPanel.getResultTable().setRowSelectionInterval(8, 8);
		// Selecting a row hands the established FiO2 at 24 m to the chart, and the curve starts at
		// the model's FiO2.
		assertEquals(model.getEstablishedFiO2(24), chart.established, 1e-12);
		assertEquals(model.getFiO2(), chart.yValues[0], 1e-12);

		// doClick fires the listener, which refreshes the chart with every value times the ambient
		// pressure at 24 m.
		chart.jrbPO2.doClick();
		double pAmb = PhysicsCore.getPambInBar(model.getPressureAtSurfaceInBar(), 24);
		assertEquals(model.getEstablishedFiO2(24) * pAmb, chart.established, 1e-12);
		assertEquals(model.getFiO2() * pAmb, chart.yValues[0], 1e-12);

		// A model change redraws the chart for the same row and still in pO2.
		model.setVolumeDumpRatio(5);
		assertEquals(model.getEstablishedFiO2(24) * pAmb, chart.established, 1e-12);
		assertEquals("24", panel.resultPanel.getResultTable().getValueAt(8, 0));
	}

	@Test
	public void rebreatherControlsAreLaidOutInACompactGrid() {
		JFrame frame = new JFrame();
		frame.add(panel);
		// pack lays the panel out, so sizes and positions can be compared.
		frame.pack();
		try {
			PSCRBlock block = panel.getBlock();
			JLabel[] labels = { block.getLabelO2InGas(), block.getLabelDumpRatio(), block.getLabelPSCRVolume(),
					block.getLabelRatioDumpInjectedGas() };
			// The parents are compared, as each field sits in its own container in the grid.
			Component[] controls = { block.getJftfFiO2().getParent(), block.getJftfDumpRatio().getParent(),
					block.getJftfVolume().getParent(), block.getJftfRatioDumpInjectedGas().getParent() };
			int widest = 0;
			for (JLabel label : labels) {
				widest = Math.max(widest, label.getPreferredSize().width);
			}
			for (int row = 0; row < labels.length; row++) {
				// each column as wide as its widest cell, xPad 3 between the columns
				assertEquals(widest, labels[row].getWidth());
				assertEquals(labels[0].getX(), labels[row].getX());
				assertEquals(labels[row].getX() + widest + 3, controls[row].getX());
				// each row as tall as its tallest cell, yPad 1 between the rows
				int tallest = Math.max(labels[row].getPreferredSize().height, controls[row].getPreferredSize().height);
				assertEquals(tallest, labels[row].getHeight());
				assertEquals(tallest, controls[row].getHeight());
				if (row > 0) {
					assertEquals(labels[row - 1].getY() + labels[row - 1].getHeight() + 1, labels[row].getY());
				}
			}
		} finally {
			frame.dispose();
		}
	}
}
