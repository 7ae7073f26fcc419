package com.st.stm32cube.common.ecosystemintegration.registry;

/**
 * Stand-in for STM32CubeMX's project structure mode of the .ioc generator (not to be had).
 */
public class IocGeneratorProjectStructureMode {

	private final int id;
	private final boolean defaultSelection;

	public IocGeneratorProjectStructureMode(int id, boolean defaultSelection) {
		this.id = id;
		this.defaultSelection = defaultSelection;
	}

	public int getId() {
		return id;
	}

	public boolean isDefaultSelection() {
		return defaultSelection;
	}
}
