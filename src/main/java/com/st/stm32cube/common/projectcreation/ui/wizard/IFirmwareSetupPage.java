/*
 * Declares a wizard page that reports the chosen firmware package and library copy mode. It also
 * lets the wizard push firmware name, version and custom repository into the page and refresh the
 * copy-mode choices.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;

public interface IFirmwareSetupPage extends IWizardPage {
	public abstract String getFirmwareRepository();

	public abstract String getFirmwareName();

	public abstract String getFirmwareVersion();

	public abstract String getCustomFirmwareRepository();

	/**
	 * The id is a boxed Integer, so a null result is possible and callers should not unbox it
	 * blindly.
	 */
	public abstract Integer getLibraryCopyModeId();

	public abstract void forceFirmwareSetupDataUpdate(String firmwareName, String firmwareVersion, String customFirmwareRepository);

	public abstract void setLibraryCopyModes();

	public abstract void setLibraryCopyModeEnablement(boolean underRootProjectMode);
}
