package com.st.stm32cube.common.projectcreation.core;

import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Workspace project handling of the project creation wizards.<br>
 * A project location is the folder holding the project folder: {@code <location>/<name>}; {@code null} stands for the
 * workspace's default location.
 *
 */
public class ProjectUtilities {

	/**
	 * Get the workspace project of the given name, created and opened at the given location if it does not exist.
	 */
	public static IProject getProject(String location, String name) throws CoreException {
		return getProject(location, name, true);
	}

	/**
	 * Get the workspace project of the given name.
	 * 
	 * @param create
	 *            <code>true</code> to create and open the project at the given location when it does not exist.
	 */
	public static IProject getProject(String location, String name, boolean create) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		if (create && !project.exists()) {
			IProjectDescription description = workspace.newProjectDescription(name);
			if (location != null && !IPath.fromOSString(location).equals(workspace.getRoot().getLocation())) {
				description.setLocation(IPath.fromOSString(location).append(name));
			}
			project.create(description, null);
			project.open(null);
		}
		return project;
	}

	/**
	 * @return an ERROR status for an empty or invalid name, or the name of an existing project; OK otherwise.
	 */
	public static IStatus checkProjectNameValidity(String name) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateName(name, IResource.PROJECT);
		if (status.isOK() && workspace.getRoot().getProject(name).exists()) {
			return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
					String.format("A project named %s already exists in the workspace.", name)); //$NON-NLS-1$
		}
		return status;
	}

	/**
	 * @return OK for the default location (<code>null</code>), else the workspace's check of the project folder.
	 */
	public static IStatus checkProjectLocationValidity(String location, String name) {
		if (location == null) {
			return Status.OK_STATUS;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		return workspace.validateProjectLocation(workspace.getRoot().getProject(name), IPath.fromOSString(location).append(name));
	}
}
