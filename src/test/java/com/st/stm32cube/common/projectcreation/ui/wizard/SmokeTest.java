package com.st.stm32cube.common.projectcreation.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(WorkbenchExtension.class)
class SmokeTest {
	@Test
	void runs() {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertEquals("com.st.stm32cube.common.projectcreation.ui", com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin.getUniqueIdentifier());
	}
}
