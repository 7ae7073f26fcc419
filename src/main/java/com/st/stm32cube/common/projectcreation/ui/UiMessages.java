/*
 * Holds the localized texts of the project creation wizards, their pages, the preference page and
 * the example import as public static String fields that Eclipse NLS fills when the class loads.
 * The static initializer passes the class's canonical name to NLS.initializeMessages. NLS loads
 * the properties bundle with that base name and assigns each value to the field whose name equals
 * its key. Callers only read the fields, and class initialization guarantees they are filled
 * before the first read.
 */
package com.st.stm32cube.common.projectcreation.ui;

import org.eclipse.osgi.util.NLS;

/** String for Project Creation UI Message resource getter
 * 
 * 
 *
 */
public class UiMessages extends NLS {

  /**
   * Each field name must match a bundle key exactly. NLS assigns the fields by reflection, so they
   * must stay public, static and non-final. If a field is renamed without its key, NLS leaves the
   * field with a missing-message placeholder instead of the text.
   */
  public static String NewProjectWizard_Title;

  public static String NewProjectFromMcuWizard_Title;

  public static String NewProjectFromBoardWizard_Title;

  /**
   * The target selection page has one key per wizard flavor, named
   * NewProject…Wizard_TargetSetupPage_…. Adding a flavor therefore needs both a new field here and
   * a matching key in the bundle.
   */
  public static String NewProjectWizard_TargetSetupPage_PageTitle_Text;

  public static String NewProjectWizard_TargetSetupPage_PageDescription_Text;

  public static String NewProjectFromMcuWizard_TargetSetupPage_PageDescription_Text;

  public static String NewProjectFromBoardWizard_TargetSetupPage_PageDescription_Text;

  /**
   * The project setup page texts cover the name, location, browse dialog, option groups, language,
   * adapter and the TrustZone and multi-CPU buttons.
   */
  public static String NewProjectWizard_ProjectSetupPage_PageTitle_Text;

  public static String NewProjectWizard_TargetSetupPage_RequiredSelection_Txt;

  public static String NewProjectFromMcuWizard_TargetSetupPage_RequiredSelection_Txt;

  public static String NewProjectFromBoardWizard_TargetSetupPage_RequiredSelection_Txt;

  public static String NewProjectWizard_ProjectSetupPage_PageDescription_Text;

  /**
   * The firmware setup page texts cover creation and example options, target and firmware
   * references, the repository path, the preferences hyperlink and the default values.
   */
  public static String NewProjectWizard_FirmwareSetupPage_PageTitle_Text;

  public static String NewProjectWizard_FirmwareSetupPage_PageDescription_Text;

  public static String NewProjectWizard_ProjectSetupPage_ProjectName_Label;

  public static String NewProjectWizard_ProjectSetupPage_DefaultProjectLocationUsage_Label;

  public static String NewProjectWizard_ProjectSetupPage_ProjectLocation_Label;

  public static String NewProjectWizard_ProjectSetupPage_BrowseProjectLocationButton_Label;

  public static String NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Title;

  public static String NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Text;

  public static String NewProjectWizard_ProjectSetupPage_RemoveProjectButton_Label;

  public static String NewProjectWizard_ProjectSetupPage_ProjectGroup_Label;

  public static String NewProjectWizard_ProjectSetupPage_OptionGroup_Label;

  /**
   * This text and the next are kept apart so that a failing project options contribution and a
   * failing firmware options contribution can be reported differently.
   */
  public static String NewProjectWizard_ProjectSetupPage_ProjectOptionsGroup_ContributionError_Text;

  public static String NewProjectWizard_ProjectSetupPage_FirmwareOptionsGroup_ContributionError_Text;

  public static String NewProjectWizard_ProjectSetupPage_LanguageGroup_Label;

  public static String NewProjectWizard_ProjectSetupPage_TargetAdapterGroup_Label;

  public static String NewProjectWizard_ProjectSetupPage_TrustZoneEnablementButton_Label;

  public static String NewProjectWizard_ProjectSetupPage_MultiCpuEnablementButton_Label;

  public static String NewProjectWizard_FirmwareSetupPage_CreationOptionGroup_Label;

  public static String NewProjectWizard_FirmwareSetupPage_ExampleOptionGroup_Label;

  public static String NewProjectWizard_FirmwareSetupPage_FirmwareGroup_Label;

  public static String NewProjectWizard_FirmwareSetupPage_TargetReference_Label;

  public static String NewProjectWizard_FirmwareSetupPage_FirmwareReference_Label;

  public static String NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryGroup_Label;

  public static String NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryPath_Label;

  public static String NewProjectWizard_FirmwareSetupPage_FirmwarePreferences_Hyperlink;

  public static String NewProjectWizard_FirmwareSetupPage_DefaultFirmwareName_Text;

  public static String NewProjectWizard_FirmwareSetupPage_DefaultFirmwareVersion_Text;

  public static String NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text;

  public static String NewProjectWizard_FirmwareSetupPage_DefaultFirmwareRepository_Text;

  /**
   * This is the only key here that belongs to the preference page rather than to a wizard.
   */
  public static String PreferencePage_TopPage_PageLinkPrefix_Label;

  /**
   * These texts concern a selection injected into the target setup page: one acknowledgement,
   * three per-cause errors and an information dialog for an ignored injection.
   */
  public static String NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt;

  public static String NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt;

  public static String NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt;

  public static String NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidExample_Txt;

  public static String NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Title;

  public static String NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Message;

  /**
   * Separate keys let an unsupported target be reported differently from an unsupported preview
   * target.
   */
  public static String TargetSupportCheck_UnSupportedTargetName_Txt;

  public static String TargetSupportCheck_UnSupportedPreviewTargetName_Txt;

  /**
   * This text is shown while the wizard waits for completion.
   */
  public static String NewProjectWizard_WaitForCompletion_Txt;

  /**
   * The IOC-file wizard has its own title and its own IOC file group, label, browse button and
   * dialog on the project setup page.
   */
  public static String NewProjectFromIocWizard_Title;

  public static String NewProjectWizard_ProjectSetupPage_IocFileGroup_Label;

  public static String NewProjectWizard_ProjectSetupPage_IocFile_Label;

  public static String NewProjectWizard_ProjectSetupPage_BrowseIocFileButton_Label;

  public static String NewProjectWizard_ProjectSetupPage_BrowseIocFileDialog_Title;

  /**
   * The IOC file validation errors are split by cause: empty, invalid file, invalid target and
   * unsupported target.
   */
  public static String NewProjectWizard_ProjectSetupPage_IocFile_EmptyError_Text;

  public static String NewProjectWizard_ProjectSetupPage_IocFile_InvalidFileError_Text;

  public static String NewProjectWizard_ProjectSetupPage_IocFile_InvalidTargetError_Text;
  
  public static String NewProjectWizard_ProjectSetupPage_IocFile_UnsupportedTargetError_Text;
  
  /**
   * The example wizard texts cover its title, target page checks, the destination conflict, and
   * the monitor tasks and job labels of its copy and import steps.
   */
  public static String NewProjectFromExampleWizard_Title;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_PageDescription_Text;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_RequiredSelection_Txt;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_UnSupportedIde_Txt;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_UnSupportedTarget_Txt;
  
  public static String NewProjectFromExampleWizard_ProjectSetupPage_DestinationCopyAlreadyExist_Txt;
  
  public static String NewProjectFromExampleWizard_FinishProcess_CopyMonitorTask_Txt;
  
  public static String NewProjectFromExampleWizard_FinishProcess_ProjectImportMonitorTask_Txt;
  
  public static String NewProjectFromExampleWizard_ProcessCopyFromFwPack_Job_Label;
  
  public static String NewProjectFromExampleWizard_ProcessImportProject_Job_Label;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_DeprecatedExample_Txt;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_ObsoleteExample_Txt;
  
  public static String NewProjectFromExampleWizard_ProcessSetupCopyFromFwPack_Job_Label;
  
  public static String NewProjectFromExampleWizard_FinishProcess_SetupCopyMonitorTask_Txt;
  
  public static String NewProjectFromExampleWizard_TargetSetupPage_UnsupportedDesktop_Txt;
  
  
  /**
   * The import failure texts are split by the stage that failed: missing firmware, copy, missing
   * local project, import or internal error.
   */
  public static String NewProjectFromExampleWizard_ExampleImport_FailOnFwLack_Txt;
  
  public static String NewProjectFromExampleWizard_ExampleImport_FailOnCopy_Txt;
  
  public static String NewProjectFromExampleWizard_ExampleImport_FailOnLocalProjectLack_Txt;
  
  public static String NewProjectFromExampleWizard_ExampleImport_FailOnImport_Txt;
  
  public static String NewProjectFromExampleWizard_ExampleImport_FailOnInternalError_Txt;
  

  // Static initializer [and constructor]
  static {
    // getCanonicalName gives the package-qualified class name, which NLS uses as the bundle base
    // name. The properties file must therefore sit in this package under the class's simple name.
    NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
  }

  /**
   * Private constructor as required.
   */
  private UiMessages() {
    // NOP.
  }
}
