package com.st.stm32cube.common.ecosystemintegration.core;

import java.util.Set;

/**
 * Stand-in for STM32CubeMX's CPU core list (not to be had): the Cortex-M cores, TrustZone on the Armv8-M ones.
 */
public enum CpuCoreEnum {
	CM0(false), CM0PLUS(false), CM3(false), CM4(false), CM7(false), CM23(true), CM33(true), CM55(true), CM85(true);

	private final boolean trustZoneSupported;

	CpuCoreEnum(boolean trustZoneSupported) {
		this.trustZoneSupported = trustZoneSupported;
	}

	public boolean isTrustZoneSupported() {
		return trustZoneSupported;
	}

	/** @return true for a multi-core target, whose other CPUs can be left out. */
	public static boolean isMultiCpuDisablingSupported(Set<CpuCoreEnum> cpuCores) {
		return cpuCores.size() > 1;
	}
}
