package com.veltevia.selecuke.generic.etransact.data;

/**
 * A data accessor in charge of accessing data needed by Etransact pages.
 */
public interface EtransactDataAccessor {

	/**
	 * return the String value that is contained in the table.
	 * 
	 * @param lineId
	 *            The line to return - begining at 1. The header is not taken into account in lineId.
	 * @param columnId
	 *            The column to return
	 * @return the String value that is contained in the table.
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the line or column is outside the current data table.
	 */
	String getValue(final int lineId, final int columnId) throws ArrayIndexOutOfBoundsException;

	/**
	 * Return the String value of the cell corresponding to the given line and column key.
	 * 
	 * @param lineId
	 *            The line to return - begining at 1. The header is not taken into account in lineId.
	 * @param columnKey
	 *            The name of column corresponding to the header value.
	 * @return the String value that is contained in the table.
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the line or column is outside the current table.
	 */
	String getValueByKey(final int lineId, final String columnKey) throws ArrayIndexOutOfBoundsException;

	/**
	 * Return the String value of the cell corresponding to the given line label and column key.
	 * 
	 * @param lineLabel
	 *            The label of the line, as found in its first column.
	 * @param columnKey
	 *            The name of column corresponding to the header value.
	 * @return the String value that is contained in the table, or null when the label or the column is unknown.
	 * @throws IndexOutOfBoundsException
	 *             if the line or column is outside the current table.
	 */
	String getValueByLabelAndKey(String lineLabel, String columnKey) throws IndexOutOfBoundsException;
	
	/**
	 * transforms a label to a valid line to read in the table
	 * @param label
	 */
	Integer getLineFromLabel(String label);

}
