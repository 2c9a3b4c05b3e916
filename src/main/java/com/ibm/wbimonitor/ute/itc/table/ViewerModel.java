package com.ibm.wbimonitor.ute.itc.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The elements that a viewer shows, and the listeners told of their changes.
 *
 * @param <T> the type of the elements
 * @param <L> the type of the listeners
 */
abstract class ViewerModel<T, L> {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	protected List<T> elements = new ArrayList<T>();
	// a list: a listener added again on a new input, then removed for the old one, stays
	private List<L> changeListeners = new ArrayList<L>();

	/**
	 * @return the elements
	 */
	public List<T> getElements() {
		return elements;
	}

	/**
	 * @param listener a listener to tell of changes
	 */
	public void addChangeListener(L listener) {
		changeListeners.add(listener);
	}

	/**
	 * @param listener a listener not to tell of changes any more
	 */
	public void removeChangeListener(L listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Tells each listener.
	 * @param tell what to tell a listener
	 */
	protected void tell(Consumer<L> tell) {
		for (L listener : new ArrayList<L>(changeListeners)) {
			tell.accept(listener);
		}
	}

	/**
	 * Replaces the elements.
	 * @param newElements the new elements, or null for none
	 */
	protected void replace(T[] newElements) {
		elements = newElements == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(newElements));
	}
}
