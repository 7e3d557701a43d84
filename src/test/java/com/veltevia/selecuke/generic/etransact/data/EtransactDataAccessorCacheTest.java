/*
 * Checks that the cache loads a named file from the configured data path and that a second request
 * for the same name returns the identical instance.
 */
package com.veltevia.selecuke.generic.etransact.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class EtransactDataAccessorCacheTest {

	@Test
	void loadsFromDataPathAndHandsBackTheSameInstance() throws IOException {
		// cucumber.env.data.path is set by the build to examples/data
		final EtransactDataAccessor accessor = EtransactDataAccessorCache.getEtransactDataAccessor("Customers.csv");
		assertEquals("Bob Smith", accessor.getValueByLabelAndKey("bob", "NAME"));
		assertSame(accessor, EtransactDataAccessorCache.getEtransactDataAccessor("Customers.csv"));
	}
}
