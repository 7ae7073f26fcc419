/*
 * Target page that completes only when an example is selected in the target selector. When no
 * example is selected it posts a warning; otherwise it defers to the inherited completeness check.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

import org.eclipse.ui.PlatformUI;

public class TargetSetupFromExamplePage extends TargetSetupPageAbstract {

	public TargetSetupFromExamplePage() {
		setDescription(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_PageDescription_Text);
	}

	@Override
	public boolean isPageComplete() {
		// A missing selector counts as no selection, so the page stays incomplete.
		boolean isExampleSelected = getTargetSelector() != null && getTargetSelector().isExampleSelected();
		if (!isExampleSelected) {
			addEndUserInfoOnFail();
			return false;
		} else if (!super.isPageComplete()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The message is set asynchronously on the display thread, after the completeness check has
	 * returned false.
	 */
	private void addEndUserInfoOnFail() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				setMessage(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_RequiredSelection_Txt, WARNING);
			}
		});
	}
}
