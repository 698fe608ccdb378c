/*
 * Edits a table cell in a word-wrapping text area. The table hands in the cell value, which
 * becomes the area's text, and the edited text is returned as the cell's new value.
 */
package com.brinotia.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * table cell editor over a JTextArea, for multi-line cell text
 */
public class TextAreaEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * One text area is reused for every cell this editor edits, so its text and font are reset on
	 * each call.
	 */
	private JTextArea textArea = new JTextArea();

	public TextAreaEditor() {
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
	}

	@Override
	public Object getCellEditorValue() {
		return textArea.getText();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		textArea.setFont(table.getFont());
		// A null cell value opens as empty text, so the value returned afterwards is an empty
		// string, not null.
		textArea.setText(value == null ? "" : value.toString());
		return textArea;
	}
}
