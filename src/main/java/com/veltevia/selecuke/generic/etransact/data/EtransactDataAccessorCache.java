package com.veltevia.selecuke.generic.etransact.data;

import com.veltevia.selecuke.generic.cucumber.Env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache for data accessor in charge of accessing data needed by Etransact pages.
 */
public class EtransactDataAccessorCache {

	/**
	 * Global cache of EtransactDataAccessor
	 */
	private final static ConcurrentHashMap<String, EtransactDataAccessor> accessorMap = new ConcurrentHashMap<String, EtransactDataAccessor>();

	/**
	 * Return the EtransactDataAccessor available in cache for the given key or create a new one.
	 * 
	 * @param accessorKey
	 *            The name of the data file to load (without path).
	 * @return a EtransactDataAccessor
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public final static EtransactDataAccessor getEtransactDataAccessor(final String accessorKey)
			throws FileNotFoundException, IOException {
		// Fast path: a file already loaded is returned without reading it again.
		final EtransactDataAccessor cachedEtransactDataAccessor = accessorMap.get(accessorKey);
		if (cachedEtransactDataAccessor != null) {
			return cachedEtransactDataAccessor;
		}

		// No Accessor in Cache for this key, we create it
		final EtransactDataAccessor newEtransactDataAccessor = getEtransactDataAccessorInternal(accessorKey);
		// Two threads may both load the same file. putIfAbsent keeps whichever was stored first,
		// and reading back from the map gives every caller that one shared instance.
		accessorMap.putIfAbsent(accessorKey, newEtransactDataAccessor);
		// Now we should have a EtransactData Accessor in we can read :)
		return accessorMap.get(accessorKey);

	}

	/**
	 * Create a new EtransactDataAccessor based on the given file name. The following assumptions are made:
	 * <ul>
	 * <li>The Name given in parameter correpond to a file existing in the data folder. This folder is
	 * configured in cucumber's "cucumber.env.data.path" configuration parameter.
	 * <li>The file is a CSV file. The implementation used is EtransactCsvFileAccessor
	 * </ul>
	 * If these assumptions are false, the method will fail.
	 * 
	 * @param accessorKey
	 *            The name of the data file to load (without path).
	 * @return a new EtransactDataAccessor
	 * @throws IOException
	 */
	private final static EtransactDataAccessor getEtransactDataAccessorInternal(final String accessorKey)
			throws IOException {

		// First we ensure that environment is available
		Env.init();

		// The data folder comes from the Env properties after Env.init(). The file name is
		// appended with "/", and the column separator is always ";".
		final String dataPath = Env.getProperties().getProperty("cucumber.env.data.path");

		return new EtransactCsvFileAccessor(new File(dataPath + "/" + accessorKey), ";");
	}
}
