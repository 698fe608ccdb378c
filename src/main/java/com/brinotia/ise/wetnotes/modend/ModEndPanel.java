/*
 * A Swing tab where the user sets a gas mix (O2 and He) and the limits from the shared settings
 * (maximum and minimum PPO2, narcotic factors, maximum END). It shows a summary line and a table
 * of depth rows from the minimum to the maximum operative depth, with END, narcotic pressure,
 * PPO2, PPN2, PPHe and EAD for each row. One listener is registered on both the gas model and the
 * shared settings model, and any change rebuilds both views through model2View. The cell renderer
 * picks each row's background colour, and the print path reuses that same colour logic and the
 * table data to build an HTML page.
 */
package com.brinotia.ise.wetnotes.modend;

import static com.brinotia.ise.wetnotes.WetSimpleBlock.df;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.PrintableTab;
import com.brinotia.ise.wetnotes.SettingsBlock;
import com.brinotia.ise.wetnotes.SettingsModel;
import com.brinotia.ise.wetnotes.WetCtrl;
import com.brinotia.ise.wetnotes.WetNotes;
import com.brinotia.ise.wetnotes.WetPanel;
import com.brinotia.ise.wetnotes.WetSimpleBlock;
import com.brinotia.ise.wetnotes.mix.GasBlock;
import com.brinotia.ise.wetnotes.mix.GasModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Panel showing
 * 
 * MOD, END, PPO2, PPHe, PPN2 for several depth.
 */
@SuppressWarnings("serial")
public class ModEndPanel extends WetPanel implements PrintableTab {
	I18nLabel resultText; // prints the MOD values
	ModEndModel model;
	/**
	 * One listener instance serves both the gas model and the settings model. It ignores the event
	 * and rebuilds the label and the whole table on any property change.
	 */
	PropertyChangeListener pcl = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			model2View(e);
		}
	};
	/**
	 * This is the application-wide settings object, so changes made in other tabs also fire pcl
	 * here.
	 */
	SettingsModel settingsModel = WetNotes.SETTINGS;

	GasModel gasModel;
	GasBlock gasBlock;
	SettingsBlock settingsBlock;

	/**
	 * Order matters here. The gas model must exist and be initialised before GasBlock and
	 * ModEndModel wrap it. The table fields below are initialised before this body runs, so
	 * addContent can embed resultTable. The final model2View(null) fills the label and table once
	 * before any change event arrives.
	 */
	public ModEndPanel() {
		super(new BorderLayout());
		gasModel = new GasModel();
		initGasModel();
		gasBlock = new GasBlock(gasModel);
		settingsBlock = new SettingsBlock(settingsModel);
		model = new ModEndModel(gasModel);
		createContent();
		addContent();
		installListeners();
		model2View(null);
	}

	/**
	 * get Values from Property file
	 */
	private void initGasModel() {
		// The initial O2 and He percentages are read from the application options, keyed by these
		// option names.
		gasModel.setO2(WetNotes.getIntOption("mix.o2.init", "21"));
		gasModel.setHe(WetNotes.getIntOption("mix.he.init", "35"));
	}

	private void createContent() {
		resultText = new I18nLabel();
	}

	private String getModEndString() {
		// The placeholders in the "mod.end.string" template are filled in this order: maximum
		// operative depth, depth unit name, minimum operative depth, the maximum END setting, and
		// the depth at which this mix reaches that END. Both END values are converted to the
		// display unit and rounded to whole numbers. Reordering the array changes the sentence
		// shown.
		return WetNotes.getTranslation("mod.end.string", "notfound",
				new String[] { getStringMaxOD(),
						WetNotes.getTranslation(WetCtrl.MEASURE.Depth.getI18n()),
						getStringMinOD(),
						String.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
								.getAdjustedValue(settingsModel.getMaxEND()
										.doubleValue()))),
						String.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
								.getAdjustedValue(model
										.getDepthMeters4End(settingsModel
												.getMaxEND().doubleValue())))),

				});
	}

	/**
	 * The depth column in createResultTableData is formatted exactly the same way. The renderer
	 * depends on this: it finds the MOD rows by comparing these strings with that column.
	 */
	private String getStringMinOD() {
		return String.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
				.getAdjustedValue(model.getMinOperativeDepth())));
	}

	private String getStringMaxOD() {
		return String.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
				.getAdjustedValue(model.getMaxOperativeDepth())));
	}

	@SuppressWarnings("unused")
	protected void model2View(PropertyChangeEvent e) {
		resultText.setText(getModEndString());
		// The column names are rebuilt first, so the unit suffixes follow the current measure
		// system. The printed header reads these names from the model.
		resultTableModel.resetTableHeader();
		resultTableModel.setData(createResultTableData());
	}

	private void installListeners() {
		gasModel.addPropertyChangeListener(pcl);
		settingsModel.addPropertyChangeListener(pcl);
		// The drag listener comes from the shared settings and lets the gas renderer act as a drag
		// source.
		gasBlock.getGasRenderer().addMouseListener(
				WetNotes.SETTINGS.getInstanceOfDragListener4GasTransferHandler());
	}

	/**
	 * This only builds the layout. The table content comes from model2View. The one
	 * GridBagConstraints object is reused for every add, so any field that is not reset carries
	 * over to the next component.
	 */
	private void addContent() {
		JPanel mixPanel = new JPanel(new GridBagLayout());
		JPanel centralPanel = new JPanel(new GridBagLayout());
		// PREPARE THE MAIN PANEL

		add(centralPanel, BorderLayout.CENTER);
		JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		add(settingsPanel, BorderLayout.PAGE_START);
		mixPanel.setMinimumSize(new Dimension(600, 460));
		centralPanel.setMinimumSize(new Dimension(1200, 680));
		JPanel resultsPanel = new JPanel(new BorderLayout());
		// CREATE BORDERS
		settingsPanel.setBorder(BorderFactory.createTitledBorder(WetNotes
				.getTranslation("block.mods.settings")));
		mixPanel.setBorder(BorderFactory.createTitledBorder(WetNotes
				.getTranslation("block.mix.border")));
		resultsPanel.setBorder(BorderFactory.createTitledBorder(WetNotes
				.getTranslation("panel.results.border")));

		// GAS COLLECTION
		JComboBox jcbGasCollection = WetNotes.SETTINGS
				.createJComboBoxGasCollection();
		settingsPanel.add(new I18nLabel("gascollection.label"));
		settingsPanel.add(jcbGasCollection);

		// SETTINGS Mods
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.PAGE_START;
		c.fill = GridBagConstraints.NONE;
		// central panel component for mix panel
		centralPanel.add(mixPanel, c);
		// The results panel sits in column 1, spans three rows, and takes most of the extra width,
		// because the mix panel's weightx is 0.
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 3;
		c.weightx = 0.8;

		// Panel with the results
		centralPanel.add(resultsPanel, c);
		// Layout for the Mix Panel Grid Bag Constraints
		c.gridheight = 1;
		// From here the constraints apply to the mix panel grid. Column 0 holds the gas renderer,
		// then legends, labels, text fields, units and sliders in columns 1 to 5. Rows 0 to 2 are
		// O2, He and N2.
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 5, 5, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.anchor = GridBagConstraints.WEST;
		// The gas renderer spans rows 0 to 3 next to the three gas rows. N2 has no slider, since
		// its row 2 is left empty in column 5.
		c.gridheight = 4;
		mixPanel.add(gasBlock.getGasRenderer(), c);
		c.gridheight = 1;
		c.gridx = 1;
		c.gridy = 0;
		mixPanel.add(gasBlock.getLegendO2(), c);
		c.gridx = 1;
		c.gridy = 1;
		mixPanel.add(gasBlock.getLegendHe(), c);
		c.gridx = 1;
		c.gridy = 2;
		mixPanel.add(gasBlock.getLegendN2(), c);
		c.gridx = 2;
		c.gridy = 0;
		mixPanel.add(gasBlock.getLabelO2(), c);
		c.gridx = 2;
		c.gridy = 1;
		mixPanel.add(gasBlock.getLabelHe(), c);
		c.gridx = 2;
		c.gridy = 2;
		mixPanel.add(gasBlock.getLabelN2(), c);
		c.gridx = 3;
		c.gridy = 0;
		mixPanel.add(gasBlock.getJtfO2(), c);
		c.gridx = 3;
		c.gridy = 1;
		mixPanel.add(gasBlock.getJtfHe(), c);
		c.gridx = 3;
		c.gridy = 2;
		mixPanel.add(gasBlock.getJtfN2(), c);
		c.gridx = 5;
		c.gridy = 0;
		setJSliderSize(gasBlock.getJsfO2());
		mixPanel.add(gasBlock.getJsfO2(), c);
		c.gridx = 5;
		c.gridy = 1;
		setJSliderSize(gasBlock.getJsfHe());
		mixPanel.add(gasBlock.getJsfHe(), c);
		c.gridx = 4;
		c.gridy = 0;
		mixPanel.add(gasBlock.getUnitsO2(), c);
		c.gridx = 4;
		c.gridy = 1;
		mixPanel.add(gasBlock.getUnitsHe(), c);
		c.gridx = 4;
		c.gridy = 2;
		mixPanel.add(gasBlock.getUnitsN2(), c);
		setPreferredWidth(gasBlock.getLabelO2(), labelWidth);
		// Settings PPO2 etc.
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		JLabel labelSettings = new JLabel(
				WetNotes.getTranslation("block.mods.settings"));
		mixPanel.add(labelSettings, c);
		c.gridx = 3;
		c.gridy = 3;
		c.gridwidth = 1;
		// A 10x30 empty panel in row 3 makes a vertical gap between the gas rows and the settings
		// rows.
		JPanel jp = new JPanel();
		jp.setPreferredSize(new Dimension(10, 30));
		mixPanel.add(jp, c);
		c.gridx = 0;
		c.gridy = 4;
		c.gridheight = 4;
		// These placeholders are sized like the renderer and the legend, so columns 0 and 1 keep
		// the same width in the settings rows 4 to 8.
		JComponent placeHolder = new JPanel();
		setFixSize4Component(placeHolder,
				 GasBlock.RENDERER_PREFFERED_SIZE);
		mixPanel.add(placeHolder, c);
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 4;
		placeHolder = new JLabel();
		setFixSize4Component(placeHolder,
				GasBlock.LEGEND_PREFFERED_SIZE);
		mixPanel.add(placeHolder, c);

		// PPO2 TEXTLABELS and SETTINGS
		c.gridx = 2;
		c.gridy = 4;
		mixPanel.add(settingsBlock.getLabelMaxPPO2(), c);
		c.gridx = 2;
		c.gridy = 5;
		mixPanel.add(settingsBlock.getLabelMinPPO2(), c);
		c.gridx = 2;
		c.gridy = 6;
		mixPanel.add(settingsBlock.getLabelNarcoticEffectO2toN2(), c);
		c.gridx = 2;
		c.gridy = 7;
		mixPanel.add(settingsBlock.getLabelNarcoticEffectHetoN2(), c);
		c.gridx = 2;
		c.gridy = 8;
		mixPanel.add(settingsBlock.getLabelMaxEND(), c);

		c.gridx = 3;
		c.gridy = 4;
		mixPanel.add(settingsBlock.getJtfMaxPPO2(), c);
		// The maximum PPO2, minimum PPO2 and maximum END fields use the same colours as the
		// highlighted table rows, so the fields double as a colour legend.
		settingsBlock.getJtfMaxPPO2().setBackground(BACKGROUND_MODMAX);
		c.gridx = 3;
		c.gridy = 5;
		mixPanel.add(settingsBlock.getJtfMinPPO2(), c);
		settingsBlock.getJtfMinPPO2().setBackground(BACKGROUND_MODMIN);
		c.gridx = 3;
		c.gridy = 6;
		mixPanel.add(settingsBlock.getJtfNarcoticO2ToN2(), c);
		c.gridx = 3;
		c.gridy = 7;
		mixPanel.add(settingsBlock.getJtfNarcoticHeToN2(), c);
		c.gridx = 3;
		c.gridy = 8;
		mixPanel.add(settingsBlock.getJtfMaxEND(), c);
		settingsBlock.getJtfMaxEND().setBackground(
				BACKGROUND_MAXENDEXCEEDED);

		c.gridx = 4;
		c.gridy = 4;
		mixPanel.add(settingsBlock.getUnitsMaxPPO2(), c);
		c.gridx = 4;
		c.gridy = 5;
		mixPanel.add(settingsBlock.getUnitsMinPPO2(), c);
		c.gridx = 4;
		c.gridy = 6;
		mixPanel.add(settingsBlock.getUnitsNarcoticEffectO2toN2(), c);
		c.gridx = 4;
		c.gridy = 7;
		mixPanel.add(settingsBlock.getUnitsNarcoticEffectHetoN2(), c);
		c.gridx = 4;
		c.gridy = 8;
		mixPanel.add(settingsBlock.getUnitsMaxEND(), c);

		// Rows 4 to 8 in column 5 hold the settings sliders: max PPO2, min PPO2, O2 narcotic
		// factor, He narcotic factor, max END.
		c.gridx = 5;
		c.gridy = 4;
		setJSliderSize(settingsBlock.getjSliderMaxPPO2());
		mixPanel.add(settingsBlock.getjSliderMaxPPO2(), c);
		c.gridx = 5;
		c.gridy = 5;
		setJSliderSize(settingsBlock.getjSliderMinPPO2());
		mixPanel.add(settingsBlock.getjSliderMinPPO2(), c);
		c.gridx = 5;
		c.gridy = 6;
		setJSliderSize(settingsBlock.getjSliderNarcoticO2ToN2());
		mixPanel.add(settingsBlock.getjSliderNarcoticO2ToN2(), c);
		c.gridx = 5;
		c.gridy = 7;
		setJSliderSize(settingsBlock.getjSliderNarcoticHeToN2());
		mixPanel.add(settingsBlock.getjSliderNarcoticHeToN2(), c);
		c.gridx = 5;
		c.gridy = 8;
		setJSliderSize(settingsBlock.getjSliderMaxEND());
		mixPanel.add(settingsBlock.getjSliderMaxEND(), c);

		c.gridx = 3;
		c.gridy = 8;
		placeHolder = new JLabel("");
		setFixSize4Component(placeHolder,
				new Dimension(65, 18));
		mixPanel.add(placeHolder, c);

		// PREPARE AREA FOR THE TABLE
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// The summary label sits above the scrollable table.
		resultsPanel.add(northPanel, BorderLayout.PAGE_START);
		northPanel.add(resultText);
		JScrollPane scrollPane = new JScrollPane(resultTable);
		resultsPanel.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * These field initialisers run before the constructor body, so the table exists when
	 * addContent adds it.
	 */
	private ResultTableModel resultTableModel = new ResultTableModel();
	private JTable resultTable = new ResultTable(resultTableModel);
	/**
	 * A single instance renders every cell, because ResultTable.getCellRenderer always returns the
	 * same object. Colour and alignment are set again on each call.
	 */
	private class ResultTableCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JLabel renderedLabel = (JLabel) super
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);
			renderedLabel.setHorizontalAlignment(JLabel.CENTER);

			// Selected rows keep the selection background set by the superclass. Other rows get
			// the colour computed for their row.
			if (!isSelected) {
				setBackground(getBackground4PO2(table.getModel(), row));
			}
			/*
			 * Bold font in the first column
			 */
			if (column == 0) {
				renderedLabel.setFont(renderedLabel.getFont().deriveFont(
						Font.BOLD));
			}
			return renderedLabel;
		}

		/**
		 * The colour is worked out per row, not per cell. The default is white. It turns to the
		 * END-exceeded colour when the row's END is above the maximum END setting. A match with
		 * the minimum or maximum operative depth string then overrides that. For example, a
		 * max-MOD row whose END is too high still shows BACKGROUND_MODMAX. printing also calls
		 * this method.
		 */
		Color getBackground4PO2(TableModel model, int row) {
			Color result = Color.white;
			Object o = model.getValueAt(row, DEPTH_INDEX);
			if (o == null) {
				return result;
			}
			// A null or non-String depth cell gets white without looking at the END.
			if (!(o instanceof String)) {
				return result;
			}
			Object oCurrentEND = model.getValueAt(row, END_INDEX);
			if (oCurrentEND != null) {
				// let's check if the END of current row is larger.
				String strMaxEND = (String) oCurrentEND;
				Double dCurrentEND = null;
				try {
					// The END cell is parsed with the same df that formatted it, so the text turns
					// back into the displayed number.
					dCurrentEND = WetSimpleBlock.df
							.parse(strMaxEND).doubleValue();
					// The table's END was converted to the display unit, so the maximum END
					// setting is converted too before the comparison.
					if (WetCtrl.MEASURE.Depth.getAdjustedValue(settingsModel
							.getMaxEND()) < dCurrentEND)
						// we have to alert the user that the END has been
						// exceeded
						result = BACKGROUND_MAXENDEXCEEDED;
				} catch (ParseException e) {
					// an unparsable END keeps the default background
				}
			}

			// the depth rows at the minimum and maximum MOD get their own colour
			if (getStringMinOD().equals(o))
				result = BACKGROUND_MODMIN;
			else if (getStringMaxOD().equals(o))
				result = BACKGROUND_MODMAX;
			return result;
		}

	};
	/**
	 * This is the preferred width applied to the O2 label so the label column stays a fixed width.
	 */
	private final static int labelWidth = 86;
	/**
	 * These colours come from the application options, with the hex string as the value given when
	 * the option is absent. They are shared by the table rows, the settings field backgrounds and
	 * the printed legend.
	 */
	private final static Color BACKGROUND_MODMIN = WetNotes.getColorOption("background.mod.min",
			"0x9CF9FE");
	private final static Color BACKGROUND_MODMAX = WetNotes.getColorOption("background.mod.max",
			"0xFFE5E5");
	private static final Color BACKGROUND_MAXENDEXCEEDED = WetNotes.getColorOption("background.max.end.exceeded",
					"0xFFFF00");
	/**
	 * Only one row can be selected at a time. On a "units" change it copies the model's column
	 * names into the header columns. The header therefore shows new unit suffixes only once the
	 * model's names have been rebuilt.
	 */
	class ResultTable extends JTable implements PropertyChangeListener {

		public ResultTable(TableModel dm) {
			super(dm);
			ListSelectionModel listSelectionModel = getSelectionModel();
			listSelectionModel
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			WetNotes.SETTINGS.addPropertyChangeListener("units", this);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("units".equals(evt.getPropertyName())) {
				for (int i = 0; i < getColumnCount(); i++) {
					TableColumn column = getColumnModel().getColumn(i);
					column.setHeaderValue(getModel().getColumnName(i));
				}
			}
		}

		/**
		 * Every cell uses this same renderer, and getTableAsHTML casts it back to
		 * ResultTableCellRenderer to reuse its colour logic.
		 */
		private TableCellRenderer renderer = new ResultTableCellRenderer();

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return renderer;
		}
	};

	/**
	 * A read-only model over a String grid that is replaced whole by setData. Columns are 0 depth,
	 * 1 END, 2 narcotic pressure, 3 PPO2, 4 PPN2, 5 PPHe, 6 EAD.
	 */
	class ResultTableModel extends AbstractTableModel {

		private String[] columnNames = getResultTableColumns();

		/**
		 * The data starts with no rows until model2View supplies the first grid.
		 */
		private Object[][] data = new String[0][0];

		public int getColumnCount() {
			return columnNames.length;
		}

		/*
		 * Returns the column Names (Headers) that are stored in the property
		 * file. The depth column needs to be adapted to the selected Metric
		 * System.
		 */
		private String[] getResultTableColumns() {
			// The base headers come from the "modpanel.table.header" resource sequence, which must
			// hold at least seven entries because index 6 is written. The three depth-valued
			// columns (depth, END, EAD) each get " (" plus the translated unit name plus ")"
			// appended.
			String[] result = WetNotes.RBA
					.getStringArraySequence("modpanel.table.header");
			// the depth columns get the unit of the selected measure system
			result[DEPTH_INDEX] = result[DEPTH_INDEX] + " ("
					+ WetNotes.getTranslation(WetCtrl.MEASURE.Depth.getI18n()) + ")";
			result[END_INDEX] = result[END_INDEX] + " ("
					+ WetNotes.getTranslation(WetCtrl.MEASURE.Depth.getI18n()) + ")";
			result[6] = result[6] + " ("
					+ WetNotes.getTranslation(WetCtrl.MEASURE.Depth.getI18n()) + ")";
			return result;
		}

		/**
		 * This only replaces the names array and fires no event. The JTable header is updated
		 * separately by ResultTable's units listener.
		 */
		public void resetTableHeader() {
			setColumnNames(getResultTableColumns());
		}

		public int getRowCount() {
			return data.length;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		@Override
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}

		/**
		 * The array is swapped in whole, and one data-changed event redraws every row.
		 */
		public void setData(String[][] newData) {
			data = newData;
			fireTableDataChanged();
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		public void setColumnNames(String[] columnNames) {
			this.columnNames = columnNames;
		}
	};

	/**
	 * These fixed column positions must match the header order in the resource sequence. Columns
	 * 2, 4 and 6 are indexed by literal numbers.
	 */
	private final static int DEPTH_INDEX = 0;
	private final static int PPHE_INDEX = 5;
	private final static int PPO2_INDEX = 3;
	private final static int END_INDEX = 1;

	private String[][] createResultTableData() {
		// With no oxygen in the mix, no rows are produced.
		if (model.getO2() == 0) {
			return new String[0][6];
		}
		double maxMOD = model.getMaxOperativeDepth();
		double minMOD = model.getMinOperativeDepth();
		// There is one row per 3-metre step, plus the closing MOD row. For example, a minimum of 6
		// and a maximum of 30 give ceil(24/3)+1 = 9 rows: the loop writes 6, 9 … 27 and the final
		// row writes 30.
		int resultTableRowsCount = (int) Math
				.ceil((maxMOD - minMOD) / 3) + 1;

		String[][] resultTableData = new String[resultTableRowsCount][7];
		int count = 0;

		double depthStep = 3;
		// We need to reset the value from meters to feet.
		if (!WetNotes.SETTINGS.isMetricSystem()) {
			// On the imperial setting the step becomes 10 divided by the imperial factor, while
			// the array size above still uses the 3-metre step.
			depthStep = 10 / WetCtrl.MEASURE.Depth.getK2Imperial();
		}
		/*
		 * step is changed to 10 depending on the units if imperial System is
		 * selected
		 */
		for (double d = Math.round(minMOD); d < maxMOD; d = d + depthStep) {

			// Depths are kept in metres for the model calls and converted only for display. The
			// depth is a rounded integer string so the renderer can match it against
			// getStringMinOD and getStringMaxOD.
			resultTableData[count][DEPTH_INDEX] = String
					.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
							.getAdjustedValue(d)));
			resultTableData[count][END_INDEX] = df
					.format(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getEND(d)));
			resultTableData[count][2] = df.format(model.getNarcPP(d));
			resultTableData[count][PPO2_INDEX] = df.format(model.getPPO2(d));
			resultTableData[count][4] = df.format(model.getPPN2(d));
			resultTableData[count][PPHE_INDEX] = df.format(model.getPPHe(d));
			resultTableData[count][6] = df
					.format(WetCtrl.MEASURE.Depth.getAdjustedValue(model.getEAD(d)));
			count++;
		}
		/*
		 * Append the last row
		 */
		int imaxMOD = (int) Math.round(maxMOD);
		// The loop stops below maxMOD, so this row always adds the exact maximum operative depth.
		// Its depth string equals getStringMaxOD, which is why it gets the MOD-max colour. The
		// other values are computed at the rounded depth imaxMOD.
		resultTableData[count][DEPTH_INDEX] = String
				.valueOf((int) Math.round(WetCtrl.MEASURE.Depth
						.getAdjustedValue(maxMOD)));
		resultTableData[count][END_INDEX] = df
				.format(WetCtrl.MEASURE.Depth.getAdjustedValue(model
						.getEND(imaxMOD)));
		resultTableData[count][2] = df.format(model.getNarcPP(imaxMOD));
		resultTableData[count][PPO2_INDEX] = df.format(model.getPPO2(imaxMOD));
		resultTableData[count][4] = df.format(model.getPPN2(imaxMOD));
		resultTableData[count][PPHE_INDEX] = df.format(model.getPPHe(imaxMOD));
		resultTableData[count][6] = df.format(WetCtrl.MEASURE.Depth
				.getAdjustedValue(model.getEAD(imaxMOD)));
		return resultTableData;
	}

	/**
	 * Renders the HTML from getText4Print in an editor pane and prints it with the translated
	 * header and footer formats. Printing goes through JTextComponent.print, which shows a print
	 * dialog first.
	 */
	public void printTab() {
		JEditorPane jtc = new JEditorPane();

		jtc.setContentType("text/html");
		jtc.setText(getText4Print());
		MessageFormat header = new MessageFormat(
				WetNotes.getTranslation("print.header.mod.end"));
		MessageFormat footer = new MessageFormat(
				WetNotes.getTranslation("print.footer.page"));
		try {

			jtc.print(header, footer);
		} catch (PrinterException e2) {
			System.err.format("Cannot print %s%n", e2.getMessage());
			// A printer failure is logged to stderr and also reported to the user, with the
			// exception message filled into the translated "print.failed" text.
			JOptionPane.showMessageDialog(this, WetNotes.getTranslation("print.failed", "Cannot print: {0}", new Object[] { e2.getMessage() }),
					WetNotes.getTranslation("print"), JOptionPane.ERROR_MESSAGE);
		}

	}

	private String getText4Print() {
		// The "print.mod.end" template receives the settings block first and then the table HTML.
		String str = WetNotes.getTranslation("print.mod.end",
				"not found: print.mod.end", new String[] {
						getInputSettings(), getTableAsHTML() });
		return str;
	}

	/**
	 * Converts a colour to an HTML "#rrggbb" string, and returns "0" for null. Masking with
	 * 0xFFFFFF drops the alpha byte. Zero-padding restores leading zeros, so pure blue gives "ff",
	 * which is padded to "#0000ff".
	 */
	private String getHEXColor(Color c) {
		if (c == null)
			return "0";
		// Do a dirty trick to show the color as HEX in the HTML
		String str = Integer.toHexString(0xFFFFFF & c.getRGB());
		int addCount = 6 - str.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < addCount; i++)
			sb.append("0");
		sb.append(str);

		return "#" + sb.toString();
	}

	/*
	 * Returns the result table as HTML.
	 */
	private String getTableAsHTML() {
		// Walks the view's rows and columns. Each cell takes its bgcolor from the renderer's row
		// colour, so a printed row matches the on-screen colours apart from selection.
		StringBuffer sb = new StringBuffer("\n<table>");
		sb.append(getResultTableHeader());

		for (int row = 0; row < resultTable.getRowCount(); row++) {
			sb.append("\n<tr>");
			for (int column = 0; column < resultTable.getColumnCount(); column++) {
				/*
				 * The PRINT must add the color as background. We use the
				 * renderer to get the color for the current cell.
				 */
				ResultTableCellRenderer renderer = (ResultTableCellRenderer) resultTable
						.getCellRenderer(row, column);

				sb.append("\n<td align=\"center\" valign=\"top\" bgcolor=\""
						+ getHEXColor(renderer.getBackground4PO2(
								resultTableModel, row)) + "\">");

				// The cell text is appended as is, without HTML escaping.
				sb.append(resultTable.getValueAt(row, column));

				sb.append("\n</td>");
			}

			sb.append("\n</tr>");
		}
		sb.append("\n</table>");
		return sb.toString();
	}

	/**
	 * The headers are read from the model, so they carry the unit suffixes from the last
	 * resetTableHeader.
	 */
	private Object getResultTableHeader() {
		StringBuffer sb = new StringBuffer("\n<tr>");
		for (int column = 0; column < resultTable.getColumnCount(); column++) {
			sb.append("\n<th valign=\"top\">");
			sb.append(resultTable.getModel().getColumnName(column));
			sb.append("\n</th>");
		}
		sb.append("\n</tr>");
		return sb.toString();
	}

	/**
	 * Returns the input settings as HTML String.
	 */
	private String getInputSettings() {

		// The nine template arguments are, in order: mix string, max-MOD colour, max PPO2, min-MOD
		// colour, min PPO2, O2 and He narcotic factors, END-exceeded colour, max END. The settings
		// values are taken as the raw text currently in their fields.
		String inputData = WetNotes
				.getTranslation(
						"print.footer.mod.end",
						"input Data",
						new String[] {
								gasModel.getMixString(),
								getHEXColor(BACKGROUND_MODMAX),
								settingsBlock.getJtfMaxPPO2().getText(),
								getHEXColor(BACKGROUND_MODMIN),
								settingsBlock.getJtfMinPPO2().getText(),
								settingsBlock.getJtfNarcoticO2ToN2().getText(),
								settingsBlock.getJtfNarcoticHeToN2().getText(),
								getHEXColor(BACKGROUND_MAXENDEXCEEDED),
								settingsBlock.getJtfMaxEND().getText() });
		return inputData;
	}

	/**
	 * @return the model
	 */
	public ModEndModel getModel() {
		// Returns the ModEndModel built in the constructor around this panel's own gas model.
		return this.model;
	}

}
