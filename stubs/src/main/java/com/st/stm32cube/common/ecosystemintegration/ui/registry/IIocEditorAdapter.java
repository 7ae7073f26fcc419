package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorPart;

/**
 * Stand-in for STM32CubeMX's .ioc editor (not to be had).
 */
public interface IIocEditorAdapter extends IEditorPart {

	/** Writes the project's sources as the edited .ioc says. */
	boolean generate(IProject project, boolean force);
}
