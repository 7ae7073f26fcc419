package com.st.stm32cube.common.utils;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for ST's utils plug-in (not to be had): answers from the application's run-time arguments.
 */
public class MCUUtilsPlugin {

	/** Run-time argument asking for no blocking dialog. */
	public static final String ARG_NON_INTRUSIVE = "-nonIntrusive"; //$NON-NLS-1$

	public static boolean hasRuntimeArgument(String argument) {
		return Arrays.asList(Platform.getApplicationArgs()).contains(argument);
	}

	public static boolean isNonIntrusiveRuntime() {
		return hasRuntimeArgument(ARG_NON_INTRUSIVE);
	}
}
