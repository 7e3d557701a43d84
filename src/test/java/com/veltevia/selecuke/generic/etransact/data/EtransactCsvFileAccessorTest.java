package com.veltevia.selecuke.generic.etransact.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EtransactCsvFileAccessorTest {

	@TempDir
	Path dir;

	private EtransactCsvFileAccessor load(final String... lines) throws IOException {
		final Path csv = this.dir.resolve("data.csv");
		Files.write(csv, List.of(lines));
		// The separator is passed in explicitly, and ";" matches the lines written above.
		return new EtransactCsvFileAccessor(csv.toFile(), ";");
	}

	@Test
	void readsByIndexKeyAndLabel() throws IOException {
		final EtransactCsvFileAccessor accessor = load("KEY;A;B", "x;1;2", "y;3;4");
		assertEquals("A", accessor.getValue(0, 1));
		assertEquals("4", accessor.getValue(2, 2));
		assertEquals("2", accessor.getValueByKey(1, "B"));
		assertEquals("3", accessor.getValueByLabelAndKey("y", "A"));
		assertEquals(Integer.valueOf(2), accessor.getLineFromLabel("y"));
	}

	@Test
	void unknownColumnOrLabelGivesNull() throws IOException {
		final EtransactCsvFileAccessor accessor = load("KEY;A", "x;1");
		assertNull(accessor.getValueByKey(1, "Z"));
		assertNull(accessor.getValueByLabelAndKey("x", "Z"));
		assertNull(accessor.getLineFromLabel("z"));
	}

	@Test
	void lineEndingInBlankCellsIsReadToItsLastColumn() throws IOException {
		// The data line ends in four empty cells, and B and E must both come back as "" rather
		// than null, so trailing blanks count as columns up to the header's width.
		final EtransactCsvFileAccessor accessor = load("KEY;A;B;C;D;E", "x;1;;;;");
		assertEquals("", accessor.getValueByKey(1, "B"));
		assertEquals("", accessor.getValueByKey(1, "E"));
	}
}
