package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.ui.core.FirmwareRepositoryPreferencePage;

/**
 * Stand-in for STM32CubeMX's UI registry (not to be had): its firmware updater provider.
 */
public class MCUEcoSystemIntegrationUiRegistry {

	/** The firmware updater's contribution to the preferences. */
	public interface IFirmwareUpdaterProvider {
		String getFirmwareUpdaterPreferencePageId();
	}

	private static final MCUEcoSystemIntegrationUiRegistry INSTANCE = new MCUEcoSystemIntegrationUiRegistry();

	public static MCUEcoSystemIntegrationUiRegistry getInstance() {
		return INSTANCE;
	}

	public IFirmwareUpdaterProvider getFirmwareUpdaterProvider() {
		return () -> FirmwareRepositoryPreferencePage.ID;
	}
}
