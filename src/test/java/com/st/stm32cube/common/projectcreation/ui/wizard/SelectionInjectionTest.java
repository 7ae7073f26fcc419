/*
 * Calls TargetSetupPageAbstract's statics with a shell to select a board, MCU or example and to
 * list targets and examples from outside the wizard. The tests check the returned status messages.
 * They also check that a selection made this way enables Next once pending UI work has settled.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.ExampleLibraryTypeEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter.IDEEnum;

/** The statics of TargetSetupPageAbstract drive the selector of an open wizard through its shell. */
@ExtendWith(WorkbenchExtension.class)
class SelectionInjectionTest {

	@Test
	void aBoardSelectedFromOutsideLeadsToAFinishedProject() throws Exception {
		WizardDriver.delete("injected");
		WizardDriver dialog = new WizardDriver(new STM32ProjectFromBoardWizard());
		// An OK status whose message names the selected board.
		IStatus status = TargetSetupPageAbstract.selectBoard(dialog.getShell(), "NUCLEO-L552ZE-Q");
		assertEquals(IStatus.OK, status.getSeverity());
		assertEquals("NUCLEO-L552ZE-Q is selected.", status.getMessage());
		// Settles before canNext is read, so the page has taken up the injected selection.
		WizardDriver.settle();
		assertTrue(dialog.canNext());
		assertEquals("NUCLEO-L552ZE-Q", STM32ProjectWizardTest.create(dialog, "injected").getProperty("Board.Name"));
	}

	@Test
	void unknownNamesAndShellsWithoutSelectorGiveTheirErrors() throws Exception {
		// A shell with no wizard. The status-returning calls report that no selector exists, while
		// the target list call throws SWTException.
		Shell alone = new Shell(new Shell());
		assertEquals("No target selector was found in the given shell.",
				TargetSetupPageAbstract.selectMcu(alone, "STM32F407VGTx").getMessage());
		// getExamples returns either a list or an IStatus; with no selector it gives a status.
		assertTrue(TargetSetupPageAbstract.getExamples(alone, "STM32F4DISCOVERY", IDEEnum.STM32CUBEIDE, ExampleLibraryTypeEnum.HAL) instanceof IStatus);
		assertThrows(SWTException.class, () -> TargetSetupPageAbstract.getTargetSelectorSupportedTargetsRefName(alone));
		// Disposing the parent shell also disposes the child shell.
		alone.getParent().dispose();

		WizardDriver dialog = new WizardDriver(new STM32ProjectFromExampleWizard());
		Shell shell = dialog.getShell();
		assertTrue(TargetSetupPageAbstract.getTargetSelectorSupportedTargetsRefName(shell).contains("STM32F4DISCOVERY"));
		IStatus unknown = TargetSetupPageAbstract.selectMcu(shell, "STM32X999");
		assertEquals(IStatus.ERROR, unknown.getSeverity());
		assertEquals("STM32X999 is not a target of the selector.", unknown.getMessage());
		// The board's three HAL examples, in the order the selector lists them.
		assertEquals(List.of("GPIO_EXTI", "UART_Printf", "ADC_RegularConversion_DMA"),
				TargetSetupPageAbstract.getExamples(shell, "STM32F4DISCOVERY", IDEEnum.STM32CUBEIDE, ExampleLibraryTypeEnum.HAL));
		// There is no LL Blinky example, so the error names the example, board, IDE and library
		// type.
		assertEquals("No example Blinky for board STM32F4DISCOVERY, IDE STM32CUBEIDE and library type LL.",
				TargetSetupPageAbstract.selectExample(shell, "STM32F4DISCOVERY", "Blinky", IDEEnum.STM32CUBEIDE, ExampleLibraryTypeEnum.LL).getMessage());
		assertTrue(TargetSetupPageAbstract.selectExample(shell, "STM32F4DISCOVERY", "GPIO_EXTI", IDEEnum.STM32CUBEIDE, ExampleLibraryTypeEnum.HAL).isOK());
		WizardDriver.settle();
		assertTrue(dialog.canNext());
		dialog.close();
	}
}
