package com.st.stm32cube.common.ecosystemintegration.core;

import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;

import java.util.Set;

/**
 * Stand-in for STM32CubeMX's integration core (not to be had): the .ioc generator and what the data file says
 * of the .ioc editor's support of a target.
 */
public class MCUEcoSystemIntegrationHelper {

	private static final IocGenerator IOC_GENERATOR = new IocGenerator();

	public static IocGenerator getIocGenerator() {
		return IOC_GENERATOR;
	}

	/** @return true for a known target whose MCU is not marked "noioc" in the data file. */
	public static boolean isIocEditorSupported(String target) {
		TargetData.Mcu mcu = TargetData.getInstance().getMcuOf(target);
		return mcu != null && !mcu.flags().contains("noioc"); //$NON-NLS-1$
	}

	public static Set<IocGeneratorLibraryCopyMode> getIocGeneratorLibraryCopyModeSet(boolean underRootProjectMode) {
		return IOC_GENERATOR.getLibraryCopyModeSet(underRootProjectMode);
	}
}
