package com.st.stm32cube.common.ecosystemintegration.ui.core;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Stand-in for STM32CubeMX's firmware updater preference page (not to be had): the local firmware repository.
 */
public class FirmwareRepositoryPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "com.st.stm32cube.stubs.firmwareRepository"; //$NON-NLS-1$

	public FirmwareRepositoryPreferencePage() {
		super(GRID);
		setPreferenceStore(FirmwareUpdater.getPreferenceStore());
		setDescription("Local repository of the STM32Cube firmware packages"); //$NON-NLS-1$
	}

	@Override
	protected void createFieldEditors() {
		addField(new DirectoryFieldEditor(FirmwareUpdater.PREFERENCE_REPOSITORY, "Repository folder:", //$NON-NLS-1$
				getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
