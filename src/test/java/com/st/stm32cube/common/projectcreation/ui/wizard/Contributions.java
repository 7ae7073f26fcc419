/*
 * Test providers for the project creation extension points. Each one matches a single target by
 * string equality in isValid, and each subclass only reassigns that target in its constructor. The
 * process operation writes the calling wizard, and whether the project's .ioc existed, into static
 * fields that tests read after Finish; every instance shares these fields. The project options
 * group's check box reaches into the firmware page and toggles its library copy mode enablement.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import java.io.File;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardFirmwareOptionsGroupProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardProjectOptionsGroupProvider;

/**
 * Providers that the test fragment contributes (fragment.xml): STM32U585AIIxQ gets a process operation with .ioc
 * generation and options groups; STM32N657X0HxQ a process operation without .ioc; STM32F030R8Tx two process
 * operations; NUCLEO-H745ZI-Q two project and two firmware options groups.
 */
public class Contributions {

	/** The wizard of the last process operation, and whether the project's .ioc was there when it ran. */
	static IWizard performedBy;
	/**
	 * Overwritten on every operation call and never reset here, so a value from an earlier run
	 * stays until the next call.
	 */
	static boolean iocWasGenerated;

	/**
	 * Records the wizard and the .ioc state, and asks for .ioc generation through
	 * isIocGenerationRequired.
	 */
	public static class ProcessOperation implements IMCUProjectCreationProcessOperationProvider {
		/**
		 * Package-private and not final, so subclass constructors can reassign it after this
		 * initializer has run.
		 */
		String target = "STM32U585AIIxQ";

		@Override
		public boolean isValid(String projectId) {
			return target.equals(projectId);
		}

		@Override
		public boolean doProjectCreationProcessOperation(IWizard wizard) {
			performedBy = wizard;
			// The cast requires a wizard implementing ISTM32ProjectWizard. The name comes from its
			// project setup page, so the file checked is <name>.ioc inside the workspace project
			// <name>.
			String name = ((ISTM32ProjectWizard) wizard).getProjectSetupPage().getProjectName();
			iocWasGenerated = WizardDriver.project(name).getFile(name + ".ioc").exists();
			return true;
		}

		@Override
		public boolean isIocGenerationRequired() {
			return true;
		}
	}

	/**
	 * Records the same way for STM32N657X0HxQ but asks for no .ioc, so iocWasGenerated is expected
	 * to be false when it runs.
	 */
	public static class ProcessOperationWithoutIoc extends ProcessOperation {
		public ProcessOperationWithoutIoc() {
			target = "STM32N657X0HxQ";
		}

		@Override
		public boolean isIocGenerationRequired() {
			return false;
		}
	}

	/**
	 * Inherits the recording for STM32F030R8Tx. ContributionTest expects Finish to fail on this
	 * target because it has two process operations.
	 */
	public static class TwinProcessOperation extends ProcessOperation {
		public TwinProcessOperation() {
			target = "STM32F030R8Tx";
		}
	}

	/** A project options group whose check box puts the project in a sub-folder (root mode 1), one project a CPU. */
	public static class ProjectOptions implements IMCUProjectCreationWizardProjectOptionsGroupProvider {
		String target = "STM32U585AIIxQ";

		@Override
		public boolean isValid(String projectId) {
			return target.equals(projectId);
		}

		@Override
		public MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract getOptionsGroupComposite(IWizardPage wizardPage,
				Composite optionsGroupComposite) {
			// Anonymous group whose only control is the sub-folder check box. Its root mode
			// follows that box.
			return new MCUProjectCreationWizardProjectOptionsGroupCompositeAbstract(wizardPage, optionsGroupComposite, SWT.NONE) {
				private Button subFolder;

				@Override
				public void createControl(Composite parent) {
					setLayout(new org.eclipse.swt.layout.GridLayout());
					subFolder = new Button(parent, SWT.CHECK);
					subFolder.setText("Project in a sub-folder");
					// Ticking disables the firmware page's library copy modes and unticking
					// enables them again. The page is reached through the owning wizard, so this
					// cast also needs ISTM32ProjectWizard.
					subFolder.addListener(SWT.Selection, e -> ((ISTM32ProjectWizard) getWizardPage().getWizard())
							.getFirmwareSetupPage().setLibraryCopyModeEnablement(!subFolder.getSelection()));
				}

				@Override
				public Integer getProjectRootModeId() {
					// Gives 1 when ticked and 0 otherwise; ContributionTest reads it back as
					// ProjectManager.ProjectRootMode.
					return subFolder.getSelection() ? 1 : 0;
				}

				@Override
				public Integer getProjectStructureModeId() {
					// Fixed structure mode, found in the .ioc as
					// ProjectManager.ProjectStructureMode=1.
					return 1;
				}

				@Override
				public boolean isOptionGroupValid() {
					// The group is always valid and always lets the page flip, so it never blocks
					// navigation.
					return true;
				}

				@Override
				public boolean canFlipToNextPage() {
					return true;
				}

				// TrustZone and multi-CPU changes need no reaction from this group.
				@Override
				public void doOnTrustZoneEnablementUpdate() {
				}

				@Override
				public void doOnMultiCpuEnablementUpdate() {
				}
			};
		}
	}

	/**
	 * The same group for NUCLEO-H745ZI-Q, where it is one of two project options groups.
	 */
	public static class TwinProjectOptions extends ProjectOptions {
		public TwinProjectOptions() {
			target = "NUCLEO-H745ZI-Q";
		}
	}

	/** A firmware options group giving a custom firmware repository. */
	public static class FirmwareOptions implements IMCUProjectCreationWizardFirmwareOptionsGroupProvider {
		/**
		 * Resolved against the JVM's working directory when the class loads. ContributionTest
		 * compares the .ioc's ProjectManager.CustomFirmwareRepository to this same value.
		 */
		static final String CUSTOM_REPOSITORY = new File("custom", "repository").getAbsolutePath();
		String target = "STM32U585AIIxQ";

		@Override
		public boolean isValid(String projectId) {
			return target.equals(projectId);
		}

		@Override
		public MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract getOptionsGroupComposite(IWizardPage wizardPage,
				Composite optionsGroupComposite) {
			return new MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract(wizardPage, optionsGroupComposite, SWT.NONE) {
				// No controls: the group only supplies a fixed repository path.
				@Override
				public void createControl(Composite parent) {
				}

				@Override
				public boolean isOptionGroupValid() {
					return true;
				}

				@Override
				public String getCustomFirmwareRepository() {
					return CUSTOM_REPOSITORY;
				}

				// Input is ignored, so the getter always returns CUSTOM_REPOSITORY.
				@Override
				public void setCustomFirmwareRepository(String customFirmwareRepository) {
				}
			};
		}
	}

	/**
	 * The same firmware group for NUCLEO-H745ZI-Q, where it is one of two.
	 */
	public static class TwinFirmwareOptions extends FirmwareOptions {
		public TwinFirmwareOptions() {
			target = "NUCLEO-H745ZI-Q";
		}
	}
}
