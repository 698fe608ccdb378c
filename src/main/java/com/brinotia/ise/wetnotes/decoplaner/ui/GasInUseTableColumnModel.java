/*
 * Sets up the three columns of the gases-in-use table, with translated headers and preferred
 * widths, in the order they are added.
 */
package com.brinotia.ise.wetnotes.decoplaner.ui;

import com.brinotia.ise.wetnotes.WetNotes;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model for the table of gases in use: title, MOD and enabled flag.
 */
public class GasInUseTableColumnModel extends DefaultTableColumnModel {

    private static final long serialVersionUID = 325757286516528L;

    private static final int _WIDTH_GAS_TITLE = 80;

    private static final int _WIDTH_GAS_MOD = 80;

    private static final int _WIDTH_GAS_ENABLD = 40;

    public GasInUseTableColumnModel() {
        // The number passed to TableColumn is the table-model column index it shows (0 title, 1
        // MOD, 2 enabled); adding the columns in this order also fixes their view order.
        TableColumn tc = new TableColumn(0);
        tc.setHeaderValue(WetNotes.getTranslation("gas.title"));
        tc.setPreferredWidth(_WIDTH_GAS_TITLE);
        addColumn(tc);

        tc = new TableColumn(1);
        tc.setHeaderValue(WetNotes.getTranslation("col.gas.mod"));
        tc.setPreferredWidth(_WIDTH_GAS_MOD);
        addColumn(tc);

        tc = new TableColumn(2);
        tc.setHeaderValue(WetNotes.getTranslation("col.gas.enabled"));
        tc.setPreferredWidth(_WIDTH_GAS_ENABLD);
        addColumn(tc);
    }
}
