package com.veltevia.selecuke.generic.etransact.util;

import com.veltevia.selecuke.generic.etransact.data.EtransactDataAccessor;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Util for selenium common tasks in etransact.
 */
@SuppressWarnings("nls")
public class GenericEtransactUtil {

	/**
	 * Our logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(GenericEtransactUtil.class);

	/**
	 * Perform Login operations using the given parameters.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param loginCritId
	 * @param passCritId
	 */
	public static void performEtrasactAuth(final WebDriver browser, final String loginCritId, final String login, final String passCritId, final String password) {
		// The login field is filled before the password field. Both go through the same critid
		// lookup, so an empty value skips that field.
		setEtransactField(browser, loginCritId, login);
		setEtransactField(browser, passCritId, password);
	}
	
	/**
	 * Set Etransact Field based on the given critid.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param critId
	 *            The critid attribute of the field to set.
	 * @param value
	 *            The value to assign to the field
	 */
	public static void setEtransactField(final WebDriver browser, final String critId, final String value) {

		// A null or empty value leaves the field untouched, which is how blank CSV cells are
		// skipped.
		if ((value == null) || "".equals(value)) {
			logger.info("Skiping field :<" + critId + "> as value is <" + value + ">");
			// Field should not be taken into account so we just return
			return;
		}
		logger.info("Populating field :<" + critId + "> with value <" + value + ">");
		// We find input corresponding to the given critid
		final WebElement currentElement = browser.findElement(By.xpath("//*[@critid=" + toXPathLiteral(critId) + "]"));

		// We clean existing content and we populate the new one
		currentElement.clear();

		// Obviously we cannot use standard typing in Etransact as synchronization are so many that
		// we may loose letters and it is a true nightmare. With clear and SendKeys we are we can be
		// sure that we can synchronously perform the job
		currentElement.sendKeys(value);
	}

	/**
	 * Set Etransact Select based on the given critid.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param critId
	 *            The critid attribute of the select to set.
	 * @param value
	 *            The value to assign to the field
	 */
	public static void setEtransactSelect(final WebDriver browser, final String critId, final String value) {

		if ((value == null) || "".equals(value)) {
			logger.info("Skiping Select :<" + critId + "> as value is <" + value + ">");
			// Field should not be taken into account so we just return
			return;
		}
		logger.info("Populating Select :<" + critId + "> with value <" + value + ">");
		// We find a select containing given critID then we find an option containing value text
		final String xpath = "//select[@critid=" + toXPathLiteral(critId) + "]/option[contains(text(), "
				+ toXPathLiteral(value) + ")]";

		final WebElement currentElement = browser.findElement(By.xpath(xpath));

		currentElement.click();
	}

	/**
	 * Build an XPath string literal for the given text, using concat() when it contains both quote kinds.
	 */
	private static String toXPathLiteral(final String text) {
		// String.valueOf turns null into the text "null", so the literal is always built.
		final String safeText = String.valueOf(text);
		if (!safeText.contains("'")) {
			return "'" + safeText + "'";
		}
		if (!safeText.contains("\"")) {
			return "\"" + safeText + "\"";
		}
		// With both quote kinds present the text is split at each single quote. For ab'c"d this
		// gives concat('ab', "'", 'c"d').
		return "concat('" + safeText.replace("'", "', \"'\", '") + "')";
	}

	/**
	 * Click On "OK" buttons in Etransact Applications.
	 * 
	 * @param browser
	 *            the current browser instance
	 */
	public static void clickEtransactOkButton(final WebDriver browser) {

		// The OK image is searched in the top-level document, not inside a frame.
		final WebElement currentElement = browser.switchTo().defaultContent().findElement(By.xpath("//img[@alt='Ok']"));

		currentElement.click();

	}

	/**
	 * Open a critid Etransact Flow given the references of the menu component and the submenu component.
	 * This method assumes that a menu is displayed in a header frame and that a link is displayed inside a
	 * main frame.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param menuId
	 *            The Id of the menu item. It will be searched in frame "header"
	 * @param submenuId
	 *            The Id of the submenu item. It will be searched in frame "main"
	 */
	public static void openEtransactFlow(final RemoteWebDriver browser, final String menuId,
			final String submenuId) throws InterruptedException {

		// Fixed pauses are used rather than polling. The flow waits about 5.5 s in total before
		// the submenu click.
		logger.info("##-1");

		// We locate the menu
		Thread.sleep(2000);

		final WebDriver headerFrameBrowser = browser.switchTo().defaultContent().switchTo().frame("header");

		final WebElement menuItem = headerFrameBrowser.findElement(By.id(menuId));
		Thread.sleep(2000);

		// We click to display the sub item
		menuItem.click();
		logger.info("##0");

		// We give some time to the animation to finish
		Thread.sleep(1500);

		// We switch to the main frame to access the sub menu
		final WebDriver mainFrameBrowser = browser.switchTo().defaultContent().switchTo().frame("main");
		logger.info("##1");

		// Searching the sub menu
		final WebElement submenuItem = mainFrameBrowser.findElement(By.id(submenuId));
		logger.info("##2");

		logger.info("##3");
		submenuItem.click();
		logger.info("##4");
	}

	/**
	 * Open a critid Etransact Flow given the references of the menu component and the submenu component.
	 * This method assumes that a menu is displayed in a header frame and that a link is displayed inside a
	 * main frame.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param menuId
	 *            The Id of the menu item. It will be searched in frame "header"
	 * @param submenuId
	 *            The Id of the submenu item. It will be searched in frame "main"
	 */
	public static void openEtransactFlowWithRetry(final RemoteWebDriver browser, final String menuId,
			final String submenuId) throws InterruptedException {

		// 6 tries with 750 ms between them wait at most about 4.5 s for each of the two elements.
		final int nb_retry = 6;
		final int retryDelay = 750;

		// We locate the menu

		// The last failure is kept, so that a lookup that never succeeds reports its real cause.
		Exception lastError = null;
		WebElement menuItem = null;
		for (int i = 0; (i < nb_retry) && (menuItem == null); i++) {
			try {

				final WebDriver headerFrameBrowser = browser.switchTo().defaultContent().switchTo()
						.frame("header");
				// The frame switch is redone on every attempt, since a failed attempt may leave
				// the driver in another frame.
				menuItem = headerFrameBrowser.findElement(By.id(menuId));

			} catch (final Exception e) {
				lastError = e;
				logger.warn("Unable locate Menu. Waiting <" + retryDelay + "> ms.");
				Thread.sleep(retryDelay);
			}
		}
		if (menuItem == null) {
			logger.error("Menu Item not reachable after <" + nb_retry + ">. Test are in error");
			throw new NoSuchElementException("Menu Item not reachable after <" + nb_retry + ">", lastError);
		}
		// We click to display the sub item
		menuItem.click();

		// Searching the sub menu

		WebElement submenuItem = null;
		for (int i = 0; (i < nb_retry) && (submenuItem == null); i++) {
			try {
				final WebDriver mainFrameBrowser = browser.switchTo().defaultContent().switchTo()
						.frame("main");

				submenuItem = mainFrameBrowser.findElement(By.id(submenuId));
			} catch (final Exception e) {
				lastError = e;
				logger.warn("Unable locate Submenu. Waiting <" + retryDelay + "> ms.");
				Thread.sleep(retryDelay);
			}
		}
		if (submenuItem == null) {
			logger.error("Submenu Item not reachable after <" + nb_retry + ">. Test are in error");
			throw new NoSuchElementException("Submenu Item not reachable after <" + nb_retry + ">", lastError);
		}

		submenuItem.click();
	}

	/**
	 * Open a critid Etransact Flow given the references of the menu component and the submenu component.
	 * This method assumes that a menu is displayed in a header frame and that a link is displayed inside a
	 * main frame.
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param menuId
	 *            The Id of the menu item. It will be searched in frame "header"
	 * @param submenuId
	 *            The Id of the submenu item. It will be searched in frame "main"
	 */
	public static void openEtransactFlowByJs(final RemoteWebDriver browser, final String menuId,
			final String submenuId) throws InterruptedException {

		// The ids go inside single-quoted JavaScript strings, so an id containing a quote changes
		// the script. The onclick handlers run directly, with no real mouse event.
		browser.executeScript("window.frames['header'].document.getElementById('" + menuId + "').onclick()");

		Thread.sleep(3000);

		browser.executeScript("window.frames['main'].document.getElementById('" + submenuId + "').onclick()");
	}

	public static void changeFrameTo(final RemoteWebDriver browser, final String frameName) {

		browser.switchTo().window(frameName);

	}

	/**
	 * Perform a Etransact populate based on a csv file
	 * 
	 * @param browser
	 *            The current browser instance.
	 * @param accessor
	 *            The EtransactDataAccessor used for this populate
	 * @param lineNumber
	 *            The line number according to accessor data
	 */
	public static void populateEtransactPageFromCsv(final WebDriver browser,
			final EtransactDataAccessor accessor, final int lineNumber) {

		// Every element carrying a critid is visited. Its critid is looked up as a CSV header key,
		// and tags other than input and select are ignored.
		final List<WebElement> critIds = browser.findElements(new By.ByXPath("//*[@critid]"));

		for (final WebElement currentWebElement : critIds) {
			final String currentTagName = currentWebElement.getTagName();
			final String critId = currentWebElement.getAttribute("critid");

			final String targetValue = accessor.getValueByKey(lineNumber, critId);

			// Tag names are lowercased so that INPUT and input are treated alike.
			if ("input".equals(currentTagName.toLowerCase())) {
				// The element already found is filled directly. Selects below are searched again
				// by critid, so when several selects share one critid, the first one in the
				// document is the one set.
				setEtransactFieldInternal(currentWebElement, critId, targetValue);
			} else if ("select".equals(currentTagName.toLowerCase())) {
				setEtransactSelect(browser, critId, targetValue);
			}
		}
	}

	/**
	 * Populate the given field element directly, without searching it again by critid.
	 * 
	 * @param fieldElement
	 * @param critIdForLogs
	 * @param value
	 */
	private static void setEtransactFieldInternal(final WebElement fieldElement, final String critIdForLogs,
			final String value) {
		if ((value == null) || "".equals(value)) {
			logger.info("Skiping field :<" + critIdForLogs + "> as value is <" + value + ">");
			// Field should not be taken into account so we just return
			return;
		}

		// We clean existing content and we populate the new one
		fieldElement.clear();

		// Obviously we cannot use standard typing in Etransact as synchronization are so many that
		// we may loose letters and it is a true nightmare. With clear and SendKeys we are we can be
		// sure that we can synchronously perform the job
		fieldElement.sendKeys(value);
	}

	/**
	 * Log the value of all input and select fields carrying a critid on the current page.
	 * 
	 * @param browser
	 *            The current browser instance.
	 */
	public static void logEtransactPage(final WebDriver browser) {

		final List<WebElement> critIds = browser.findElements(new By.ByXPath("//*[@critid]"));

		for (final WebElement currentWebElement : critIds) {
			final String currentTagName = currentWebElement.getTagName();
			final String critId = currentWebElement.getAttribute("critid");

			if ("input".equals(currentTagName.toLowerCase())) {
				// Just a simple input field
				logger.info("The value of the field :<" + critId + "> is :<"
						+ currentWebElement.getAttribute("value") + ">");

			} else if ("select".equals(currentTagName.toLowerCase())) {

				// We Search the selected option
				// The XPath is relative, so only options under this select are searched.
				final List<WebElement> selectedOptions = currentWebElement.findElements(By.xpath("option[@selected]"));
				String selectedOptionString = "";
				String selectedOptionValue = "";
				// When no option carries a selected attribute, both logged values stay empty
				// strings.
				if (selectedOptions.size() > 0) {
					// Shall be only 1 but in Etransact there are many bugs and it may return multiple
					// result or multiple selected flag on option :(
					final WebElement realOption = selectedOptions.get(selectedOptions.size() - 1);
					selectedOptionString = realOption.getText();
					selectedOptionValue = realOption.getAttribute("value");
				}

				logger.info("The value of the Select :<" + critId + "> is :<" + selectedOptionValue
						+ "> corresponding to text :<" + selectedOptionString + ">");
			}
		}
	}
}
