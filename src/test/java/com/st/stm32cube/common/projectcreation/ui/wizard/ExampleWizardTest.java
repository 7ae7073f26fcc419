/*
 * Tests the wizard that imports a repository example. repository() builds a temporary firmware
 * repository, holding one example with a .project and one without, and points the Firmware Updater
 * preference at it. clean() removes both the workspace project and the copied folder. The copy
 * goes to the workspace root under the example's name, so a leftover folder or project would
 * change the page messages. Both tests therefore rebuild the repository and clean before opening
 * the wizard.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.st.stm32cube.common.ecosystemintegration.ui.core.FirmwareUpdater;

/** New project from an example of the local firmware repository. */
@ExtendWith(WorkbenchExtension.class)
class ExampleWizardTest {

	/**
	 * Selector label: the board and the example name joined by " / ".
	 */
	static final String EXAMPLE = "STM32F4DISCOVERY / GPIO_EXTI";

	/** A firmware repository holding the GPIO_EXTI example as an STM32CubeIDE project, and an example without one. */
	static void repository() throws Exception {
		// Called with no firmware names, so it gives a new empty temporary folder on each call.
		File repository = FirmwareSetupPageTest.repository();
		// The path follows the layout firmware package / Projects / board / Examples / example
		// name.
		File example = new File(repository, "STM32Cube_FW_F4_V1.28.0/Projects/STM32F4DISCOVERY/Examples/GPIO_EXTI");
		new File(example, "STM32CubeIDE").mkdirs();
		// A minimal .project that names the project GPIO_EXTI. The first test expects this as the
		// fixed project name.
		Files.writeString(new File(example, "STM32CubeIDE/.project").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>GPIO_EXTI</name></projectDescription>\n");
		// A source file beside the STM32CubeIDE folder, used to prove that the whole example
		// folder is copied.
		new File(example, "Src").mkdirs();
		Files.writeString(new File(example, "Src/main.c").toPath(), "int main(void) { return 0; }\n");
		// This example holds only a readme, so its copy has no .project and import fails at
		// Finish.
		File noProject = new File(repository, "STM32Cube_FW_F0_V1.11.0/Projects/NUCLEO-F030R8/Examples/GPIO_InfiniteLedToggling");
		noProject.mkdirs();
		Files.writeString(new File(noProject, "readme.txt").toPath(), "No project here\n");
		// Set on each call; only the second test resets it to the default.
		FirmwareUpdater.getPreferenceStore().setValue(FirmwareUpdater.PREFERENCE_REPOSITORY, repository.getPath());
	}

	/** Removes the project and the copy of an example. */
	static File clean(String name) throws Exception {
		// Removes the workspace project; the copied folder on disk is handled below.
		WizardDriver.delete(name);
		File copy = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), name);
		if (copy.exists()) {
			try (Stream<Path> files = Files.walk(copy.toPath())) {
				// Reverse order lists each child before its parent, so every folder is already
				// empty when File.delete reaches it.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// Returned so callers can plant folders or files at the destination path.
		return copy;
	}

	@Test
	void exampleIsCopiedFromTheRepositoryAndImported() throws Exception {
		repository();
		clean("GPIO_EXTI");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromExampleWizard());
		// This wizard opens its selector on tab 2, whereas the MCU and board wizards open on tabs
		// 0 and 1.
		assertEquals(2, dialog.selectorTab());
		assertFalse(dialog.canNext());
		assertEquals("Select an example to go on.", dialog.message());
		dialog.choose(EXAMPLE);
		dialog.next();
		assertEquals("GPIO_EXTI", dialog.text("Project Name:").getText());
		// The name is taken from the example and cannot be edited.
		assertFalse(dialog.text("Project Name:").getEditable());
		dialog.next();
		assertTrue(dialog.button(FirmwareSetupPageTest.COPY_NEEDED).getParent().isVisible());
		assertTrue(dialog.finish());

		IProject project = WizardDriver.project("GPIO_EXTI");
		assertTrue(project.isOpen());
		// Src/main.c sits beside the STM32CubeIDE project folder, so it is found under the parent
		// of the project location.
		assertTrue(new File(project.getLocation().toFile().getParentFile(), "Src/main.c").isFile());
	}

	@Test
	void examplesThatCannotBeImportedAreRefused() throws Exception {
		repository();
		File copy = clean("GPIO_EXTI");
		clean("GPIO_InfiniteLedToggling");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromExampleWizard());
		// An obsolete example blocks Next with its message.
		dialog.choose("STM32F4DISCOVERY / ADC_RegularConversion_DMA (OBSOLETE)");
		assertFalse(dialog.canNext());
		assertEquals("This example is obsolete and can no longer be imported.", dialog.message());
		dialog.choose("STM32F4DISCOVERY / UART_Printf (DEPRECATED)");
		assertTrue(dialog.message().contains("deprecated"));

		// an existing destination, then an existing project, which Remove deletes
		dialog.choose(EXAMPLE);
		// A non-empty folder at the destination blocks the project page.
		new File(copy, "Src").mkdirs();
		dialog.next();
		assertFalse(dialog.canNext());
		assertEquals("The destination folder of the example already exists and is not empty.", dialog.message());
		dialog.back();
		clean("GPIO_EXTI");
		// A plain file at the destination path gets the same refusal.
		Files.writeString(copy.toPath(), "a file, not a folder\n");
		dialog.next();
		assertFalse(dialog.canNext());
		assertEquals("The destination folder of the example already exists and is not empty.", dialog.message());
		dialog.back();
		clean("GPIO_EXTI");
		File elsewhere = Files.createTempDirectory("elsewhere").toFile();
		// A GPIO_EXTI project located elsewhere leaves the destination free but takes the name.
		// The Remove button deletes it and unblocks the page.
		IProject existing = WizardDriver.project("GPIO_EXTI");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("GPIO_EXTI");
		description.setLocation(IPath.fromOSString(elsewhere.getPath()));
		existing.create(description, null);
		dialog.next();
		assertFalse(dialog.canNext());
		dialog.click("Remove the existing project of this name");
		assertFalse(existing.exists());
		assertTrue(dialog.canNext());
		dialog.back();

		// a copied example without a .project
		dialog.choose("NUCLEO-F030R8 / GPIO_InfiniteLedToggling");
		dialog.next();
		dialog.next();
		// The copy passes the pages, but import finds no .project, so Finish returns false and
		// shows the message.
		assertFalse(dialog.finish());
		assertEquals("The copied example holds no .project file.", dialog.message());
		dialog.close();
		// Reset so that later tests use the default repository.
		FirmwareUpdater.getPreferenceStore().setToDefault(FirmwareUpdater.PREFERENCE_REPOSITORY);
	}
}
