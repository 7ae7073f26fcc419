/*
 * Marks the project setup page as running the .ioc import flow.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

public class ProjectSetupFromIocPage extends ProjectSetupPageAbstract {

	@Override
	public boolean isIocImportFlow() {
		return true;
	}
	
	@Override
	public boolean isExampleImportFlow() {
		return false;
	}
}
