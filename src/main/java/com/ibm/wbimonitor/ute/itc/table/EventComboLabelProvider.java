package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Names the events in the event combo.
 */
public class EventComboLabelProvider extends LabelProvider {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	public String getText(Object element) {
		return ((EventDefinition) element).getName();
	}
}
