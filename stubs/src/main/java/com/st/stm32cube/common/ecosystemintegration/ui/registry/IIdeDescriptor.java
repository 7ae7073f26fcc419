package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.IDEEnum;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for STM32CubeMX's description of this IDE (not to be had): which targets and example IDEs it supports.
 */
public interface IIdeDescriptor {

	IdeSupportStatus getIdeSupportStatus(String target);

	Set<IDEEnum> getSupportedIDEsOnExampleImport();

	/** Whether this IDE supports a target, with the message and dialog to show when it does not. */
	interface IdeSupportStatus {
		boolean isSupported();

		String getMessage();

		int getMessageSeverity();

		String getTargetName();

		InfoDialog getMessageDialog(String target, Shell shell);
	}

	/** The dialog telling why a target is not supported. */
	class InfoDialog extends MessageDialog {
		public InfoDialog(Shell shell, String title, String message) {
			super(shell, title, null, message, MessageDialog.ERROR, 0, "OK"); //$NON-NLS-1$
		}
	}
}
