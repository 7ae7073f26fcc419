/*
 * Generic target page whose completeness comes only from the inherited check. It adds a warning
 * when no target is selected.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

import org.eclipse.ui.PlatformUI;

public class TargetSetupPage extends TargetSetupPageAbstract {

	/**
	 * Unlike the board, example and MCU pages, this constructor sets no page description.
	 */
	public TargetSetupPage() {
	}

	@Override
	public boolean isPageComplete() {
		if (! super.isPageComplete()) {
			// The warning is posted only when a selector exists and reports no target. If the
			// inherited check fails for another reason, the method returns false without a
			// message.
			if (getTargetSelector() != null && !getTargetSelector().isTargetSelected()) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						setMessage(UiMessages.NewProjectWizard_TargetSetupPage_RequiredSelection_Txt, WARNING);
					}
				});
			}
			return false;
		} else {
			return true;
		}
	}
}
