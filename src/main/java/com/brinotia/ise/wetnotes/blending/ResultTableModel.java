/*
 * Holds blending results in a DefaultTableModel that makes every cell read-only; each constructor
 * passes its arguments straight to the matching superclass constructor.
 */
package com.brinotia.ise.wetnotes.blending;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings({ "unchecked" })
public class ResultTableModel extends DefaultTableModel
{
    public ResultTableModel() {}
    public ResultTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
    }

    public ResultTableModel(Vector columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public ResultTableModel(Object[] columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public ResultTableModel(Vector data, Vector columnNames)
    {
        super(data, columnNames);
    }

    public ResultTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
    }

    // Returning false for any row and column blocks editing inside the JTable; values can still
    // change through setValueAt and the row methods.
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
   

}
