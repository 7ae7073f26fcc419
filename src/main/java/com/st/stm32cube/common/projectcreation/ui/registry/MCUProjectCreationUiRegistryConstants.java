package com.st.stm32cube.common.projectcreation.ui.registry;

/** Identify the UI registries to reach.
 * 
 *
 */
public abstract class MCUProjectCreationUiRegistryConstants {

  /** ID type of the extension point related to this Project Setup project options group provider registry */
  static final String EXTENSION_POINT_PROVIDER__PROJECT_SETUP_OPTIONS =
      "com.st.stm32cube.common.projectcreation.ui.projectoptionsgroup"; //$NON-NLS-1$

  /** ID type of the extension element related to this Project Setup project options group provider registry */
  static final String EXTENSION_ELEMENT__PROJECT_SETUP_OPTIONS = "ProjectSetupOptionGroupProvider"; //$NON-NLS-1$

  /** ID type of the extension element provider related to this Project Setup project options group provider registry */
  static final String EXTENSION_ELEMENT_PROVIDER__PROJECT_SETUP_OPTIONS = "provider"; //$NON-NLS-1$

  /** ID type of the extension point related to this Project Setup firmware options group provider registry */
  static final String EXTENSION_POINT_PROVIDER__FIRMWARE_SETUP_OPTIONS =
      "com.st.stm32cube.common.projectcreation.ui.fwoptionsgroup"; //$NON-NLS-1$

  /** ID type of the extension element related to this Project Setup firmware options group provider registry */
  static final String EXTENSION_ELEMENT__FIRMWARE_SETUP_OPTIONS = "FirmwareSetupOptionsGroupProvider"; //$NON-NLS-1$

  /** ID type of the extension element provider related to this Project Setup firmware options group provider registry */
  static final String EXTENSION_ELEMENT_PROVIDER__FIRMWARE_SETUP_OPTIONS = "provider"; //$NON-NLS-1$

  /** ID type of the extension point related to this project creation process operation registry */
  static final String EXTENSION_POINT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS =
      "com.st.stm32cube.common.projectcreation.ui.processoperation"; //$NON-NLS-1$

  /** ID type of the extension element related to this project creation process operation registry */
  static final String EXTENSION_ELEMENT__PROJECT_CREATION_OPERATION_PROCESS = "ProjectCreationProcessOperationProvider"; //$NON-NLS-1$

  /** ID type of the extension element provider related to this project creation process operation registry */
  static final String EXTENSION_ELEMENT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS = "provider"; //$NON-NLS-1$

}
