/*
 * Builds the PSCR tab, with input groups from a PSCRBlock on the left and a ResultPanel holding
 * the chart and result table in the center. Any property change of the shared PSCRModel, or a
 * change of the "units" setting, runs computeResults. computeResults fills the table with one row
 * per depth step, ends with a row for the maximum depth, and then reselects a row. That selection
 * fires the table listener, which calls refreshChart to plot the oxygen curve at the selected
 * depth. The same model is printed as a table and written to or read from object streams.
 */
package com.brinotia.ise.wetnotes.pscr;

import com.brinotia.ise.wetnotes.PhysicsCore;
import com.brinotia.ise.wetnotes.PrintableTab;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import layout.SpringUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PSCRPanel extends WetPanel implements PrintableTab {
	Log logger = LogFactory.getLog(PSCRPanel.class);
	private PSCRModel model = new PSCRModel();
	/**
	 * The block is constructed with this same model instance, so its controls and this panel work
	 * on shared state.
	 */
	private PSCRBlock block = new PSCRBlock(model);
	private JPanel controlsPanel;
	ResultPanel resultPanel;

	/**
	 * The order matters: configure creates resultPanel, which installListeners then dereferences.
	 * computeResults needs both the table and the listener in place, so that its final selection
	 * draws the first chart. pcl and lsl are field initializers, so they are already set here even
	 * though they are declared further down.
	 */
	public PSCRPanel() {
		super(new BorderLayout());
		configure();
		installListeners();
		computeResults();
	}

	/**
	 * One listener serves both sources. It reacts to every property the model fires, but only to
	 * "units" from the global settings, and each event triggers a full recompute.
	 */
	PropertyChangeListener pcl = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			computeResults();
		}
	};

	private void installListeners() {
		this.resultPanel.getResultTable().getSelectionModel()
				.addListSelectionListener(this.lsl);
		this.model.addPropertyChangeListener(pcl);
		WetNotes.SETTINGS.addPropertyChangeListener("units", pcl);
	}

	/**
	 * These are the offsets and padding for every makeCompactGrid call below. initX and initY
	 * place the first cell, and xPad and yPad separate neighbouring cells.
	 */
	private final int initX = 6;
	private final int initY = 1;
	private final int xPad = 3;
	private final int yPad = 1;

	/**
	 * Main configuration of PSCR panel
	 */
	private void configure() {
		// Each titled group is a SpringLayout grid of label/control pairs. The row count given to
		// makeCompactGrid must equal the number of pairs added, so the four pairs of the SCR group
		// give 4 rows by 2 columns.
		controlsPanel = new JPanel();
		resultPanel = new ResultPanel(this);
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.PAGE_AXIS));

		JPanel divePanel = new JPanel(new SpringLayout());
		divePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(null, WetNotes.RBA.getTranslation("dive"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, getFont()
								.deriveFont(Font.BOLD))));
		divePanel.add(block.getLabelMinOperationDepth());
		divePanel.add(new InputControls(block.getJftfMinOperativeDepth(), block.getJsMinOperativeDepth()));
		divePanel.add(block.getLabelMaxOperationDepth());
		divePanel.add(new InputControls(block.getJftfMaxOperativeDepth(), block.getJsMaxOperativeDepth()));
		SpringUtilities.makeCompactGrid(divePanel, 2, 2, initX, initY, xPad, yPad);
		controlsPanel.add(divePanel);

		JPanel rebreatherPanel = new JPanel(new SpringLayout());
		rebreatherPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(null, WetNotes.RBA.getTranslation("scr"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, getFont()
								.deriveFont(Font.BOLD))));
		rebreatherPanel.add(block.getLabelO2InGas());
		rebreatherPanel.add(new InputControls(block.getJftfFiO2(), block.getJsFiO2InGas()));
		rebreatherPanel.add(block.getLabelDumpRatio());
		rebreatherPanel.add(new InputControls(block.getJftfDumpRatio(), block.getJsDumpRatio()));
		rebreatherPanel.add(block.getLabelPSCRVolume());
		rebreatherPanel.add(new InputControls(block.getJftfVolume(), block.getJsVolume()));
		rebreatherPanel.add(block.getLabelRatioDumpInjectedGas());
		rebreatherPanel.add(new InputControls(block.getJftfRatioDumpInjectedGas(), block.getJsDumpSuppliedGas()));
		SpringUtilities.makeCompactGrid(rebreatherPanel, 4, 2, /*
																 * rows, cols,
																 */
		initX, initY, /*
					 * initX, initY,
					 */
		xPad, yPad /* xPad, yPad */);
		controlsPanel.add(rebreatherPanel);

		JPanel divePlacePanel = new JPanel(new SpringLayout());
		divePlacePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(null,
						WetNotes.RBA.getTranslation("dive.place"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, getFont()
								.deriveFont(Font.BOLD))));
		divePlacePanel.add(block.getLabelElevation());
		// The elevation, surface pressure and k-value rows pass null as the second InputControls
		// argument.
		divePlacePanel.add(new InputControls(block.getJcbElevation(), null));
		divePlacePanel.add(block.getLabelAirPressureAtSurface());
		divePlacePanel.add(new InputControls(block.getJftfAirPressureAtSurface(), null));
		SpringUtilities.makeCompactGrid(
				divePlacePanel, 2, 2, /* rows, cols, */
				initX, initY, /* initX, initY, */
				xPad, yPad /* xPad, yPad */);
		controlsPanel.add(divePlacePanel);

		JPanel diverPanel = new JPanel(new SpringLayout());
		diverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(null, WetNotes.RBA.getTranslation("diver"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, getFont()
								.deriveFont(Font.BOLD))));
		diverPanel.add(block.getLabelAMV());
		diverPanel.add(new InputControls(block.getJftfAMV(), block.getJsAMV()));
		diverPanel.add(block.getLabelO2Consum());
		diverPanel.add(new InputControls(block.getJftfO2Consum(), block.getJsO2Consume()));
		diverPanel.add(block.getLabelKValue());
		diverPanel.add(new InputControls(block.getJftfKValue(), null));
		SpringUtilities.makeCompactGrid(diverPanel, 3, 2, /*
																 * rows, cols,
																 */
		initX, initY, /*
					 * initX, initY,
					 */
		xPad, yPad /* xPad, yPad */);
		controlsPanel.add(diverPanel);
		// The controls stack at the line start, and the results take the remaining center space.
		add(controlsPanel, BorderLayout.LINE_START);
		add(resultPanel, BorderLayout.CENTER);
	}

	/**
	 * Events from other selection models are ignored. computeResults detaches this listener while
	 * it swaps the table data, so the chart is redrawn once, by the final setSelectionInterval.
	 */
	private ListSelectionListener lsl = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getSource() == resultPanel.getResultTable().getSelectionModel()) {
				refreshChart();
			}
		}
	};

	/**
	 * Metoda vytvoří data pro plot ke spine chartu
	 */
	public void refreshChart() {
		// The depth is in meters, taken from the selected row or else the model's minimum. The
		// ambient pressure there is used only when the chart shows pO2.
		double depth = getSelectedDepth();
		double pAmbInBar = PhysicsCore.getPambInBar(model.getPressureAtSurfaceInBar(), depth);
		logger.debug("set p: " + pAmbInBar);
		// Without a chart panel nothing is plotted, although the depth and pressure above are
		// still computed.
		if (resultPanel.getChartPanel() == null) {
			return;
		}

		// This gives 161 samples. Sample 0 holds the gas FiO2 at time 0, then samples 1..160 sit
		// at times i*5, so x runs from 0 to 800 in whatever time unit getFiO2AtTime takes.
		int countOfPoints = 160;
		int step = 5;
		// FiO2 nebo pO2 podle volby v grafu
		double pfSwitch = resultPanel.getChartPanel().isShowFiO2() ? 1d : pAmbInBar;
		double d = model.getFiO2() * pfSwitch;
		double yValues[] = new double[countOfPoints + 1], xValues[] = new double[countOfPoints + 1];
		yValues[0] = d;
		xValues[0] = 0d;
		// body grafu po kroku step
		for (int i = 1; i <= countOfPoints; i++) {
			yValues[i] = model.getFiO2AtTime(depth, i * step) * pfSwitch;
			d = yValues[i];
			xValues[i] = i * step;
		}
		// The established FiO2 is scaled by the same factor, so it is in the same units as
		// yValues.
		resultPanel.getChartPanel().setModel(pfSwitch, pAmbInBar, model.getEstablishedFiO2(depth) * pfSwitch, xValues, yValues);
	}

	PSCRModel getModel() {
		return model;
	}

	PSCRBlock getBlock() {
		return block;
	}

	/**
	 * @return hloubka zvoleného řádku tabulky v metrech, jinak minimální hloubka
	 */
	private double getSelectedDepth() {
		double d;
		int selectedRow = resultPanel.getResultTable().getSelectedRow();
		// Column 0 holds the depth in display units as an integer string. Imperial values are
		// therefore converted back to meters before use.
		if (selectedRow >= 0) {
			TableModel model = resultPanel.getResultTable().getModel();
			Object o = model.getValueAt(selectedRow, 0);
			d = Double.parseDouble(o.toString());
			if (!WetNotes.SETTINGS.isMetricSystem()) {
				d = WetCtrl.MEASURE.Depth.convert2Metric(d);
			}
			logger.debug("selected depth: " + d);
		} else {
			// nic neni zvolene, vezmi minimalni hloubku
			d = this.model.getDepthMin();
		}
		return d;
	}

	/**
	 * Metoda vrátí HTML upozornění, pokud je parciální tlak O2 mimo limit, jinak
	 * údaje o CNS
	 */
	private String getCNSInfoWarning(double ppo2) {
		// The checks run in order: below the hypoxia limit (default 0.16), then above the
		// hyperoxia limit (default 1.6), then CNS speed and maximum time only when getNOAAIndex is
		// non-negative. If none applies the text stays empty. For example, 1.7 gives the hyperoxia
		// warning. The HTML wrapper lets the table's label renderer show the red span.
		String txt = "";
		if (ppo2 < WetNotes.getDoubleOption("hypoxie", "0.16")) {
			txt = "<span style=\"color: #FF0033\">"
					+ WetNotes.RBA.getTranslation("warning") + " </span>"
					+ WetNotes.RBA.getTranslation("hypoxie") + " &lt; "
					+ WetNotes.getDoubleOption("hypoxie", "0.16");
		} else if (ppo2 > WetNotes.getDoubleOption("hyperoxi", "1.6")) {
			txt = "<span style=\"color: #FF0033\">"
					+ WetNotes.RBA.getTranslation("warning") + " </span>"
					+ WetNotes.RBA.getTranslation("hyperoxi") + " &gt; "
					+ WetNotes.getDoubleOption("hyperoxi", "1.6");
		} else if (model.getNOAAIndex(ppo2) >= 0) {
			txt = WetNotes.RBA.getTranslation("zns.data", "", new String[] {
					String.valueOf(model.getZNSSpeed(ppo2)),
					String.valueOf(model.getZNSMaxTime(ppo2)) });
		}

		StringBuffer sb = new StringBuffer("<HTML>");
		sb.append(txt);
		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Metoda vypočte z parametrů modelu tabulku výsledků a znovu nastaví výběr
	 * řádku.
	 */
	public void computeResults() {
		// The minimum and maximum depths are converted to display units and rounded to whole
		// numbers. Rows step 3 in metric and 10 in imperial.
		int depthMIN = (int) Math.round(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getDepthMin())),
				depthMAX = (int) Math.round(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getDepthMax()));
		// hlavicka pro tisk tabulky
		tableHeaderString = MessageFormat.format(WetNotes.RBA.getTranslation("table.print.header"),
				df.format(this.model.getFiO2()),
				df.format(this.model.getPressureAtSurfaceInBar()),
				String.valueOf(this.model.getVolumeDumpRatio()),
				df.format(this.model.getkValue()));
		int depthStep = WetNotes.SETTINGS.isMetricSystem() ? 3 : 10;
		// For metric 0..40 this gives ceil(40/3)+1 = 15 rows: the loop fills depths 0..39 into
		// rows 0-13, and the final block writes 40 into row 14. For 0..39 it gives 13+1 = 14 rows,
		// with 39 placed after 36. Equal minimum and maximum give a single row.
		int resultTableRowsCount = (int) Math.ceil((double) (depthMAX - depthMIN) / depthStep) + 1; // +1 proto, aby v tabulce
																			// vysledku byla vyuzita
																			// i posledni hloubka
		resultTableData = new String[resultTableRowsCount][4]; // col 0 = hloubka, 1 = FiO2,
														// 2 = pO2, 3 = cns info
		int count = 0;
		// The loop stops before depthMAX, so the last row always shows exactly the maximum depth,
		// even when that depth is not a multiple of the step.
		for (int d = depthMIN; d < depthMAX; d += depthStep) {
			// vypocet probiha vzdy v metrech
			double dMeters = WetNotes.SETTINGS.isMetricSystem() ? d
					: WetCtrl.MEASURE.Depth.convert2Metric(d);

			double fO2inContour = model.getEstablishedFiO2(dMeters);
			// A negative established fraction is clamped to 0, so its pO2 is 0 and falls into the
			// hypoxia branch with the default limit.
			if (fO2inContour < 0.0d) {
				fO2inContour = 0.0d;
			}
			double pPO2 = fO2inContour * PhysicsCore
					.getPambInBar(model.getPressureAtSurfaceInBar(), dMeters);
			String cnsInfoWarning = getCNSInfoWarning(pPO2);
			resultTableData[count][0] = String.valueOf(d);
			resultTableData[count][1] = (df.format(fO2inContour * 100d));
			resultTableData[count][2] = df.format(pPO2);
			resultTableData[count][3] = cnsInfoWarning;
			count++;
		}
		// posledni radek pro maximalni hloubku
		double dMeters = WetCtrl.MEASURE.Depth.getMetricAdjusted(depthMAX);
		double fO2inContour = model.getEstablishedFiO2(dMeters);
		if (fO2inContour < 0.0d) {
			fO2inContour = 0.0d;
		}
		double pPO2 = fO2inContour * PhysicsCore
				.getPambInBar(model.getPressureAtSurfaceInBar(), dMeters);
		String cnsInfoWarning = getCNSInfoWarning(pPO2);
		// count now indexes this last row, so it equals the number of rows minus one.
		resultTableData[count][0] = String.valueOf(depthMAX);
		resultTableData[count][1] = (df.format(fO2inContour * 100.0));
		resultTableData[count][2] = df.format(pPO2);
		resultTableData[count][3] = cnsInfoWarning;

		// listener je behem vymeny dat vypnuty
		this.resultPanel.getResultTable().getSelectionModel().removeListSelectionListener(lsl);
		int selectedRow = this.resultPanel.getResultTable().getSelectedRow();
		this.resultPanel.getResultTableModel().setData(resultTableData);
		this.resultPanel.getResultTable().getSelectionModel().addListSelectionListener(lsl);
		// A previous row from 0 to count is kept. Otherwise row 3 is chosen when there are at
		// least five rows, else row 0. Because lsl is attached again, this selection redraws the
		// chart.
		if (selectedRow < 0 || selectedRow > count) {
			// nic nezvoleno nebo mimo rozsah tabulky
			if (count > 3) {
				selectedRow = 3;
			} else {
				selectedRow = 0;
			}
		}
		this.resultPanel.getResultTable().getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
	}

	private String[][] resultTableData;
	private String tableHeaderString;

	/**
	 * Method that prints a table
	 */
	public void printTab() {
		// tableHeaderString is set by computeResults, which the constructor runs. The header
		// therefore carries the parameters of the last computation.
		MessageFormat header = new MessageFormat(tableHeaderString);
		MessageFormat footer = new MessageFormat(WetNotes.RBA.getTranslation("table.print.footer"));
		try {
			this.resultPanel.getResultTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
		} catch (PrinterException e2) {
			// A print failure is written to stderr and shown in an error dialog, and nothing is
			// rethrown.
			System.err.format("Cannot print %s%n", e2.getMessage());
			JOptionPane.showMessageDialog(this, WetNotes.getTranslation("print.failed", "Cannot print: {0}", new Object[] { e2.getMessage() }),
					WetNotes.getTranslation("print"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void saveState(ObjectOutputStream oos) throws IOException {
		// Only the model is written; the table rows and the selection are not part of the saved
		// state.
		model.writeExternal(oos);
	}

	public void loadState(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		model.readExternal(ois);
	}
}
