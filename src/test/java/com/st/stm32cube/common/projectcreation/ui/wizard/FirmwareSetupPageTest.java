/*
 * Tests the firmware page. repository(...) makes a temporary folder with one empty sub-folder per
 * firmware package. firmwarePage opens the project wizard on a target, names the project and moves
 * to this page. The tests then read the .ioc written on Finish to check the package name, version,
 * repository and library copy mode.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.st.stm32cube.common.ecosystemintegration.ui.core.FirmwareUpdater;

/** Firmware page: the package and versions of the local repository, its preference, the library copy modes. */
@ExtendWith(WorkbenchExtension.class)
class FirmwareSetupPageTest {

	/**
	 * Labels of the three library copy mode buttons, shared with ContributionTest and
	 * ExampleWizardTest.
	 */
	static final String COPY_ALL = "Copy all used libraries into the project folder";
	static final String COPY_NEEDED = "Copy only the necessary library files";
	static final String REFERENCE = "Add necessary library files as reference";

	/**
	 * Only folder names are made, with no files. With no arguments the repository is empty.
	 */
	static File repository(String... firmwares) throws Exception {
		File repository = Files.createTempDirectory("repository").toFile();
		for (String firmware : firmwares) {
			new File(repository, firmware).mkdirs();
		}
		return repository;
	}

	static WizardDriver firmwarePage(String target, String name) throws Exception {
		// Deleting first lets the name pass the project page's existing-name check when the test
		// runs again.
		WizardDriver.delete(name);
		WizardDriver dialog = ProjectSetupPageTest.projectPageFor(target);
		dialog.type("Project Name:", name);
		dialog.next();
		return dialog;
	}

	@Test
	void firmwareComesFromTheRepositoryThatThePreferenceLinkChanges() throws Exception {
		// For STM32F407VGTx only the two F4 folders count, giving package STM32Cube_FW_F4. Its
		// versions are listed newest first, V1.28.0 then V1.27.0, and V1.28.0 is preselected.
		File repository = repository("STM32Cube_FW_F4_V1.27.0", "STM32Cube_FW_F4_V1.28.0", "STM32Cube_FW_H7_V1.11.0");
		File other = repository();
		FirmwareUpdater.getPreferenceStore().setValue(FirmwareUpdater.PREFERENCE_REPOSITORY, repository.getPath());
		WizardDriver dialog = firmwarePage("STM32F407VGTx", "fw");
		assertEquals("STM32F407VGTx", dialog.text("Target Reference:").getText());
		assertEquals("STM32Cube_FW_F4", dialog.text("Firmware Package Name and Version:").getText());
		Combo versions = WizardDriver.find(dialog.getShell(), Combo.class, null);
		assertArrayEquals(new String[] { "V1.28.0", "V1.27.0" }, versions.getItems());
		assertEquals("V1.28.0", dialog.wizard.getFirmwareSetupPage().getFirmwareVersion());
		// setText changes the combo's text without picking from its list. The .ioc still ends up
		// with V1.27.0, so that text is what reaches the .ioc.
		versions.setText("V1.27.0"); // typed, not picked from the list
		assertEquals(repository.getPath(), dialog.text("Local repository path:").getText());

		Link link = WizardDriver.find(dialog.getShell(), Link.class, null);
		assertEquals("Change it in the <a>Firmware Updater</a> preferences", link.getText());
		// Registered before the click so the callback can fill in the other repository and apply.
		WizardDriver.whenOpen("Preferences", preferences -> {
			WizardDriver.text(preferences, "Repository folder:").setText(other.getPath());
			WizardDriver.find(preferences, Button.class, "Apply and Close").notifyListeners(SWT.Selection, new Event());
		});
		link.notifyListeners(SWT.Selection, new Event());
		// Once the preference dialog closes, the page shows the new repository path.
		assertEquals(other.getPath(), dialog.text("Local repository path:").getText());

		assertTrue(dialog.finish());
		Properties ioc = WizardDriver.ioc(WizardDriver.project("fw").getFile("fw.ioc").getLocation().toFile());
		assertEquals("STM32Cube_FW_F4", ioc.getProperty("ProjectManager.FirmwareName"));
		assertEquals("V1.27.0", ioc.getProperty("ProjectManager.FirmwareVersion"));
		assertEquals(other.getPath(), ioc.getProperty("ProjectManager.FirmwareRepository"));
		// Reset so other tests do not inherit the temporary repository.
		FirmwareUpdater.getPreferenceStore().setToDefault(FirmwareUpdater.PREFERENCE_REPOSITORY);
	}

	@Test
	void oneLibraryCopyModeIsChosenAmongThoseTheRootModeEnables() throws Exception {
		WizardDriver dialog = firmwarePage("STM32F407VGTx", "modes");
		// Copy-needed is selected by default.
		assertTrue(dialog.button(COPY_NEEDED).getSelection());
		dialog.click(COPY_ALL);
		assertTrue(dialog.button(COPY_ALL).getSelection());
		assertFalse(dialog.button(COPY_NEEDED).getSelection());
		// Copy-all has id 0. The end of the test shows copy-needed written as LibraryCopyMode 1.
		assertEquals(0, dialog.wizard.getFirmwareSetupPage().getLibraryCopyModeId());

		dialog.click(REFERENCE);
		// Disabling while reference is selected clears that choice and falls back to copy-needed,
		// which is then written as 1.
		dialog.wizard.getFirmwareSetupPage().setLibraryCopyModeEnablement(false);
		assertFalse(dialog.button(REFERENCE).isEnabled());
		assertFalse(dialog.button(REFERENCE).getSelection());
		assertTrue(dialog.button(COPY_NEEDED).getSelection());
		assertTrue(dialog.finish());
		Properties ioc = WizardDriver.ioc(WizardDriver.project("modes").getFile("modes.ioc").getLocation().toFile());
		assertEquals("1", ioc.getProperty("ProjectManager.LibraryCopyMode"));
	}
}
