package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Started with -targetName STM32F407VGTx, which no process operation supports (own JVM, see pom.xml). */
@ExtendWith(WorkbenchExtension.class)
class IgnoredRuntimeTargetTest {

	@Test
	void anUnsupportedTargetGivenAtStartUpIsIgnoredWithADialog() throws Exception {
		String[] dialog = new String[1];
		Display.getCurrent().timerExec(1000, () -> {
			Shell shell = Display.getCurrent().getActiveShell();
			dialog[0] = shell.getText();
			shell.close();
		});
		WizardDriver wizard = new WizardDriver(new STM32ProjectWizard());
		assertEquals("Target ignored", dialog[0]);
		assertTrue(wizard.page() instanceof TargetSetupPage);
		wizard.choose("STM32F407VGTx");
		assertTrue(wizard.canNext());
		wizard.close();
	}
}
