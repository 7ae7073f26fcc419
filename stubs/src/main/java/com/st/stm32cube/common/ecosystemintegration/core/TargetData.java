package com.st.stm32cube.common.ecosystemintegration.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for STM32CubeMX's device database (not to be had): the MCUs, boards and examples of the
 * stand-in's data file {@code targets.txt}, shared by the .ioc generator and the target selector.
 */
public class TargetData {

	/** An MCU with its cores, marketing status and the flags of the data file. */
	public record Mcu(String name, Set<CpuCoreEnum> cores, MarketingStatusEnum status, List<String> flags) {}

	/** A board and its MCU. */
	public record Board(String name, String mcu) {}

	/** An example of a board, with its marketing status and library type. */
	public record Example(String board, String name, MarketingStatusEnum status, String libraryType) {}

	private static TargetData instance;

	private final Map<String, Mcu> mcus = new LinkedHashMap<>();
	private final Map<String, Board> boards = new LinkedHashMap<>();
	private final List<Example> examples = new ArrayList<>();

	public static synchronized TargetData getInstance() {
		if (instance == null) {
			instance = new TargetData();
		}
		return instance;
	}

	private TargetData() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				TargetData.class.getResourceAsStream("/targets.txt"), StandardCharsets.UTF_8))) { //$NON-NLS-1$
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.replaceAll("#.*", "").trim().split("\\s+"); //$NON-NLS-1$
				switch (fields[0]) {
				case "mcu": //$NON-NLS-1$
					Set<CpuCoreEnum> cores = EnumSet.noneOf(CpuCoreEnum.class);
					for (String core : fields[2].split(",")) { //$NON-NLS-1$
						cores.add(CpuCoreEnum.valueOf(core));
					}
					mcus.put(fields[1], new Mcu(fields[1], cores, MarketingStatusEnum.valueOf(fields[3]),
							Arrays.asList(fields).subList(4, fields.length)));
					break;
				case "board": //$NON-NLS-1$
					boards.put(fields[1], new Board(fields[1], fields[2]));
					break;
				case "example": //$NON-NLS-1$
					examples.add(new Example(fields[1], fields[2], MarketingStatusEnum.valueOf(fields[3]), fields[4]));
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return the MCU of a target: the MCU itself, or a board's MCU; null for an unknown target. */
	public Mcu getMcuOf(String target) {
		Board board = boards.get(target);
		return mcus.get(board != null ? board.mcu() : target);
	}

	public Map<String, Mcu> getMcus() {
		return mcus;
	}

	public Map<String, Board> getBoards() {
		return boards;
	}

	public List<Example> getExamples() {
		return examples;
	}
}
