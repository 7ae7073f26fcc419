package com.st.stm32cube.common.ecosystemintegration.core;

import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorProjectRootMode;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorProjectStructureMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for STM32CubeMX's .ioc generator (not to be had). A .ioc file is written here as a properties file
 * holding what the generator is given; the readers read those keys back.
 */
public class IocGenerator {

	public static final String KEY_MCU = "Mcu.Name"; //$NON-NLS-1$
	public static final String KEY_BOARD = "Board.Name"; //$NON-NLS-1$
	public static final String KEY_PROJECT_NAME = "ProjectManager.ProjectName"; //$NON-NLS-1$
	public static final String KEY_CPP = "ProjectManager.CppProject"; //$NON-NLS-1$
	public static final String KEY_ROOT_MODE = "ProjectManager.ProjectRootMode"; //$NON-NLS-1$
	public static final String KEY_STRUCTURE_MODE = "ProjectManager.ProjectStructureMode"; //$NON-NLS-1$
	public static final String KEY_FIRMWARE_REPOSITORY = "ProjectManager.FirmwareRepository"; //$NON-NLS-1$
	public static final String KEY_FIRMWARE_NAME = "ProjectManager.FirmwareName"; //$NON-NLS-1$
	public static final String KEY_FIRMWARE_VERSION = "ProjectManager.FirmwareVersion"; //$NON-NLS-1$
	public static final String KEY_CUSTOM_FIRMWARE_REPOSITORY = "ProjectManager.CustomFirmwareRepository"; //$NON-NLS-1$
	public static final String KEY_LIBRARY_COPY_MODE = "ProjectManager.LibraryCopyMode"; //$NON-NLS-1$
	public static final String KEY_TRUSTZONE = "TrustZone.Enabled"; //$NON-NLS-1$
	public static final String KEY_MULTI_CPU = "MultiCpu.Enabled"; //$NON-NLS-1$

	public Set<IocGeneratorProjectRootMode> getProjectRootModeSet() {
		// 0: the project root is the .ioc folder, 1: the project lies in a sub-folder of it
		return Set.of(new IocGeneratorProjectRootMode(0, true), new IocGeneratorProjectRootMode(1, false));
	}

	public Set<IocGeneratorProjectStructureMode> getProjectStructureModeSet() {
		// 0: one project, 1: one project per CPU
		return Set.of(new IocGeneratorProjectStructureMode(0, true), new IocGeneratorProjectStructureMode(1, false));
	}

	/** The library reference mode needs the project under its root folder. */
	public Set<IocGeneratorLibraryCopyMode> getLibraryCopyModeSet(boolean underRootProjectMode) {
		Set<IocGeneratorLibraryCopyMode> modes = new LinkedHashSet<>();
		modes.add(new IocGeneratorLibraryCopyMode(0, "Copy all used libraries into the project folder", true, false)); //$NON-NLS-1$
		modes.add(new IocGeneratorLibraryCopyMode(1, "Copy only the necessary library files", true, true)); //$NON-NLS-1$
		modes.add(new IocGeneratorLibraryCopyMode(2, "Add necessary library files as reference", underRootProjectMode, false)); //$NON-NLS-1$
		return modes;
	}

	public boolean isTargetSupported(String target) {
		return TargetData.getInstance().getMcuOf(target) != null;
	}

	/** @return the written {@code <location>/<name>.ioc}, or null for an unknown target or a write failure. */
	public File generate(String location, String name, boolean isCpp, boolean silent, int rootModeId,
			int structureModeId, String target, String firmwareRepository, String firmwareName, String firmwareVersion,
			String customFirmwareRepository, Integer libraryCopyModeId, Boolean trustZoneEnabled,
			Boolean multiCpuEnabled) {
		TargetData.Mcu mcu = TargetData.getInstance().getMcuOf(target);
		if (mcu == null) {
			return null;
		}
		Properties ioc = new Properties();
		ioc.setProperty(KEY_MCU, mcu.name());
		if (TargetData.getInstance().getBoards().containsKey(target)) {
			ioc.setProperty(KEY_BOARD, target);
		}
		put(ioc, KEY_FIRMWARE_REPOSITORY, firmwareRepository);
		put(ioc, KEY_FIRMWARE_NAME, firmwareName);
		put(ioc, KEY_FIRMWARE_VERSION, firmwareVersion);
		put(ioc, KEY_TRUSTZONE, trustZoneEnabled);
		put(ioc, KEY_MULTI_CPU, multiCpuEnabled);
		return write(ioc, location, name, isCpp, rootModeId, structureModeId, customFirmwareRepository, libraryCopyModeId);
	}

	/** @return the given .ioc written as {@code <location>/<name>.ioc} with the new settings, or null on failure. */
	public File update(File iocFile, String location, String name, boolean isCpp, int rootModeId, int structureModeId,
			String customFirmwareRepository, Integer libraryCopyModeId) {
		Properties ioc = read(iocFile);
		if (ioc == null) {
			return null;
		}
		return write(ioc, location, name, isCpp, rootModeId, structureModeId, customFirmwareRepository, libraryCopyModeId);
	}

	public String getBoardName(File iocFile) {
		return get(iocFile, KEY_BOARD);
	}

	public String getMcuName(File iocFile) {
		return get(iocFile, KEY_MCU);
	}

	public String getProjectName(File iocFile) {
		String name = get(iocFile, KEY_PROJECT_NAME);
		return name != null ? name : iocFile.getName().replaceFirst("\\.ioc$", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isTrustZoneEnabled(File iocFile) {
		return Boolean.parseBoolean(get(iocFile, KEY_TRUSTZONE));
	}

	public boolean isMultiCpuEnabled(File iocFile) {
		return Boolean.parseBoolean(get(iocFile, KEY_MULTI_CPU));
	}

	public String getFirmwareName(File iocFile) {
		return get(iocFile, KEY_FIRMWARE_NAME);
	}

	public String getFirmwareVersion(File iocFile) {
		return get(iocFile, KEY_FIRMWARE_VERSION);
	}

	public String getCustomFirmwareRepository(File iocFile) {
		return get(iocFile, KEY_CUSTOM_FIRMWARE_REPOSITORY);
	}

	private File write(Properties ioc, String location, String name, boolean isCpp, int rootModeId,
			int structureModeId, String customFirmwareRepository, Integer libraryCopyModeId) {
		ioc.setProperty(KEY_PROJECT_NAME, name);
		ioc.setProperty(KEY_CPP, Boolean.toString(isCpp));
		ioc.setProperty(KEY_ROOT_MODE, Integer.toString(rootModeId));
		ioc.setProperty(KEY_STRUCTURE_MODE, Integer.toString(structureModeId));
		ioc.remove(KEY_CUSTOM_FIRMWARE_REPOSITORY);
		put(ioc, KEY_CUSTOM_FIRMWARE_REPOSITORY, customFirmwareRepository);
		put(ioc, KEY_LIBRARY_COPY_MODE, libraryCopyModeId);
		File iocFile = new File(location, name + ".ioc"); //$NON-NLS-1$
		try (OutputStream out = new FileOutputStream(iocFile)) {
			ioc.store(out, "STM32CubeMX stand-in"); //$NON-NLS-1$
			return iocFile;
		} catch (IOException e) {
			return null;
		}
	}

	private static void put(Properties ioc, String key, Object value) {
		if (value != null) {
			ioc.setProperty(key, value.toString());
		}
	}

	private static String get(File iocFile, String key) {
		Properties ioc = read(iocFile);
		return ioc == null ? null : ioc.getProperty(key);
	}

	/** @return the .ioc's keys, or null when the file cannot be read. */
	public static Properties read(File iocFile) {
		Properties ioc = new Properties();
		try (InputStream in = new FileInputStream(iocFile)) {
			ioc.load(in);
			return ioc;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
