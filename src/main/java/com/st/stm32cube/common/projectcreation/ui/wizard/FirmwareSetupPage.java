package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IFirmwareUpdaterAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.MCUEcoSystemIntegrationUiRegistry;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardFirmwareOptionsGroupProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.MCUProjectCreationUiRegistry;
import com.st.stm32cube.common.projectcreation.ui.utils.RadioButtonGroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Firmware setup page implementation
 *
 */
public class FirmwareSetupPage extends WizardPage implements IFirmwareSetupPage {

	// Wizard page composite
	private Composite pageRootComposite;

	// Firmware info controls
	private Text targetReferenceText;
	private Text firmwareNameText;
	private Text firmwareInstallPathText;
	private Combo firmwareReleaseCombo;

	// Option group
	private Group firmwareOptionGroup;
	private GridData firmwareOptionGroupLayoutData;
	private MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract projectSetupFirmwareOptionsComposite;
	private List<LibraryCopyModeButton> libraryCopyModeButtonList;
	private RadioButtonGroup modeButtonGroup;

	// Context cache
	private String previousTargetName;
	private String firmwareName;
	private String firmwareVersion;
	private String customFirmwareRepository;
	private String targetName;

	/**
	 * Firmware setup page constructor
	 */
	public FirmwareSetupPage() {
		super(UiMessages.NewProjectWizard_FirmwareSetupPage_PageTitle_Text);
		setTitle(UiMessages.NewProjectWizard_FirmwareSetupPage_PageTitle_Text);
		setDescription(
				UiMessages.NewProjectWizard_FirmwareSetupPage_PageDescription_Text);
		libraryCopyModeButtonList = new ArrayList<>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.
	 * Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Set the root Composite
		pageRootComposite = new Composite(parent, SWT.NONE);
		
		pageRootComposite.setLayout(new GridLayout());
		pageRootComposite.setLayoutData(
				new GridData(SWT.FILL));

		// Create group for the firmware settings.
		Group firmwareSelectionGroup = new Group(pageRootComposite, SWT.NONE);
		// Three columns: label, firmware name, release combo.
		firmwareSelectionGroup.setLayout(new GridLayout(3, false));
		firmwareSelectionGroup
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		firmwareSelectionGroup.setText(
				UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareGroup_Label);

		// Create target reference label
		Label targetReferenceLabel = new Label(firmwareSelectionGroup, SWT.NONE);
		targetReferenceLabel.setText(
				UiMessages.NewProjectWizard_FirmwareSetupPage_TargetReference_Label);
		targetReferenceText = new Text(firmwareSelectionGroup, SWT.NONE);
		targetReferenceText.setText(
				UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text);
		targetReferenceText.setEditable(false);
		// Spans the two remaining columns, so the target row lines up with the name and combo row.
		targetReferenceText.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 2, 1));

		// Create the firmware reference label
		Label firmwareReferenceLabel = new Label(firmwareSelectionGroup, SWT.NONE);
		firmwareReferenceLabel.setText(
				UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareReference_Label);
		firmwareNameText = new Text(firmwareSelectionGroup, SWT.NONE);
		firmwareNameText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareName_Text);
		firmwareNameText.setEditable(false);
		firmwareNameText.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false));
		firmwareReleaseCombo = new Combo(firmwareSelectionGroup, SWT.NONE);
		firmwareReleaseCombo.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Add separator
		new Label(pageRootComposite, SWT.NONE);

		// Create sub group for the firmware update option
		Group firmwareRepositoryGroup = new Group(pageRootComposite, SWT.NONE);
		firmwareRepositoryGroup.setLayout(new GridLayout());
		firmwareRepositoryGroup
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		firmwareRepositoryGroup.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryGroup_Label);

		// Add the firmware repository label
		Label firmwareRepositoryPathLabel = new Label(firmwareRepositoryGroup, SWT.NONE);
		firmwareRepositoryPathLabel.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryPath_Label);

		// Add the label containing the path to the firmware local repository
		firmwareInstallPathText = new Text(firmwareRepositoryGroup, SWT.NONE);
		firmwareInstallPathText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareRepository_Text);
		firmwareInstallPathText.setEditable(false);
		GridData firmwareInstallPathGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Limits the preferred width so a long repository path does not widen the shell when it is
		// packed.
		firmwareInstallPathGridData.widthHint = 100;
		firmwareInstallPathText.setLayoutData(firmwareInstallPathGridData);

		// Initialize default firmware update option group
		projectSetupFirmwareOptionsComposite = getDefaultProjectSetupFirmwareOptionsComposite();
		projectSetupFirmwareOptionsComposite.setLayoutData(new GridData(SWT.FILL));

		// Get firmware updater preference page node
		IPreferenceNode node = getPreferenceNode(
				MCUEcoSystemIntegrationUiRegistry.getInstance().getFirmwareUpdaterProvider()
						.getFirmwareUpdaterPreferencePageId());

		// Create the composite holding the preference hyperlink
		Composite lnkFirmwareRepositoryPreferenceComposite = new Composite(firmwareRepositoryGroup, SWT.NONE);
		lnkFirmwareRepositoryPreferenceComposite.setLayout(new GridLayout());
		lnkFirmwareRepositoryPreferenceComposite.setLayoutData(new GridData());

		// Create hyperlink to the firmware updater preference page
		final Link lnkFirmwareRepositoryPreference = new Link(lnkFirmwareRepositoryPreferenceComposite, SWT.NONE);
		lnkFirmwareRepositoryPreference.setText(MessageFormat.format(
				UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwarePreferences_Hyperlink, node.getLabelText()));

		// Add the selection listener for the event launching preference page
		lnkFirmwareRepositoryPreference.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.
			 * events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(
						lnkFirmwareRepositoryPreference.getShell(),
						MCUEcoSystemIntegrationUiRegistry.getInstance().getFirmwareUpdaterProvider()
								.getFirmwareUpdaterPreferencePageId(),
						null, null);
				prefDialog.open();
				// Re-reads the local repository path for the selected target, so a change made in
				// the preference page is reflected.
				firmwareInstallPathText.setText(MCUEcoSystemIntegrationUiHelper
						.getFirmwareUpdater(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName())
						.getLocalFirmwaresRepository().getAbsolutePath());
			}
		});

		// Add separator
		new Label(pageRootComposite, SWT.NONE);

		// Create and initialize the firmware option group
		firmwareOptionGroup = new Group(pageRootComposite, SWT.NONE);
		firmwareOptionGroup.setLayout(new GridLayout());
		firmwareOptionGroupLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		firmwareOptionGroup.setLayoutData(firmwareOptionGroupLayoutData);
		firmwareOptionGroup.setText(((ISTM32ProjectWizard) getWizard()).getProjectSetupPage().isExampleImportFlow()
				? UiMessages.NewProjectWizard_FirmwareSetupPage_ExampleOptionGroup_Label
				: UiMessages.NewProjectWizard_FirmwareSetupPage_CreationOptionGroup_Label);
		modeButtonGroup = new RadioButtonGroup() {
			@Override
			public void doOnSelectionUpdate() {

				// Recomputes completeness from the option composite and refreshes the wizard
				// buttons after a radio selection changes.
				setPageComplete(isPageComplete());
				getWizard().getContainer().updateButtons();
			}
		};
		// Add library copy mode radio controls
		setLibraryCopyModes();

		// Runs after the library copy mode group exists. The option composites are children of the
		// root composite, so they are placed below that group.
		setOptionGroupComposite();

		// Set the default control size
		pageRootComposite.pack();
		
		// Set the control
		setControl(pageRootComposite);
	}

	private MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract getDefaultProjectSetupFirmwareOptionsComposite() {

		// Return a hidden default composite
		return new MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract(this, pageRootComposite, SWT.NONE) {

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
			 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#createControl(org.
			 * eclipse.swt.widgets.Composite)
			 */
			@Override
			public void createControl(Composite parent) {
				setLayout(new GridLayout());
				// Excluded from layout and hidden, so the default composite takes no space on the
				// page.
				GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
				gd.exclude = true;
				setLayoutData(gd);
				setVisible(false);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
			 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#isOptionGroupValid()
			 */
			@Override
			public boolean isOptionGroupValid() {
				// Always valid, so the page can complete when no provider contributes an option
				// group.
				return true;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
			 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#
			 * getCustomFirmwareRepository()
			 */
			@Override
			public String getCustomFirmwareRepository() {
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
			 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#
			 * setCustomFirmwareRepository(java.lang.String)
			 */
			@Override
			public void setCustomFirmwareRepository(String customFirmwareRepository) {
				return;
			}

		};
	}

	private void setOptionGroupComposite() {
		// Compute the new target
		String targetName =
				((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName();

		boolean isTargetUpdated = false;

		// Counts as a target change when a non-null target differs from the cached one, or when
		// the target goes from set to null. Two nulls count only in the .ioc import flow, so that
		// flow still gets a null-target provider lookup. The same non-null target twice leaves the
		// composite alone.
		if (((targetName != null) || (this.targetName != null)
				|| ((ISTM32ProjectWizard) getWizard()).getProjectSetupPage().isIocImportFlow())
				&& ((targetName == null) || (!targetName.equals(this.targetName)))) {
			this.targetName = targetName;
			isTargetUpdated = true;
		}
		// Create the option group Set
		Set<MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract> optionGroupCompositeSet = new HashSet<>();

		// Initialize the firmware option composite
		if ((projectSetupFirmwareOptionsComposite == null) || (isTargetUpdated)) {

			// If the option group composite need to be updated
			for (IMCUProjectCreationWizardFirmwareOptionsGroupProvider projectSetupPageOptionGroupProvider : MCUProjectCreationUiRegistry
					.getInstance().getProjectSetupFirmwareOptionsGroupProviderSet()) {

				// If the current firmware option group composite is valid add it to the option
				// group set
				if (projectSetupPageOptionGroupProvider.isValid(this.targetName)) {
					optionGroupCompositeSet
							.add(projectSetupPageOptionGroupProvider.getOptionsGroupComposite(this, pageRootComposite));
				}
			}
		} else {

			// If the option group does not need to be updated then add the current option
			// group to the option group set
			optionGroupCompositeSet.add(projectSetupFirmwareOptionsComposite);
		}

		// If no valid option group is found
		if (optionGroupCompositeSet.isEmpty()) {

			// Initialize the default firmware option composite
			projectSetupFirmwareOptionsComposite.dispose();
			// With no provider valid for the target, fall back to the hidden default composite,
			// which always reports valid.
			projectSetupFirmwareOptionsComposite = getDefaultProjectSetupFirmwareOptionsComposite();
		}

		// Else if the option group Set contains more than one option group
		else if (optionGroupCompositeSet.size() != 1) {

			// Dispose the current composite and the contributed ones.
			projectSetupFirmwareOptionsComposite.dispose();
			// Several valid providers is an error state. None of the contributed composites is
			// kept, so they are all disposed along with the current one.
			for (MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract optionGroupComposite : optionGroupCompositeSet) {
				optionGroupComposite.dispose();
			}

			// Create an error composite to inform the user that 1 and only 1 firmware option
			// group need to be contributed
			projectSetupFirmwareOptionsComposite = new MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract(
					this, pageRootComposite, SWT.NONE) {

				/*
				 * (non-Javadoc)
				 * 
				 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
				 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#createControl(org.
				 * eclipse.swt.widgets.Composite)
				 */
				@Override
				public void createControl(Composite parent) {
					// Display the contribution error message
					Label projectSetupOptionContributionErrorLabel = new Label(parent, SWT.NONE);
					projectSetupOptionContributionErrorLabel.setText(
							UiMessages.NewProjectWizard_ProjectSetupPage_FirmwareOptionsGroup_ContributionError_Text);

					// Dark red marks the contribution error message.
					projectSetupOptionContributionErrorLabel.setForeground(pageRootComposite.getShell().getDisplay()
							.getSystemColor(SWT.COLOR_DARK_RED));
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
				 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#isOptionGroupValid()
				 */
				@Override
				public boolean isOptionGroupValid() {
					// Always invalid, so the page stays incomplete while more than one provider
					// claims the target.
					return false;
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
				 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#
				 * getCustomFirmwareRepository()
				 */
				@Override
				public String getCustomFirmwareRepository() {
					return null;
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see com.st.stm32cube.common.projectcreation.ui.wizard.
				 * MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract#
				 * setCustomFirmwareRepository(java.lang.String)
				 */
				@Override
				public void setCustomFirmwareRepository(String customFirmwareRepository) {
					return;
				}

			};
		} else {

			// Retrieve the option group composite.
			if (isTargetUpdated) {
				// Only a target change builds fresh composites. Otherwise the set holds the
				// current composite itself, and disposing it here would destroy the one being
				// reused.
				projectSetupFirmwareOptionsComposite.dispose();
			}
			projectSetupFirmwareOptionsComposite = optionGroupCompositeSet.iterator().next();
		}
	}


	
	/**
	 * Hides the library copy mode group when at most one mode applies, since there is nothing to
	 * choose. Example flows take modes from the target selector, other flows from the default
	 * root-project set. The group label is refreshed for the same flow.
	 */
	private void setFirmwareOptionGroupVisibility() {
		
		boolean visible = true;

			// Create the HashSet of IocGeneratorLibraryCopyMode to compute
			Set<IocGeneratorLibraryCopyMode> libraryCopyModeSet = new HashSet<>();

			// If the project is to be created from an example
			if (isExampleImportMode()) {

				// Add knowledge base library copy modes
				libraryCopyModeSet.addAll(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().getLibraryCopyModeSet());
				
				// Set the option group label
				firmwareOptionGroup
					.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_ExampleOptionGroup_Label);
			} else {

				// Add default library copy modes
				libraryCopyModeSet
						.addAll(MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet(true));
				
				// Set the option group label
				firmwareOptionGroup.setText(
						UiMessages.NewProjectWizard_FirmwareSetupPage_CreationOptionGroup_Label);
			}

			// If only 1 library copy mode has been added
			if (libraryCopyModeSet.size() <= 1) {

				// Hide the firmware option group
				visible = false;
			}
		
		if (firmwareOptionGroup != null) {
			
			// Set the firmware option group visibility
			firmwareOptionGroup.setVisible(visible);
			// Excluding the hidden group keeps it from reserving space in the page grid.
			firmwareOptionGroupLayoutData.exclude = !visible;

			// getControl() is still null while createControl builds the buttons, because
			// setControl runs last. The relayout is then skipped.
			if (getControl() != null) {

				// Update the page layout
				getControl().requestLayout();
			}

		}
	}

	/**
	 * Retrieve the {@link IPreferenceNode} related to a node identifier.
	 * 
	 * @param preferencePageId Node identifier to seek.
	 * @return The {@link IPreferenceNode} identified by the given string id or
	 *         {@code null} if not found.
	 */
	private IPreferenceNode getPreferenceNode(String preferencePageId) {

		// Retrieve the firmware preference node identifier
		for (IPreferenceNode preferenceNode : PlatformUI.getWorkbench().getPreferenceManager()
				.getElements(PreferenceManager.PRE_ORDER)) {
			// Matches on node id across the whole preference tree. Null is returned when no node
			// has the id.
			if (preferenceNode.getId().equals(preferencePageId)) {
				return preferenceNode;
			}

		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {

		// If the page needs to be displayed
		if (visible) {

			// Clear out the old message
			setMessage(null);

			// Add the knowledge base option group if you are not in an import .ioc flow
			if (!((ISTM32ProjectWizard) getWizard()).getProjectSetupPage().isIocImportFlow()) {
				// In the .ioc import flow the option composite chosen at creation is kept.
				setOptionGroupComposite();
			}

			// Force the firmware setup data to be updated
			forceFirmwareSetupDataUpdate(firmwareName, firmwareVersion, customFirmwareRepository);

			projectSetupFirmwareOptionsComposite.getCustomFirmwareRepository();
			
			// Relayout then pack so the shell resizes to fit whichever option composite is now in
			// place.
			pageRootComposite.getParent().getShell().layout(true, true);
			pageRootComposite.getParent().getShell().pack();
		}

		// Called after the refresh so the page is shown with updated content.
		super.setVisible(visible);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.st.stm32cube.common.projectcreation.ui.wizard.IFirmwareSetupPage#
	 * forceFirmwareSetupDataUpdate(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void forceFirmwareSetupDataUpdate(String firmwarePackageName, String firmwareVersion,
			String customFirmwareRepository) {

		// Cache the newly set firmware data
		if (firmwarePackageName != null) {
			// Null arguments never clear the cache; they leave the previous name or version in
			// place.
			this.firmwareName = firmwarePackageName;
		}
		if (firmwareVersion != null) {
			this.firmwareVersion = firmwareVersion;
		}
		if ((firmwarePackageName != null) && (firmwareVersion != null)) {
			// The custom repository is replaced only when name and version are both given, and may
			// then be set to null.
			this.customFirmwareRepository = customFirmwareRepository;
		}

		// Compute the new target
		String targetName = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName();

		// If same target has been selected, do nothing
		if (((targetName != null) && (targetName.equals(this.previousTargetName)))
				|| ((this.previousTargetName != null) && (this.previousTargetName.equals(targetName)))
				|| ((this.previousTargetName == null) && (targetName == null))) {
			// The three tests together mean the two targets are equal, null included. Cached
			// firmware data set above is kept, but the controls are refreshed only when the target
			// changes.
			return;
		}

		// An other target has been selected
		this.previousTargetName = targetName;

		// Local variables
		String _firmwarePackageName = null;
		List<String> firmwareVersionlist = new ArrayList<>();

		// If the firmware data is cached
		if (this.firmwareName != null & this.firmwareVersion != null) {

			// Use the cached firmware data
			_firmwarePackageName = this.firmwareName;
			// Cached name and version take precedence over what the firmware updater reports for
			// the target. Both must be non-null to be used.
			firmwareVersionlist.add(this.firmwareVersion);
		}
		else if (isFirmwareExist()) {
			// Retrieve the firmware package name
			_firmwarePackageName = MCUEcoSystemIntegrationUiHelper
					.getFirmwareUpdater(
							((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName())
					.getFirmwarePackageName();
			// Retrieve the firmware package Version List
			firmwareVersionlist
				.addAll(MCUEcoSystemIntegrationUiHelper
					.getFirmwareUpdater(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName())
					.getFirmwarePackageVersionList());

		}

		// Set the target reference
		targetReferenceText
				.setText(targetName == null ? UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text
						: targetName);

		// Initialize the label with the local repository path
		firmwareInstallPathText
				.setText(MCUEcoSystemIntegrationUiHelper
						.getFirmwareUpdater(
								((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName())
						.getLocalFirmwaresRepository().getAbsolutePath());

		// If there is any supported firmware package on the file system
		if (_firmwarePackageName != null) {

			// Set the label with the firmware package name
			firmwareNameText.setText(_firmwarePackageName);
		}

		// Refresh the found firmware package installed release list
		if (firmwareVersionlist != null) {
			// An empty list leaves the combo with no items, and select(0) then has no effect. The
			// combo is enabled only when there is more than one version to choose from, for
			// example 2 versions enabled and 1 disabled.
			firmwareReleaseCombo.setItems(firmwareVersionlist.toArray(new String[0]));
			firmwareReleaseCombo.select(0);
			firmwareReleaseCombo.setEnabled(firmwareVersionlist.size() > 1);
		}

		// If the option group is set
		if (projectSetupFirmwareOptionsComposite != null) {

			// Pass the custom firmware repository to the firmware option group
			projectSetupFirmwareOptionsComposite.setCustomFirmwareRepository(customFirmwareRepository);
		}
	}

	/**
	 * True only when the ioc generator supports the selected target and its firmware updater
	 * reports a package name.
	 */
	private boolean isFirmwareExist() {

		// Check whether a firmware package is available for the selected target
		String targetName = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName();

		if (MCUEcoSystemIntegrationHelper.getIocGenerator().isTargetSupported(targetName)) {
			IFirmwareUpdaterAdapter firmwareUpdaterAdapter = MCUEcoSystemIntegrationUiHelper
					.getFirmwareUpdater(targetName);

			if (firmwareUpdaterAdapter != null) {
				return firmwareUpdaterAdapter.getFirmwarePackageName() != null;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {

		// Nothing to validate if no firmware option group is set.
		if (projectSetupFirmwareOptionsComposite == null) {
			// With no option composite there is nothing to validate.
			return true;
		}

		// Return if the local option group is valid
		return projectSetupFirmwareOptionsComposite.isOptionGroupValid();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.st.stm32cube.common.projectcreation.ui.wizard.IFirmwareSetupPage#getFirmwareName(
	 * )
	 */
	@Override
	public String getFirmwareName() {
		// An empty name text is reported as null.
		return firmwareNameText.getText().isEmpty() ? null : firmwareNameText.getText();
	}

	@Override
	public String getFirmwareVersion() {

		// Null when no version was listed. The combo lacks SWT.READ_ONLY, so the returned text may
		// differ from the listed items.
		return firmwareReleaseCombo.getItems().length != 0
				? firmwareReleaseCombo.getText()
				: null;
	}

	@Override
	public String getFirmwareRepository() {
		// Returns the displayed text, which holds the default placeholder until a target has been
		// resolved.
		return firmwareInstallPathText.getText();
	}

	/**
	 * Returns the selected radio button's mode. With none selected, it falls back to the default
	 * mode of the root-project set, and returns null if that set has no default.
	 */
	@Override
	public Integer getLibraryCopyModeId() {

		// For each library copy mode button
		for (LibraryCopyModeButton libraryCopyModeButton : libraryCopyModeButtonList) {

			// If the current library copy mode is selected
			if (libraryCopyModeButton.getButton().getSelection()) {

				// Return the selected library copy mode id
				return libraryCopyModeButton.getLibraryCopyMode().getId();
			}
		}

		// Return the default library copy mode id.
		for (IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet(true)) {
			if (libraryCopyMode.isDefaultSelection()) {
				return libraryCopyMode.getId();
			}
		}

		return null;
	}

	/**
	 * Pairs a radio button with its copy mode. The button's initial label, enablement and
	 * selection come from the mode.
	 */
	private class LibraryCopyModeButton {
		private Button button;
		private IocGeneratorLibraryCopyMode libraryCopyMode;

		public LibraryCopyModeButton(Composite parent, IocGeneratorLibraryCopyMode libraryCopyMode) {
			this.button = new Button(parent, SWT.RADIO);
			this.libraryCopyMode = libraryCopyMode;
			this.button.setText(libraryCopyMode.getLabel());
			this.button.setEnabled(libraryCopyMode.isEnabled());
			this.button.setSelection(libraryCopyMode.isDefaultSelection());
		}

		public IocGeneratorLibraryCopyMode getLibraryCopyMode() {
			return libraryCopyMode;
		}

		public Button getButton() {
			return button;
		}

	};

	/**
	 * Rebuilds the radio buttons from the mode set of the current flow. Button order follows
	 * HashSet iteration order, which the set does not define.
	 */
	@Override
	public void setLibraryCopyModes() {
		libraryCopyModeButtonList.clear();
		modeButtonGroup.clear();
		// Create the HashSet of IocGeneratorLibraryCopyMode to compute
		Set<IocGeneratorLibraryCopyMode> libraryCopyModeSet = new HashSet<>();

		// If the project is to be created from an example
		if (isExampleImportMode()) {

			// Load knowledge base library copy modes
			libraryCopyModeSet.addAll(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().getLibraryCopyModeSet());

		} else {

			// Add default library copy modes
			libraryCopyModeSet.addAll(MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet(true));
		}

		// Parse the library copy mode identifier set
		for (IocGeneratorLibraryCopyMode libraryCopyMode : libraryCopyModeSet) {

			// Create library copy mode button
			LibraryCopyModeButton copyModeButton = new LibraryCopyModeButton(firmwareOptionGroup, libraryCopyMode);

			libraryCopyModeButtonList.add(copyModeButton);
			this.modeButtonGroup.addToGroup(copyModeButton.getButton());
		}
		setFirmwareOptionGroupVisibility();
	}
	
    /**
     * Example import applies either through the project setup flow flag or when the target
     * selector has an example selected.
     */
    private boolean isExampleImportMode() {
    	if(((ISTM32ProjectWizard) getWizard()).getProjectSetupPage().isExampleImportFlow() || 
			 (((ISTM32ProjectWizard) getWizard()).getTargetSetupPage()!= null 
			 && ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage()!= null
			 && ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().isExampleSelected())) {
    		return true;
    	}else {
    		return false;
    	}
    }
	
	
	/**
	 * Re-applies each button's enablement from the mode set for the given root-project mode. A
	 * selected button that becomes disabled is deselected, and the set's default mode is then
	 * selected, if a button exists for it.
	 */
	@Override
	public void setLibraryCopyModeEnablement(boolean underRootProjectMode) {
		boolean applyDefaultSelection = false;
		for (LibraryCopyModeButton libraryCopyModeButton : libraryCopyModeButtonList) {

			// Compare library identifier to update library enabling
			for (IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper
					.getIocGeneratorLibraryCopyModeSet(underRootProjectMode)) {

				// If library copy mode identifier are the same.
				if (libraryCopyMode.equals(libraryCopyModeButton.getLibraryCopyMode())) {

					// Set the enablement
					libraryCopyModeButton.getButton().setEnabled(libraryCopyMode.isEnabled());

					// A disabled button loses its selection and the default one is restored
					if (libraryCopyModeButton.getButton().getSelection() && !libraryCopyModeButton.getButton().isEnabled()) {
						libraryCopyModeButton.getButton().setSelection(false);
						applyDefaultSelection = true;
					}
				}
			}

		}

		// Done after all buttons are updated, so the default is restored only once, and only when
		// a selection was actually lost.
		if (applyDefaultSelection) {
			for (IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper
					.getIocGeneratorLibraryCopyModeSet(underRootProjectMode)) {
				if (libraryCopyMode.isDefaultSelection()) {
					for (LibraryCopyModeButton libraryCopyModeButton : libraryCopyModeButtonList) {
						if (libraryCopyMode.equals(libraryCopyModeButton.getLibraryCopyMode())) {
							libraryCopyModeButton.getButton().setSelection(true);
						}
					}
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.st.stm32cube.common.projectcreation.ui.wizard.IFirmwareSetupPage#
	 * getCustomFirmwareRepository()
	 */
	@Override
	public String getCustomFirmwareRepository() {

		// Return the value set by the firmware option group if any
		if (projectSetupFirmwareOptionsComposite != null) {
			return projectSetupFirmwareOptionsComposite.getCustomFirmwareRepository();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		
		// The radio group is cleared before the page and its controls are disposed.
		modeButtonGroup.clear();
		
		super.dispose();
	}

}
