/*
 * Builds a wizard for creating a project from an MCU. It pairs an MCU target page with the plain
 * project setup page and the firmware setup page. Each page is created lazily and reused.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

public class STM32ProjectFromMcuWizard extends STM32ProjectWizardAbstract {
	
	private IProjectSetupPage projectSetupPage;
	private IFirmwareSetupPage firmwareSetupPage;
	private ITargetSetupPage targetSetupPage;

	public STM32ProjectFromMcuWizard() {
		super();
		setWindowTitle(UiMessages.NewProjectFromMcuWizard_Title);
	}

	@Override
	public ITargetSetupPage getTargetSetupPage() {
		// The lazy check keeps one target page for the wizard's lifetime.
		if (targetSetupPage == null) {
			targetSetupPage = new TargetSetupFromMcuPage();
		}
		return targetSetupPage;
	}

	@Override
	public IProjectSetupPage getProjectSetupPage() {
		if (projectSetupPage == null) {
			projectSetupPage = new ProjectSetupPage();
		}
		return projectSetupPage;
	}
	
	@Override
	public IFirmwareSetupPage getFirmwareSetupPage() {
		if (firmwareSetupPage == null) {
			firmwareSetupPage = new FirmwareSetupPage();
		}
		return firmwareSetupPage;
	}
}
