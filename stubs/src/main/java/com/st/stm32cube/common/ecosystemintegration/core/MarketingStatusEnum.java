package com.st.stm32cube.common.ecosystemintegration.core;

/**
 * Stand-in for STM32CubeMX's marketing status of a device or an example (not to be had).
 */
public enum MarketingStatusEnum {
	ACTIVE, PREVIEW, DEPRECATED, OBSOLETE
}
