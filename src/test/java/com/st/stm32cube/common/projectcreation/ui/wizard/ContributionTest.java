package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Providers contributed through the three extension points (see Contributions and fragment.xml). */
@ExtendWith(WorkbenchExtension.class)
class ContributionTest {

	@Test
	void aContributedProcessOperationPerformsTheCreationAfterTheIocWithTheContributedOptions() throws Exception {
		WizardDriver.delete("contributed");
		Contributions.performedBy = null;
		WizardDriver dialog = ProjectSetupPageTest.projectPageFor("STM32U585AIIxQ");
		dialog.type("Project Name:", "contributed");
		dialog.next();
		assertTrue(dialog.button(FirmwareSetupPageTest.REFERENCE).isEnabled());
		dialog.back();
		dialog.click("Project in a sub-folder");
		dialog.next();
		assertFalse(dialog.button(FirmwareSetupPageTest.REFERENCE).isEnabled());
		assertTrue(dialog.finish());

		assertSame(dialog.wizard, Contributions.performedBy);
		assertTrue(Contributions.iocWasGenerated);
		Properties ioc = WizardDriver.ioc(WizardDriver.project("contributed").getFile("contributed.ioc").getLocation().toFile());
		assertEquals("1", ioc.getProperty("ProjectManager.ProjectRootMode"));
		assertEquals("1", ioc.getProperty("ProjectManager.ProjectStructureMode"));
		assertEquals(Contributions.FirmwareOptions.CUSTOM_REPOSITORY, ioc.getProperty("ProjectManager.CustomFirmwareRepository"));
	}

	@Test
	void contributionsApplyOnlyWhenOneProviderServesTheTarget() throws Exception {
		// without .ioc generation, the .ioc editor support of the target does not matter and no .ioc is made
		WizardDriver.delete("no_ioc");
		Contributions.performedBy = null;
		WizardDriver dialog = ProjectSetupPageTest.projectPageFor("STM32N657X0HxQ");
		dialog.type("Project Name:", "no_ioc");
		dialog.next();
		assertTrue(dialog.finish());
		assertSame(dialog.wizard, Contributions.performedBy);
		assertFalse(Contributions.iocWasGenerated);

		// two process operations for one target: Finish fails
		WizardDriver.delete("twins");
		Contributions.performedBy = null;
		dialog = ProjectSetupPageTest.projectPageFor("STM32F030R8Tx");
		dialog.type("Project Name:", "twins");
		dialog.next();
		assertFalse(dialog.finish());
		assertNull(Contributions.performedBy);
		dialog.close();

		// two options groups for one target: their error blocks the pages
		dialog = ProjectSetupPageTest.projectPageFor("NUCLEO-H745ZI-Q");
		dialog.type("Project Name:", "twin_groups");
		assertFalse(dialog.page().isPageComplete());
		assertNotNull(WizardDriver.find(dialog.getShell(), Label.class,
				"More than one project options group is contributed for this target."));
		dialog.showPage(dialog.wizard.getFirmwareSetupPage());
		WizardDriver.settle();
		assertFalse(dialog.page().isPageComplete());
		assertNotNull(WizardDriver.find(dialog.getShell(), Label.class,
				"More than one firmware options group is contributed for this target."));
		dialog.close();
	}
}
