/*
 * Drives the step definitions by step text through one runner, which matches each text against the
 * @When patterns of GenericEtransactSteps, then inspects the page in the shared browser. The
 * runner is built once for the class, so a single step-definition instance serves every test.
 * Before each test the browser from GenericSeleniumUtil is sent back to the start URL from the
 * environment. Submitted values are read from the element with id "received" inside the "main"
 * frame.
 */
package com.veltevia.selecuke.generic.etransact.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltevia.selecuke.generic.cucumber.Env;
import com.veltevia.selecuke.generic.selenium.GenericSeleniumUtil;

import cuke4duke.Runner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * The steps, driven by step text through the runner against the stand-in Etransact pages.
 */
class GenericEtransactStepsTest {

	private static Runner runner;

	private RemoteWebDriver browser;

	@BeforeAll
	static void createRunner() throws ReflectiveOperationException {
		runner = new Runner(GenericEtransactSteps.class);
	}

	@BeforeEach
	void openStartPage() {
		this.browser = GenericSeleniumUtil.getBrowser();
		// The five-second implicit wait lets findElement wait for frames and pages that load after
		// a click instead of failing at once.
		this.browser.manage().timeouts().implicitlyWait(Duration.ofSeconds(5));
		this.browser.get(Env.getProperties().getProperty("cucumber.env.url"));
	}

	private String received() {
		// The driver first returns to the top document, because a step may leave it inside a
		// frame, and then enters "main".
		return this.browser.switchTo().defaultContent().switchTo().frame("main").findElement(By.id("received"))
				.getText();
	}

	@Test
	void populateByLineNumberHoldingAZeroThenClickNext() {
		assertTrue(runner.step("I Populate Current Page from file Customers line 10"));
		assertTrue(runner.step("I click NEXT"));
		assertEquals("NAME=Jack White\nCITY=York\nCOUNTRY=UK\nLOGIN=\nPASSWORD=secret", received());
	}

	@Test
	void populateByLabelLeavesBlankCellThenClickNextOld() {
		assertTrue(runner.step("I Populate Current Page from file Customers label \"bob\""));
		assertTrue(runner.step("I click NEXT OLD"));
		assertTrue(received().startsWith("NAME=Bob Smith\nCITY=Paris\nCOUNTRY=UK\n"), received());
	}

	@Test
	void clickNextWithoutButtonGoesOn() {
		assertTrue(runner.step("I click NEXT"));
		// The first NEXT moves on to the result page, and reading it here waits for that page
		// before the second NEXT, which must still pass.
		received();
		assertTrue(runner.step("I click NEXT"));
		assertTrue(received().startsWith("NAME="));
	}

	@Test
	void logCurrentPage() {
		final PrintStream err = System.err;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The step writes to System.err, so the test captures it with autoflush and puts the
		// original stream back in finally so later output prints normally.
		System.setErr(new PrintStream(log, true));
		try {
			assertTrue(runner.step("I Log The Current Page"));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("The value of the field :<CITY> is :<Paris>"), log.toString());
		assertTrue(log.toString().contains("The value of the Select :<COUNTRY> is :<FR> corresponding to text :<France>"));
	}
}
