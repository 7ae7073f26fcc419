package com.st.stm32cube.common.preferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

/**
 * Stand-in for ST's preferences plug-in (not to be had): serves the images of the stand-in bundle.
 */
public class MCUPreferencesPlugin {

	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(MCUPreferencesPlugin.class, path).orElse(null);
	}
}
