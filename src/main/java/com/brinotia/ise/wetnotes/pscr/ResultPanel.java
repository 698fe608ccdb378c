/*
 * Shows a SpinePanel chart above a scrollable result table. PSCRPanel fills the table by handing a
 * whole String[][] to ResultTableModel.setData, and it reads the selected row to drive the chart.
 * A single renderer draws every cell: it centers text, bolds the depth column and tints unselected
 * rows by the pO2 text in column 2. The table also listens to the global settings and relabels its
 * depth column when the "units" setting changes.
 */
package com.brinotia.ise.wetnotes.pscr;

import com.brinotia.ise.wetnotes.WetNotes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>ResultPanel</code> zobrazuje graf a tabulku vysledku vypoctu PSCR
 */
public class ResultPanel extends JPanel {
	private static Log logger = LogFactory.getLog(ResultPanel.class);
	private PSCRPanel pscrPanel;
	private SpinePanel chartPanel;
	private ResultTableModel resultTableModel = new ResultTableModel();
	private JTable resultTable = new ResultTable(resultTableModel);

	JLabel resultLabel;
	
	public ResultPanel(PSCRPanel pscrPanel) {
		this.pscrPanel = pscrPanel;
		initContent();
	}

	private void initContent() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(null,
						WetNotes.RBA.getTranslation("results"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, getFont()
								.deriveFont(Font.BOLD))));

		chartPanel = new SpinePanel();
		// The chart gets a reference back to the owning tab.
		chartPanel.setPSCRPanel(pscrPanel);
		add(chartPanel);

		JScrollPane scrollPaneWithResultTable = new JScrollPane(resultTable);
		scrollPaneWithResultTable.setPreferredSize(new Dimension(360, 300));
		// Column 3 carries the CNS or warning HTML, so it is widened to 220 pixels.
		resultTable.getColumnModel().getColumn(3).setPreferredWidth(220);
		
		add(scrollPaneWithResultTable);
	}

	public SpinePanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * <p><code>Renderer</code> pro zobrazeni simulovanych parcialnich tlaku kysliku ve
	 * tabulce
	 * 
	 */
	private class ResultTableCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, // should be String
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass returns this renderer itself, so the setBackground call below changes
			// the returned label. Selected rows keep the selection colors set by the superclass.
			JLabel renderedLabel = (JLabel) super
					.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			renderedLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!isSelected) {
				setBackground(getBackground4PO2(table.getModel(), row));
			}
			if (column == 0) {
				renderedLabel.setFont(renderedLabel.getFont().deriveFont(Font.BOLD));
			}
			return renderedLabel;
		}

		/**
		 * Metoda vrati barvu pozadi na zaklade analyzy pO2 modelu simulace
		 */
		private Color getBackground4PO2(TableModel model, int row) {
			// Column 2 is parsed with this panel's df, and the limits and colors come from options
			// with defaults 0.16 and 1.6. For example, "1.70" exceeds 1.6 and gets the hyperoxia
			// color, while a value exactly at a limit stays normal.
			Color result = WetNotes.getColorOption("background.o2.normal", "0xFFFFFF");
			Object o = model.getValueAt(row, 2);
			if (o != null && o instanceof String) {
				double pO2 = 0.0;
				try {
					pO2 = df.parse((String) o).doubleValue();
					if (pO2 < WetNotes.getDoubleOption("hypoxie", "0.16")) {
						result = WetNotes.getColorOption("background.o2.hypoxie",
									"0xFFFFFF");
					} else
						if (pO2 > WetNotes.getDoubleOption("hyperoxi", "1.6")) {
						result = WetNotes.getColorOption("background.o2.hiperoxie",
								"0xFFFFFF");
					}
				} catch (ParseException e) {
					// On a parse failure the normal color set above is returned.
					logger.error("should not occur:" + e);
				}
				return result;
			}
			return result;
		}


	}

	public JLabel getResultJLabel() {
		return resultLabel;
	}

	/**
	 * The pattern ###0.00 keeps the locale's symbols from RBA and prints two decimals, so 1.4
	 * becomes 1.40 where the separator is a dot.
	 */
	DecimalFormat df = initDecimalFormat();
	
	private DecimalFormat initDecimalFormat() {
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
				.getNumberInstance(WetNotes.RBA.getLocale());
		decimalFormat.setGroupingSize(3);
		decimalFormat.setGroupingUsed(true);
		decimalFormat.applyPattern("###0.00");
		return decimalFormat;
	}

	/**
	 * @return the resultTableModel
	 */
	public ResultTableModel getResultTableModel() {
		return resultTableModel;
	}

	/**
	 * @return the resultTable
	 */
	public JTable getResultTable() {
		return resultTable;
	}

	/**
	 * Tabulka vysledku, pri zmene jednotek meni zahlavi sloupce hloubky
	 * 
	 */
	class ResultTable extends JTable implements PropertyChangeListener {
		private TableCellRenderer renderer = new ResultTableCellRenderer();
		public ResultTable(TableModel dm) {
			super(dm);
			// Single selection means getSelectedRow always identifies the one row that drives the
			// chart.
			ListSelectionModel listSelectionModel = getSelectionModel();
			listSelectionModel
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The table is registered for every settings property, and propertyChange filters for
			// "units".
			WetNotes.SETTINGS.addPropertyChangeListener(this);
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// The same renderer is returned for every cell, whatever the column class is.
			return renderer;
		}


		public void propertyChange(PropertyChangeEvent evt) {
			if ("units".equals(evt.getPropertyName())) {
				// Only the column 0 header changes; the other headers keep the names loaded by the
				// model.
				String depthColumnNameI18n = WetNotes.SETTINGS.isMetricSystem()
					? "result.table.header[0]"
					: "result.table.header.imperial[0]"; 
	             TableColumn column = getColumnModel().getColumn(0);
	             column.setHeaderValue(WetNotes.getTranslation(depthColumnNameI18n));
	             getTableHeader().repaint();
	        }
		}
	}

	
	class ResultTableModel extends AbstractTableModel {
		/**
		 * The names are loaded once from the "result.table.header" sequence, and the column count
		 * follows the length of that array.
		 */
		private String[] columnNames = WetNotes.RBA
				.getStringArraySequence("result.table.header");
		/**
		 * The table starts with no rows until the first setData.
		 */
		private Object[][] data = new String[0][0]; // init value

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;

		}

		public void setValueAt(Object value, int row, int col) {

			data[row][col] = value;
			// Firing a cell update repaints just that cell rather than the whole table.
			fireTableCellUpdated(row, col);

		}

		/**
		 * Metoda nastavi nova data pro zobrazeni v tabulce
		 * 
		 * @param newData
		 */
		public void setData(String[][] newData) {
			// The array is stored as given, not copied. fireTableDataChanged makes the table query
			// the row count and values again.
			data = newData;
			fireTableDataChanged();
		}

	}

}
