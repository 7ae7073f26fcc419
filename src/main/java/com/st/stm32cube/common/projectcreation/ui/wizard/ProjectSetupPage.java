/*
 * Marks the project setup page as running neither import flow.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

public class ProjectSetupPage extends ProjectSetupPageAbstract {

	@Override
	public boolean isIocImportFlow() {
		return false;
	}
	
	@Override
	public boolean isExampleImportFlow() {
		return false;
	}
}
