/*
 * Base SWT composite for firmware options on a wizard page. It builds its widgets through the
 * subclass's createControl, copies the parent's background, and can make the owning page re-run
 * its completeness check and refresh the wizard buttons. Subclasses also report whether their
 * options are valid and read or write the custom firmware repository.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract extends Composite {

	private IWizardPage wizardPage;

	public MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract(IWizardPage wizardPage, Composite parent, int style) {
		super(parent, style);
		this.wizardPage = wizardPage;
		// createControl runs from the superclass constructor, so subclass field initializers have
		// not run yet and must not be relied on inside it.
		createControl(this);
		this.setBackground(parent.getBackground());
	}

	abstract public void createControl(Composite parent);

	abstract public boolean isOptionGroupValid();

	abstract public String getCustomFirmwareRepository();

	abstract public void setCustomFirmwareRepository(String customFirmwareRepository);

	/**
	 * Forces the main wizard page to recheck its validity ({@code dialogChanged} equivalent)
	 */
	public void refreshWizardOnUpdate() {
		// The return value is discarded; the call is made only for any side effects the page's
		// completeness check has.
		wizardPage.isPageComplete();
		// This needs the page to be attached to a wizard that has a container, otherwise the
		// chained calls cannot reach updateButtons.
		wizardPage.getWizard().getContainer().updateButtons();
	}

	public IWizardPage getWizardPage() {
		return wizardPage;
	}
}
