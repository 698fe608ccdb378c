package com.brinotia.ise.wetnotes;

import java.awt.Color;

/**
 * One slice of a rendered tank: its share and its color.
 */
public class PieValue {
	public double value;
	public Color color;

	public PieValue(double value, Color color) {
		this.value = value;
		this.color = color;
	}
}
