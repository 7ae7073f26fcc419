package com.st.stm32cube.common.projectcreation.core;

/**
 * The languages of a new project.
 *
 */
public enum ProjectLanguageEnum {
	C("C"), //$NON-NLS-1$
	CPP("C++"); //$NON-NLS-1$

	private final String label;

	ProjectLanguageEnum(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
