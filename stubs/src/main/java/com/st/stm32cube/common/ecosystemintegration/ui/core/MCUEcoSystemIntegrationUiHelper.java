package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.IFirmwareUpdaterAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for STM32CubeMX's UI integration (not to be had): hands out the stand-in selector, IDE descriptor,
 * .ioc editor and firmware updater.
 */
public class MCUEcoSystemIntegrationUiHelper {

	private static final IIdeDescriptor IDE_DESCRIPTOR = new IdeDescriptor();

	public static ITargetSelectorAdapter getTargetSelector() {
		return new TargetSelector();
	}

	public static IIdeDescriptor getIdeDescriptor() {
		return IDE_DESCRIPTOR;
	}

	/** @return the active editor when it is a .ioc editor, else null. */
	public static IIocEditorAdapter getActiveIocEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEditorPart editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		return editor instanceof IIocEditorAdapter ? (IIocEditorAdapter) editor : null;
	}

	public static IFirmwareUpdaterAdapter getFirmwareUpdater(String target) {
		return new FirmwareUpdater(target);
	}
}
