package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** New project from an existing .ioc file. */
@ExtendWith(WorkbenchExtension.class)
class IocWizardTest {

	/**
	 * Writes the lines to a new temporary .ioc, one per line with a final newline, and returns its
	 * path.
	 */
	static String ioc(String... lines) throws Exception {
		File file = File.createTempFile("config", ".ioc");
		Files.writeString(file.toPath(), String.join("\n", lines) + "\n");
		return file.getPath();
	}

	@Test
	void projectIsMadeFromTheFilesTargetNameAndSettings() throws Exception {
		WizardDriver.delete("secure_app");
		// The .ioc gives a board, its MCU, a project name and TrustZone on.
		String file = ioc("Board.Name=NUCLEO-L552ZE-Q", "Mcu.Name=STM32L552ZETxQ", "ProjectManager.ProjectName=secure_app",
				"TrustZone.Enabled=true", "ProjectManager.FirmwareName=STM32Cube_FW_L5",
				"ProjectManager.FirmwareVersion=V1.5.0");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromIocWizard());
		assertEquals("Enter a .ioc file.", dialog.message());
		assertFalse(dialog.text("Project Name:").isEnabled());
		dialog.type("File:", file);
		assertEquals("secure_app", dialog.text("Project Name:").getText());
		assertTrue(dialog.button("Enable TrustZone").isVisible());
		// TrustZone follows the file and is locked, so the file's setting cannot be changed here.
		assertTrue(dialog.button("Enable TrustZone").getSelection());
		assertFalse(dialog.button("Enable TrustZone").isEnabled());
		assertFalse(dialog.wizard.getProjectSetupPage().isTrustZoneDisabled());
		dialog.click("C++");
		dialog.next();
		// The target reference shows the board rather than the MCU.
		assertEquals("NUCLEO-L552ZE-Q", dialog.text("Target Reference:").getText());
		assertEquals("STM32Cube_FW_L5", dialog.text("Firmware Package Name and Version:").getText());
		assertTrue(dialog.finish());

		IProject project = WizardDriver.project("secure_app");
		Properties ioc = WizardDriver.ioc(project.getFile("secure_app.ioc").getLocation().toFile());
		assertEquals("NUCLEO-L552ZE-Q", ioc.getProperty("Board.Name"));
		assertEquals("V1.5.0", ioc.getProperty("ProjectManager.FirmwareVersion"));
		assertEquals("true", ioc.getProperty("ProjectManager.CppProject"));
		// The default copy mode, COPY_NEEDED, reaches the .ioc.
		assertEquals("1", ioc.getProperty("ProjectManager.LibraryCopyMode"));
		assertTrue(project.getFile("Core/Src/main.cpp").exists());
	}

	@Test
	void filesThatNameNoUsableTargetAreRefusedAndTheBoardComesBeforeTheMcu() throws Exception {
		// Counted first so the check at the end proves the wizard left no shell behind.
		int shells = Display.getCurrent().getShells().length;
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromIocWizard());
		dialog.type("File:", new File(System.getProperty("java.io.tmpdir"), "missing.ioc").getPath());
		assertEquals("The .ioc file does not exist or cannot be read.", dialog.message());
		// A folder is refused like a missing file.
		dialog.type("File:", System.getProperty("java.io.tmpdir"));
		assertEquals("The .ioc file does not exist or cannot be read.", dialog.message());
		// Neither the board nor the MCU is usable, so the name stays disabled and the page
		// blocked.
		dialog.type("File:", ioc("Board.Name=UNKNOWN-BOARD", "Mcu.Name=STM32F101C4Tx", "ProjectManager.ProjectName=x"));
		assertEquals("The target of the .ioc file is unknown or not supported.", dialog.message());
		assertFalse(dialog.text("Project Name:").isEnabled());
		assertFalse(dialog.canNext());

		// A known board is taken as the target even though Mcu.Name names another part.
		dialog.type("File:", ioc("Board.Name=STM32F4DISCOVERY", "Mcu.Name=STM32H745ZITx", "ProjectManager.ProjectName=b"));
		assertEquals("STM32F4DISCOVERY", dialog.wizard.getTargetSetupPage().getSelectedTargetName());
		assertFalse(dialog.button("Enable all CPUs").isVisible());
		// This board is not used, so the target falls back to the MCU and the multi-CPU choice
		// shows.
		String nameless = ioc("Board.Name=STM32MP157C-DK2", "Mcu.Name=STM32H745ZITx");
		dialog.type("File:", nameless);
		// With no ProjectName key the name is the file name without ".ioc", e.g. config123.ioc
		// gives config123.
		assertEquals(new File(nameless).getName().replace(".ioc", ""), dialog.text("Project Name:").getText());
		assertEquals("STM32H745ZITx", dialog.wizard.getTargetSetupPage().getSelectedTargetName());
		assertTrue(dialog.button("Enable all CPUs").isVisible());
		assertTrue(dialog.wizard.getProjectSetupPage().isMultiCpuDisabled());
		assertTrue(dialog.canNext());
		dialog.close();
		assertEquals(shells, Display.getCurrent().getShells().length, "the hidden selector shell is disposed with the wizard");
	}
}
