/*
 * Defines the 13 columns of the blending result table, each with a localized header and one shared
 * text-area editor and renderer. The constructor records every column in a list. setShowDetails
 * uses that list to rebuild the full set in model order and, when details are off, then drops the
 * detail columns.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.gui.TextAreaEditor;
import com.brinotia.i18n.I18nTableColumn;
import com.brinotia.ise.wetnotes.WetNotes;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class BlendingResultColumnModel extends DefaultTableColumnModel  {
    private static final long serialVersionUID = 325757286516528L;
    /**
     * These are view positions after a full rebuild, which equal the model indices of tank volume,
     * tank amount, tank mass, amount and mass. They must stay in ascending order for the
     * descending removal loop.
     */
    public static final int[] detailsColumns = new int[] {5, 6, 7, 9, 10};
    /**
     * Equals the number of columns the constructor adds, with model indices 0 to 12.
     */
    public static final int COL_COUNT = 13;
    public static final int WIDTH_MIX = 120;
    public static final int WIDTH_OPERATION = 145;

    public BlendingResultColumnModel() {
        TableColumn tc = new TableColumn(0);
        tc.setHeaderValue(WetNotes.getTranslation("fill.steps"));
        addColumn(tc);
        tc = new TableColumn(1);
        tc.setHeaderValue(WetNotes.getTranslation("operation"));
        tc.setPreferredWidth(WIDTH_OPERATION);
        addColumn(tc);
        // I18nTableColumn receives a translation key, while plain TableColumns receive an already
        // translated header.
        I18nTableColumn tcI18n = new I18nTableColumn(2);
        tcI18n.setI18nColumnName("col.pressure.delta");
        addColumn(tcI18n);
        tcI18n = new I18nTableColumn(3);
        tcI18n.setI18nColumnName("col.pressure");
        addColumn(tcI18n);
        tc = new TableColumn(4);
        tc.setHeaderValue(WetNotes.getTranslation("col.tank.mix"));
        tc.setPreferredWidth(WIDTH_MIX);
        addColumn(tc);
        tcI18n = new I18nTableColumn(5);
        tcI18n.setI18nColumnName("col.tank.volumen.barliter");
        addColumn(tcI18n);
        tc = new TableColumn(6);
        tc.setHeaderValue(WetNotes.getTranslation("col.tank.amount"));
        addColumn(tc);
        tcI18n = new I18nTableColumn(7);
        tcI18n.setI18nColumnName("col.tank.masse");
        addColumn(tcI18n);
        tcI18n = new I18nTableColumn(8);
        tcI18n.setI18nColumnName("col.volumen.barliter");
        addColumn(tcI18n);
        tc = new TableColumn(9);
        tc.setHeaderValue(WetNotes.getTranslation("col.amount"));
        addColumn(tc);
        tcI18n = new I18nTableColumn(10);
        tcI18n.setI18nColumnName("col.masse");
        addColumn(tcI18n);
        tc = new TableColumn(11);
        tc.setHeaderValue(WetNotes.getTranslation("col.price"));
        addColumn(tc);
        tc = new TableColumn(12);
        tc.setHeaderValue(WetNotes.getTranslation("col.sum"));
        addColumn(tc);

        // A single editor and a single renderer instance are shared by all columns.
        TextAreaEditor te = new TextAreaEditor();
        ResultTableCellRenderer multiLineCR = new ResultTableCellRenderer();
        for (int i = 0; i < getColumnCount(); i++) {
            tc = getColumn(i);
            // The list is non-null here even though it is declared below the constructor, because
            // field initializers run before the constructor body.
            al.add(tc);
            tc.setCellEditor(te);
            tc.setCellRenderer(multiLineCR);
        }
    }

    private ArrayList<TableColumn> al = new ArrayList<>();
    /**
     * Starts true because the constructor builds the full column set.
     */
    boolean showDetails = true;
    public void setShowDetails(boolean show) {
        // Removes all columns from the end and re-adds them from the list in construction order,
        // so any column order the user set is reset. Widths survive because the same TableColumn
        // objects are reused.
        for (int i = getColumnCount(); i > 0; i--) {
            removeColumn(getColumn(i - 1));
        }
        for (TableColumn tc : al) {
            addColumn(tc);
        }
        // Example: with show false, columns 10, 9, 7, 6 and 5 are removed, which leaves 0, 1, 2,
        // 3, 4, 8, 11 and 12, so 8 columns are visible.
        if (!show) {
            // remove from the highest index down so the lower indices stay valid
            for (int k = detailsColumns.length; k > 0; k--) {
                int i = detailsColumns[k - 1];
                removeColumn(getColumn(i));
            }
        }
        showDetails = show;
    }

    protected boolean isShowDetails() {
        return showDetails;
    }
}
