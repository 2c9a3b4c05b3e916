/*
 * Stand-in for the monitor toolkit's resource helpers, which no registry serves.
 */
package com.ibm.wbimonitor.deploy.base;

import com.ibm.wbimonitor.xml.ice.mm.util.MmResourceFactoryImpl;
import com.ibm.wbimonitor.xml.model.mm.MonitorType;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Loads monitor models.
 */
public class ResourceUtils {

	/**
	 * @param file a monitor model file of the workspace
	 * @return the loaded model resource
	 * @throws IOException when the model cannot be read
	 */
	public static Resource loadResource(IFile file) throws IOException {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("mm", new MmResourceFactoryImpl());
		Resource resource = resourceSet.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		resource.load(null);
		return resource;
	}

	/**
	 * @param resource a monitor model resource
	 * @return its monitor, or null
	 */
	public static MonitorType getMonitor(Resource resource) {
		for (Object content : resource.getContents()) {
			if (content instanceof MonitorType) {
				return (MonitorType) content;
			}
		}
		return null;
	}
}
