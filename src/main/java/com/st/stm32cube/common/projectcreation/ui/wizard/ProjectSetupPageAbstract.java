/*
 * Builds the project setup page of a new-project wizard: an optional IOC file field, project name
 * and location, a C/C++ choice, TrustZone and multi-CPU checkboxes, and a pluggable options
 * composite supplied by registered providers. Text edits run isProjectLocationValid, which chains
 * the IOC, name and location checks; each check writes the page message and the shared isValid
 * flag, which isPageComplete and canFlipToNextPage combine with the active options composite. When
 * the page is shown, setVisible resyncs example mode and the project name with the wizard's target
 * page, then setOptionGroupComposite rebuilds the options composite if the selected target
 * changed. In the IOC import flow, doOnIocFileSetup reads name, target, TrustZone/multi-CPU flags
 * and firmware data from the file and pushes them to the other wizard pages. createControl must
 * run before most other methods, because they dereference the widgets it creates.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;
import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardProjectOptionsGroupProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.MCUProjectCreationUiRegistry;
import com.st.stm32cube.common.projectcreation.ui.utils.RadioButtonGroup;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the most basic Project Setup Page for any {@link ISTM32ProjectWizard}.<br>
 * So-called importMode can be achieved including an IOC Location field, and then disabling all other fields on 
 * change of its content.
 */
public abstract class ProjectSetupPageAbstract extends WizardPage  implements IProjectSetupPage {

	/**
	 * Root of the page; its parent shell is packed and laid out again whenever the page content
	 * changes size.
	 */
	private Composite pageRootComposite;
	
	/**
	 * Parent of the common options composite and of whichever options composite is active; it is
	 * passed both to providers and to the fallback composites.
	 */
	private Composite mainProjectSetupOptionGroupComposite;
	private Composite mainCommonProjectSetupOptionGroupComposite;

	/**
	 * Shown only in the IOC import flow; every change runs doOnIocFileSetup.
	 */
	private Text iocFileText;
	private Button iocFileBrowseButton;
	/**
	 * Active options composite. It is null until createControl installs the hidden default, which
	 * is why isPageComplete and canFlipToNextPage guard against null. setOptionGroupComposite
	 * replaces it.
	 */
	private MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract projectSetupProjectOptionsComposite;
	/**
	 * Target name the options composite was last built for; when the target page reports a
	 * different name, the target counts as updated and the TrustZone and multi-CPU flags are
	 * reset.
	 */
	private String targetName;

	private Text projectNameText;
	private Button useDefaultProjectLocationCheckButton;
	private Label projectLocationLabel;
	private Text projectLocationText;
	private Button projectLocationBrowseButton;
	/**
	 * Deletes the workspace project matching the entered name and location; shown only in example
	 * import mode and, once a name has been checked, only while such a project exists.
	 */
	private Button projectRemoveButton;

	private Button cLangButton;
	private Button cppLangButton;
	private Group targetAdapterOptionsGroup;

	private Group iocFileGroup;
	private Group projectNameGroup;
	private Group projectSetupOptionGroup;
	private Group languageOptionsGroup;

	/**
	 * Groups the C and C++ radio buttons; its callback recomputes completion and refreshes the
	 * wizard buttons.
	 */
	private RadioButtonGroup languageButtonGroup;

	private Button trustZoneEnableButton;
	/**
	 * Mirrors the TrustZone checkbox; starts false, is reset to false on a target change, and
	 * isTrustZoneDisabled reports its negation.
	 */
	private boolean isTrustZoneEnabled = false;
	
	private Button multiCpuEnableButton;
	/**
	 * Mirrors the multi-CPU checkbox; starts true and is reset to true on a target change.
	 */
	private boolean isMultiCpuEnabled = true;
	
	/**
	 * Result of whichever validation step ran last; isIocFileValid, isProjectNameValid and
	 * isProjectLocationValid each overwrite it, and the completion checks read it without
	 * revalidating.
	 */
	private boolean isValid;
	
	/**
	 * Whether an example is being imported; it locks the name field and enables the check that the
	 * copy destination is free.
	 */
	private boolean isExampleImportMode;
	/**
	 * Example name last written into the name field; setVisible compares it with the current
	 * selection to detect a new example.
	 */
	private String currentExampleProjectName;
	
	public ProjectSetupPageAbstract() {
		super(UiMessages.NewProjectWizard_ProjectSetupPage_PageTitle_Text);
		setDescription(UiMessages.NewProjectWizard_ProjectSetupPage_PageDescription_Text);
		// Captured at construction so that setVisible can detect when the target page's example
		// selection later differs from it.
		this.isExampleImportMode = isExampleImportFlow();
	}

	/**
	 * Creates the widgets top to bottom. Later steps depend on earlier ones: the location check
	 * reads the default-location checkbox, and the listeners call validation that reads the name
	 * and IOC text fields.
	 */
	@Override
	public void createControl(Composite parent) {
		
		// Page root composite creation
		pageRootComposite = new Composite(parent, SWT.NONE);
		pageRootComposite.setLayout(new GridLayout());
		pageRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// IOC location group.
		iocFileGroup = new Group(pageRootComposite, SWT.NONE);
		iocFileGroup.setLayout(new GridLayout(3, false));
		iocFileGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		iocFileGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_IocFileGroup_Label);

		// IOC location label.
		Label iocFileLabel = new Label(iocFileGroup, SWT.NONE);
		iocFileLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_IocFile_Label);

		// IOC location text.
		iocFileText = new Text(iocFileGroup, SWT.BORDER);
		GridData iocFileGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		iocFileGridData.widthHint = 100;
		iocFileText.setLayoutData(iocFileGridData);
		iocFileText.setFocus();
		iocFileText.addModifyListener(new ModifyListener() {		
			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit re-runs the full IOC derivation, including selecting the target on
				// the target page.
				doOnIocFileSetup();
			}
		});

		// IOC location browse button.
		iocFileBrowseButton = new Button(iocFileGroup, SWT.PUSH);
		iocFileBrowseButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseIocFileButton_Label);
		iocFileBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog dlg = new FileDialog(iocFileGroup.getShell());
				// Opens the dialog at the typed path; a chosen file is written into the text
				// field, which fires the modify listener above.
				dlg.setFilterPath(iocFileText.getText());
				dlg.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseIocFileDialog_Title);
				dlg.setFilterExtensions(new String[] { "*.ioc" }); //$NON-NLS-1$
				String file = dlg.open();
				// A cancelled dialog returns null, so the field keeps its current text.
				if (file != null) {
					iocFileText.setText(file);
				}
			}
		});
		iocFileBrowseButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

		// Project name group.
		projectNameGroup = new Group(pageRootComposite, SWT.NONE);
		projectNameGroup.setLayout(new GridLayout(3, false));
		projectNameGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		projectNameGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectGroup_Label);

		// Project name label.
		Label projectNameLabel = new Label(projectNameGroup, SWT.NONE);
		projectNameLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectName_Label);

		// Project name text.
		projectNameText = new Text(projectNameGroup, SWT.BORDER);
		// Spans two columns so that, with the label, the row fills the three-column grid.
		GridData projectNameGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		projectNameGridData.widthHint = 100;
		projectNameText.setLayoutData(projectNameGridData);
		projectNameText.setFocus();
		projectNameText.addModifyListener(new ModifyListener() {		
			@Override
			public void modifyText(ModifyEvent e) {
				// The name feeds the location check and the example destination check, so the
				// whole validation chain runs again.
				setPageComplete(isProjectLocationValid());
			}
		});

		// Default project location check button.
		useDefaultProjectLocationCheckButton = new Button(projectNameGroup, SWT.CHECK);
		useDefaultProjectLocationCheckButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_DefaultProjectLocationUsage_Label);
		// Spans all three columns, so the checkbox sits on its own row.
		useDefaultProjectLocationCheckButton.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, true, 3, 1));
		useDefaultProjectLocationCheckButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Manual location entry is enabled only while the checkbox is unchecked. Checking
				// it also rewrites the workspace root into the field; unchecking keeps the current
				// text for editing.
				setProjectLocationSelectionEnabled(!useDefaultProjectLocationCheckButton.getSelection());
				if (useDefaultProjectLocationCheckButton.getSelection()) {
					setDefaultProjectLocation();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Checked before the location widgets exist, so the later enable call starts them disabled
		// and getProjectLocation returns null, meaning the workspace default.
		useDefaultProjectLocationCheckButton.setSelection(true);

		// Project location label.
		projectLocationLabel = new Label(projectNameGroup, SWT.CENTER);
		projectLocationLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectLocation_Label);

		// Project location text.
		projectLocationText = new Text(projectNameGroup, SWT.BORDER);
		// Fills in the workspace root before the field's modify listener is attached;
		// setDefaultProjectLocation runs validation itself.
		setDefaultProjectLocation();
		GridData projectLocationGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		projectLocationGridData.widthHint = 100;
		projectLocationText.setLayoutData(projectLocationGridData);

		// Project location browse button.
		projectLocationBrowseButton = new Button(projectNameGroup, SWT.PUSH);
		projectLocationBrowseButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationButton_Label);
		projectLocationBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dlg = new DirectoryDialog(projectNameGroup.getShell());
				dlg.setFilterPath(projectLocationText.getText());
				dlg.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Title);
				dlg.setMessage(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Text);
				String dir = dlg.open();
				if (dir != null) {
					projectLocationText.setText(dir);
				}
			}
		});
		projectLocationText.addModifyListener(new ModifyListener() {		
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(isProjectLocationValid());
			}
		});
		// With the checkbox checked at start, the label, field and browse button begin disabled.
		setProjectLocationSelectionEnabled(!useDefaultProjectLocationCheckButton.getSelection());
		projectLocationBrowseButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));
		
		// Project Remove button
		projectRemoveButton = new Button(projectNameGroup, SWT.PUSH);
		projectRemoveButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_RemoveProjectButton_Label);
		projectRemoveButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
		projectRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Looks up the project for the current name and location (null location means
				// default) and deletes it with the force flag set; a CoreException is only logged.
				IProject _project = null;
				try {
					_project = ProjectUtilities.getProject(getProjectLocation(), getProjectName(), false);
					_project.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
				}
				// Revalidates so the remove button and the destination-exists check reflect the
				// deletion.
				setPageComplete(isProjectLocationValid());
			}
		});
		// Initial state follows isExampleImportFlow; setVisible later drives it from
		// isExampleImportMode. Setting exclude as well keeps the hidden button from leaving an
		// empty cell.
		projectRemoveButton.setVisible(isExampleImportFlow());
		((GridData)projectRemoveButton.getLayoutData()).exclude = !isExampleImportFlow();

		// Project setup option group.
		projectSetupOptionGroup = new Group(pageRootComposite, SWT.NONE);
		projectSetupOptionGroup.setLayout(new GridLayout());
		projectSetupOptionGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		projectSetupOptionGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_OptionGroup_Label);

		// Project setup option group composite. Will hold the option group common part, then the CPU-specific ones.
		mainProjectSetupOptionGroupComposite = new Composite(projectSetupOptionGroup, SWT.NONE);
		mainProjectSetupOptionGroupComposite.setLayout(new GridLayout());
		mainProjectSetupOptionGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Common project setup option group composite. Will hold the language, and then the target adapter options group.
		mainCommonProjectSetupOptionGroupComposite = new Composite(mainProjectSetupOptionGroupComposite, SWT.NONE);
		mainCommonProjectSetupOptionGroupComposite.setLayout(new GridLayout());
		mainCommonProjectSetupOptionGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// Language option group.
		languageOptionsGroup = new Group(mainCommonProjectSetupOptionGroupComposite, SWT.NONE);
		languageOptionsGroup.setLayout(new GridLayout(2, false));
		languageOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		languageOptionsGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_LanguageGroup_Label);

		// Project C language button.
		cLangButton = new Button(languageOptionsGroup, SWT.RADIO);
		cLangButton.setText(ProjectLanguageEnum.C.getLabel());

		// Project C++ language button.
		cppLangButton = new Button(languageOptionsGroup, SWT.RADIO);
		cppLangButton.setText(ProjectLanguageEnum.CPP.getLabel());
		// Each change of the language selection recomputes completion and asks the wizard
		// container to refresh its buttons.
		languageButtonGroup = new RadioButtonGroup() {
			@Override
			public void doOnSelectionUpdate() {
				setPageComplete(isPageComplete());
				getWizard().getContainer().updateButtons();
			}
		};
		languageButtonGroup.addToGroup(cLangButton);
		languageButtonGroup.addToGroup(cppLangButton);
		
		// Default initialization of the project setup option group composite.
		cLangButton.setSelection(true);
		// Installs a hidden, always-valid placeholder, so the completion checks stop failing on
		// null; setOptionGroupComposite swaps in a provider composite once a target is known.
		projectSetupProjectOptionsComposite = getDefaultProjectSetupProjectOptionsComposite();
		
		// Target adapter options group.
		targetAdapterOptionsGroup = new Group(mainCommonProjectSetupOptionGroupComposite, SWT.NONE);
		targetAdapterOptionsGroup.setLayout(new GridLayout(1, false));
		targetAdapterOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		targetAdapterOptionsGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_TargetAdapterGroup_Label);
		
		Composite trustZoneTargetAdapterOptionsComposite = new Composite(targetAdapterOptionsGroup, SWT.NONE);
		trustZoneTargetAdapterOptionsComposite.setLayout(new GridLayout(1, false));
		trustZoneTargetAdapterOptionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,false));
		
		// TrustZone enablement checkbox.
		trustZoneEnableButton = new Button(trustZoneTargetAdapterOptionsComposite, SWT.CHECK);
		trustZoneEnableButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_TrustZoneEnablementButton_Label);
		// The checkbox starts from the field value, false on a fresh page.
		trustZoneEnableButton.setSelection(isTrustZoneEnabled);
		trustZoneEnableButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The flag is updated before the options composite is notified, so it is current
				// during that callback.
				isTrustZoneEnabled = trustZoneEnableButton.getSelection();
				projectSetupProjectOptionsComposite.doOnTrustZoneEnablementUpdate();
			}
		});

		Composite multiCpuTargetAdapterOptionsComposite = new Composite(targetAdapterOptionsGroup, SWT.NONE);
		multiCpuTargetAdapterOptionsComposite.setLayout(new GridLayout(1, false));
		multiCpuTargetAdapterOptionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,false));
		
		// MultiCPU enablement checkbox.
		multiCpuEnableButton = new Button(multiCpuTargetAdapterOptionsComposite, SWT.CHECK);
		multiCpuEnableButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_MultiCpuEnablementButton_Label);
		multiCpuEnableButton.setSelection(isMultiCpuEnabled);
		multiCpuEnableButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isMultiCpuEnabled = multiCpuEnableButton.getSelection();
				projectSetupProjectOptionsComposite.doOnMultiCpuEnablementUpdate();
			}
		});
		
		// The IOC group appears only in the IOC import flow; excluding it keeps it from taking
		// layout space.
		iocFileGroup.setVisible(isIocImportFlow());
		((GridData)iocFileGroup.getLayoutData()).exclude = !isIocImportFlow();

		if (isIocImportFlow()) {
			// Processes the current, initially empty, IOC text so that the page starts with the
			// empty-file error and with the dependent groups disabled.
			doOnIocFileSetup();
		}
		
		// Packs the page before handing it to the wizard as its control.
		pageRootComposite.pack();

		setControl(pageRootComposite);
	}
	
	/**
	 * Set the Project Setup Option Group visibility according to whether the selected target is an Example or not.
	 */
	public void setProjectSetupOptionGroupVisible() {
		// Hidden whenever an example is imported, whether the flow itself is an example import or
		// the target page has an example selected; a missing target page counts as no example.
		boolean visible = !isExampleImportFlow() &&
				(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage()==null ||
				 	!((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().isExampleSelected());
		
		// Both visibility and exclude are set, so the hidden group releases its space in the grid.
		projectSetupOptionGroup.setVisible(visible);
		((GridData)projectSetupOptionGroup.getLayoutData()).exclude = !visible; 
		
	}
	
	/**
	 * Set the Target Adapter Option Group visibility.
	 * When hiding, set the checkbox unchecked.
	 * When the trustZoneEnabled is not null, the checkbox value is forced with its value.
	 * When the multiCpuEnabled is not null, the checkbox value is forced with its value.
	 * 
	 * @param trustZoneEnabled trustZoneEnabled Parameter to force a specific selection value
	 * @param multiCpuEnabled multiCpuEnabled Parameter to force a specific selection value
	 */
	public void setTargetAdapterGroupVisible(Boolean trustZoneEnabled, Boolean multiCpuEnabled) {
		// Null until createControl has run, in which case the call does nothing.
		if (targetAdapterOptionsGroup != null) {
			// The selected target's cores decide which options apply: TrustZone if any core
			// supports it, multi-CPU as decided by CpuCoreEnum.
			Set<CpuCoreEnum> cpuCores = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetCpuCores();

			boolean trustZoneSupported = cpuCores.stream().anyMatch(core -> core.isTrustZoneSupported());
			boolean multiCpuSupported = CpuCoreEnum.isMultiCpuDisablingSupported(cpuCores);

			// Visible when at least one of the two options applies; otherwise excluded from the
			// layout too.
			targetAdapterOptionsGroup.setVisible(trustZoneSupported || multiCpuSupported);
			((GridData)targetAdapterOptionsGroup.getLayoutData()).exclude = !trustZoneSupported && !multiCpuSupported;
			
			// Apply trustZoneEnabled Also change value if trustZoneEnabled != null;
			isTrustZoneEnabled = trustZoneEnabled != null ? trustZoneEnabled : isTrustZoneEnabled;
			// A non-null argument forces both the flag and the checkbox. With null, the flag keeps
			// its value but the box shows it only if supported. Example: flag true, argument null,
			// unsupported → flag stays true, box unchecked and hidden; argument TRUE → flag and
			// box true.
			trustZoneEnableButton.setSelection(trustZoneEnabled != null ? trustZoneEnabled : (trustZoneSupported && isTrustZoneEnabled));		
			trustZoneEnableButton.setVisible(trustZoneSupported);
			
			// The checkbox's own composite is hidden and excluded as well, so an unsupported
			// option leaves no blank row.
			trustZoneEnableButton.getParent().setVisible(trustZoneSupported);		
			((GridData)trustZoneEnableButton.getParent().getLayoutData()).exclude = !trustZoneSupported;

			// Apply multiCpuEnabled Also change value if multiCpuEnabled != null;
			isMultiCpuEnabled = multiCpuEnabled != null ? multiCpuEnabled : isMultiCpuEnabled;
			// Same rule as TrustZone: a non-null argument forces flag and checkbox, otherwise the
			// box shows the flag only when multi-CPU disabling is supported.
			multiCpuEnableButton.setSelection(multiCpuEnabled != null ? multiCpuEnabled : (multiCpuSupported && isMultiCpuEnabled));		
			multiCpuEnableButton.setVisible(multiCpuSupported);
			
			// Hides and excludes the multi-CPU composite when unsupported, matching the TrustZone
			// handling.
			multiCpuEnableButton.getParent().setVisible(multiCpuSupported);		
			((GridData)multiCpuEnableButton.getParent().getLayoutData()).exclude = !multiCpuSupported;
		}
	}

	/**
	 * Default project location setup.
	 */
	private void setDefaultProjectLocation() {
		// Uses the workspace root's filesystem location, then revalidates the page.
		projectLocationText.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		setPageComplete(isProjectLocationValid());
	}
	
	/**
	 * Toggles the label, field and browse button together so manual location entry is all on or
	 * all off.
	 */
	private void setProjectLocationSelectionEnabled(boolean enabled) {
		projectLocationLabel.setEnabled(enabled);
		projectLocationText.setEnabled(enabled);
		projectLocationBrowseButton.setEnabled(enabled);
	}
	
	/**
	 * Get default project setup option group composite.
	 * @return Default project setup option group composite.
	 */
	private MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract getDefaultProjectSetupProjectOptionsComposite() {
		// Placeholder composite: excluded and invisible, always valid, and it ignores flag
		// updates, so the page depends only on name and location checks until a provider composite
		// replaces it.
		return new MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract(this, mainProjectSetupOptionGroupComposite, SWT.NONE) {
			
			@Override
			public void createControl(Composite parent) {
				setLayout(new GridLayout());
				GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
				gd.exclude = true;
				setLayoutData(gd);
				setVisible(false);
			}
			
			@Override
			public boolean isOptionGroupValid() {
				return true;
			}

			@Override
			public boolean canFlipToNextPage() {
				return true;
			}

			@Override
			public void doOnTrustZoneEnablementUpdate() {
			}

			@Override
			public void doOnMultiCpuEnablementUpdate() {
			}
		};
	}

	/**
	 * On show, syncs example state, the name field and option groups before the superclass shows
	 * the page, then relayouts the shell afterwards.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			// Clears any message left from an earlier visit; the validation below sets a fresh
			// one.
			setMessage(null);
			// Handle the case where the example selection changed, or when the selected example changed.
			if (((ISTM32ProjectWizard) getWizard()).getTargetSetupPage() != null && ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().isExampleSelected() != isExampleImportMode) {
				// Changing in the Example selection
				isExampleImportMode = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().isExampleSelected();

				// Switch between copy/link mode based on example mode activation
				((ISTM32ProjectWizard) getWizard()).getFirmwareSetupPage().setLibraryCopyModes();
				
				// Leaving example mode clears the stored example name and the name field; entering
				// it copies the selected example's name into the field.
				if (!isExampleImportMode) {
					currentExampleProjectName = null;
				} else {
					currentExampleProjectName = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().getExample();
				}
				try {
					// Writes the example name, or an empty string when none, into the name field,
					// which also fires its validation listener.
					projectNameText.setText(currentExampleProjectName==null ? "" : currentExampleProjectName); //$NON-NLS-1$
				} catch (Exception e) {
				}
			} else if (isExampleImportMode && (currentExampleProjectName==null || !currentExampleProjectName.equals(((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().getExample()))){
				// Changing in the selected example
				currentExampleProjectName = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getTargetSelector().getExample();
				try {
					projectNameText.setText(currentExampleProjectName==null ? "" : currentExampleProjectName); //$NON-NLS-1$
				} catch (Exception e) {
				}
			}
			// In example mode the name comes from the example, so the field is neither editable
			// nor enabled.
			projectNameText.setEditable(!isExampleImportMode);
			projectNameText.setEnabled(!isExampleImportMode);
			
			// Shown in example mode; isProjectNameValid may hide it again when no matching project
			// exists.
			projectRemoveButton.setVisible(isExampleImportMode);
			((GridData)projectRemoveButton.getLayoutData()).exclude = !isExampleImportMode;
			// Revalidates with the possibly changed name and mode.
			setPageComplete(isProjectLocationValid());

			// Outside the IOC import flow, refresh the option groups for the selected target
			if(!isIocImportFlow()) {
				// Null arguments keep the current TrustZone and multi-CPU flags; they are reset to
				// defaults only if the target changed. In the IOC flow doOnIocFileSetup does this
				// with values read from the file.
				setOptionGroupComposite(null,null);
			}
			// Packs and relayouts the shell so groups shown or hidden above resize the wizard.
			pageRootComposite.getParent().getShell().pack();
			pageRootComposite.getParent().getShell().layout(true,true);
		}
		super.setVisible(visible);
		// The shell is laid out and packed again once the page itself is visible.
		if(visible) {
			getShell().layout(true);
			getShell().pack(true);
			// On platforms other than Windows and macOS, force a hide and reshow of the shell to get a new layout
			if (!System.getProperty("os.name").toLowerCase().contains("win") && 
					!System.getProperty("os.name").toLowerCase().contains("mac")) {
				// Done only when an active workbench window exists.
				IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			    if (win != null) {
					win.getShell().forceActive();
					getShell().setVisible(false);
					getShell().setVisible(true);
			    }
			}
			// Focus moves to the name field only while the widget is alive.
			if (projectNameText != null && !projectNameText.isDisposed()) {
				projectNameText.forceFocus();
			}
		}
	}
	
	/**
	 * Complete only when the options composite accepts its options and the last validation left
	 * isValid true; nothing is revalidated here.
	 */
	@Override
	public boolean isPageComplete() {
		// When the wizard is initialized, the project setup option composite may still be null
		if (projectSetupProjectOptionsComposite == null) {
			return false;
		}
		
		if (projectSetupProjectOptionsComposite.isOptionGroupValid() && isValid) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the composite's own canFlipToNextPage rather than isOptionGroupValid, so this result
	 * and isPageComplete can differ.
	 */
	public boolean canFlipToNextPage() {
		// When the wizard is initialized, the project setup option composite may still be null
		if (projectSetupProjectOptionsComposite == null) {
			return false;
		}
		
		if (projectSetupProjectOptionsComposite.canFlipToNextPage() && isValid) {
			return true;
		}
		return false;
	}
	
	/**
	 * Validates the name, sets an error or warning message from the status, and sets isValid to
	 * false only for errors.
	 */
	private boolean isProjectNameValid() {
		String projectName = projectNameText.getText();
				
		IStatus projectNameValidityStatus = ProjectUtilities.checkProjectNameValidity(projectName);
		
		// Clears the previous message first, so only this check's result is shown.
		setMessage(null, getMessageType());

		if (!projectNameValidityStatus.isOK()) {
			setMessage(projectNameValidityStatus.getMessage(), projectNameValidityStatus.getSeverity() == IStatus.ERROR ? IMessageProvider.ERROR : IMessageProvider.WARNING);
		}
		// Warnings are shown but keep isValid true; only ERROR severity fails.
		isValid = projectNameValidityStatus.getSeverity() != IStatus.ERROR ? true : false;

		// In example mode, with a non-empty name, the remove button tracks whether a matching
		// project exists; a lookup failure is logged and treated as no project.
		if (isExampleImportMode && (projectName != null && !projectName.isEmpty())) {
			IProject _project = null;
			try {
				_project = ProjectUtilities.getProject(getProjectLocation(), projectName, false);
			} catch (CoreException e) {
				MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
			}
			projectRemoveButton.setVisible(_project != null && _project.exists());
			((GridData)projectRemoveButton.getLayoutData()).exclude = _project == null || !_project.exists();
		}
		return isValid;
	}
	
	/**
	 * Runs the IOC check (IOC flow only), then the name check, then the location check; an early
	 * return leaves the message and isValid set by the failing step.
	 */
	private boolean isProjectLocationValid() {
			
		if (isIocImportFlow() && !isIocFileValid()) {
			return false;
		}
		if(!isProjectNameValid()) {
			return false;
		}
				
		String projectName = projectNameText.getText();
		// Null when the default-location checkbox is checked; it is passed on to ProjectUtilities
		// as null.
		String projectLocation = getProjectLocation();

		IStatus projectLocationValidityStatus = ProjectUtilities.checkProjectLocationValidity(projectLocation, projectName);
		// Check that the copied example does not already exist at its final destination
		if (isExampleImportMode) {
			// A null location falls back to the workspace root. Example: default location, name
			// "Blinky" → the candidate is the workspace root's "Blinky"; an existing file or
			// non-empty directory there fails, an empty directory passes.
			File exampleCopyCandidateDestinationLocation = new File(projectLocation==null?ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString():projectLocation, projectName);
			if (exampleCopyCandidateDestinationLocation.exists() && (exampleCopyCandidateDestinationLocation.isFile() || exampleCopyCandidateDestinationLocation.listFiles().length!=0)) {
				setMessage(UiMessages.NewProjectFromExampleWizard_ProjectSetupPage_DestinationCopyAlreadyExist_Txt, IMessageProvider.ERROR);
				isValid = false;
				return isValid;
			}
		}
		// Clears a warning left by the name check; it is replaced only if the location check
		// reports a problem.
		setMessage(null, getMessageType());

		if (!projectLocationValidityStatus.isOK()) {
			setMessage(projectLocationValidityStatus.getMessage(), projectLocationValidityStatus.getSeverity() == IStatus.ERROR ? IMessageProvider.ERROR : IMessageProvider.WARNING);
		}
		// As for the name, only ERROR severity makes the location invalid.
		isValid = projectLocationValidityStatus.getSeverity() != IStatus.ERROR ? true : false;
		return isValid;
	}

	/**
	 * The arguments force TrustZone and multi-CPU values; null keeps the current flags. The local
	 * targetName hides the field of the same name.
	 */
	private void setOptionGroupComposite(Boolean trustZoneEnabled, Boolean multiCpuEnabled) {
		String targetName = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName();
		boolean isTargetUpdated = false;
		// The target counts as updated when the new name differs from the stored one and at least
		// one is non-null or the IOC flow is active. Examples: "A"→"A" not updated; "A"→null
		// updated; null→null updated only in the IOC flow.
		if ((targetName != null || this.targetName != null || ((ISTM32ProjectWizard) getWizard()).getProjectSetupPage().isIocImportFlow()) && (targetName == null || !targetName.equals(this.targetName))) {
			this.targetName = targetName;
			// On a target change the flags return to their defaults before
			// setTargetAdapterGroupVisible applies any forced values.
			isTrustZoneEnabled = false;
			isMultiCpuEnabled = true;
			isTargetUpdated = true;
		}
		// Refreshes the adapter and option group visibility for the current target before the
		// composite is rebuilt.
		setTargetAdapterGroupVisible(trustZoneEnabled, multiCpuEnabled);
		setProjectSetupOptionGroupVisible();
		
		Set<MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract> optionGroupCompositeSet = new HashSet<>();
		
		// Providers are queried only on first build or after a target change; otherwise the
		// current composite is kept as the only candidate.
		if (projectSetupProjectOptionsComposite == null || isTargetUpdated) {
			for (IMCUProjectCreationWizardProjectOptionsGroupProvider projectSetupPageOptionGroupProvider : MCUProjectCreationUiRegistry.getInstance().getProjectSetupProjectOptionsGroupProviderSet()) {
				// Each provider that accepts the target creates its composite under the main
				// options composite.
				if (projectSetupPageOptionGroupProvider.isValid(this.targetName)) {
					optionGroupCompositeSet.add(projectSetupPageOptionGroupProvider.getOptionsGroupComposite(this, mainProjectSetupOptionGroupComposite));
				}
			}
		} else {
			optionGroupCompositeSet.add(projectSetupProjectOptionsComposite);
		}
		
		// No provider matched: the old composite is disposed and the hidden always-valid
		// placeholder takes its place.
		if (optionGroupCompositeSet.isEmpty()) {

			projectSetupProjectOptionsComposite.dispose();
			projectSetupProjectOptionsComposite = getDefaultProjectSetupProjectOptionsComposite();

		} else if (optionGroupCompositeSet.size() != 1) {

			// More than one provider matched: the old composite and every new candidate are
			// disposed, and an error composite replaces them.
			projectSetupProjectOptionsComposite.dispose();
			for (MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract optionGroupComposite : optionGroupCompositeSet) {
				optionGroupComposite.dispose();
			}
			// Shows a dark-red contribution error and reports invalid and not flippable, so the
			// page cannot complete.
			projectSetupProjectOptionsComposite = new MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract(this, mainProjectSetupOptionGroupComposite, SWT.NONE) {

				@Override
				public void createControl(Composite parent) {
					Label projectSetupOptionContributionErrorLabel = new Label(parent, SWT.NONE);
					projectSetupOptionContributionErrorLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectOptionsGroup_ContributionError_Text);
					projectSetupOptionContributionErrorLabel.setForeground(mainProjectSetupOptionGroupComposite.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
				}

				@Override
				public boolean isOptionGroupValid() {
					return false;
				}

				@Override
				public boolean canFlipToNextPage() {
					return false;
				}

				@Override
				public void doOnTrustZoneEnablementUpdate() {
				}

				@Override
				public void doOnMultiCpuEnablementUpdate() {
				}
			};

		} else {

			// Exactly one candidate: after a target change it is a new composite, so the old one
			// is disposed; otherwise it is the current composite and nothing is disposed.
			if (isTargetUpdated) {
				projectSetupProjectOptionsComposite.dispose();
			}
			projectSetupProjectOptionsComposite = optionGroupCompositeSet.iterator().next();
		}
		
	}
	
	@Override
	public String getProjectName() {
		return projectNameText.getText();
	}

	@Override
	public String getProjectLocation() {
		// Null means "use the workspace default", and the location checks and project lookups rely
		// on that.
		if (useDefaultProjectLocationCheckButton.getSelection()) {
			return null;
		}
		return projectLocationText.getText();
	}

	public URI getProjectLocationURI() throws URISyntaxException {
		// Null for the default location, otherwise the file URI of the typed path.
		return getProjectLocation() == null ? null : new File(getProjectLocation()).toURI();
	}

	@Override
	public ProjectLanguageEnum getProjectLanguage() {
		// Returns null only if neither radio button is selected.
		if (cLangButton.getSelection()) {
			return ProjectLanguageEnum.C;
		} else if (cppLangButton.getSelection()) {
			return ProjectLanguageEnum.CPP;
		}
		return null;
	}

	@Override
	public String getIocFile() {
		// Outside the IOC flow, or before the field exists, there is no IOC file and null is
		// returned.
		if (isIocImportFlow() && iocFileText != null) {
			return iocFileText.getText();
		}
		return null;
	}
	
	@Override
	public MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract getProjectSetupOptionComposite() {
		return projectSetupProjectOptionsComposite;
	}

	@Override
	public Boolean isTrustZoneDisabled() {
		// Null means TrustZone does not apply, either because no selected core supports it or
		// because createControl has not run; otherwise the negated flag.
		Set<CpuCoreEnum> cpuCores = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetCpuCores();
		boolean trustZoneSupported = cpuCores.stream().anyMatch(core -> core.isTrustZoneSupported());

		if (trustZoneEnableButton != null && trustZoneSupported) {
			return !isTrustZoneEnabled;
		}
		
		return null;
	}
	
	@Override
	public Boolean isMultiCpuDisabled() {
		// Same contract as isTrustZoneDisabled, based on whether multi-CPU disabling is supported
		// for the selected cores.
		Set<CpuCoreEnum> cpuCores = ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetCpuCores();
		boolean multiCpuSupported = CpuCoreEnum.isMultiCpuDisablingSupported(cpuCores);

		if (multiCpuEnableButton != null && multiCpuSupported) {
			return !isMultiCpuEnabled;
		}
		
		return null;
	}

	/**
	 * Check the IOC file related to {@link #iocFileText}.
	 * <br>If the File Page is not supposed to handle IOC importing, return TRUE.
	 * @return true when the IOC import page is not mandatory or if the IOC file is
	 * correctly set (i.e. path is valid, target is supported)
	 */
	private boolean isIocFileValid() {
		// Outside the IOC flow this check always passes, without touching isValid or the message.
		if (!isIocImportFlow()) {
			return true;
		}

		String iocFile = iocFileText.getText();

		File _iocFile = new File(iocFile);

		// isValid starts true and each failing case below sets it false along with an error
		// message.
		isValid = true;

		setMessage(null, getMessageType());
		// An empty path gets its own message, ahead of the file checks.
		if (iocFile.isEmpty()) {
			setMessage(UiMessages.NewProjectWizard_ProjectSetupPage_IocFile_EmptyError_Text, IMessageProvider.ERROR);
			isValid = false;
		} else if (!_iocFile.exists() || !_iocFile.isFile() || !_iocFile.canRead()) {
			// The path must name an existing, readable regular file.
			setMessage(UiMessages.NewProjectWizard_ProjectSetupPage_IocFile_InvalidFileError_Text, IMessageProvider.ERROR);
			isValid = false;
		} else {
			// Besides validating, getTargetFromIoc selects the resolved target on the target page.
			String targetName = getTargetFromIoc(_iocFile);
			if (targetName == null) {
				setMessage(UiMessages.NewProjectWizard_ProjectSetupPage_IocFile_UnsupportedTargetError_Text, IMessageProvider.ERROR);
				isValid = false;
			}
		}

		return isValid;
	}

	/**
	 * Get target from IOC file, and update the selected target accordingly. <br>
	 * If valid, the corresponding target is set as the selected target within the wizard.
	 * @param iocFile
	 * @return the effective target name validated from the IOC (not null if valid)
	 */
	private String getTargetFromIoc(File iocFile) {
		// Prioritize the board name over the MCU name.
		String boardName = MCUEcoSystemIntegrationHelper.getIocGenerator().getBoardName(iocFile);
		// The board name is tried first; setSelectedTarget returning false means the target page
		// rejected it, and then the MCU name is tried.
		if (boardName != null && !boardName.isEmpty() && ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().setSelectedTarget(boardName)) {
			return boardName;
		}

		// Fall back to the MCU name.
		String mcuName = MCUEcoSystemIntegrationHelper.getIocGenerator().getMcuName(iocFile);
		// If neither name is accepted, null is returned and the IOC is reported as an unsupported
		// target.
		if (mcuName != null && !mcuName.isEmpty() && ((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().setSelectedTarget(mcuName)) {
			return mcuName;
		}
			
		return null;
	}

	/**
	 * Set the page accordingly when IOC import is required. <br>
	 * Verify the IOC validity, trigger Target setup accordingly (hence Firmware stuff...)
	 */
	private void doOnIocFileSetup() {
		// Does nothing outside the IOC flow.
		if (!isIocImportFlow()) {
			return;
		}
		
		// Validation runs first and may already select the target on the target page.
		boolean isIocValid = isIocFileValid();
		String iocFile = iocFileText.getText();
		File _iocFile = new File(iocFile);
		
		// With an invalid IOC the name, options and language groups are disabled.
		projectNameGroup.setEnabled(isIocValid);
		projectSetupOptionGroup.setEnabled(isIocValid);
		languageOptionsGroup.setEnabled(isIocValid);
		// The TrustZone and multi-CPU boxes stay disabled in the IOC flow, since their values come
		// from the file.
		trustZoneEnableButton.setEnabled(false);
		multiCpuEnableButton.setEnabled(false);
		projectNameText.setEnabled(isIocValid);
		useDefaultProjectLocationCheckButton.setEnabled(isIocValid);
		
		// Setting the name fires the name listener, so validation runs; an invalid IOC clears the
		// name.
		projectNameText.setText(isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().getProjectName(_iocFile) : ""); //$NON-NLS-1$
		// Revalidates explicitly with the name taken from the IOC file.
		if (isIocValid) {
			// Validate the project name and location taken from the IOC file
			isProjectLocationValid();
		}
		
		// Update the target selected in the wizard from the IOC file
		((ISTM32ProjectWizard) getWizard()).getTargetSetupPage().setSelectedTarget(isIocValid ? getTargetFromIoc(_iocFile) : null);
		
		// Passes the TrustZone and multi-CPU values read from the IOC, or null when it is invalid,
		// so that the flags keep their values.
		setTargetAdapterGroupVisible(isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().isTrustZoneEnabled(_iocFile) : null, isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().isMultiCpuEnabled(_iocFile) : null);
		// Rebuilds the options composite with the same forced values, so they are reapplied even
		// if the target change just reset them.
		setOptionGroupComposite(isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().isTrustZoneEnabled(_iocFile) : null, isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().isMultiCpuEnabled(_iocFile) : null);
		// Next, the firmware setup page receives the firmware name, version and custom repository
		// from the IOC, or nulls when it is invalid.
		setProjectSetupOptionGroupVisible();

		((ISTM32ProjectWizard) getWizard()).getFirmwareSetupPage().forceFirmwareSetupDataUpdate(isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().getFirmwareName(_iocFile) : null, 
																		 isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().getFirmwareVersion(_iocFile) : null, 
																		 isIocValid ? MCUEcoSystemIntegrationHelper.getIocGenerator().getCustomFirmwareRepository(_iocFile) : null);
		
	    pageRootComposite.getParent().getShell().pack();
		pageRootComposite.getParent().getShell().layout(true, true);
		
		// Completion follows isValid as left by the last validation step in this method.
		setPageComplete(isValid);
	}
}
