/*
 * Runs the general, MCU-only and board-only creation wizards end to end. create() takes a wizard
 * whose target is already chosen through the project and firmware pages to Finish, and returns the
 * .ioc keys. The tests compare those keys with the chosen MCU, board and language. The last test
 * checks that three kinds of unsupported target each block the page with their own message.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;

/** New STM32 Project, from an MCU and from a board: target page, then Finish. */
@ExtendWith(WorkbenchExtension.class)
class STM32ProjectWizardTest {

	/** Creates a project with the given wizard once the target is chosen; @return the keys of its .ioc. */
	static Properties create(WizardDriver dialog, String name) throws Exception {
		// Called while still on the target page, so the first next leaves it.
		dialog.next();
		dialog.type("Project Name:", name);
		dialog.next();
		assertTrue(dialog.finish());
		IProject project = WizardDriver.project(name);
		assertTrue(project.isOpen());
		return WizardDriver.ioc(project.getFile(name + ".ioc").getLocation().toFile());
	}

	@Test
	void stm32ProjectGetsItsIocOpenedAndItsSourcesGenerated() throws Exception {
		WizardDriver.delete("f4_blinky");
		WizardDriver dialog = new WizardDriver(new STM32ProjectWizard());
		assertFalse(dialog.canNext());
		assertEquals("Select an MCU or a board to go on.", dialog.message());
		dialog.choose("STM32F407VGTx");
		assertTrue(dialog.canNext());
		dialog.next();
		dialog.type("Project Name:", "f4_blinky");
		// C++ shows up as ProjectManager.CppProject=true and as a main.cpp in place of main.c.
		dialog.click("C++");
		dialog.next();
		assertTrue(dialog.finish());

		IProject project = WizardDriver.project("f4_blinky");
		Properties ioc = WizardDriver.ioc(project.getFile("f4_blinky.ioc").getLocation().toFile());
		assertEquals("STM32F407VGTx", ioc.getProperty("Mcu.Name"));
		assertEquals("true", ioc.getProperty("ProjectManager.CppProject"));
		assertTrue(project.getFile("Core/Src/main.cpp").exists());
		assertFalse(project.getFile("Core/Src/main.c").exists());
		// Finish leaves the .ioc editor as the active editor.
		assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof IIocEditorAdapter);
	}

	@Test
	void fromMcuWizardOpensOnTheMcusAndWantsAnMcu() throws Exception {
		WizardDriver.delete("mcu_project");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromMcuWizard());
		// Tab 0 holds the MCUs.
		assertEquals(0, dialog.selectorTab());
		dialog.choose("STM32F4DISCOVERY");
		// The MCU-only wizard refuses a board with its own message.
		assertFalse(dialog.canNext());
		assertEquals("Select an MCU to go on.", dialog.message());
		dialog.choose("STM32L552ZETxQ");
		Properties ioc = create(dialog, "mcu_project");
		assertEquals("STM32L552ZETxQ", ioc.getProperty("Mcu.Name"));
		// A project made from an MCU has no Board.Name key.
		assertNull(ioc.getProperty("Board.Name"));
		assertTrue(WizardDriver.project("mcu_project").getFile("Core/Src/main.c").exists());
	}

	@Test
	void fromBoardWizardOpensOnTheBoardsAndWantsABoard() throws Exception {
		WizardDriver.delete("board_project");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromBoardWizard());
		assertEquals(1, dialog.selectorTab());
		dialog.choose("STM32L552ZETxQ");
		assertFalse(dialog.canNext());
		assertEquals("Select a board to go on.", dialog.message());
		dialog.choose("STM32F4DISCOVERY");
		Properties ioc = create(dialog, "board_project");
		assertEquals("STM32F4DISCOVERY", ioc.getProperty("Board.Name"));
		// The board's MCU is written as Mcu.Name.
		assertEquals("STM32F407VGTx", ioc.getProperty("Mcu.Name"));
	}

	@Test
	void unsupportedTargetsGiveTheirMessageAndBlockThePage() throws Exception {
		WizardDriver dialog = new WizardDriver(new STM32ProjectWizard());
		TargetSetupPageAbstract page = (TargetSetupPageAbstract) dialog.page();
		dialog.choose("STM32MP157CACx");
		assertFalse(dialog.canNext());
		// "Not supported by this IDE" and "preview device" come through getMessage, while "not
		// supported by the editor" is an error message. All three block Next, and a supported
		// target clears both messages.
		assertEquals("STM32MP157CACx is not supported by this IDE.", page.getMessage());
		dialog.choose("STM32WBA65RIVx");
		assertFalse(dialog.canNext());
		assertEquals("STM32WBA65RIVx is a preview device: the STM32CubeMX editor does not support it yet.", page.getMessage());
		dialog.choose("STM32F101C4Tx");
		assertFalse(dialog.canNext());
		assertEquals("STM32F101C4Tx is not supported by the STM32CubeMX editor.", page.getErrorMessage());
		dialog.choose("STM32L552ZETxQ");
		assertTrue(dialog.canNext());
		assertNull(page.getErrorMessage());
		assertNull(page.getMessage());
		dialog.close();
	}
}
