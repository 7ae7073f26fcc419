/*
 * Target page that completes only when a board is chosen and no example is selected. When that
 * check fails it posts a warning asking for a board; otherwise it defers to the inherited
 * completeness check.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.ui.UiMessages;

import org.eclipse.ui.PlatformUI;

public class TargetSetupFromBoardPage extends TargetSetupPageAbstract {

	/**
	 * Sets the page description
	 */
	public TargetSetupFromBoardPage() {
		setDescription(UiMessages.NewProjectFromBoardWizard_TargetSetupPage_PageDescription_Text);
	}

	@Override
	public boolean isPageComplete() {
		// A selected example fails this check even when a board is set, so this page accepts a
		// board alone.
		boolean isBoardSelected = getTargetSelector() != null
									&& getTargetSelector().getBoard() != null 
									&& !getTargetSelector().isExampleSelected();
		if (!isBoardSelected) {
			addEndUserInfoOnFail();
			return false;
		} else if (!super.isPageComplete()) {
			return false;
		} else {
			return true;
		}
	}

	private void addEndUserInfoOnFail() {
		// The warning is queued to run later on the display thread, so it appears after this call
		// returns. Each failed check queues another post.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				setMessage(UiMessages.NewProjectFromBoardWizard_TargetSetupPage_RequiredSelection_Txt, WARNING);
			}
		});
	}
}
