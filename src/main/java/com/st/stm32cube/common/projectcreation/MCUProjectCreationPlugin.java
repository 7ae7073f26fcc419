package com.st.stm32cube.common.projectcreation;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the STM32 project creation UI plug-in.
 *
 */
public class MCUProjectCreationPlugin extends Plugin {

	private static MCUProjectCreationPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the plug-in identifier, for statuses and log entries.
	 */
	public static String getUniqueIdentifier() {
		return plugin.getBundle().getSymbolicName();
	}
}
