/*
 * Skips each test invocation JUnit prepares and runs the same test method instead on a new
 * instance of the test class loaded through the plug-in bundle, inside an Eclipse workbench
 * launched with EclipseStarter. startWorkbench caches that bundle in a static field under a lock,
 * so only the first test waits for the launch, up to three minutes. The method runs through the
 * workbench's Display.syncExec, which blocks the JUnit thread until it is done. Whatever the test
 * throws travels back in a one-element array and is rethrown on the JUnit thread.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.osgi.framework.Bundle;

/**
 * Runs each test method inside a running Eclipse IDE workbench, on its UI thread.<br>
 * The workbench is started once per JVM from target/bundles, the plug-in (target/classes) and the tests
 * (target/test-classes, a fragment of the plug-in); the test class is loaded again through the plug-in bundle.
 * The system property {@code workbench.args} gives the application arguments.
 */
public class WorkbenchExtension implements InvocationInterceptor {

	private static final String PLUGIN_ID = "com.st.stm32cube.common.projectcreation.ui"; //$NON-NLS-1$

	private static Bundle plugin;

	@Override
	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
			ExtensionContext extensionContext) throws Throwable {
		// The interceptor must either proceed or skip exactly once. The instance JUnit built comes
		// from the application class loader and would not see the workbench's classes.
		invocation.skip();
		Bundle bundle = startWorkbench();
		Class<?> testClass = bundle.loadClass(invocationContext.getExecutable().getDeclaringClass().getName());
		// The method is looked up by name alone, so only test methods with no parameters are
		// found.
		Method method = testClass.getDeclaredMethod(invocationContext.getExecutable().getName());
		method.setAccessible(true);
		// The test class needs a no-argument constructor.
		Constructor<?> constructor = testClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object test = constructor.newInstance();
		// Reflection is needed because this class lives outside the framework; loading Display
		// through the bundle gives the Display of the running workbench.
		Class<?> displayClass = bundle.loadClass("org.eclipse.swt.widgets.Display"); //$NON-NLS-1$
		Object display = displayClass.getMethod("getDefault").invoke(null); //$NON-NLS-1$
		Throwable[] failure = new Throwable[1];
		Runnable runnable = () -> {
			try {
				method.invoke(test);
			} catch (InvocationTargetException e) {
				// Unwrapping hands JUnit the test's own error. Boot delegation of org.junit and
				// org.opentest4j makes it the same class JUnit knows.
				failure[0] = e.getCause();
			} catch (Throwable e) {
				failure[0] = e;
			}
		};
		displayClass.getMethod("syncExec", Runnable.class).invoke(display, runnable); //$NON-NLS-1$
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Synchronized so that tests running at the same time launch one framework, not several.
	 */
	private static synchronized Bundle startWorkbench() throws Exception {
		if (plugin != null) {
			return plugin;
		}
		File target = new File("target").getAbsoluteFile(); //$NON-NLS-1$
		StringBuilder bundles = new StringBuilder();
		// target/bundles must exist; otherwise listFiles gives null and the loop throws.
		for (File jar : new File(target, "bundles").listFiles()) { //$NON-NLS-1$
			String name = jar.getName();
			// The framework jar is left out of the list, since EclipseStarter itself runs the
			// system bundle.
			if (!name.equals("org.eclipse.osgi.jar")) { //$NON-NLS-1$
				boolean start = name.equals("org.apache.felix.scr.jar") || name.equals("org.eclipse.core.runtime.jar") //$NON-NLS-1$ //$NON-NLS-2$
						|| name.equals("org.eclipse.equinox.common.jar") || name.equals("org.eclipse.equinox.event.jar"); //$NON-NLS-1$ //$NON-NLS-2$
				// For example,
				// "reference:file:/…/target/bundles/org.eclipse.core.runtime.jar@start," installs
				// the jar where it lies and starts it. Jars without @start are only installed.
				bundles.append("reference:file:").append(jar).append(start ? "@start," : ","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		bundles.append("reference:file:").append(new File(target, "classes")).append(','); //$NON-NLS-1$ //$NON-NLS-2$
		// This entry comes last, with no trailing comma.
		bundles.append("reference:file:").append(new File(target, "test-classes")); //$NON-NLS-1$ //$NON-NLS-2$
		File area = Files.createTempDirectory("workbench").toFile(); //$NON-NLS-1$
		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", bundles.toString()); //$NON-NLS-1$
		properties.put("eclipse.application", "org.eclipse.ui.ide.workbench"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("osgi.instance.area", new File(area, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("osgi.configuration.area", new File(area, "configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("eclipse.consoleLog", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// Bundles fall back to the application class loader, so with the boot delegation below the
		// tests and JUnit share the JUnit classes.
		properties.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("org.osgi.framework.bootdelegation", "org.junit.*,org.opentest4j.*"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("osgi.compatibility.bootdelegation", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		EclipseStarter.setInitialProperties(properties);
		String arguments = System.getProperty("workbench.args", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty property gives no arguments rather than one empty string.
		String[] args = arguments.isEmpty() ? new String[0] : arguments.split("\\s+"); //$NON-NLS-1$
		// EclipseStarter.run blocks while the application runs, and its thread becomes the UI
		// thread. A daemon thread lets the JVM exit when the tests end.
		Thread ui = new Thread(() -> {
			try {
				EclipseStarter.run(args, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "workbench"); //$NON-NLS-1$
		ui.setDaemon(true);
		ui.start();
		// Polls every 200 ms for at most 180,000 ms, about 900 tries.
		long deadline = System.currentTimeMillis() + 180_000;
		while (System.currentTimeMillis() < deadline) {
			Bundle bundle = findPlugin();
			Class<?> platformUI = bundle == null ? null : bundle.loadClass("org.eclipse.ui.PlatformUI"); //$NON-NLS-1$
			// Ready only once the workbench runs and has finished starting, so that the test can
			// open dialogs.
			if (platformUI != null && (Boolean) platformUI.getMethod("isWorkbenchRunning").invoke(null) //$NON-NLS-1$
					&& !(Boolean) bundle.loadClass("org.eclipse.ui.IWorkbench").getMethod("isStarting") //$NON-NLS-1$ //$NON-NLS-2$
							.invoke(platformUI.getMethod("getWorkbench").invoke(null))) { //$NON-NLS-1$
				plugin = bundle;
				return plugin;
			}
			Thread.sleep(200);
		}
		throw new IllegalStateException("The workbench did not start"); //$NON-NLS-1$
	}

	private static Bundle findPlugin() {
		// Null until the framework has launched.
		if (EclipseStarter.getSystemBundleContext() == null) {
			return null;
		}
		for (Bundle bundle : EclipseStarter.getSystemBundleContext().getBundles()) {
			// RESOLVED or any later state is enough for loadClass.
			if (PLUGIN_ID.equals(bundle.getSymbolicName()) && bundle.getState() >= Bundle.RESOLVED) {
				return bundle;
			}
		}
		return null;
	}
}
