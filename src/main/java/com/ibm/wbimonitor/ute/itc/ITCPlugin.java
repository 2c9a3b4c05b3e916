package com.ibm.wbimonitor.ute.itc;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the Integrated Test Client plug-in.
 */
public class ITCPlugin extends AbstractUIPlugin {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private static final String[] IMAGES = { "add_itc", "modify_event", "cancel_edit" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static ITCPlugin plugin;

	/**
	 * Created by the platform when the plug-in starts.
	 */
	public ITCPlugin() {
		plugin = this;
	}

	/**
	 * @return the plug-in's activator
	 */
	public static ITCPlugin getDefault() {
		return plugin;
	}

	protected void initializeImageRegistry(ImageRegistry registry) {
		for (String key : IMAGES) {
			registry.put(key, ImageDescriptor.createFromFile(ITCPlugin.class, "icons/" + key + ".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @param key the image's key: add_itc, modify_event or cancel_edit
	 * @return the plug-in's image of that key
	 */
	public Image getImage(String key) {
		return getImageRegistry().get(key);
	}
}
