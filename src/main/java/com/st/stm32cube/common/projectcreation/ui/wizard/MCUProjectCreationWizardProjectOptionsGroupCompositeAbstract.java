/*
 * Base SWT composite for project options on a wizard page. Subclasses build its widgets, react to
 * TrustZone and multi-CPU changes, and report validity and whether the wizard may move to the next
 * page. It can make the owning page re-run its completeness check and refresh the wizard buttons.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract extends Composite {

	private IWizardPage wizardPage;

	public MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract(IWizardPage wizardPage, Composite parent, int style) {
		super(parent, style);
		this.wizardPage = wizardPage;
		// Called before subclass field initializers run, so createControl must not depend on
		// subclass fields being set.
		createControl(this);
		this.setBackground(parent.getBackground());
	}

	abstract public void createControl(Composite parent);

	abstract public void doOnTrustZoneEnablementUpdate();

	abstract public void doOnMultiCpuEnablementUpdate();

	abstract public boolean isOptionGroupValid();

	/**
	 * Forces the main wizard page to recheck its validity ({@code dialogChanged} equivalent)
	 */
	public void refreshWizardOnUpdate() {
		// Called only for side effects of the completeness check; the result is ignored.
		wizardPage.isPageComplete();
		wizardPage.getWizard().getContainer().updateButtons();
	}
	
	abstract public boolean canFlipToNextPage();

	public IWizardPage getWizardPage() {
		return wizardPage;
	}

	/**
	 * Returns null unless a subclass overrides it, so a null id means the composite offers no
	 * project root mode.
	 */
	public Integer getProjectRootModeId() {
		return null;
	}

	/**
	 * The null default likewise means no project structure mode is offered.
	 */
	public Integer getProjectStructureModeId() {
		return null;
	}
}
