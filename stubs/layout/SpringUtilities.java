/*
 * Stand-in for SpringUtilities of the Java tutorial (package layout), which no
 * registry serves: only the method that WetNotes calls, written from its callers.
 */
package layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

	/**
	 * Lays the children of a parent with a SpringLayout out in a grid of rows x
	 * cols, row by row: each column as wide as its widest cell, each row as
	 * tall as its tallest. The grid starts at initialX, initialY; xPad and yPad
	 * lie between the columns and rows. The parent is sized to fit the grid.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring left = Spring.constant(initialX);
		for (int col = 0; col < cols; col++) {
			Spring width = Spring.constant(0);
			for (int row = 0; row < rows; row++) {
				width = Spring.max(width, cell(layout, parent, row, col, cols).getWidth());
			}
			for (int row = 0; row < rows; row++) {
				SpringLayout.Constraints cell = cell(layout, parent, row, col, cols);
				cell.setX(left);
				cell.setWidth(width);
			}
			left = Spring.sum(left, width);
			if (col < cols - 1) {
				left = Spring.sum(left, Spring.constant(xPad));
			}
		}

		Spring top = Spring.constant(initialY);
		for (int row = 0; row < rows; row++) {
			Spring height = Spring.constant(0);
			for (int col = 0; col < cols; col++) {
				height = Spring.max(height, cell(layout, parent, row, col, cols).getHeight());
			}
			for (int col = 0; col < cols; col++) {
				SpringLayout.Constraints cell = cell(layout, parent, row, col, cols);
				cell.setY(top);
				cell.setHeight(height);
			}
			top = Spring.sum(top, height);
			if (row < rows - 1) {
				top = Spring.sum(top, Spring.constant(yPad));
			}
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.EAST, Spring.sum(left, Spring.constant(initialX)));
		parentConstraints.setConstraint(SpringLayout.SOUTH, Spring.sum(top, Spring.constant(initialY)));
	}

	private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int row, int col, int cols) {
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
