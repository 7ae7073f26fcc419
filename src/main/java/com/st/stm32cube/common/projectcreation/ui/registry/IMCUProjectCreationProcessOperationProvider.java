package com.st.stm32cube.common.projectcreation.ui.registry;

import org.eclipse.jface.wizard.IWizard;

/** Interface of a class able to identify a project to create based on it's ID. <br>
 * Instances of such a class can be added to the extension registry for rendering a project creation process operation.
 * 
 *
 */
public interface IMCUProjectCreationProcessOperationProvider {

  /** <p>
   * Test if this provider is intended for the project with the provided ID.<br>
   * </p>
   * 
   * @param projectId
   *          The ID of the project
   * 
   * @return <code>true</code> if the corresponding process operation rendering can be provided for the piece of
   *         project identified by the provided ID.
   */
  boolean isValid(String projectId);

  /** <p>
   * Perform the project creation process operation using the provided wizard.
   * </p>
   * 
   * @param wizard
   *          The wizard responsible of the project creation. <br>
   *          Depending on the flavor of the project to be generated, the wizard can be of the corresponding
   *          implementation. Considering that, it's up to the called to cast the wizard to the most appropriate class
   *          and get a reference to the potential options control.
   * 
   * @return <code>true</code> if the project creation operation has been (properly or not ... but without system
   *         errors) performed.
   */
  boolean doProjectCreationProcessOperation(IWizard wizard);

  /** <p>
   * Get a flag letting know if an IOC file has to be generated for the project being created.
   * </p>
   * 
   * @return <code>true</code> if an IOC file has to be generated.
   */
  boolean isIocGenerationRequired();

}
