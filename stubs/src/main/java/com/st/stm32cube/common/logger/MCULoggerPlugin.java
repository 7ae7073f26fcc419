package com.st.stm32cube.common.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for ST's logger plug-in (not to be had): logs to the Eclipse log and shows information dialogs.
 */
public class MCULoggerPlugin {

	public static void logException(String pluginId, Throwable e) {
		Platform.getLog(MCULoggerPlugin.class).log(new Status(IStatus.ERROR, pluginId, String.valueOf(e.getMessage()), e));
	}

	public static void infoDialog(String pluginId, String title, String message) {
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message);
	}
}
