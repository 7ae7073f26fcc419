package com.st.stm32cube.common.projectcreation.ui.registry;

import com.st.stm32cube.common.projectcreation.ui.wizard.MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/** Interface of a class able to identify a project to create based on it's ID. <br>
 * Instances of such a class can be added to the extension registry for rendering the firmware options panel of a
 * project being configured.
 * 
 *
 */
public interface IMCUProjectCreationWizardFirmwareOptionsGroupProvider {

  /** <p>
   * Test if this provider is intended for the project with the provided ID.<br>
   * </p>
   * 
   * @param projectId
   *          The ID of the project
   * 
   * @return <code>true</code> if the corresponding project creation options group can be provided for the project
   *         identified by the provided ID.
   */
  boolean isValid(String projectId);

  /** <p>
   * Generate a project creation option group within the given composite using the provided wizard page.
   * </p>
   * 
   * @param wizardPage
   *          The parent wizard page
   * @param optionsGroupComposite
   *          The composite within which the generated group options must be rendered.<br>
   *          The preferred layout (to be used for minimal rendering) is the one used for the composite.
   * @return The created options and its related parameters group
   */
  MCUProjectCreationWizardFirmwareOptionsGroupCompositeAbstract getOptionsGroupComposite(
      IWizardPage wizardPage, Composite optionsGroupComposite);

}
