/*
 * Declares a wizard page that reports the new project's language, name, location and source .ioc
 * file, whether TrustZone and multi-CPU are off, and which import flow is active.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;

import org.eclipse.jface.wizard.IWizardPage;

public interface IProjectSetupPage extends IWizardPage {
	public abstract ProjectLanguageEnum getProjectLanguage();

	public abstract Boolean isTrustZoneDisabled();

	public abstract Boolean isMultiCpuDisabled();

	/**
	 * Of the shown implementations, the .ioc page answers true here and the example page answers
	 * true to the next method. Only the plain page answers false to both.
	 */
	public abstract boolean isIocImportFlow();

	public abstract boolean isExampleImportFlow();

	public abstract String getIocFile();

	public abstract String getProjectLocation();

	public abstract String getProjectName();

	public abstract MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract getProjectSetupOptionComposite();
}
