/*
 * Declares a project wizard that hands out its target, project and firmware setup pages, and names
 * the ways a project can be created.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import org.eclipse.jface.wizard.IWizard;

public interface ISTM32ProjectWizard extends IWizard {

	public abstract ITargetSetupPage getTargetSetupPage();

    public abstract IProjectSetupPage getProjectSetupPage();

    public abstract IFirmwareSetupPage getFirmwareSetupPage();

    /**
     * The four creation modes a project can be started from.
     */
    public enum ProjectCreationModeEnum {
    	IOC,
    	EXAMPLE,
    	DEPRECATED_EXAMPLE,
    	SCRATCH
    }
}
