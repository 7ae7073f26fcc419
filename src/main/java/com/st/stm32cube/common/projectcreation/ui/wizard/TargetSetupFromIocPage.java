package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The target is set in code from the .ioc data rather than picked by the user, so this needs no
 * visible page.
 */
public class TargetSetupFromIocPage implements ITargetSetupPage {

	private String targetName;
	
	private ITargetSelectorAdapter targetSelector;

	private Shell shell;

	/**
	 * Hidden target selector for programmatic target selection used when importing
	 * .ioc (ie. the 'board' is selected implicitly based on the .ioc MCU/targetName)
	 */

	public TargetSetupFromIocPage() {
		/*
		 * Hidden dummy shell used as the parent control when creating the target selector
		 */
		shell = new Shell(PlatformUI.getWorkbench().getDisplay());
		// The selector needs a parent control, but this shell is never shown to the user.
		shell.setVisible(false);
		this.targetSelector = MCUEcoSystemIntegrationUiHelper.getTargetSelector();
		// The selector's controls live under the hidden shell and are disposed with it.
		this.targetSelector.addTargetSelector(shell, null);
	}

	/**
	 * Disposes the hidden shell and the target selector under it.
	 */
	public void dispose() {
		// The IOC wizard calls this from its own dispose; nothing else here releases the shell.
		shell.dispose();
	}
	
	@Override
	public ITargetSelectorAdapter getTargetSelector() {
		return targetSelector;
	}

	@Override
	public String getSelectedTargetName() {
		return targetName;
	}
	
	@Override
	public Set<CpuCoreEnum> getSelectedTargetCpuCores() {
		Set<CpuCoreEnum> cpuCores = new HashSet<>();
		// This local shadows the field and reads the same stored name.
		String targetName = getSelectedTargetName();
		if (targetName != null && targetSelector != null) {
			// The cores are looked up by the stored name, not from any selection within the hidden
			// selector.
			cpuCores.addAll(targetSelector.getCpuCores(targetName));
		}
		return cpuCores;
	}

	@Override
	public boolean setSelectedTarget(String targetName) {
		if (targetName != null && targetSelector != null) {
			IIdeDescriptor.IdeSupportStatus ideSupportStatus = MCUEcoSystemIntegrationUiHelper.getIdeDescriptor().getIdeSupportStatus(targetName);
			// A name is kept only when the IDE reports support and the IOC editor supports the
			// target.
			if (ideSupportStatus.isSupported() && MCUEcoSystemIntegrationHelper.isIocEditorSupported(targetName)) {
				this.targetName = targetName;
				return true;
			}
		}
		// A rejected or null name also clears any name accepted earlier.
		this.targetName = null;
		return false;
	}

}
