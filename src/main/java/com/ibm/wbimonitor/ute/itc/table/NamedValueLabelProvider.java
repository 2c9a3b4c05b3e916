/*
 * Maps a named value to the text of a table or tree column, with column 0 giving the name, 1 the
 * type and any other index the value, and no column showing an image.
 */
package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the name, type and value columns of named values.
 */
public abstract class NamedValueLabelProvider extends LabelProvider implements ITableLabelProvider {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	public String getColumnText(Object element, int columnIndex) {
		NamedValue data = (NamedValue) element;
		switch (columnIndex) {
		case 0:
			return data.getName();
		case 1:
			return data.getType();
		// Index 2 and any higher index both show the value, so a column added after the value
		// column would repeat it.
		default:
			return data.getValue();
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
