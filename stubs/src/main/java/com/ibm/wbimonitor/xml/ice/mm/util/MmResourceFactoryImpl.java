/*
 * Stand-in for the monitor toolkit's EMF resource factory of monitor models,
 * which no registry serves.
 */
package com.ibm.wbimonitor.xml.ice.mm.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

/**
 * Creates monitor model resources.
 */
public class MmResourceFactoryImpl extends ResourceFactoryImpl {

	public Resource createResource(URI uri) {
		return new MmResourceImpl(uri);
	}
}
