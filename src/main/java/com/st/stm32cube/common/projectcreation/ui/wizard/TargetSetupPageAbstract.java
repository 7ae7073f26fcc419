package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor.IdeSupportStatus;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor.InfoDialog;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.ExampleLibraryTypeEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.IDEEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.ITargetSelectionListener;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.TargetSelectorTabEnum;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;
import com.st.stm32cube.common.utils.MCUUtilsPlugin;

import java.awt.Desktop;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to provide a mcu/board/example selection to the user.<br>
 *
 */
public abstract class TargetSetupPageAbstract extends WizardPage implements ITargetSetupPage {
	/**
	 * Runtime argument to request no lazy loading of tabs of the selector.<br>
	 */
	public static final String ARG_NO_LAZY_LOADING = "-noLazyLoad";
	private Composite pageRootComposite;
	private ITargetSelectorAdapter targetSelector = null;

	private static final String AWT_SWT_ADAPTER_TARGETSELECTOR = "TargetSelectorAdapterAbstractInstance";
	private int targetSelectorWidth;
	private Point parentWizardSize;
	private boolean isVisible;
	private boolean isTargetValid;
	private boolean isExampleValid;
	private InfoDialog msgDialog;
	private ITargetSelectionListener targetSelectorListener;
	/**
	 * Tri-state cache shared by every page instance: null means not computed yet. Once set it is
	 * never reset, so the runtime argument is read, and the ignore dialog shown, at most once per
	 * run.
	 */
	private static Boolean isTargetDefinedAtRuntime = null;
	private static Set<String> targetSelectorSupportedTargetsRefName;

	public TargetSetupPageAbstract() {
		super(UiMessages.NewProjectWizard_TargetSetupPage_PageTitle_Text);
		setTitle(UiMessages.NewProjectWizard_TargetSetupPage_PageTitle_Text);
		setDescription(UiMessages.NewProjectWizard_TargetSetupPage_PageDescription_Text);
		// This may be the first call to isTargetDefinedAtRuntime, which can show a blocking info
		// dialog.
		isVisible = !isTargetDefinedAtRuntime();
		if (!isVisible) {
			// the page is not shown: a selector without view serves the target defined at runtime
			targetSelector = MCUEcoSystemIntegrationUiHelper.getTargetSelector();
		}
	}

	/**
	 * Creates the selection parts of the page.
	 */
	@Override
	public void createControl(Composite parent) {

		pageRootComposite = new Composite(parent, SWT.NONE);
		pageRootComposite.setLayout(new GridLayout());
		pageRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The selector is fetched again even when the constructor already set it, so the field
		// always holds the instance for this control.
		targetSelector = MCUEcoSystemIntegrationUiHelper.getTargetSelector();
		if (targetSelector == null) {
			// The wizard is cancelled, but the root composite is still set as the page control
			// below.
			getWizard().performCancel();
		}

		if (isVisible && targetSelector != null) {
			targetSelectorListener = new ITargetSelectorAdapter.ITargetSelectionListener() {
				@Override
				public void targetSelected(EventObject event) {
					// Target validation runs first; the example is only checked when the target
					// was accepted.
					setSelectedTarget(getSelectedTargetName());
					if(isTargetValid) {
						setSelectedExample(targetSelector.getExample());
					}
					// Button refresh is posted to the UI display thread, as the selector event may
					// not arrive on it.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							getWizard().getContainer().updateButtons();
						}
					});
				}
			};
			targetSelector.addTargetSelectionListener(targetSelectorListener);

			TargetSelectorTabEnum promotedSelectorTab = null;
			// Without lazy loading every tab is built, whatever the wizard type; the example tab
			// is promoted in that case.
			if (!isLazyLoadingEnabled()) {
				//all tab must be loaded.
				//even if the wizard is a kind of MCU/Board/Example wizard, we still build all tabs.
				promotedSelectorTab = TargetSelectorTabEnum.EXAMPLE_TAB;
			} else {
				// The first matching wizard type picks the promoted tab; any other wizard passes
				// null.
				if (getWizard() instanceof STM32ProjectWizard) {
					promotedSelectorTab = TargetSelectorTabEnum.MCU_TAB;
				} else if (getWizard() instanceof STM32ProjectFromMcuWizard) {
					promotedSelectorTab = TargetSelectorTabEnum.MCU_TAB;
				} else if (getWizard() instanceof STM32ProjectFromBoardWizard) {
					promotedSelectorTab = TargetSelectorTabEnum.BOARD_TAB;
				} else if (getWizard() instanceof STM32ProjectFromExampleWizard) {
					promotedSelectorTab = TargetSelectorTabEnum.EXAMPLE_TAB;
				}
			}
			targetSelector.addTargetSelector(pageRootComposite, promotedSelectorTab);
			// Stored on the container shell's parent, which is the first place
			// getTargetSelectorAdapter(Shell) looks, so the static select and get methods can find
			// this selector.
			getContainer().getShell().getParent().setData(AWT_SWT_ADAPTER_TARGETSELECTOR, targetSelector);

			// Captured once here and used by setVisible to size the shell.
			targetSelectorWidth = targetSelector.getSize().width;
		}

		setControl(pageRootComposite);
	}

	private void setSelectedExample(String exampleName) {//NOSONAR - message widget should be updated on UI thread.

		// Starts valid so that a null example, or one with no blocking status, keeps the page
		// completable; every rejection path below sets it back to false.
		isExampleValid = true;

		//re-Initialize the UI.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				setMessage(null, IMessageProvider.WARNING);
				setMessage(null, IMessageProvider.INFORMATION);
				setMessage(null, IMessageProvider.NONE);
				setMessage(null, IMessageProvider.ERROR);

			}
		});

		if (exampleName != null) {

			// The IocEditor check uses the selected board, not the example name.
			if (!MCUEcoSystemIntegrationHelper.isIocEditorSupported(getTargetSelector().getBoard())) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						setMessage(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_UnSupportedTarget_Txt, IMessageProvider.WARNING);
					}
				});
				isExampleValid = false;
				return ;
			}

			//examples can be Obsolete, in such case, the page can't be flip to the next page.
			MarketingStatusEnum marketingStatus = getTargetSelector().getSelectedExampleMarketingStatus();
			if (MarketingStatusEnum.DEPRECATED.equals(marketingStatus)) {
				// A deprecated example stays usable, with a warning, only when the AWT Desktop is
				// supported; without it the example is rejected as an error.
				if(!Desktop.isDesktopSupported()) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							setMessage(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_UnsupportedDesktop_Txt, IMessageProvider.ERROR);
						}
					});
					isExampleValid = false;
					return ;
				}
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						setMessage(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_DeprecatedExample_Txt, IMessageProvider.WARNING);
					}
				});
			} else if (MarketingStatusEnum.OBSOLETE.equals(marketingStatus)) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						setMessage(UiMessages.NewProjectFromExampleWizard_TargetSetupPage_ObsoleteExample_Txt, IMessageProvider.ERROR);
					}
				});

				isExampleValid = false;
				return ;
			}

		}

	}

	/**
	 * Sets the target on the page.<br>
	 * This method should be automatically called when the target selector is a child of this wizard page.<br>
	 * If the parent of the target selector is another control, this method should be called this page enter the visibility state.
	 * @param targetName the name of the selected target
	 */
	@Override
	public boolean setSelectedTarget(String targetName) {
		setErrorMessage(null);
		setMessage(null);
		if( targetName==null ) {
			//re-initialize the target
			isTargetValid = false;
			updateUiOnTargetValidation(null);
			return true;
		}


		// Reset before the checks so every early return below leaves the target invalid.
		isTargetValid = false;

		if( targetName!=null ) {
			// First check the Appropriate Embedded IDE is supported for this Target
			IIdeDescriptor.IdeSupportStatus ideSupportStatus = MCUEcoSystemIntegrationUiHelper.getIdeDescriptor().getIdeSupportStatus(targetName);
			// The IDE support check runs first; an unsupported IDE rejects the target before any
			// provider lookup.
			if( !ideSupportStatus.isSupported() ) {
				updateUiOnTargetValidation(ideSupportStatus);
				return true;
			}

			// Provider count decides which check applies: none falls back to the IocEditor check,
			// exactly one checks IocEditor only if it needs Ioc generation, and more than one
			// accepts the target with no IocEditor check.
			Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = STM32ProjectWizard.getProjectCreationProcessOperationProviderSet(targetName);
			if( validProjectCreationProcessOperationProviderSet.isEmpty() ) {
				// no IDE generator support the selected target, fallback on the IocEditor support to evaluate if the target is managed or not.
				if ( isIocEditorUnsupportedTarget(targetName) ) {
					updateUiOnTargetValidation(ideSupportStatus);
					return true;
				}
			}
			else if( validProjectCreationProcessOperationProviderSet.size()==1 ) {
				IMCUProjectCreationProcessOperationProvider validProjectCreationProcessOperationProvider = validProjectCreationProcessOperationProviderSet.iterator().next();
				if( validProjectCreationProcessOperationProvider.isIocGenerationRequired() ) {
					// We have an Application based on IocEditor technology, make sure the IocEditor support the Target
					if ( isIocEditorUnsupportedTarget(targetName) ) {
						updateUiOnTargetValidation(ideSupportStatus);
						return true;
					}
				}
			}

			isTargetValid = true;

			updateUiOnTargetValidation(ideSupportStatus);
		}
		// Always returns true, whether or not the target was accepted; the outcome is held in
		// isTargetValid.
		return true;
	}

	@Override
	public void dispose() {
		// The listener is only non-null when a selector existed at createControl time, so the
		// selector is not null here.
		if( targetSelectorListener!=null ) {
			targetSelector.removeTargetSelectionListener(targetSelectorListener);
		}
		super.dispose();
	}

	private void updateUiOnTargetValidation(IdeSupportStatus ideSupportStatus) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				//reset/update the page controls to reflect target validation status.
				if (getWizard().getContainer() != null) {
					//this is to repaint the Next/Finish button in the case the selection is made from an external UI (ie: Sw4stm32 (cdt) UI)
					getWizard().getContainer().updateButtons();
				}
				// Any dialog from a previous validation is closed before a new one may open; in a
				// non-intrusive runtime dialogs are neither closed nor opened.
				if( msgDialog!=null && !isNonIntrusiveEnabled()) {
					msgDialog.close();
					targetSelector.transferFocusTo();
				}

				// A null status only refreshes the buttons and closes the old dialog.
				if( ideSupportStatus==null ) {
					//no target is selected
					return;
				}

				if( ideSupportStatus.getMessage()!=null ) {
					setMessage(ideSupportStatus.getMessage(), ideSupportStatus.getMessageSeverity());
				}

				msgDialog = ideSupportStatus.getMessageDialog(ideSupportStatus.getTargetName(), getShell());

				if( msgDialog!=null && !isNonIntrusiveEnabled() ) {
					// Opens blocking inside the posted runnable, so the UI waits until the user
					// closes it.
					msgDialog.setBlockOnOpen(true);
					msgDialog.open();
					targetSelector.transferFocusTo();
				}
			}
		});
	}

	private boolean isIocEditorUnsupportedTarget(String targetName) {
		if( !MCUEcoSystemIntegrationHelper.isIocEditorSupported(targetName)) {
			// A preview device gets only a warning, yet still counts as unsupported, so the target
			// stays invalid.
			if(MarketingStatusEnum.PREVIEW.equals(targetSelector.getDeviceMarketingStatus(targetName))) {
				setMessage(String.format(UiMessages.TargetSupportCheck_UnSupportedPreviewTargetName_Txt, targetName), IMessageProvider.WARNING);
			} else {
				setErrorMessage(String.format(UiMessages.TargetSupportCheck_UnSupportedTargetName_Txt, targetName));
			}
			return true;
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		isVisible = visible;

		// A target given at runtime always hides the page, whatever the caller asked for.
		if (isTargetDefinedAtRuntime()) {
			//the target is given as a runtime argument, the page is not shown.
			isVisible = false;
		}

		if (isVisible) {
			setMessage(null, IMessageProvider.WARNING);
			setMessage(null, IMessageProvider.INFORMATION);
			setMessage(null, IMessageProvider.NONE);
			setMessage(null, IMessageProvider.ERROR);

			if(getPreviousPage() != null) {
				// The previous page's shell size is kept so it can be restored when this page is
				// hidden.
				parentWizardSize = getPreviousPage().getControl().getShell().getSize();
			}

			//resize the wizard shell to make the Target Selector view fully visible.
			Rectangle shellBounds = getControl().getMonitor().getClientArea();
			int currentDisplayWidth = shellBounds.width;
			int currentDisplayHeight = shellBounds.height;

			// Is maybe not the page that determine the parent wizard's width, so always check if the Target Selector fit into the Page.
			int pageWidth = (targetSelectorWidth > currentDisplayWidth) ? currentDisplayWidth : (targetSelectorWidth == 0) ? currentDisplayWidth : targetSelectorWidth;
			// maximize the Target selectors height.
			int pageHeight = currentDisplayHeight;
			getShell().setSize(new Point(pageWidth, pageHeight));

			//center the shell
			Point shellCenter = new Point(shellBounds.x + shellBounds.width / 2, (shellBounds.y + shellBounds.height) / 2);
			Point updatedShellCenter = new Point(shellBounds.width >= pageWidth ? shellCenter.x : shellCenter.x + (shellBounds.width - pageWidth / 2),
					shellBounds.height >= pageHeight ? shellCenter.y : shellCenter.y + (shellBounds.height - pageHeight / 2));
			getShell().setLocation(updatedShellCenter.x - pageWidth / 2, 0);
			if (targetSelector != null) {
				targetSelector.transferFocusTo();
			}
		} else {
			//re-set the previous size.
			if (parentWizardSize != null) {
				getShell().setSize(parentWizardSize);
			}
		}

		//call the super's one (which is making the wizard visible)
		super.setVisible(isVisible);
	}

	protected boolean isVisible() {
		return isVisible;
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public boolean isPageComplete() {
		// A target counts as selected when the selector has a selection or one was given at
		// runtime; it must also have passed validation.
		boolean isTargetValid = (getTargetSelector() != null && getTargetSelector().isTargetSelected()) || isTargetDefinedAtRuntime();

		isTargetValid = isTargetValid && isTargetValid();

		if ( !isTargetValid ) {
			return false;
		}

		if (getTargetSelector().isExampleSelected()) {

			return isExampleValid();

		}

		return true;
	}

	/**
	 * @return the name of the "first" selected device. It can be a board or a MCU
	 */
	@Override
	public String getSelectedTargetName() {
		if( isTargetDefinedAtRuntime() ) {
			return getTargetDefinedAtRuntime();
		}
		// A selected board takes precedence over a selected MCU.
		String targetName = targetSelector.getBoard();
		if( targetName==null ) {
			targetName = targetSelector.getMcu();
		}
		return targetName;
	}

	@Override
	public Set<CpuCoreEnum> getSelectedTargetCpuCores() {
		// A new set is returned on each call; it is empty when no target or selector is available.
		Set<CpuCoreEnum> cpuCores = new HashSet<>();
		String targetName = getSelectedTargetName();
		if( targetName!=null && targetSelector!=null ){
			cpuCores.addAll(targetSelector.getCpuCores(targetName));
		}
		return cpuCores;
	}

	/**
	 * Select the specified mcu in the target selector view (if the view is available in the composite).
	 * @param shell parent's shell containing an embedded target selector view.
	 * @param mcuRefName the target mcu ref name to select.
	 * @return the operation status.
	 */
	public static IStatus selectMcu( Shell shell, String mcuRefName ) {
		// OK when the selector accepts the name, ERROR when it rejects it, and a separate ERROR
		// when no selector is found under the shell.
		ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

		if( targetSelector!=null ) {
			if (targetSelector.selectMcu(mcuRefName)) {
				return new Status(Status.OK, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt, mcuRefName));
			} else {
				return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt, mcuRefName));
			}
		}
		return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
				UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
	}

	/**
	 * returns the list of target ref name supported by the device selector wizard page.<br>
	 * Note that this list includes both mcu & board ref names.
	 * @param shell parent's shell containing an embedded target selector view.
	 * @return the list of target ref name supported by the device selector wizard page.
	 * @throws SWTException in case of invalid parent.
	 */
	public static Set<String> getTargetSelectorSupportedTargetsRefName(Shell shell) throws SWTException {
		// Filled once from the first shell whose selector is found; later calls return the same
		// set and ignore the shell. The exception can only be thrown while the cache is still
		// empty.
		if (targetSelectorSupportedTargetsRefName == null) {
			ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);
			if( targetSelector==null ) {
				throw new SWTException(UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
			}
			targetSelectorSupportedTargetsRefName = new HashSet<String>();
			targetSelectorSupportedTargetsRefName.addAll(targetSelector.getTargetsRefName());
		}
		return targetSelectorSupportedTargetsRefName;
	}

	/**
	 * Select the specified board in the target selector view (if the view is available in the composite).
	 * @param shell parent's shell containing an embedded target selector view.
	 * @param boardName the target board ref name to select.
	 * @return the operation status.
	 */
	public static IStatus selectBoard( Shell shell, String boardName ) {
		ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

		if( targetSelector!=null ) {
			if (targetSelector.selectBoard(boardName)) {
				return new Status(Status.OK, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt, boardName));
			} else {
				return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt, boardName));
			}
		}
		return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
				UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
	}

	/**
	 * Check if the target selector exists or not in the Swing Swt Adapter and retrieve it
	 * @param shell parent's shell containing an embedded target selector view.
	 * @return Return the AWT SWT ADAPTER
	 */
	private static ITargetSelectorAdapter getTargetSelectorAdapter(Shell shell) {
		Composite composite = shell.getParent();

		// The shell's parent is checked directly first; otherwise its children are searched
		// depth-first.
		Object awtSwtAdapter = composite.getData(AWT_SWT_ADAPTER_TARGETSELECTOR);
		if( awtSwtAdapter!=null && awtSwtAdapter instanceof ITargetSelectorAdapter ) {
			return (ITargetSelectorAdapter) awtSwtAdapter;
		}
		return getTargetSelectorAdapter(composite);
	}

	private static ITargetSelectorAdapter getTargetSelectorAdapter(Composite composite) {
		ITargetSelectorAdapter targetSelector = null;
		for(Control control : composite.getChildren() ) {
			if( control instanceof Composite ) {
				// A composite carrying the selector data is returned without searching its
				// children; otherwise the first match in child order wins.
				Object awtSwtAdapter = ((Composite) control).getData(AWT_SWT_ADAPTER_TARGETSELECTOR);
				if( awtSwtAdapter!=null && awtSwtAdapter instanceof ITargetSelectorAdapter ) {
					targetSelector = (ITargetSelectorAdapter) awtSwtAdapter;
					break;
				}
				targetSelector = getTargetSelectorAdapter((Composite)control);
				if( targetSelector!=null ) {
					break;
				}
			}
		}
		return targetSelector;
	}

	protected static boolean isTargetDefinedAtRuntime() {
		if (isTargetDefinedAtRuntime != null) {
			return isTargetDefinedAtRuntime.booleanValue();
		}

		// A runtime target is honoured only if at least one project creation provider supports it;
		// otherwise it is reported and the cache is set to false.
		final String runtimeTargetName = getTargetDefinedAtRuntime();
		if (runtimeTargetName != null) {
			if( !STM32ProjectWizard.getProjectCreationProcessOperationProviderSet(runtimeTargetName).isEmpty() ) {
				isTargetDefinedAtRuntime=true;
				return isTargetDefinedAtRuntime();
			}
			//no project creation provider supports the given target: inform the user that it is ignored.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					MCULoggerPlugin.infoDialog(MCUProjectCreationPlugin.getUniqueIdentifier(), UiMessages.NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Title,
							String.format(UiMessages.NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Message, runtimeTargetName));
				}
			});
		}

		isTargetDefinedAtRuntime = false;
		return isTargetDefinedAtRuntime();
	}

	private static final String ARG_TARGET_NAME = "-targetName";
	/**
	 * Returns the value after the first "-targetName" argument, or null when the flag is absent or
	 * is the last argument.
	 */
	private static String getTargetDefinedAtRuntime( ) {
		String[] args = Platform.getApplicationArgs();
		for(int i=0; i<args.length; i++) {
			if(args[i].equals(ARG_TARGET_NAME)) {
				if( i+1 >= args.length ) {
					return null;
				}
				return args[i+1];
			}
		}
		return null;
	}

	@Override
	public ITargetSelectorAdapter getTargetSelector() {
		return targetSelector;
	}

	public boolean isTargetValid() {
		return isTargetValid;
	}

	public boolean isExampleValid() {
		return isExampleValid;
	}

	public static IStatus selectExample(Shell shell, String boardName, String exampleName, IDEEnum exampleReferenceIde, ExampleLibraryTypeEnum libraryType) {
		ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

		if( targetSelector!=null ) {
			if (targetSelector.selectExample(boardName, exampleName, exampleReferenceIde, libraryType)) {
				return new Status(Status.OK, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt, boardName));
			} else {
				return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
						String.format(UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidExample_Txt, exampleName, boardName,
								exampleReferenceIde.toString(), libraryType.toString()));
			}
		}
		return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
				UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
	}

	/**
	 * retrieve the list of supported examples for the current selected target.
	 * @param shell parent's shell containing an embedded target selector view.
	 * @param boardName the board ref name to filter the examples with.
	 * @param exampleReferenceIde the embedded ide the example must be compliant with.
	 * @param libraryType the type of example.
	 * @return the operations status (either an {@link IStatus} or the list of examples).
	 */
	public static Object getExamples(Shell shell, String boardName, IDEEnum exampleReferenceIde, ExampleLibraryTypeEnum libraryType) {
		ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

		if( targetSelector != null ) {
			// The result is either the selector's example list or an IStatus when no selector is
			// found, so callers must check the type.
			return targetSelector.getExamples(boardName, exampleReferenceIde, libraryType);
		}
		return new Status(Status.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
				UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
	}

	private static boolean isLazyLoadingEnabled() {
		return !MCUUtilsPlugin.hasRuntimeArgument(TargetSetupPageAbstract.ARG_NO_LAZY_LOADING);
	}

	private static boolean isNonIntrusiveEnabled() {
		return MCUUtilsPlugin.isNonIntrusiveRuntime();
	}

}
