package com.veltevia.selecuke.generic.selenium;

import com.veltevia.selecuke.generic.cucumber.Env;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the one browser of a run.
 */
public class GenericSeleniumUtil {

	/**
	 * Our logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(GenericSeleniumUtil.class);

	/**
	 * The browser of this run, created on the first call to getBrowser
	 */
	private static RemoteWebDriver browser;

	/**
	 * Return the browser of this run. On the first call Chromium is started with the space separated
	 * arguments of "cucumber.env.browser.args" and opened at "cucumber.env.url"; it is quit when the JVM
	 * ends.
	 * 
	 * @return the browser of this run
	 */
	public static synchronized RemoteWebDriver getBrowser() {
		if (browser == null) {
			Env.init();
			// Trimmed so that a blank value adds no arguments instead of one empty argument.
			final String args = Env.getProperties().getProperty("cucumber.env.browser.args", "").trim();
			final String url = Env.getProperties().getProperty("cucumber.env.url");
			logger.info("Starting browser with arguments :<" + args + "> at <" + url + ">");

			final ChromeOptions options = new ChromeOptions();
			if (!args.isEmpty()) {
				// Split on runs of whitespace, so "--headless  --no-sandbox" gives two arguments
				// and no single argument can hold a space.
				options.addArguments(args.split("\\s+"));
			}
			final RemoteWebDriver newBrowser = new ChromeDriver(options);
			// Quit only at JVM end, since every test in the run shares this one browser.
			Runtime.getRuntime().addShutdownHook(new Thread(newBrowser::quit));
			// Assigned before get(url): if opening the url fails, later calls return this browser
			// without opening the url again.
			browser = newBrowser;
			browser.get(url);
		}
		return browser;
	}
}
