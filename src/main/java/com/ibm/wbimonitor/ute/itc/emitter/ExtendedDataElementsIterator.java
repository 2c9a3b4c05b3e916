package com.ibm.wbimonitor.ute.itc.emitter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;

/**
 * Iterates over every extended data element of a Common Base Event, each
 * followed by its children.
 */
public class ExtendedDataElementsIterator implements Iterator<ExtendedDataElement> {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private final Deque<ExtendedDataElement> pending = new ArrayDeque<ExtendedDataElement>();

	/**
	 * @param event the event whose extended data elements are iterated over
	 */
	public ExtendedDataElementsIterator(CommonBaseEvent event) {
		pending.addAll(event.getExtendedDataElements());
	}

	public boolean hasNext() {
		return !pending.isEmpty();
	}

	public ExtendedDataElement next() {
		if (pending.isEmpty()) {
			throw new NoSuchElementException();
		}
		ExtendedDataElement element = pending.removeFirst();
		List<ExtendedDataElement> children = element.getChildren();
		for (int x = children.size() - 1; x >= 0; x--) {
			pending.addFirst(children.get(x));
		}
		return element;
	}
}
