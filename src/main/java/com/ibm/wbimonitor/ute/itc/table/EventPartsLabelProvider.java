package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the columns of the event parts table, in the order that the table
 * shows them: name, id, type and path.
 */
public class EventPartsLabelProvider extends LabelProvider implements ITableLabelProvider {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	public String getColumnText(Object element, int columnIndex) {
		EventPart part = (EventPart) element;
		switch (columnIndex) {
		case 0:
			return part.getPartName();
		case 1:
			return part.getPartId();
		case 2:
			return part.getPartType();
		default:
			return part.getPartPath();
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
