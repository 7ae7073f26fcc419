/*
 * Builds the general new-project wizard from the generic target page, the plain project setup page
 * and the firmware setup page. Each page is created lazily and the same instance is returned
 * afterwards.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

public class STM32ProjectWizard extends STM32ProjectWizardAbstract {

	private ITargetSetupPage targetSetupPage;
	private IProjectSetupPage projectSetupPage;
	private IFirmwareSetupPage firmwareSetupPage;

	public STM32ProjectWizard() {
		super();
		setWindowTitle(UiMessages.NewProjectWizard_Title);
	}

	@Override
	public ITargetSetupPage getTargetSetupPage() {
		// Returns the same page on every call once it has been built.
		if (targetSetupPage == null) {
			targetSetupPage = new TargetSetupPage();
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
