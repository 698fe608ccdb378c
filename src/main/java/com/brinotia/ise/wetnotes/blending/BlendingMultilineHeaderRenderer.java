package com.brinotia.ise.wetnotes.blending;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * header renderer which wraps long column names onto several centred lines
 * in the look of the table header
 */
public class BlendingMultilineHeaderRenderer extends JTextPane implements TableCellRenderer {

	private SimpleAttributeSet centered = new SimpleAttributeSet();

	public BlendingMultilineHeaderRenderer() {
		setEditable(false);
		StyleConstants.setAlignment(centered, StyleConstants.ALIGN_CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());
		StyledDocument document = getStyledDocument();
		document.setParagraphAttributes(0, document.getLength(), centered, false);
		// the width of the column decides where the lines wrap and so the height
		setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
		return this;
	}
}
