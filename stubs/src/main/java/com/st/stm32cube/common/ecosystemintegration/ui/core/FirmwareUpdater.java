package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.TargetData;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IFirmwareUpdaterAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Stand-in for STM32CubeMX's firmware updater (not to be had). The firmware package of a target is named after
 * its family ({@code STM32Cube_FW_F4} for an STM32F4); its versions are the {@code <package>_<version>} folders
 * of the local repository, a preference.
 */
public class FirmwareUpdater implements IFirmwareUpdaterAdapter {

	public static final String PREFERENCE_REPOSITORY = "firmwareRepository"; //$NON-NLS-1$

	private static final Pattern FAMILY = Pattern.compile("STM32([A-Z]+\\d)"); //$NON-NLS-1$

	private static IPreferenceStore preferenceStore;

	private final String target;

	public FirmwareUpdater(String target) {
		this.target = target;
	}

	public static synchronized IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.st.stm32cube.stubs"); //$NON-NLS-1$
			preferenceStore.setDefault(PREFERENCE_REPOSITORY,
					new File(System.getProperty("user.home"), "STM32Cube/Repository").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return preferenceStore;
	}

	@Override
	public String getFirmwarePackageName() {
		TargetData.Mcu mcu = TargetData.getInstance().getMcuOf(target);
		Matcher family = FAMILY.matcher(mcu == null ? "" : mcu.name()); //$NON-NLS-1$
		return family.lookingAt() ? "STM32Cube_FW_" + family.group(1) : null; //$NON-NLS-1$
	}

	/** @return the versions found in the local repository, the newest first. */
	@Override
	public List<String> getFirmwarePackageVersionList() {
		List<String> versions = new ArrayList<>();
		String prefix = getFirmwarePackageName() + "_"; //$NON-NLS-1$
		File[] folders = getLocalFirmwaresRepository().listFiles(File::isDirectory);
		for (File folder : folders == null ? new File[0] : folders) {
			if (folder.getName().startsWith(prefix)) {
				versions.add(folder.getName().substring(prefix.length()));
			}
		}
		versions.sort(Collections.reverseOrder());
		return versions;
	}

	@Override
	public File getLocalFirmwaresRepository() {
		return new File(getPreferenceStore().getString(PREFERENCE_REPOSITORY));
	}
}
