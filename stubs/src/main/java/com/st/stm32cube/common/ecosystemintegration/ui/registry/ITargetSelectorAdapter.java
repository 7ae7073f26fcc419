package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.core.CpuCoreEnum;
import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;

import java.awt.Dimension;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for STM32CubeMX's MCU / board / example selector (not to be had).
 */
public interface ITargetSelectorAdapter {

	interface ITargetSelectionListener {
		void targetSelected(EventObject event);
	}

	enum TargetSelectorTabEnum {
		MCU_TAB, BOARD_TAB, EXAMPLE_TAB
	}

	enum IDEEnum {
		STM32CUBEIDE, EWARM, MDK_ARM
	}

	enum ExampleLibraryTypeEnum {
		HAL, LL
	}

	void addTargetSelector(Composite parent, TargetSelectorTabEnum promotedTab);

	void addTargetSelectionListener(ITargetSelectionListener listener);

	void removeTargetSelectionListener(ITargetSelectionListener listener);

	Dimension getSize();

	void transferFocusTo();

	String getMcu();

	String getBoard();

	String getExample();

	boolean isTargetSelected();

	boolean isExampleSelected();

	MarketingStatusEnum getSelectedExampleMarketingStatus();

	MarketingStatusEnum getDeviceMarketingStatus(String target);

	Set<CpuCoreEnum> getCpuCores(String target);

	Set<String> getTargetsRefName();

	boolean selectMcu(String mcu);

	boolean selectBoard(String board);

	boolean selectExample(String board, String example, IDEEnum ide, ExampleLibraryTypeEnum libraryType);

	List<String> getExamples(String board, IDEEnum ide, ExampleLibraryTypeEnum libraryType);

	Set<IocGeneratorLibraryCopyMode> getLibraryCopyModeSet();

	/** @return a status whose message is empty when the example can be copied. */
	IStatus setupExampleCopy(Shell shell, String location, String projectName, String target, String firmwareRepository,
			String firmwareName, String firmwareVersion, int libraryCopyModeId, IProgressMonitor monitor);

	/** @return a status whose message is empty when the example was copied to {@code <location>/<projectName>}. */
	IStatus copyExample(Shell shell, String location, String projectName, String target, String firmwareRepository,
			String firmwareName, String firmwareVersion, int libraryCopyModeId, IProgressMonitor monitor);
}
