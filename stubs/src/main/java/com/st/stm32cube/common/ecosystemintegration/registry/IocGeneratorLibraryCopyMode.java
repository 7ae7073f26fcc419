package com.st.stm32cube.common.ecosystemintegration.registry;

/**
 * Stand-in for STM32CubeMX's library copy mode (not to be had): how the firmware library reaches the project.
 * Two modes are equal when their ids are.
 */
public class IocGeneratorLibraryCopyMode {

	private final int id;
	private final String label;
	private final boolean enabled;
	private final boolean defaultSelection;

	public IocGeneratorLibraryCopyMode(int id, String label, boolean enabled, boolean defaultSelection) {
		this.id = id;
		this.label = label;
		this.enabled = enabled;
		this.defaultSelection = defaultSelection;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDefaultSelection() {
		return defaultSelection;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IocGeneratorLibraryCopyMode && ((IocGeneratorLibraryCopyMode) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
