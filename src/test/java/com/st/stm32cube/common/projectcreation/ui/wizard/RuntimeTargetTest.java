/*
 * Covers a start-up target that a contributed process operation supports. The wizard opens
 * straight on the project page and shows the TrustZone choice, and Finish runs that operation and
 * writes the target as Mcu.Name.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Started with -targetName STM32U585AIIxQ, which a contributed process operation supports (own JVM, see pom.xml). */
@ExtendWith(WorkbenchExtension.class)
class RuntimeTargetTest {

	@Test
	void theTargetGivenAtStartUpSkipsTheTargetSelection() throws Exception {
		WizardDriver.delete("runtime");
		WizardDriver dialog = new WizardDriver(new STM32ProjectWizard());
		// The target page is skipped, so the first page shown is the project setup page.
		assertSame(dialog.wizard.getProjectSetupPage(), dialog.page());
		assertTrue(dialog.button("Enable TrustZone").isVisible());
		dialog.type("Project Name:", "runtime");
		dialog.next();
		assertEquals("STM32U585AIIxQ", dialog.text("Target Reference:").getText());
		assertTrue(dialog.finish());
		assertSame(dialog.wizard, Contributions.performedBy);
		Properties ioc = WizardDriver.ioc(WizardDriver.project("runtime").getFile("runtime.ioc").getLocation().toFile());
		assertEquals("STM32U585AIIxQ", ioc.getProperty("Mcu.Name"));
	}
}
