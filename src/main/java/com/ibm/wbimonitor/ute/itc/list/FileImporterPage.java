package com.ibm.wbimonitor.ute.itc.list;

/**
 * The type of the import wizard's unused file page: files are chosen on the
 * {@link WhichImporterPage}.
 */
public class FileImporterPage {
	/**
	 * The class holds only this notice and has no page behaviour.
	 */
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008."; //$NON-NLS-1$
}
