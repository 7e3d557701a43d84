package com.veltevia.selecuke.generic.etransact.steps;

import com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessor;
import com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessorCache;
import com.veltevia.selecuke.generic.etransact.util.GenericEtransactUtil;
import com.veltevia.selecuke.generic.selenium.GenericSeleniumUtil;

import cuke4duke.annotation.I18n;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of generic cucumber step definition that may be reused by all modules to ease navigation or data
 * population through Etransact Application
 */
public class GenericEtransactSteps {

	/**
	 * Our logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(GenericEtransactSteps.class);

	/**
	 * Populate current Page using file lineNumber
	 * 
	 * @param fileName
	 *            The name of CSV file to load to get data from
	 * @param line
	 *            The line to extract from data file - the first line corresponds to the header and the real
	 *            data line start from 1
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@I18n.EN.When("^I Populate Current Page from file ([A-z]*) line ([1-9][0-9]*)$")
	public void iPopulate(final String fileName, final Integer line) throws FileNotFoundException, IOException {

		// The pattern accepts any number from 1 up, such as 10; line 0, the header, does not match
		// this step.
		logger.info("About to populate current page from file :<" + fileName + "> line <" + line + ">");

		// ".csv" is appended to the step's file name. The cache is keyed on that full name, so
		// each file is parsed once per run.
		final EtransactDataAccessor etransactDataAccessor = EtransactDataAccessorCache
				.getEtransactDataAccessor(fileName + ".csv");

		// Fields live in the "main" frame. Returning to defaultContent first is needed because
		// frame switching is relative to the current frame.
		final WebDriver mainBrowser = GenericSeleniumUtil.getBrowser().switchTo().defaultContent().switchTo()
				.frame("main");

		GenericEtransactUtil.populateEtransactPageFromCsv(mainBrowser, etransactDataAccessor, line);
	}
	
	/**
	 * Populate current Page using file lineLabel
	 * 
	 * @param fileName
	 *            The name of CSV file to load to get data from
	 * @param lineLabel
	 *            The label of the line to extract from data file, as found in its first column
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@I18n.EN.When("^I Populate Current Page from file ([A-z]*) label \"([^\"]*)\"$")
	public void iPopulate(final String fileName, final String lineLabel) throws FileNotFoundException, IOException {

		logger.info("About to populate current page from file :<" + fileName + "> line <" + lineLabel + ">");

		final EtransactDataAccessor etransactDataAccessor = EtransactDataAccessorCache
				.getEtransactDataAccessor(fileName + ".csv");

		// The label is turned into a line index, then the numeric step does the work. An unknown
		// label gives null here.
		final Integer line = etransactDataAccessor.getLineFromLabel(lineLabel);
		
		logger.info("Populating line from label <" + lineLabel + "> corresponding to line <" + line + ">");
		
		iPopulate(fileName, line);
	}

	/**
	 * Click on "NEXT" button
	 */
	@I18n.EN.When("^I click NEXT$")
	public void iClickNext() {

		try {
			logger.info("About to click NEXT");
			final WebDriver mainBrowser = GenericSeleniumUtil.getBrowser().switchTo().defaultContent()
					.switchTo().frame("main");

			final WebElement nextButton = mainBrowser.findElement(By.id("TRS_IDB_NEXT_"));

			// Sending empty keys gives the focus to the button before clicking it
			nextButton.sendKeys("");
			// The empty sendKeys above moves focus onto the button first; the OLD step below
			// clicks without it.
			nextButton.click();
		} catch (final Exception e) {
			// Every failure is logged and swallowed, so the scenario carries on even when the
			// button is absent.
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Click on "NEXT" button
	 */
	@I18n.EN.When("^I click NEXT OLD$")
	public void iClickNextOLD() {

		try {
			logger.info("About to click NEXT");
			final WebDriver mainBrowser = GenericSeleniumUtil.getBrowser().switchTo().defaultContent()
					.switchTo().frame("main");

			final WebElement nextButton = mainBrowser.findElement(By.id("TRS_IDB_NEXT_"));

			nextButton.click();
		} catch (final Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Log the value of all input and select fields present on current Page
	 */
	@I18n.EN.When("^I Log The Current Page$")
	public void iLogCurrentPage() {

		try {
			final WebDriver mainBrowser = GenericSeleniumUtil.getBrowser().switchTo().defaultContent()
					.switchTo().frame("main");

			GenericEtransactUtil.logEtransactPage(mainBrowser);

		} catch (final Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

}
