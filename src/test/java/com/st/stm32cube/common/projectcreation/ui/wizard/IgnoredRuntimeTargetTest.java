/*
 * Checks the case of a start-up target that no process operation supports. A "Target ignored"
 * dialog opens, and the wizard stays on its target page, where that target can still be chosen by
 * hand.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Started with -targetName STM32F407VGTx, which no process operation supports (own JVM, see pom.xml). */
@ExtendWith(WorkbenchExtension.class)
class IgnoredRuntimeTargetTest {

	@Test
	void anUnsupportedTargetGivenAtStartUpIsIgnoredWithADialog() throws Exception {
		// One-element array so the lambda can hand the text back. The hook is registered before
		// the wizard is built, because the dialog opens during construction; the message is the
		// shell's second label.
		String[] message = new String[1];
		WizardDriver.whenOpen("Target ignored", shell -> {
			message[0] = WizardDriver.all(shell, Label.class).get(1).getText();
			shell.close();
		});
		WizardDriver wizard = new WizardDriver(new STM32ProjectWizard());
		assertEquals("No project creation supports the target STM32F407VGTx given at start-up: it is ignored.", message[0]);
		assertTrue(wizard.page() instanceof TargetSetupPage);
		wizard.choose("STM32F407VGTx");
		assertTrue(wizard.canNext());
		wizard.close();
	}
}
