/*
 * Builds a wizard for creating a project from an example. It pairs an example target page with the
 * example project setup page and the firmware setup page. Each page is created lazily and then
 * reused.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

public class STM32ProjectFromExampleWizard extends STM32ProjectWizardAbstract {
	
	private IProjectSetupPage projectSetupPage;
	private IFirmwareSetupPage firmwareSetupPage;
	private ITargetSetupPage targetSetupPage;

	public STM32ProjectFromExampleWizard() {
		super();
		setWindowTitle(UiMessages.NewProjectFromExampleWizard_Title);
	}

	@Override
	public ITargetSetupPage getTargetSetupPage() {
		// The first call fixes the instance; later calls return the same page.
		if (targetSetupPage == null) {
			targetSetupPage = new TargetSetupFromExamplePage();
		}
		return targetSetupPage;
	}

	@Override
	public IProjectSetupPage getProjectSetupPage() {
		if (projectSetupPage == null) {
			projectSetupPage = new ProjectSetupFromExamplePage();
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
