package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;
import com.st.stm32cube.common.ecosystemintegration.core.TargetData;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Stand-in for STM32CubeMX's MCU / board / example selector (not to be had): three SWT lists over the stand-in's
 * data file. Examples are copied from {@code <repository>/<firmware>_<version>/Projects/<board>/Examples/<example>}.
 */
public class TargetSelector implements ITargetSelectorAdapter {

	/** The wizard is resized to the selector's width: keep room for its buttons. */
	private static final int MIN_WIDTH = 800;

	private final TargetData data = TargetData.getInstance();
	private final List<ITargetSelectionListener> listeners = new ArrayList<>();
	private TabFolder tabFolder;
	private org.eclipse.swt.widgets.List mcuList;
	private org.eclipse.swt.widgets.List boardList;
	private org.eclipse.swt.widgets.List exampleList;
	private String mcu;
	private String board;
	private TargetData.Example example;

	@Override
	public void addTargetSelector(Composite parent, TargetSelectorTabEnum promotedTab) {
		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mcuList = addTab("MCU/MPU Selector", data.getMcus().keySet()); //$NON-NLS-1$
		boardList = addTab("Board Selector", data.getBoards().keySet()); //$NON-NLS-1$
		exampleList = addTab("Example Selector", data.getExamples().stream() //$NON-NLS-1$
				.map(e -> e.board() + " / " + e.name() + (e.status() == MarketingStatusEnum.ACTIVE ? "" : " (" + e.status() + ")")).toList()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		mcuList.addListener(SWT.Selection, e -> select(mcuList.getItem(mcuList.getSelectionIndex()), null, null));
		boardList.addListener(SWT.Selection, e -> select(null, boardList.getItem(boardList.getSelectionIndex()), null));
		exampleList.addListener(SWT.Selection, e -> {
			TargetData.Example selected = data.getExamples().get(exampleList.getSelectionIndex());
			select(null, selected.board(), selected);
		});
		tabFolder.setSelection(promotedTab == null ? 0 : promotedTab.ordinal());
	}

	private org.eclipse.swt.widgets.List addTab(String label, Collection<String> items) {
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(tabFolder, SWT.SINGLE | SWT.V_SCROLL);
		list.setItems(items.toArray(new String[0]));
		// A GTK list that takes the focus with no cursor selects its first item: set the cursor, select nothing
		list.select(0);
		list.deselectAll();
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(label);
		tab.setControl(list);
		return list;
	}

	private void select(String mcu, String board, TargetData.Example example) {
		this.mcu = mcu;
		this.board = board;
		this.example = example;
		EventObject event = new EventObject(this);
		for (ITargetSelectionListener listener : new ArrayList<>(listeners)) {
			listener.targetSelected(event);
		}
	}

	/** Shows the item in its tab, when the view is built. */
	private void show(int tab, org.eclipse.swt.widgets.List list, int index) {
		if (tabFolder != null && !tabFolder.isDisposed()) {
			tabFolder.setSelection(tab);
			list.setSelection(index);
		}
	}

	@Override
	public void addTargetSelectionListener(ITargetSelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTargetSelectionListener(ITargetSelectionListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Dimension getSize() {
		Point size = tabFolder == null ? new Point(0, 0) : tabFolder.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return new Dimension(Math.max(size.x, MIN_WIDTH), size.y);
	}

	@Override
	public void transferFocusTo() {
		if (tabFolder != null && !tabFolder.isDisposed()) {
			tabFolder.getItem(tabFolder.getSelectionIndex()).getControl().setFocus();
		}
	}

	@Override
	public String getMcu() {
		return mcu;
	}

	@Override
	public String getBoard() {
		return board;
	}

	@Override
	public String getExample() {
		return example == null ? null : example.name();
	}

	@Override
	public boolean isTargetSelected() {
		return mcu != null || board != null;
	}

	@Override
	public boolean isExampleSelected() {
		return example != null;
	}

	@Override
	public MarketingStatusEnum getSelectedExampleMarketingStatus() {
		return example == null ? null : example.status();
	}

	@Override
	public MarketingStatusEnum getDeviceMarketingStatus(String target) {
		TargetData.Mcu device = data.getMcuOf(target);
		return device == null ? null : device.status();
	}

	@Override
	public Set<CpuCoreEnum> getCpuCores(String target) {
		TargetData.Mcu device = data.getMcuOf(target);
		return device == null ? EnumSet.noneOf(CpuCoreEnum.class) : EnumSet.copyOf(device.cores());
	}

	@Override
	public Set<String> getTargetsRefName() {
		Set<String> names = new LinkedHashSet<>(data.getMcus().keySet());
		names.addAll(data.getBoards().keySet());
		return names;
	}

	@Override
	public boolean selectMcu(String mcuName) {
		if (!data.getMcus().containsKey(mcuName)) {
			return false;
		}
		show(0, mcuList, new ArrayList<>(data.getMcus().keySet()).indexOf(mcuName));
		select(mcuName, null, null);
		return true;
	}

	@Override
	public boolean selectBoard(String boardName) {
		if (!data.getBoards().containsKey(boardName)) {
			return false;
		}
		show(1, boardList, new ArrayList<>(data.getBoards().keySet()).indexOf(boardName));
		select(null, boardName, null);
		return true;
	}

	@Override
	public boolean selectExample(String boardName, String exampleName, IDEEnum ide, ExampleLibraryTypeEnum libraryType) {
		if (!getExamples(boardName, ide, libraryType).contains(exampleName)) {
			return false;
		}
		for (TargetData.Example candidate : data.getExamples()) {
			if (candidate.board().equals(boardName) && candidate.name().equals(exampleName)) {
				show(2, exampleList, data.getExamples().indexOf(candidate));
				select(null, boardName, candidate);
			}
		}
		return true;
	}

	/** @return the board's examples of that library type; the stand-in's examples are STM32CubeIDE projects. */
	@Override
	public List<String> getExamples(String boardName, IDEEnum ide, ExampleLibraryTypeEnum libraryType) {
		List<String> examples = new ArrayList<>();
		for (TargetData.Example candidate : data.getExamples()) {
			if (ide == IDEEnum.STM32CUBEIDE && candidate.board().equals(boardName)
					&& candidate.libraryType().equals(String.valueOf(libraryType))) {
				examples.add(candidate.name());
			}
		}
		return examples;
	}

	@Override
	public Set<IocGeneratorLibraryCopyMode> getLibraryCopyModeSet() {
		return MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet(true);
	}

	@Override
	public IStatus setupExampleCopy(Shell shell, String location, String projectName, String target,
			String firmwareRepository, String firmwareName, String firmwareVersion, int libraryCopyModeId,
			IProgressMonitor monitor) {
		File source = getExampleFolder(firmwareRepository, firmwareName, firmwareVersion, target);
		if (source == null || !source.isDirectory()) {
			return error(String.format("The example is not in the firmware repository: %s", source)); //$NON-NLS-1$
		}
		return ok();
	}

	@Override
	public IStatus copyExample(Shell shell, String location, String projectName, String target,
			String firmwareRepository, String firmwareName, String firmwareVersion, int libraryCopyModeId,
			IProgressMonitor monitor) {
		File source = getExampleFolder(firmwareRepository, firmwareName, firmwareVersion, target);
		if (source == null) {
			return error("No example to copy"); //$NON-NLS-1$
		}
		Path from = source.toPath();
		Path to = new File(location, projectName).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy);
				}
			}
			return ok();
		} catch (IOException e) {
			return error(e.toString());
		}
	}

	private File getExampleFolder(String firmwareRepository, String firmwareName, String firmwareVersion, String target) {
		if (example == null || firmwareName == null || firmwareVersion == null) {
			return null;
		}
		return new File(firmwareRepository, firmwareName + "_" + firmwareVersion + "/Projects/" + target + "/Examples/" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ example.name());
	}

	/** The project creation wizard reads any message as a failure: success has an empty one. */
	private static IStatus ok() {
		return new Status(IStatus.OK, TargetSelector.class.getName(), ""); //$NON-NLS-1$
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, TargetSelector.class.getName(), message);
	}
}
