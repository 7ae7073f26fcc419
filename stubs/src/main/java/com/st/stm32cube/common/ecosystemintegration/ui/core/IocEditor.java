/*
 * Shows the .ioc file as read-only text that is never saved or dirty. On generate, it writes only
 * Core/Inc/main.h and a main.c or main.cpp with an empty loop. The STM32CubeMX editor, by
 * contrast, edits the configuration graphically and generates its initialization code.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.IocGenerator;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Stand-in for STM32CubeMX's .ioc editor (not to be had): shows the .ioc's text, and {@link #generate} writes the
 * project's source skeleton in the language the .ioc says.
 */
public class IocEditor extends EditorPart implements IIocEditorAdapter {

	private Text text;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		try {
			text.setText(Files.readString(getIocFile().toPath()));
		} catch (IOException e) {
			text.setText(e.toString());
		}
	}

	@Override
	public boolean generate(IProject project, boolean force) {
		Properties ioc = IocGenerator.read(getIocFile());
		if (ioc == null) {
			return false;
		}
		String mcu = ioc.getProperty(IocGenerator.KEY_MCU);
		String main = Boolean.parseBoolean(ioc.getProperty(IocGenerator.KEY_CPP)) ? "main.cpp" : "main.c"; //$NON-NLS-1$ //$NON-NLS-2$
		Path core = project.getLocation().toFile().toPath().resolve("Core"); //$NON-NLS-1$
		try {
			Files.createDirectories(core.resolve("Inc")); //$NON-NLS-1$
			Files.createDirectories(core.resolve("Src")); //$NON-NLS-1$
			Files.writeString(core.resolve("Inc/main.h"), "/* " + mcu + " */\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Files.writeString(core.resolve("Src/" + main), "/* " + main + " of " + project.getName() + " on " + mcu //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " */\n#include \"main.h\"\n\nint main(void)\n{\n  while (1)\n  {\n  }\n}\n"); //$NON-NLS-1$
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			return true;
		} catch (IOException | CoreException e) {
			return false;
		}
	}

	private File getIocFile() {
		return ((IFileEditorInput) getEditorInput()).getFile().getLocation().toFile();
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
