package com.veltevia.selecuke.generic.etransact.data;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of EtransactDataAccessor that loads and hold in memory a CSV file containing Etransact
 * Data records.
 */
@SuppressWarnings("nls")
public class EtransactCsvFileAccessor implements EtransactDataAccessor {

	/**
	 * Internal storage for the content of the csv file
	 */
	private final List<List<String>> globalContent = new ArrayList<List<String>>();

	/**
	 * Key cache computed from header line
	 */
	private final Map<String, Integer> headerKeys = new HashMap<String, Integer>();

	private static final String theUltimateString = "[$£&@_3%§*]";

	/**
	 * Our Logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(EtransactCsvFileAccessor.class);

	/**
	 * Key cache computed from the first column of each data line
	 */
	private final Map<String, Integer> lineKeys = new HashMap<String, Integer>();
	
	/**
	 * Create a new data accessor.
	 * 
	 * @param csvFile
	 *            The File object corresponding to the csv file containing the data for Etransact
	 *            applications
	 * @param separator
	 *            The separator between columns of the csv file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public EtransactCsvFileAccessor(final File csvFile, final String separator) throws FileNotFoundException,
			IOException {

		// Reads the whole file into memory. The first line is the header and sets the padded width
		// of every later line.
		logger.info("Loading CSV File :<" + csvFile + ">");

		final FileInputStream fstream = new FileInputStream(csvFile);
		// Get the object of DataInputStream
		final DataInputStream in = new DataInputStream(fstream);
		// The reader closes the streams under it, whether the file is read through or fails.
		try (final BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
			String currentline;
			// String.split treats the separator as a regular expression and drops trailing empty
			// fields, so "a;b;;" yields two fields; the padding below brings the line back to full
			// width.
			while ((currentline = br.readLine()) != null) {
				final List<String> currentList = new ArrayList<String>();
				for (final String currentField : currentline.split(separator)) {
					currentList.add(currentField);
				}
				// The list is added before padding, so on the first line get(0) is this same list. The
				// header therefore gains one extra "" field: 3 names become 4 entries. Later lines are
				// padded to that size plus one, e.g. 5, and longer lines are left as they are.
				this.globalContent.add(currentList);
				// pad the line with empty fields up to the header size plus one
				for (int i = this.globalContent.get(0).size() + 1 - currentList.size(); i > 0; i--) {
					currentList.add("");
				}
			}
		}

		logger.info("CSV file contains : <" + this.globalContent.size() + "> lines.");

		// Now we build a Hash Map of the header
		for (int i = 0; i < this.globalContent.get(0).size(); i++) {
			// When header names repeat, the last column wins. The padded "" header entry is also
			// stored, under the key "".
			final String currentKey = this.globalContent.get(0).get(i);
			this.headerKeys.put(currentKey, i);
		}
		
		// Now we build a Hash Map of the lines keys
		for (int i = 1; i < this.globalContent.size(); i++) {
			// Labels come from the first column. Indexes count the header as 0, so the first data
			// line is 1. When labels repeat, the last line wins.
			final String currentLineKey = this.globalContent.get(i).get(0);
			this.lineKeys.put(currentLineKey, i);
		}

		logger.info("CSV File Loaded :<" + csvFile + ">");
	}

	/**
	 * Return the line number corresponding to given column content
	 */
	protected Integer getLineNumberByContent(final int columnId, final String columnContent) {
		// Starts at 1 to skip the header and returns the first match, or null when no line
		// matches. A columnId past the end of a line throws IndexOutOfBoundsException.
		for (int i = 1; i < this.globalContent.size(); i++) {
			final List<String> currentLine = this.globalContent.get(i);
			final String currentCandidate = currentLine.get(columnId);
			if (columnContent.equals(currentCandidate)) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Return the line number corresponding to given column content
	 */
	protected final Integer getLineNumberByContent(final String columnKey, final String columnContent) {
		// An unknown key makes get return null, so unboxing it throws NullPointerException here.
		final int columnId = this.headerKeys.get(columnKey);
		return getLineNumberByContent(columnId, columnContent);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessor#getValue(int, int)
	 */
	@Override
	public final String getValue(final int lineId, final int columnId) throws IndexOutOfBoundsException {
		// Line 0 is the header row, so getValue(0, n) returns a column name.
		return this.globalContent.get(lineId).get(columnId);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessor#getValueByKey(int,
	 *      java.lang.String)
	 */
	@Override
	public final String getValueByKey(final int lineId, final String columnKey) throws IndexOutOfBoundsException {
		final Integer columnId = this.headerKeys.get(columnKey);

		// An unknown column gives null rather than an exception. Populate callers treat null as a
		// field to skip.
		if (columnId == null) {
			logger.info("CSV File does not contain any column for key :<" + columnKey + ">");
			return null;
		}
		return getValue(lineId, columnId);
	}


	/**
	 * {@inheritDoc}
	 * 
	 * @see com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessor#getValueByLabelAndKey(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public final String getValueByLabelAndKey(final String lineLabel, final String columnKey) throws IndexOutOfBoundsException {
		final Integer columnId = this.headerKeys.get(columnKey);
		final Integer lineId = this.lineKeys.get(lineLabel);

		if ((columnId == null) || (lineId == null)) {
			logger.info("CSV File does not contain any column for key :<" + columnKey + "> and label <" + lineLabel + ">");
			return null;
		}
		return getValue(lineId, columnId);
	}
	
	/**
	 * Returns null when no data line carries this label in its first column.
	 */
	public Integer getLineFromLabel(String label) {
		return lineKeys.get(label);
	}
}
