package com.veltevia.selecuke.generic.cucumber;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The environment of a cucumber run, taken from the JVM system properties (-Dcucumber.env.data.path=...).
 */
public class Env {

	/**
	 * Our logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(Env.class);

	/**
	 * The settings of this run
	 */
	private static final Properties properties = new Properties();

	/**
	 * Whether the system properties were already taken
	 */
	private static boolean initialized;

	/**
	 * Take the JVM system properties into the environment on the first call; later calls keep what is there.
	 */
	public static synchronized void init() {
		// Only the first call copies the system properties, so a property set after that never
		// reaches getProperties().
		if (!initialized) {
			properties.putAll(System.getProperties());
			initialized = true;
			logger.info("Environment loaded with data path :<" + properties.getProperty("cucumber.env.data.path") + ">");
		}
	}

	/**
	 * @return the settings of this run
	 */
	public static Properties getProperties() {
		// This is the shared, mutable map itself, so a change made by any caller is seen by all
		// others.
		return properties;
	}
}
