package com.st.stm32cube.common.projectcreation.ui.wizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard in a dialog on the workbench window, driven as a user does: its buttons and the widgets of its pages.
 */
class WizardDriver extends WizardDialog {

	final STM32ProjectWizardAbstract wizard;

	WizardDriver(STM32ProjectWizardAbstract wizard) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		this.wizard = wizard;
		wizard.init(PlatformUI.getWorkbench(), null);
		// Without this, open() would run its own event loop and return only when the dialog
		// closes, so the test would never get past the constructor.
		setBlockOnOpen(false);
		open();
		// Lets the pages finish the work they queued while being created, before the first check.
		settle();
	}

	/** Runs what the pages left for the UI thread. */
	static void settle() {
		Display display = Display.getCurrent();
		// Twenty rounds of dispatching and then a 10 ms sleep take at least 200 ms. The sleeps
		// give timerExec and asyncExec work queued shortly afterwards a chance to run. This must
		// run on the UI thread, since Display.getCurrent() is null on any other thread.
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Acts on the dialog of that title once it is open (a blocking dialog waits for it). */
	static void whenOpen(String title, Consumer<Shell> action) {
		// Schedule this before the call that opens a blocking dialog, because that call only
		// returns once the dialog closes. The dialog's event loop runs the timer. Each miss
		// re-arms another 100 ms timer, and there is no limit on retries.
		Display.getCurrent().timerExec(100, () -> {
			Shell shell = Display.getCurrent().getActiveShell();
			if (shell != null && shell.getText().startsWith(title)) {
				action.accept(shell);
			} else {
				whenOpen(title, action);
			}
		});
	}

	/** Presses Next, which must be enabled. */
	void next() {
		if (!canNext()) {
			throw new AssertionError("Next is disabled: " + message());
		}
		nextPressed();
		settle();
	}

	/**
	 * Unlike next(), this does not check that Back is enabled.
	 */
	void back() {
		backPressed();
		settle();
	}

	/** Presses Finish, which must be enabled; @return true when the wizard finished and closed. */
	boolean finish() {
		if (!canFinish()) {
			throw new AssertionError("Finish is disabled: " + message());
		}
		finishPressed();
		settle();
		// Closing the dialog disposes its shell and sets it to null. A wizard that refuses to
		// finish stays open, and this returns false.
		return getShell() == null;
	}

	boolean canNext() {
		return getButton(IDialogConstants.NEXT_ID).isEnabled();
	}

	boolean canFinish() {
		return getButton(IDialogConstants.FINISH_ID).isEnabled();
	}

	IWizardPage page() {
		return getCurrentPage();
	}

	String message() {
		// The current page must be a DialogPage. The message is null when the page has none.
		return ((DialogPage) getCurrentPage()).getMessage();
	}

	/** @return the text field that follows the label of that text. */
	Text text(String label) {
		return text(getShell(), label);
	}

	static Text text(Composite root, String label) {
		// The label is found anywhere under root by its exact text. Its field must be the next
		// child of the same parent, created right after it.
		Control[] siblings = label(root, label).getParent().getChildren();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] instanceof Label && label.equals(((Label) siblings[i]).getText())) {
				return (Text) siblings[i + 1];
			}
		}
		throw new AssertionError(label);
	}

	void type(String label, String value) {
		// setText fires the Modify listeners as a user's typing does.
		text(label).setText(value);
		settle();
	}

	Button button(String text) {
		Button button = find(getShell(), Button.class, text);
		if (button == null) {
			throw new AssertionError(text);
		}
		return button;
	}

	/** Clicks a push, check or radio button. */
	void click(String text) {
		Button button = button(text);
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			// A check box toggles, while a radio button always ends up selected. setSelection
			// fires no event, so the Selection event is sent below.
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		}
		button.notifyListeners(SWT.Selection, new Event());
		settle();
	}

	private static Label label(Composite root, String text) {
		Label label = find(root, Label.class, text);
		if (label == null) {
			throw new AssertionError(text);
		}
		return label;
	}

	static <T extends Control> T find(Composite root, Class<T> type, String text) {
		// Returns the first match in depth-first order, with a composite before its children. A
		// null text matches the first control of that type. Only buttons and labels have a text
		// here.
		for (T control : all(root, type)) {
			if (text == null || text.equals(textOf(control))) {
				return control;
			}
		}
		return null;
	}

	static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> controls = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				controls.add(type.cast(child));
			}
			if (child instanceof Composite) {
				controls.addAll(all((Composite) child, type));
			}
		}
		return controls;
	}

	/** Chooses an item of the target selector, as a click does. */
	void choose(String item) {
		for (org.eclipse.swt.widgets.List list : all(getShell(), org.eclipse.swt.widgets.List.class)) {
			// Uses the first SWT List in the shell that holds the item.
			if (list.indexOf(item) >= 0) {
				list.setSelection(list.indexOf(item));
				list.notifyListeners(SWT.Selection, new Event());
				settle();
				return;
			}
		}
		throw new AssertionError(item);
	}

	/** @return the index of the target selector's tab that is shown. */
	int selectorTab() {
		// Reads the first TabFolder in the shell.
		return find(getShell(), TabFolder.class, null).getSelectionIndex();
	}

	private static String textOf(Control control) {
		return control instanceof Button ? ((Button) control).getText()
				: control instanceof Label ? ((Label) control).getText() : null;
	}

	static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/** Removes the project and its files, if any. */
	static void delete(String name) throws CoreException {
		IProject project = project(name);
		if (project.exists()) {
			// Both flags force the removal and delete the files on disk as well.
			project.delete(true, true, null);
		}
	}

	/** @return the keys of a .ioc file. */
	static Properties ioc(File file) throws IOException {
		Properties ioc = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			ioc.load(in);
		}
		return ioc;
	}
}
