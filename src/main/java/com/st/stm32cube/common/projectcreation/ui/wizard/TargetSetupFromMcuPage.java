/*
 * Target page that completes only when an MCU is chosen and no example is selected. When that
 * check fails it posts a warning asking for an MCU; otherwise it defers to the inherited
 * completeness check.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

import org.eclipse.ui.PlatformUI;

public class TargetSetupFromMcuPage extends TargetSetupPageAbstract {

	/**
	 * Sets the page description
	 */
	public TargetSetupFromMcuPage() {
		setDescription(UiMessages.NewProjectFromMcuWizard_TargetSetupPage_PageDescription_Text);
	}

	@Override
	public boolean isPageComplete() {
		// The MCU must be non-null and no example may be selected; either failure, or a null
		// selector, blocks the page.
		boolean isMcuSelected = getTargetSelector() != null && getTargetSelector().getMcu() != null && !getTargetSelector().isExampleSelected(); 
		if (!isMcuSelected) {
			addEndUserInfoOnFail();
			return false;
		} else if (! super.isPageComplete()) {
			return false; 
		} else {
			return true;
		}
	}

	/**
	 * The warning is posted asynchronously on the display thread, once for each failed check.
	 */
	private void addEndUserInfoOnFail() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				setMessage(UiMessages.NewProjectFromMcuWizard_TargetSetupPage_RequiredSelection_Txt, WARNING);
			}
		});
	}
}
