/*
 * Stand-in for the monitor toolkit's EMF resource of monitor models, which no
 * registry serves: it reads the subset of the model XML that the ITC uses.
 */
package com.ibm.wbimonitor.xml.ice.mm.util;

import com.ibm.wbimonitor.xml.model.mm.MonitorType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * A monitor model resource: its one content is the monitor.
 */
public class MmResourceImpl extends ResourceImpl {

	/**
	 * @param uri the model's URI
	 */
	public MmResourceImpl(URI uri) {
		super(uri);
	}

	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			getContents().add(new MonitorType(factory.newDocumentBuilder().parse(inputStream).getDocumentElement()));
		} catch (Exception e) {
			throw new IOException("The monitor model cannot be read: " + e.getMessage(), e);
		}
	}
}
