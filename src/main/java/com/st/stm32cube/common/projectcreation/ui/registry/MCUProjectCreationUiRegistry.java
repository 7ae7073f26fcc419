package com.st.stm32cube.common.projectcreation.ui.registry;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/** Share the different registries used for project options rendering, so that MCU Project Creation UI can reach them.
 * 
 *
 */
public class MCUProjectCreationUiRegistry {

  private static MCUProjectCreationUiRegistry instance;

  private Set<IMCUProjectCreationWizardProjectOptionsGroupProvider> projectSetupProjectOptionsGroupProviderSet;

  private Set<IMCUProjectCreationWizardFirmwareOptionsGroupProvider> projectSetupFirmwareOptionsGroupProviderSet;

  private Set<IMCUProjectCreationProcessOperationProvider> projectCreationProcessOperationProviderSet;

  /**
   * Built lazily on the first call. The extension registry is scanned only in the constructor and
   * the instance is never replaced, so providers contributed after that first call are never added
   * to this registry.
   */
  public static MCUProjectCreationUiRegistry getInstance() {
    if (instance == null) {
      instance = new MCUProjectCreationUiRegistry();
    }
    return instance;
  }

  /**
   * Create and initialize an instance of this registry
   */
  private MCUProjectCreationUiRegistry() {
    // The sets must exist before loadExtensions runs, since each loader adds into them. HashSet
    // keeps no ordering, so callers can't rely on providers coming back in declaration order.
    projectSetupProjectOptionsGroupProviderSet = new HashSet<>();
    projectSetupFirmwareOptionsGroupProviderSet = new HashSet<>();
    projectCreationProcessOperationProviderSet = new HashSet<>();
    loadExtensions();
  }

  /** This method loads all the project creation UI extensions */
  private void loadExtensions() {
    // The three loaders fill separate sets and don't depend on each other, so their order is free.
    loadAddonProjectSetupProjectOptionGroupExtensions();
    loadAddonProjectSetupFirmwareOptionGroupExtensions();
    loadProjectCreationProcessOperationExtensions();
  }

  /**
   * Load the project setup project options group provider add-ons.
   */
  private void loadAddonProjectSetupProjectOptionGroupExtensions() {
    final IExtensionRegistry reg = Platform.getExtensionRegistry();
    final IExtensionPoint ep =
        reg.getExtensionPoint(MCUProjectCreationUiRegistryConstants.EXTENSION_POINT_PROVIDER__PROJECT_SETUP_OPTIONS);
    final IExtension[] exts = ep.getExtensions();

    // For each extension ...
    for (int i = 0; i < exts.length; i++) {
      // For each configuration element ...
      final IConfigurationElement[] elements = exts[i].getConfigurationElements();
      // Only elements whose name matches the expected element name are instantiated; any other
      // element in the same extension is skipped.
      for (final IConfigurationElement elem : elements) {
        // If that's an expected extension point element ...
        if (elem.getName()
            .equals(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT__PROJECT_SETUP_OPTIONS)) {
          // Well, bring something onstage !
          try {
            // Each matching element yields a provider created from the class named by its provider
            // attribute; the cast requires that class to implement the project options provider
            // interface.
            projectSetupProjectOptionsGroupProviderSet.add(
                ((IMCUProjectCreationWizardProjectOptionsGroupProvider) elem.createExecutableExtension(
                    MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT_PROVIDER__PROJECT_SETUP_OPTIONS)));
          } catch (final CoreException e) {
            // A provider that fails to instantiate is logged and skipped. The remaining elements
            // and extensions still load, so the set may hold fewer providers than were declared.
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  }

  /**
   * Load the project setup firmware options group provider add-ons.
   */
  private void loadAddonProjectSetupFirmwareOptionGroupExtensions() {
    final IExtensionRegistry reg = Platform.getExtensionRegistry();
    final IExtensionPoint ep =
        reg.getExtensionPoint(MCUProjectCreationUiRegistryConstants.EXTENSION_POINT_PROVIDER__FIRMWARE_SETUP_OPTIONS);
    final IExtension[] exts = ep.getExtensions();

    // For each extension ...
    for (int i = 0; i < exts.length; i++) {
      // For each configuration element ...
      final IConfigurationElement[] elements = exts[i].getConfigurationElements();
      for (final IConfigurationElement elem : elements) {
        // If that's an expected extension point element ...
        if (elem.getName()
            .equals(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT__FIRMWARE_SETUP_OPTIONS)) {
          // Well, bring something onstage !
          try {
            projectSetupFirmwareOptionsGroupProviderSet.add(((IMCUProjectCreationWizardFirmwareOptionsGroupProvider) elem
                .createExecutableExtension(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT_PROVIDER__FIRMWARE_SETUP_OPTIONS)));
          } catch (final CoreException e) {
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  }

  /**
   * Load the project creation process operation provider add-ons.
   */
  private void loadProjectCreationProcessOperationExtensions() {
    final IExtensionRegistry reg = Platform.getExtensionRegistry();
    final IExtensionPoint ep = reg.getExtensionPoint(
        MCUProjectCreationUiRegistryConstants.EXTENSION_POINT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS);
    final IExtension[] exts = ep.getExtensions();

    // For each extension ...
    for (int i = 0; i < exts.length; i++) {
      // For each configuration element ...
      final IConfigurationElement[] elements = exts[i].getConfigurationElements();
      for (final IConfigurationElement elem : elements) {
        // If that's an expected extension point element ...
        if (elem.getName()
            .equals(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT__PROJECT_CREATION_OPERATION_PROCESS)) {
          // Well, bring something onstage !
          try {
            projectCreationProcessOperationProviderSet
                .add(((IMCUProjectCreationProcessOperationProvider) elem.createExecutableExtension(
                    MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS)));
          } catch (final CoreException e) {
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  }

  /**
   * @return the projectSetupProjectOptionsGroupProviderSet
   */
  public Set<IMCUProjectCreationWizardProjectOptionsGroupProvider> getProjectSetupProjectOptionsGroupProviderSet() {
    // Returns the registry's own set, not a copy, so additions or removals by a caller are seen by
    // every later user of the singleton.
    return projectSetupProjectOptionsGroupProviderSet;
  }

  /**
   * @return the projectSetupFirmwareOptionsGroupProviderSet
   */
  public Set<IMCUProjectCreationWizardFirmwareOptionsGroupProvider> getProjectSetupFirmwareOptionsGroupProviderSet() {
    return projectSetupFirmwareOptionsGroupProviderSet;
  }

  /**
   * @return the projectCreationProcessOperationProviderSet
   */
  public Set<IMCUProjectCreationProcessOperationProvider> getProjectCreationProcessOperationProviderSet() {
    return projectCreationProcessOperationProviderSet;
  }
}
