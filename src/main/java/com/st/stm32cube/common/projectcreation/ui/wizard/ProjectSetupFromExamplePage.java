/*
 * Marks the project setup page as running the example import flow.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

public class ProjectSetupFromExamplePage extends ProjectSetupPageAbstract {

	@Override
	public boolean isIocImportFlow() {
		return false;
	}
	
	@Override
	public boolean isExampleImportFlow() {
		return true;
	}
}
