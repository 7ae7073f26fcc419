/*
 * Builds a wizard for creating a project from an .ioc file. It uses a target page with no visible
 * UI, the .ioc project setup page and the firmware setup page. Each page is created lazily and
 * reused, and disposing the wizard also disposes the target page's hidden shell.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

public class STM32ProjectFromIocWizard extends STM32ProjectWizardAbstract {
	
	private IProjectSetupPage projectSetupPage;
	private IFirmwareSetupPage firmwareSetupPage;
	private ITargetSetupPage targetSetupPage;

	public STM32ProjectFromIocWizard() {
		super();
		setWindowTitle(UiMessages.NewProjectFromIocWizard_Title);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The cast holds because this field is assigned only in getTargetSetupPage, always with a
		// TargetSetupFromIocPage. A null field means the page was never requested, so there is no
		// shell to dispose.
		if (targetSetupPage != null) {
			((TargetSetupFromIocPage) targetSetupPage).dispose();
		}
	}

	@Override
	public ITargetSetupPage getTargetSetupPage() {
		// Creating this page opens a hidden shell, which is why dispose must release it.
		if (targetSetupPage == null) {
			targetSetupPage = new TargetSetupFromIocPage();
		}
		return targetSetupPage;
	}
	
	@Override
	public IProjectSetupPage getProjectSetupPage() {
		if (projectSetupPage == null) {
			projectSetupPage = new ProjectSetupFromIocPage();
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
