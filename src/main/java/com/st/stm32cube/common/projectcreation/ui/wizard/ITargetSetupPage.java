/*
 * Declares the target-selection side of the wizard: which target selector it uses, which target is
 * chosen, and that target's CPU cores.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import java.util.Set;

public interface ITargetSetupPage {

	public abstract ITargetSelectorAdapter getTargetSelector();

	/**
	 * The boolean reports whether the target was accepted. In the .ioc implementation a null or
	 * unsupported name returns false and clears any earlier choice.
	 */
	public abstract boolean setSelectedTarget(String targetName);
	
	public abstract String getSelectedTargetName();

	public Set<CpuCoreEnum> getSelectedTargetCpuCores();
}
