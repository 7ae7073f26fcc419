/*
 * Finishes an STM32 new-project wizard, either by importing an example from a firmware pack or by
 * creating a project from an ioc generator. performFinish takes the example path only when the
 * target selector reports a selected example and the IDE descriptor lists at least one IDE for
 * example import. doExampleImport runs two copy jobs and then a smart import of every directory
 * holding a .project file; doProjectCreation generates or updates an ioc file and opens it in the
 * ioc editor. Either path hands off to a creation-process provider when exactly one matches the
 * target, and fails when several match. Long steps run inside the wizard container's progress
 * runnable, and the currentPage field receives failure messages.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorProjectRootMode;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorProjectStructureMode;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.preferences.MCUPreferencesPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;
import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.MCUProjectCreationUiRegistry;
import com.st.stm32cube.common.utils.files.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.SmartImportJob;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * Abstract Wizard to create STM32 projects.
 * 
 */
public abstract class STM32ProjectWizardAbstract extends Wizard 
                                                 implements ISTM32ProjectWizard, INewWizard {

    /**
     * Every registered creation-process provider, read once from the UI registry when the class is
     * loaded. getProjectCreationProcessOperationProviderSet filters this set for each target, so
     * providers registered after class loading are never seen.
     */
    private static Set<IMCUProjectCreationProcessOperationProvider> projectCreationProcessOperationProviderSet = MCUProjectCreationUiRegistry.getInstance().getProjectCreationProcessOperationProviderSet();

    /** The current page. Relevant for providing informative feedback to the user in case of errors during final validation */
    private WizardPage currentPage;
    
	/**
	 * Sets the image that wizard pages show when they define no image of their own.
	 */
	public STM32ProjectWizardAbstract() {
		/* Default STM32 wizard page image descriptor */
		setDefaultPageImageDescriptor(MCUPreferencesPlugin.getImageDescriptor("icons/STM32CubeIDE_icon_64px.png")); //$NON-NLS-1$
	}

	/**
	 * The target page is added only when getTargetSetupPage returns an IWizardPage and the target
	 * is not defined at runtime. getStartingPage applies the same test, so both checks must change
	 * together or the wizard would start on a page it never added.
	 */
	@Override
	public void addPages() {
	    /*
	     * The wizard pages are added in the following order:
	     * 1. target setup page
	     * 2. project setup page
	     * 3. firmware setup page
	     */
		if( getTargetSetupPage() instanceof IWizardPage && !TargetSetupPageAbstract.isTargetDefinedAtRuntime() )
		  addPage((IWizardPage) getTargetSetupPage());
        // The project and firmware pages are always added, after the optional target page. The
        // order of the pages is therefore target, project, firmware, or just project, firmware.
        addPage(getProjectSetupPage());
        addPage(getFirmwareSetupPage());
		super.addPages();
	}
    
	/**
	 * The workbench and the selection passed in by the new-wizard framework are ignored; all input
	 * comes from the pages.
	 */
	public void init(final IWorkbench workbench, final IStructuredSelection selection) {}
    
    /**
     * Returns true only when the chosen creation path succeeds and the project can then be looked
     * up. The wait cursor is set first and restored before the final return, so the shell shows
     * busy during the blocking runs below.
     */
    public boolean performFinish() {
    	boolean status = false;
        /* Change cursor as wait */
        getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        /* Retrieve current page */
        currentPage = getCurrentPage();
        // getCurrentPage returns null when no page control is visible, in which case no earlier
        // message is cleared.
        if( currentPage != null ) {
        	/* Clear previous possible messages */
        	currentPage.setMessage(null);
        }
        /* Decision point: example import or default project creation */
        if( getTargetSetupPage().getTargetSelector() != null && getTargetSetupPage().getTargetSelector().isExampleSelected() && 
                MCUEcoSystemIntegrationUiHelper.getIdeDescriptor(). getSupportedIDEsOnExampleImport() != null &&
                !MCUEcoSystemIntegrationUiHelper.getIdeDescriptor(). getSupportedIDEsOnExampleImport().isEmpty() ) { 
            /* Example import procedure */
            status = doExampleImport();
        }
        else {
            /* Default project setup procedure */
            status = doProjectCreation();
        }
    	// The post-creation steps (reveal and refresh) run only after a successful import or
    	// creation.
    	if( status ) {
            IProject project = null;
            try {
                // The project is looked up from the same location and name the project page holds.
                // If the lookup throws, the error is logged and the method returns the status as
                // it stands, which is true at this point.
                project = ProjectUtilities.getProject(getProjectSetupPage().getProjectLocation(), getProjectSetupPage().getProjectName(), false);
            } catch (CoreException e1) {
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e1);
                return status;
            }
    		// A successful path whose project can't be found afterwards is turned into a failure.
    		if( project != null ) {
    	    	/* Refresh project tree */

    			/* Retrieve workbench object */
    			IWorkbench workbench = PlatformUI.getWorkbench();
    			/* Retrieve active workbench window */
    			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
    			/* Retrieve active page */
    			IWorkbenchPage page = window.getActivePage();
    			// Revealing and refreshing need an existing, open project; otherwise both are
    			// skipped and the status stays true.
    			if( project.exists() && project.isOpen() ) {
    				try {
    					if( page != null ) {
    						// The Project Explorer is found by its standard view id. It may be
    						// absent from the active page, in which case nothing is revealed. The
    						// cast assumes the view implements ISetSelectionTarget.
    						IViewPart view = page.findView(IPageLayout.ID_PROJECT_EXPLORER);
    						if( view != null ) { 
    							((ISetSelectionTarget)view).selectReveal(new StructuredSelection(project.members()));
    							((ISetSelectionTarget)view).selectReveal(new StructuredSelection());
    						}
    					}
    					// A deep refresh makes the workspace match the file system, so files that
    					// the copy jobs or the generator wrote to disk become visible as
    					// resources.
    					project.refreshLocal(IResource.DEPTH_INFINITE, null);
    				}
    				catch (CoreException e) {
    					// A failed reveal or refresh is only logged; it does not change the
    					// returned status.
    					MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
    				}
    			}
    		}
    		else {
    			status = false;
    		}
    	}
        /* Revert cursor to default */
        getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
    	// True means the project was created or imported and then found in the workspace.
    	return status;
    }

    /**
     * Do example import.
     * 
     * @return True is success, false otherwise.
     * 
     */
    private boolean doExampleImport() {
        // Example import can't run without a target selector, because both copy steps are
        // delegated to it.
        if( getTargetSetupPage().getTargetSelector() == null )
            return false;
        /* Force the firmware setup data as getFirmwareSetupPage().getXXX() is used to 
         * select target and example to be imported.
         */
        getFirmwareSetupPage().forceFirmwareSetupDataUpdate(null, null, null);
        // A project page without a location falls back to the workspace root. For example, a null
        // location with a workspace at /ws gives /ws as the place to copy the example into.
        String exampleLocation = getProjectSetupPage().getProjectLocation() == null ? ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString() : getProjectSetupPage().getProjectLocation();
        // Page values are read here, on the UI thread, into effectively final locals so that the
        // job bodies, which run on worker threads, can capture them.
        String projectName = getProjectSetupPage().getProjectName();
        String firmwareRepository = getFirmwareSetupPage().getFirmwareRepository();
        String firmwareName = getFirmwareSetupPage().getFirmwareName();
        String firmwareVersion = getFirmwareSetupPage().getFirmwareVersion();
        int libraryCopyModeId = getFirmwareSetupPage().getLibraryCopyModeId();
        ITargetSelectorAdapter targetSelector = getTargetSetupPage().getTargetSelector();
        String targetName = getTargetSetupPage().getSelectedTargetName();
        final Shell shell = getShell();
        // First job: lets the target selector prepare the example copy from the firmware pack; its
        // IStatus message is checked below.
        Job setupExampleCopyFromFwPackJob = new Job(UiMessages.NewProjectFromExampleWizard_ProcessSetupCopyFromFwPack_Job_Label) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                return targetSelector.setupExampleCopy(shell, exampleLocation, projectName, targetName, firmwareRepository, firmwareName, firmwareVersion, libraryCopyModeId, monitor);
            }            
        }; 
        /* Invoke job */
        try {
            // fork=true runs the runnable on a separate thread while the wizard shows progress;
            // cancelable=false disables the Cancel button.
            getContainer().run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.beginTask(UiMessages.NewProjectFromExampleWizard_FinishProcess_SetupCopyMonitorTask_Txt, IProgressMonitor.UNKNOWN);
                    setupExampleCopyFromFwPackJob.setUser(true);
                    setupExampleCopyFromFwPackJob.schedule();
                    // join with a zero timeout waits until the job ends, so the runnable, and
                    // therefore the container run, returns only after the job has finished.
                    setupExampleCopyFromFwPackJob.join(0L, monitor);
                    monitor.done();
                }
            });
        } catch (InvocationTargetException e) {
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
        } catch (InterruptedException e) {
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
        }
        // Success is judged by the result message, not the severity: a null result, a null message
        // or an empty message lets the copy go ahead, while any message text stops the import with
        // the firmware-lack error.
        if( setupExampleCopyFromFwPackJob.getResult() == null || 
            setupExampleCopyFromFwPackJob.getResult().getMessage() == null || 
            setupExampleCopyFromFwPackJob.getResult().getMessage().isEmpty() ) {
            // Second job: copies the example files from the firmware pack into exampleLocation,
            // with the same parameters as the setup job.
            Job copyExampleFromFwPackJob = new Job(UiMessages.NewProjectFromExampleWizard_ProcessCopyFromFwPack_Job_Label) {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    return targetSelector.copyExample(shell, exampleLocation, projectName, targetName, firmwareRepository, firmwareName, firmwareVersion, libraryCopyModeId, monitor);
                }            
            }; 
            /* Invoke job */
            try {
                /* Copy all example files from Fw Pack */
                getContainer().run(true, false, new IRunnableWithProgress() {
                    @Override
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        monitor.beginTask(UiMessages.NewProjectFromExampleWizard_FinishProcess_CopyMonitorTask_Txt, IProgressMonitor.UNKNOWN);
                        copyExampleFromFwPackJob.setUser(true);
                        copyExampleFromFwPackJob.schedule();
                        copyExampleFromFwPackJob.join(0L, monitor);
                        monitor.done();
                    }
                });
            } catch (InvocationTargetException e) {
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
            } catch (InterruptedException e) {
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
            }
            // As with the setup job, any non-empty result message counts as a failed copy.
            if( copyExampleFromFwPackJob.getResult() == null || 
                    copyExampleFromFwPackJob.getResult().getMessage() == null || 
                    copyExampleFromFwPackJob.getResult().getMessage().isEmpty() ) {
                // The copied example is expected under exampleLocation/projectName; for example
                // /ws with project name Blinky is searched as /ws/Blinky.
                ExampleProjectStructure exampleProjectStructure = new ExampleProjectStructure(new File(exampleLocation, getProjectSetupPage().getProjectName()).getAbsolutePath());
                // A null root means no .project file survived the search, so there is nothing to
                // import.
                if( exampleProjectStructure.getRootProjectDirectory() != null ) {
                    /* Configure smart import operation and invoke it */
                    SmartImportJob importProjectJob = new SmartImportJob(exampleProjectStructure.getRootProjectDirectory(), null, true, true);
                    // The import is limited to the directories that hold a .project file, as
                    // collected by ExampleProjectStructure.
                    importProjectJob.setDirectoriesToImport(exampleProjectStructure.getProjectDirectories());
                    importProjectJob.setName(UiMessages.NewProjectFromExampleWizard_ProcessImportProject_Job_Label);
                    /* Invoke job */
                    try {
                        /* Import all example project files */
                        getContainer().run(true, false, new IRunnableWithProgress() {
                            @Override
                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                monitor.beginTask(UiMessages.NewProjectFromExampleWizard_FinishProcess_ProjectImportMonitorTask_Txt, IProgressMonitor.UNKNOWN);
                                importProjectJob.setUser(true);
                                importProjectJob.schedule();
                                importProjectJob.join(0L, monitor);
                                monitor.done();
                            }
                        });
                    } catch (InvocationTargetException e) {
                        MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
                    } catch (InterruptedException e) {
                        MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
                    }
                    // Unlike the copy jobs, the import is checked through IStatus.isOK, so a
                    // warning result counts as a failure.
                    if( importProjectJob.getResult() != null && importProjectJob.getResult().isOK() ) {
                        // With no provider for the target, the import alone is enough and true is
                        // returned. With exactly one, its result decides. With several, the import
                        // fails.
                        Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = getProjectCreationProcessOperationProviderSet(getTargetSetupPage().getSelectedTargetName());
                        if( !validProjectCreationProcessOperationProviderSet.isEmpty() ) {
                            // A single matching provider receives this wizard and must return true
                            // for the import to succeed.
                            if( validProjectCreationProcessOperationProviderSet.size() == 1 ) {
                                IMCUProjectCreationProcessOperationProvider validProjectCreationProcessOperationProvider = validProjectCreationProcessOperationProviderSet.iterator().next();
                                /* A single provider is registered for this target: 
                                 * invoke it to take care of the project creation. 
                                 */
                                if( !validProjectCreationProcessOperationProvider.doProjectCreationProcessOperation( this ) )
                                    return false;
                            }
                            else
                            /* Multiple providers for this target are not supported */
                                return false;
                        }
                        return true;
                    }
                    else {
                        // The error is shown on the page that was visible when Finish was pressed.
                        currentPage.setMessage(UiMessages.NewProjectFromExampleWizard_ExampleImport_FailOnImport_Txt, IMessageProvider.ERROR);
                        return false;
                    }
                }
                else {
                    // The copy succeeded, but no .project file was found under the expected
                    // location.
                    currentPage.setMessage(UiMessages.NewProjectFromExampleWizard_ExampleImport_FailOnLocalProjectLack_Txt, IMessageProvider.ERROR);
                    return false;
                }
            }
            else {
                // The copy job returned a message, which is treated as a copy failure.
                currentPage.setMessage(UiMessages.NewProjectFromExampleWizard_ExampleImport_FailOnCopy_Txt, IMessageProvider.ERROR);
                return false;
            }
        }
        else {
            // The setup job returned a message, which is reported as a missing firmware pack.
            currentPage.setMessage(UiMessages.NewProjectFromExampleWizard_ExampleImport_FailOnFwLack_Txt, IMessageProvider.ERROR);
            return false;
        }
        /* NOT REACHED */
    }

    /**
     *  Project structure (root directory and project directories) of a copied example.
     */
    @SuppressWarnings("unused") 
    private class ExampleProjectStructure{

        /**
         * Parent of the .project file with the shortest path, or null when none was found.
         */
        private File rootProjectDirectory;

        /**
         * Every directory that holds a kept .project file, or null when none was found.
         */
        private Set<File> projectDirectories; 

        private ExampleProjectStructure(){}

        /**
         * Create project structure starting from example location.
         * 
         * @param exampleLocation
         */
        public ExampleProjectStructure(String exampleLocation){
            // The .project files are searched once and both fields are derived from that list. A
            // null list gives null for both fields.
            List<String> dotprojectFiles = getDotProjectFilesFromExampleLocation(exampleLocation);
            rootProjectDirectory = getRootProjectDirectory(dotprojectFiles);
            projectDirectories = getProjectDirectories(dotprojectFiles);
        }

        /**
         * Get all found .projectfiles from example location.
         * 
         * @param exampleLocation
         * @return Return the list of .projectfiles, null otherwise.
         */
        private List<String> getDotProjectFilesFromExampleLocation(String exampleLocation){
            // Searches under exampleLocation for files whose names match the pattern and gets
            // their paths as strings.
            List<String> dotprojectFiles = FileUtils
                    .findFilesRecursively(new File(exampleLocation), Pattern.compile("^.project$")); //$NON-NLS-1$
            // No match is reported as null rather than an empty list, and the callers test for
            // both.
            if(dotprojectFiles.isEmpty()){
                return null;
            }
            /*
             * Remove .project files under RemoteSystemsTempFiles remote directory.
             */
            List<String> _dotprojectFiles = new ArrayList<String>();
            // A file is kept unless its parent directory name contains RemoteSystemsTempFiles; for
            // example /ws/Blinky/RemoteSystemsTempFiles/.project is dropped.
            for(String dotProjectFile : dotprojectFiles){
                if(! new File(dotProjectFile).getParentFile().getName().contains("RemoteSystemsTempFiles")){ //$NON-NLS-1$
                    _dotprojectFiles.add(dotProjectFile);
                }
            }
            // The filtered paths replace the list contents in place, which requires the list
            // returned by findFilesRecursively to be mutable.
            dotprojectFiles.clear();
            dotprojectFiles.addAll(_dotprojectFiles);

            // When every match was filtered out, null is returned as if none had been found.
            if(dotprojectFiles.isEmpty()){
                return null;
            }
            return dotprojectFiles;
        }

        /**
         * 
         * Get root project directory.
         * 
         * @param dotprojectFiles
         * @return Return the parent file of main .project file. Main is intended the one with 
         * 			lesser filename.
         */
        private File getRootProjectDirectory(List<String> dotprojectFiles){
            if(dotprojectFiles == null || dotprojectFiles.isEmpty()){
                return null;
            }
            // The shortest path string wins, and with the strict comparison the earliest wins on a
            // tie. For example, /ws/Blinky/.project beats /ws/Blinky/CM4/.project, so the root is
            // /ws/Blinky.
            String mainDotProjectFile = dotprojectFiles.get(0);
            for(String dotProjectFile : dotprojectFiles){
                if(dotProjectFile.length() < mainDotProjectFile.length()){
                    mainDotProjectFile = dotProjectFile;
                }
            }
            return new File(mainDotProjectFile).getParentFile();
        }

        /**
         * Get the directories containing the given .project files.
         *
         * @param dotprojectFiles
         */
        private Set<File> getProjectDirectories(List<String> dotprojectFiles){
            if(dotprojectFiles == null || dotprojectFiles.isEmpty()){
                return null;
            }
            // A HashSet removes duplicate parent directories, and the order of the directories is
            // not kept.
            Set<File> projectDirectories = new HashSet<File>();
            for(String dotProjectFile : dotprojectFiles){
                // The same RemoteSystemsTempFiles test as in the search is applied to each parent
                // directory.
                if(! new File(dotProjectFile).getParentFile().getName().contains("RemoteSystemsTempFiles")){ //$NON-NLS-1$
                    projectDirectories.add(new File(dotProjectFile).getParentFile());
                }
            }
            return projectDirectories;
        }

        public File getRootProjectDirectory() {
            return rootProjectDirectory;
        }

        public Set<File> getProjectDirectories() {
            return projectDirectories;
        }
    }

    /**
	 * Do project creation.
     * 
     * @return True is success, false otherwise.
     * 
	 */
	private boolean doProjectCreation() {
    	// This first lookup is done before anything else is changed, so a lookup error only logs
    	// and returns false.
    	IProject project = null;
        try {
            project = ProjectUtilities.getProject(getProjectSetupPage().getProjectLocation(), getProjectSetupPage().getProjectName(), false);
        } catch (CoreException e1) {
            MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e1);
            return false;
        }
        // Brings the firmware page data up to date before its getters feed the generator below.
        getFirmwareSetupPage().forceFirmwareSetupDataUpdate(null, null, null);
		/* Retrieve workbench object */
		final IWorkbench workbench = PlatformUI.getWorkbench();
        /* Close intro page if active */
        IIntroPart introPart = workbench.getIntroManager().getIntro();
        // An open intro part is closed so that the editor opened later is not hidden behind it.
        if( introPart != null ) {
        	workbench.getIntroManager().closeIntro(introPart);
        }
        /* Retrieve active workbench window */
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        /* Retrieve active page */
        window.getActivePage();
		/* The trust zone choice */
		Boolean trustZoneEnablement = null;
        // Tri-state: null means the page offers no TrustZone choice and is passed as null to the
        // generator. Otherwise the flag is inverted, so disabled=true gives enablement false.
        if( getProjectSetupPage().isTrustZoneDisabled() != null ) {
		    trustZoneEnablement = !getProjectSetupPage().isTrustZoneDisabled();
		}
        /* The MultiCPU choice */
        Boolean multiCpuEnablement = null;
        // Same tri-state inversion as for TrustZone: null passes through, and disabled=false gives
        // enablement true.
        if( getProjectSetupPage().isMultiCpuDisabled() != null ) {
            multiCpuEnablement = !getProjectSetupPage().isMultiCpuDisabled();
        }
        /* Post project creation */
		Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = getProjectCreationProcessOperationProviderSet(getTargetSetupPage().getSelectedTargetName());
        // Starting at true lets a single provider that needs no ioc generation go straight to its
        // own operation.
        boolean status = true;
		// With no provider for the target, the generator's default root and structure modes are
		// used, and the library copy mode comes from the firmware page.
		if( validProjectCreationProcessOperationProviderSet.isEmpty() ) {
            /* Retrieve created project */
            try {
                // The project is fetched again with the two-argument overload; this is the project
                // used for generation and deleted if a later step fails.
                project = ProjectUtilities.getProject(getProjectSetupPage().getProjectLocation(), getProjectSetupPage().getProjectName());
            } catch (CoreException e1) {
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e1);
                return false;
            }
            /* Use default settings for the ioc generator */
            IocGeneratorProjectRootMode defaultIocGeneratorProjectRootMode = null; 
    	    // The first root mode flagged as the default selection is taken.
    	    for(IocGeneratorProjectRootMode projectRootMode : MCUEcoSystemIntegrationHelper.getIocGenerator().getProjectRootModeSet()) {
    	        if( projectRootMode.isDefaultSelection() ) {
    	            defaultIocGeneratorProjectRootMode = projectRootMode;
    	            break;
    	        }
    	    }
            IocGeneratorProjectStructureMode defaultIocGeneratorProjectStructureMode = null; 
            for(IocGeneratorProjectStructureMode projectStructureMode : MCUEcoSystemIntegrationHelper.getIocGenerator().getProjectStructureModeSet()) {
                if( projectStructureMode.isDefaultSelection() ) {
                	defaultIocGeneratorProjectStructureMode = projectStructureMode;
                    break;
                }
            }
            File _iocFile = null;
            // In the ioc import flow an existing ioc file named on the project page is updated
            // into the project; otherwise a new one is generated from the target and firmware
            // choices.
            if( getProjectSetupPage().isIocImportFlow() ) {
                /* Do update */
                _iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().update(new File(getProjectSetupPage().getIocFile()), project.getLocation().toOSString(), project.getName(),
                        ProjectLanguageEnum.CPP.equals(getProjectSetupPage().getProjectLanguage()), 
                        defaultIocGeneratorProjectRootMode.getId(), defaultIocGeneratorProjectStructureMode.getId(),
                        getFirmwareSetupPage().getCustomFirmwareRepository(), 
                        getFirmwareSetupPage().getLibraryCopyModeId());
            }
            else {
                /* Do generation */
                _iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().generate(project.getLocation().toOSString(), project.getName(), 
                        ProjectLanguageEnum.CPP.equals(getProjectSetupPage().getProjectLanguage()), 
                        false,
                        defaultIocGeneratorProjectRootMode.getId(), defaultIocGeneratorProjectStructureMode.getId(),
                        getTargetSetupPage().getSelectedTargetName(), 
                        getFirmwareSetupPage().getFirmwareRepository(), getFirmwareSetupPage().getFirmwareName(), getFirmwareSetupPage().getFirmwareVersion(),
                        getFirmwareSetupPage().getCustomFirmwareRepository(), 
                        getFirmwareSetupPage().getLibraryCopyModeId(), 
                        trustZoneEnablement, 
                        multiCpuEnablement);
            }
            // Only the name of the returned file is used, resolved against the project root, so
            // the ioc file is taken to lie at the top level of the project.
            IFile iocFile = _iocFile != null ? project.getFile(_iocFile.getName()) : null;
            // A null file from the generator is the failure signal, and the rollback below then
            // runs.
            status = iocFile != null;
            if( status ) {
	            /* Open newly create ioc file with the default editor */
	            status = doOpenIocEditor(iocFile);
            }
		}
		else if( validProjectCreationProcessOperationProviderSet.size() == 1 ) {
		    // Exactly one provider matches the target. Whether an ioc file is generated first
		    // depends on the provider.
		    IMCUProjectCreationProcessOperationProvider validProjectCreationProcessOperationProvider = validProjectCreationProcessOperationProviderSet.iterator().next();
		    if( validProjectCreationProcessOperationProvider.isIocGenerationRequired() ) {
	            /* Retrieve created project */
	            try {
	                project = ProjectUtilities.getProject(getProjectSetupPage().getProjectLocation(), getProjectSetupPage().getProjectName());
	            } catch (CoreException e1) {
	                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e1);
	                return false;
	            }
                /* Settings for the ioc generator: 
                    - selected target name
                    - selected firmware name, version and repository
                 */
	    	    String targetName = getTargetSetupPage().getSelectedTargetName();
                String firmwareName = getFirmwareSetupPage().getFirmwareName();
                String firmwareVersion = getFirmwareSetupPage().getFirmwareVersion();
	    	    String firmwareRepository = getFirmwareSetupPage().getFirmwareRepository();
	            IocGeneratorLibraryCopyMode defaultIocGeneratorLibraryCopyMode = null; 
	    	    // Library copy modes are listed too here, because the firmware page may leave the
	    	    // copy mode id unset.
	    	    for(IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper.getIocGenerator().getLibraryCopyModeSet(true)) {
	    	        if( libraryCopyMode.isDefaultSelection() ) {
	    	        	defaultIocGeneratorLibraryCopyMode = libraryCopyMode;
	    	            break;
	    	        }
	    	    }
	            IocGeneratorProjectRootMode defaultIocGeneratorProjectRootMode = null; 
	    	    for(IocGeneratorProjectRootMode projectRootMode : MCUEcoSystemIntegrationHelper.getIocGenerator().getProjectRootModeSet()) {
	    	        if( projectRootMode.isDefaultSelection() ) {
	    	            defaultIocGeneratorProjectRootMode = projectRootMode;
	    	            break;
	    	        }
	    	    }
	            IocGeneratorProjectStructureMode defaultIocGeneratorProjectStructureMode = null; 
	            for(IocGeneratorProjectStructureMode projectStructureMode : MCUEcoSystemIntegrationHelper.getIocGenerator().getProjectStructureModeSet()) {
	                if( projectStructureMode.isDefaultSelection() ) {
	                	defaultIocGeneratorProjectStructureMode = projectStructureMode;
	                    break;
	                }
	            }
                // Choices from the option composite override the defaults; a null id falls back to
                // the default mode id. For example, a null root mode id uses the default root
                // mode's id.
                Integer projectRootModeId = getProjectSetupPage().getProjectSetupOptionComposite().getProjectRootModeId();
                Integer projectStructureModeId = getProjectSetupPage().getProjectSetupOptionComposite().getProjectStructureModeId();
	            // Boxed Integer, so a null id can fall back to the default library copy mode.
	            Integer libraryCopyModeId = getFirmwareSetupPage().getLibraryCopyModeId();
	            String customFirmwareRepository = getFirmwareSetupPage().getCustomFirmwareRepository();
	            File _iocFile = null;
	            if( getProjectSetupPage().isIocImportFlow() ) {
	                /* Do update */
	                _iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().update(new File(getProjectSetupPage().getIocFile()), project.getLocation().toOSString(), project.getName(),
	                        ProjectLanguageEnum.CPP.equals(getProjectSetupPage().getProjectLanguage()), 
	                        projectRootModeId == null ? defaultIocGeneratorProjectRootMode.getId() : projectRootModeId, 
	                        projectStructureModeId == null ? defaultIocGeneratorProjectStructureMode.getId() : projectStructureModeId,
	                        customFirmwareRepository, libraryCopyModeId == null ? defaultIocGeneratorLibraryCopyMode.getId() : libraryCopyModeId);
	            }
	            else {
	                /* Do generation */
                    _iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().generate(project.getLocation().toOSString(), project.getName(), 
                            ProjectLanguageEnum.CPP.equals(getProjectSetupPage().getProjectLanguage()), 
                            false,
                            projectRootModeId == null ? defaultIocGeneratorProjectRootMode.getId() : projectRootModeId, 
                            projectStructureModeId == null ? defaultIocGeneratorProjectStructureMode.getId() : projectStructureModeId,
                            targetName, firmwareRepository, firmwareName, firmwareVersion, customFirmwareRepository, 
                            (libraryCopyModeId == null ? defaultIocGeneratorLibraryCopyMode.getId() : libraryCopyModeId), 
                            trustZoneEnablement,
                            multiCpuEnablement);
	            }
	            // As in the no-provider branch, a null generator result fails and skips opening
	            // the editor.
	            IFile iocFile = _iocFile != null ? project.getFile(_iocFile.getName()) : null;
	            status = iocFile != null;
	            if( status ) {
	                /* Open newly create ioc file with the default editor */
	                status = doOpenIocEditor(iocFile);
	            }
		    }
	        /* A single provider is registered for this target: 
	         * invoke it to take care of the project creation. 
	         */
		    if( status )
		        status = validProjectCreationProcessOperationProvider.doProjectCreationProcessOperation( this );
		}
		else {
			// Several providers matching one target are not supported, so creation fails and the
			// rollback below runs.
			status = false;
		}
		// Rollback on any failure: the active ioc editor is closed without saving, then the
		// project is deleted with force so that a partly created project is not left in the
		// workspace.
		if( !status ) {
			/* Close possible invalid ioc editor */
	        IIocEditorAdapter iocEditor = MCUEcoSystemIntegrationUiHelper.getActiveIocEditor();
	        if( iocEditor != null ) {
	            // The second argument false closes the editor without prompting to save.
	            workbench.getActiveWorkbenchWindow().getActivePage().closeEditor(iocEditor, false);
	        }
			/* Remove possible created project */
			if( project.exists() ) {
				try {
					project.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
				}
			}
		}
		return status;
	}

    /**
     * Open the given ioc file.
     * 
     * @param iocFile
     *            The ioc file to open
     */
    private boolean doOpenIocEditor(final IFile iocFile) {
        // Runs _doOpenIocEditor inside the wizard container and carries its boolean out through an
        // AtomicReference set from the runnable. A run error is logged and leaves the result
        // false.
        if(iocFile != null){
            final AtomicReference<Boolean> status = new AtomicReference<>();
            status.set(false);
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) {
                    monitor.beginTask(UiMessages.NewProjectWizard_WaitForCompletion_Txt, IProgressMonitor.UNKNOWN);
                    status.set(_doOpenIocEditor(iocFile));
                }
            };
            /* Invoke job */
            try {
                // fork=true keeps the runnable off the UI thread. This is required because
                // _doOpenIocEditor waits for work it posts to the UI thread.
                getContainer().run(true, false, runnable);
            } catch (InvocationTargetException | InterruptedException e) {
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
            }
            return status.get();
        }

        return false;
    }

    /**
     * Posts the opening of the editor to the UI thread with asyncExec, then polls a done flag. The
     * result is true only when a default editor exists, the active window and page exist, the
     * editor opens, and the active ioc editor's generate call returns true.
     */
    private boolean _doOpenIocEditor(final IFile iocFile) {
        if(iocFile != null){
            final AtomicReference<Boolean> status = new AtomicReference<>();
            status.set(false);
            final AtomicReference<Boolean> done = new AtomicReference<>();
            done.set(false);
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try{
                        IEditorDescriptor desc = PlatformUI.getWorkbench().
                                getEditorRegistry().getDefaultEditor(iocFile.getName());
                        if (desc != null) {
                            /* Retrieve active workbench window */
                            try {
                                IWorkbenchWindow activeWorkBenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                                if( activeWorkBenchWindow != null ) {
                                    /* Retrieve active page */
                                    IWorkbenchPage page = activeWorkBenchWindow.getActivePage();
                                    if( page != null ){
                                        page.openEditor(new FileEditorInput(iocFile), desc.getId());
                                        /* Invoke editor generate to create project file structure and reconcile expected layout and actual one */
                                        IIocEditorAdapter iocEditor = MCUEcoSystemIntegrationUiHelper.getActiveIocEditor();
                                        // generate is called on the project that owns the opened
                                        // editor's input, which creates the project file
                                        // structure.
                                        if( iocEditor != null && iocEditor.generate(((IFileEditorInput)(iocEditor.getEditorInput())).getFile().getProject(), false) ) {
                                            status.set(true);
                                        }
                                    }
                                }
                            }
                            catch( PartInitException e) {
                                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
                            }
                        }
                    }
                    finally{
                        // done is set in finally so that the waiting loop ends even when the UI
                        // code throws.
                        done.set(true);
                    }
                }
            });
            /* Wait job completion */
            while(! done.get()){
                try {
                    // Polls every 200 ms; an interrupt is logged and the loop keeps waiting until
                    // done is set.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
                }
            }
            return status.get();
        }

        return false;
    }
    
    /**
     * Finish is enabled only when every added page is complete, not just the visible one.
     */
    @Override
    public boolean canFinish() {
        for(IWizardPage page : getPages()) {
            if(! page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Get the project creation process operation provider set for a given target.
     * 
     * @param targetName
     *            The target name.
     * @return <code>IMCUProjectCreationProcessOperationProvider</code> set for the given target name.
     *         Empty set is returned otherwise.
     */
    protected static Set<IMCUProjectCreationProcessOperationProvider> getProjectCreationProcessOperationProviderSet(final String targetName) {
        // A new set is built on each call, keeping the providers whose isValid accepts the target
        // name; the set is empty when none accept it.
        Set<IMCUProjectCreationProcessOperationProvider> projectCreationProcessOperationSet = new HashSet<IMCUProjectCreationProcessOperationProvider>();
        for(IMCUProjectCreationProcessOperationProvider projectCreationProcessOperationProvider : projectCreationProcessOperationProviderSet ) {
            if( projectCreationProcessOperationProvider.isValid(targetName) ) {
                projectCreationProcessOperationSet.add(projectCreationProcessOperationProvider);
            }
        }
        return projectCreationProcessOperationSet;
    }

	@Override
	public boolean needsProgressMonitor() {
		// A progress monitor is needed because the finish steps run through getContainer().run.
		return true;
	}

	@Override
	public IWizardPage getStartingPage() {
	    // Same condition as addPages, so the first page shown is always one that was added.
	    if( getTargetSetupPage() instanceof IWizardPage && !TargetSetupPageAbstract.isTargetDefinedAtRuntime() )
	        return (IWizardPage) getTargetSetupPage();
		return getProjectSetupPage();
	}

	/**
	 * Returns the first page whose control is visible, cast to WizardPage, or null when no page
	 * control is visible.
	 */
	private WizardPage getCurrentPage() {
        for(IWizardPage page : getPages()) {
            if(page.getControl().isVisible()) {
                return (WizardPage) page;
            }
        }
		return null;
	}
}
