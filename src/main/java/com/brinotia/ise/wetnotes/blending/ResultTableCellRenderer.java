/*
 * Renders blending result cells centered, tinting columns by area when the column model shows
 * details, and setting key columns in bold or larger type.
 */
package com.brinotia.ise.wetnotes.blending;

import com.brinotia.ise.wetnotes.WetNotes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class ResultTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Read once at class load and shared by every renderer instance.
     */
    public static final Color backgroundTankArea = WetNotes.getColorOption("background.tank.area", "0xEEEEFF");
    public static final Color backgroundAddComponentArea = WetNotes.getColorOption("background.component.area", "0xEEFFEE");
    public static final Color backgroundPriceArea = WetNotes.getColorOption("background.price.area", "0xFFFFEE");
   
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
       
        // Requires the table's column model to be a BlendingResultColumnModel. With details on,
        // columns 0-7 get the tank color, 8-10 the component color and 11 onward the price color:
        // column 9 passes column < 11 and matches neither later test, while column 5 is first set
        // to the component color and then overwritten with the tank color.
        if (!isSelected && ((BlendingResultColumnModel)table.getColumnModel()).isShowDetails())
        {
            if (column < 11)
            {
                c.setBackground(backgroundAddComponentArea);
            }
            if (column < 8) c.setBackground(backgroundTankArea);
            else if (column >= 11) c.setBackground(backgroundPriceArea);
        }
        else if (!isSelected)
        {
            // DefaultTableCellRenderer reuses one component for every cell, so the background is
            // reset here or a tint from the details view would carry over; selected cells keep the
            // colors set by super.
            c.setBackground(UIManager.getColor("Table.background"));
        }
       
        if (column == 3 || column == 2 || column == 1 || column == 0 || column == 8)
        {
            // super resets the font to the table font on each call, so these changes do not leak
            // into other columns; columns 1-3 derive 15 pt from the already bold font and end up
            // bold at 15 pt.
            setFont(c.getFont().deriveFont(Font.BOLD));
        }
       
        if (column == 1 || column == 2 || column == 3)
        {
            setFont(c.getFont().deriveFont(15.0f));
        }

        ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
       
        return c;
    }
   
}
