package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import java.io.File;
import java.util.List;

/**
 * Stand-in for STM32CubeMX's firmware updater of a target (not to be had).
 */
public interface IFirmwareUpdaterAdapter {

	String getFirmwarePackageName();

	List<String> getFirmwarePackageVersionList();

	File getLocalFirmwaresRepository();
}
