/*
 * Calls the GenericEtransactUtil helpers directly on the shared browser, with each test starting
 * from the start URL, and reads fields back through the "main" frame by their critid attribute.
 * The tests cover an authentication call that leaves a field as it is when given an empty value,
 * setting a text field, and choosing a select option by its visible text. They also cover pressing
 * OK, opening a flow from a menu and submenu id in three ways, and switching to a named window.
 */
package com.veltevia.selecuke.generic.etransact.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltevia.selecuke.generic.cucumber.Env;
import com.veltevia.selecuke.generic.selenium.GenericSeleniumUtil;

import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * The helpers, called on the shared browser against the stand-in Etransact pages.
 */
class GenericEtransactUtilTest {

	private RemoteWebDriver browser;

	@BeforeEach
	void openStartPage() {
		this.browser = GenericSeleniumUtil.getBrowser();
		this.browser.manage().timeouts().implicitlyWait(Duration.ofSeconds(5));
		this.browser.get(Env.getProperties().getProperty("cucumber.env.url"));
	}

	private WebDriver main() {
		// Each call starts again from the top document, so a helper always gets a driver placed in
		// "main", whatever frame the last call left it in.
		return this.browser.switchTo().defaultContent().switchTo().frame("main");
	}

	private String value(final String critId) {
		// getDomProperty reads the live value, so text typed by a helper shows up even though the
		// HTML value attribute stays unchanged.
		return main().findElement(By.cssSelector("[critid=" + critId + "]")).getDomProperty("value");
	}

	@Test
	void performEtrasactAuthSkipsEmptyValues() {
		GenericEtransactUtil.performEtrasactAuth(main(), "LOGIN", "jdoe", "PASSWORD", "");
		assertEquals("jdoe", value("LOGIN"));
		// PASSWORD keeps the page's initial "secret" because the empty value passed above leaves
		// it untouched.
		assertEquals("secret", value("PASSWORD"));
		GenericEtransactUtil.performEtrasactAuth(main(), "LOGIN", "", "PASSWORD", "pw");
		assertEquals("jdoe", value("LOGIN"));
		assertEquals("pw", value("PASSWORD"));
	}

	@Test
	void setFieldAndSelectOptionHoldingBothQuotes() {
		GenericEtransactUtil.setEtransactField(main(), "CITY", "Rome");
		// The option text holds both an apostrophe and a double quote, and the select must still
		// end on the option whose value is IT.
		GenericEtransactUtil.setEtransactSelect(main(), "COUNTRY", "Italy's \"Rep");
		assertEquals("Rome", value("CITY"));
		assertEquals("IT", value("COUNTRY"));
	}

	@Test
	void clickEtransactOkButtonFromMainFrame() {
		GenericEtransactUtil.clickEtransactOkButton(main());
		// OK is pressed through the driver placed in the main frame, but its result shows in a
		// status element of the top document.
		assertEquals("Ok clicked", this.browser.switchTo().defaultContent().findElement(By.id("status")).getText());
	}

	@Test
	void openEtransactFlowThreeWays() throws InterruptedException {
		GenericEtransactUtil.openEtransactFlow(this.browser, "MENU_CUSTOMERS", "SUBMENU_NEW");
		assertEquals("FLOW=new customer", main().findElement(By.id("received")).getText());
		// The start page is reloaded between calls so that each method begins from the same menus.
		openStartPage();
		GenericEtransactUtil.openEtransactFlowWithRetry(this.browser, "MENU_CUSTOMERS", "SUBMENU_NEW");
		assertEquals("FLOW=new customer", main().findElement(By.id("received")).getText());
		openStartPage();
		GenericEtransactUtil.openEtransactFlowByJs(this.browser, "MENU_CUSTOMERS", "SUBMENU_NEW");
		assertEquals("FLOW=new customer", main().findElement(By.id("received")).getText());
	}

	@Test
	void changeFrameToNamedWindow() throws InterruptedException {
		final String start = this.browser.getWindowHandle();
		main().findElement(By.id("POPUP_LINK")).click();
		// Waits up to 50 × 100 ms = 5 s for the popup's handle to appear before switching to it by
		// name.
		for (int i = 0; (i < 50) && (this.browser.getWindowHandles().size() < 2); i++) {
			Thread.sleep(100);
		}
		GenericEtransactUtil.changeFrameTo(this.browser, "popup");
		try {
			assertEquals("WINDOW=popup", this.browser.findElement(By.id("received")).getText());
		} finally {
			// Closes the popup and returns to the start window so later tests get a usable shared
			// browser.
			this.browser.close();
			this.browser.switchTo().window(start);
		}
	}
}
