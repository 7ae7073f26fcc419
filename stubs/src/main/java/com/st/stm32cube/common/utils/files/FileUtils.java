package com.st.stm32cube.common.utils.files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for ST's file utilities (not to be had).
 */
public class FileUtils {

	/**
	 * @return the absolute paths of the files below the folder whose name matches, in a mutable list.
	 */
	public static List<String> findFilesRecursively(File folder, Pattern namePattern) {
		List<String> files = new ArrayList<>();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(findFilesRecursively(child, namePattern));
				} else if (namePattern.matcher(child.getName()).matches()) {
					files.add(child.getAbsolutePath());
				}
			}
		}
		return files;
	}
}
