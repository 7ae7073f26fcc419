/*
 * Drives the project wizard on targets that the test providers serve, then checks the static
 * fields the process operation sets and the keys of the generated .ioc. Finish must run the
 * contributed operation with the wizard, and the options groups' values must reach the .ioc.
 * Because performedBy is static and survives between tests in the same JVM, each run clears it
 * first. Otherwise a value left from an earlier run could satisfy assertSame without the operation
 * running at all.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Providers contributed through the three extension points (see Contributions and fragment.xml). */
@ExtendWith(WorkbenchExtension.class)
class ContributionTest {

	@Test
	void aContributedProcessOperationPerformsTheCreationAfterTheIocWithTheContributedOptions() throws Exception {
		// Cleared so that the assertSame after Finish proves this run called the operation.
		Contributions.performedBy = null;
		WizardDriver dialog = FirmwareSetupPageTest.firmwarePage("STM32U585AIIxQ", "contributed");
		assertTrue(dialog.button(FirmwareSetupPageTest.REFERENCE).isEnabled());
		// The reference mode starts enabled. Ticking the sub-folder box makes its listener call
		// setLibraryCopyModeEnablement(false) on the firmware page, so after going back, ticking
		// and coming forward the reference button must be disabled.
		dialog.back();
		dialog.click("Project in a sub-folder");
		dialog.next();
		assertFalse(dialog.button(FirmwareSetupPageTest.REFERENCE).isEnabled());
		assertTrue(dialog.finish());

		assertSame(dialog.wizard, Contributions.performedBy);
		// The operation records whether the .ioc existed at the moment it ran, so true here shows
		// the .ioc was written before the operation.
		assertTrue(Contributions.iocWasGenerated);
		Properties ioc = WizardDriver.ioc(WizardDriver.project("contributed").getFile("contributed.ioc").getLocation().toFile());
		// Root mode 1 comes from the ticked box, and structure mode is the fixed 1 of this options
		// group. The repository is the absolute path that the firmware group returns.
		assertEquals("1", ioc.getProperty("ProjectManager.ProjectRootMode"));
		assertEquals("1", ioc.getProperty("ProjectManager.ProjectStructureMode"));
		assertEquals(Contributions.FirmwareOptions.CUSTOM_REPOSITORY, ioc.getProperty("ProjectManager.CustomFirmwareRepository"));
	}

	@Test
	void contributionsApplyOnlyWhenOneProviderServesTheTarget() throws Exception {
		// without .ioc generation, the .ioc editor support of the target does not matter and no .ioc is made
		Contributions.performedBy = null;
		// STM32N657X0HxQ is served by the operation that asks for no .ioc.
		WizardDriver dialog = FirmwareSetupPageTest.firmwarePage("STM32N657X0HxQ", "no_ioc");
		assertTrue(dialog.finish());
		assertSame(dialog.wizard, Contributions.performedBy);
		assertFalse(Contributions.iocWasGenerated);

		// two process operations for one target: Finish fails
		Contributions.performedBy = null;
		dialog = FirmwareSetupPageTest.firmwarePage("STM32F030R8Tx", "twins");
		// STM32F030R8Tx has two matching process operations, so Finish returns false and neither
		// operation runs, which leaves performedBy null.
		assertFalse(dialog.finish());
		assertNull(Contributions.performedBy);
		dialog.close();

		// two options groups for one target: their error blocks the pages
		dialog = ProjectSetupPageTest.projectPageFor("NUCLEO-H745ZI-Q");
		dialog.type("Project Name:", "twin_groups");
		assertFalse(dialog.page().isPageComplete());
		assertNotNull(WizardDriver.find(dialog.getShell(), Label.class,
				"More than one project options group is contributed for this target."));
		// When two groups match, the project options group is not built, so its check box never
		// appears.
		assertNull(WizardDriver.find(dialog.getShell(), Button.class, "Project in a sub-folder"));
		dialog.showPage(dialog.wizard.getFirmwareSetupPage());
		// Lets pending UI work finish before the page's completeness is read.
		WizardDriver.settle();
		assertFalse(dialog.page().isPageComplete());
		assertNotNull(WizardDriver.find(dialog.getShell(), Label.class,
				"More than one firmware options group is contributed for this target."));
		// Two firmware providers match, yet exactly one firmware options group composite exists in
		// the shell.
		assertEquals(1, WizardDriver.all(dialog.getShell(), MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract.class).size());
		dialog.close();
	}
}
