package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.TargetData;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.IDEEnum;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for STM32CubeMX's description of this IDE (not to be had): a target whose MCU the data file marks
 * "noide" is not supported.
 */
public class IdeDescriptor implements IIdeDescriptor {

	@Override
	public IdeSupportStatus getIdeSupportStatus(String target) {
		TargetData.Mcu mcu = TargetData.getInstance().getMcuOf(target);
		boolean supported = mcu != null && !mcu.flags().contains("noide"); //$NON-NLS-1$
		String message = supported ? null : String.format("%s is not supported by this IDE.", target); //$NON-NLS-1$
		return new IdeSupportStatus() {
			@Override
			public boolean isSupported() {
				return supported;
			}

			@Override
			public String getMessage() {
				return message;
			}

			@Override
			public int getMessageSeverity() {
				return supported ? IMessageProvider.NONE : IMessageProvider.ERROR;
			}

			@Override
			public String getTargetName() {
				return target;
			}

			@Override
			public InfoDialog getMessageDialog(String targetName, Shell shell) {
				return supported ? null : new InfoDialog(shell, "Unsupported target", message); //$NON-NLS-1$
			}
		};
	}

	@Override
	public Set<IDEEnum> getSupportedIDEsOnExampleImport() {
		return EnumSet.of(IDEEnum.STM32CUBEIDE);
	}
}
