package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Project page rules: name, location, TrustZone and multi-CPU choices. */
@ExtendWith(WorkbenchExtension.class)
class ProjectSetupPageTest {

	/**
	 * Opens a new wizard on the given target and moves to the project page; the caller finishes or
	 * closes it.
	 */
	static WizardDriver projectPageFor(String target) {
		WizardDriver dialog = new WizardDriver(new STM32ProjectWizard());
		dialog.choose(target);
		dialog.next();
		return dialog;
	}

	@Test
	void nameAndLocationAreCheckedAndAChosenLocationIsUsed() throws Exception {
		WizardDriver.delete("taken");
		WizardDriver.delete("located");
		// A project at the default location, so its name is taken.
		WizardDriver.project("taken").create(null);
		WizardDriver dialog = projectPageFor("STM32F407VGTx");
		// An empty name blocks the page.
		assertFalse(dialog.canNext());
		// A slash makes the name invalid.
		dialog.type("Project Name:", "bad/name");
		assertFalse(dialog.canNext());
		assertNotNull(dialog.message());
		dialog.type("Project Name:", "taken");
		assertEquals("A project named taken already exists in the workspace.", dialog.message());
		assertFalse(dialog.canNext());

		dialog.type("Project Name:", "located");
		assertTrue(dialog.canNext());
		// The location is locked while "Use default location" is ticked; the click unticks it.
		assertFalse(dialog.text("Location:").isEnabled());
		dialog.click("Use default location");
		assertTrue(dialog.text("Location:").isEnabled());
		// A relative location is refused.
		dialog.type("Location:", "relative/folder");
		assertFalse(dialog.canNext());
		File location = Files.createTempDirectory("location").toFile();
		dialog.type("Location:", location.getPath());
		assertTrue(dialog.canNext());
		dialog.next();
		assertTrue(dialog.finish());
		IProject project = WizardDriver.project("located");
		// The project goes into a folder named after it inside the chosen location.
		assertEquals(IPath.fromOSString(location.getPath()).append("located"), project.getLocation());
		assertTrue(new File(location, "located/located.ioc").isFile());
	}

	@Test
	void trustZoneAndMultiCpuChoicesShowForTheirTargetsAndReachTheIoc() throws Exception {
		WizardDriver.delete("tz");
		WizardDriver.delete("dual");
		WizardDriver dialog = projectPageFor("STM32F407VGTx");
		assertFalse(dialog.button("Enable TrustZone").isVisible());
		assertFalse(dialog.button("Enable all CPUs").isVisible());
		dialog.close();

		dialog = projectPageFor("STM32L552ZETxQ");
		assertTrue(dialog.button("Enable TrustZone").isVisible());
		assertFalse(dialog.button("Enable all CPUs").isVisible());
		dialog.click("Enable TrustZone");
		dialog.type("Project Name:", "tz");
		dialog.next();
		assertTrue(dialog.finish());
		Properties ioc = WizardDriver.ioc(WizardDriver.project("tz").getFile("tz.ioc").getLocation().toFile());
		assertEquals("true", ioc.getProperty("TrustZone.Enabled"));
		// Keys for features the target lacks are left out of the .ioc.
		assertNull(ioc.getProperty("MultiCpu.Enabled"));

		dialog = projectPageFor("STM32H745ZITx");
		assertFalse(dialog.button("Enable TrustZone").isVisible());
		// All CPUs are enabled by default; the click turns this off, which the .ioc records as
		// false.
		assertTrue(dialog.button("Enable all CPUs").getSelection());
		dialog.click("Enable all CPUs");
		dialog.type("Project Name:", "dual");
		dialog.next();
		assertTrue(dialog.finish());
		ioc = WizardDriver.ioc(WizardDriver.project("dual").getFile("dual.ioc").getLocation().toFile());
		assertEquals("false", ioc.getProperty("MultiCpu.Enabled"));
		assertNull(ioc.getProperty("TrustZone.Enabled"));
	}

	@Test
	void aFailedGenerationRemovesTheProjectAndKeepsTheWizard() throws Exception {
		WizardDriver.delete("broken");
		File location = Files.createTempDirectory("location").toFile();
		// a folder where the .ioc should be written
		new File(location, "broken/broken.ioc").mkdirs();
		WizardDriver dialog = projectPageFor("STM32F407VGTx");
		dialog.type("Project Name:", "broken");
		dialog.click("Use default location");
		dialog.type("Location:", location.getPath());
		dialog.next();
		assertFalse(dialog.finish());
		// The failed Finish removes the project, and the wizard stays open.
		assertFalse(WizardDriver.project("broken").exists());
		dialog.close();
	}
}
