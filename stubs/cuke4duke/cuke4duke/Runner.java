// Stand-in for cuke4duke's command, which no reachable registry serves: a minimal runner that reads
// feature files and calls the @I18n.EN.When method whose pattern matches each step.
package cuke4duke;

import cuke4duke.annotation.I18n;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the steps of feature files against step definition classes, one instance of each a run.
 */
public class Runner {

	/**
	 * The keywords that start a step line
	 */
	private static final Pattern STEP_LINE = Pattern.compile("^\\s*(?:Given|When|Then|And|But)\\s+(.*?)\\s*$");

	/**
	 * The step definition methods, by their compiled pattern
	 */
	private final Map<Pattern, Method> stepMethods = new LinkedHashMap<Pattern, Method>();

	/**
	 * The instance of each step definition class
	 */
	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private int passed;

	private int failed;

	/**
	 * Create a runner for the given step definition classes.
	 * 
	 * @param stepClasses
	 *            The classes holding @I18n.EN.When methods
	 * @throws ReflectiveOperationException
	 *             if a class can't be instantiated
	 */
	public Runner(final Class<?>... stepClasses) throws ReflectiveOperationException {
		for (final Class<?> stepClass : stepClasses) {
			this.instances.put(stepClass, stepClass.getDeclaredConstructor().newInstance());
			for (final Method method : stepClass.getMethods()) {
				if (method.isAnnotationPresent(I18n.EN.When.class)) {
					this.stepMethods.put(Pattern.compile(method.getAnnotation(I18n.EN.When.class).value()), method);
				}
			}
		}
	}

	/**
	 * Run one step: call the method whose pattern matches the whole text, and print the outcome.
	 * 
	 * @param text
	 *            The step text, without its keyword
	 * @return true when the step passed
	 */
	public boolean step(final String text) {
		try {
			// Calls the first matching pattern; Cucumber instead fails a step that more than one
			// definition matches.
			for (final Map.Entry<Pattern, Method> stepMethod : this.stepMethods.entrySet()) {
				final Matcher matcher = stepMethod.getKey().matcher(text);
				if (matcher.matches()) {
					final Method method = stepMethod.getValue();
					final Class<?>[] types = method.getParameterTypes();
					final Object[] arguments = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						final String group = matcher.group(i + 1);
						arguments[i] = (types[i] == Integer.class) || (types[i] == int.class) ? Integer.valueOf(group) : group;
					}
					method.invoke(this.instances.get(method.getDeclaringClass()), arguments);
					return outcome(text, true, "passed", null);
				}
			}
			return outcome(text, false, "failed: no step definition matches", null);
		} catch (final InvocationTargetException e) {
			return outcome(text, false, "failed", e.getCause());
		} catch (final Exception e) {
			return outcome(text, false, "failed", e);
		}
	}

	private boolean outcome(final String text, final boolean success, final String result, final Throwable error) {
		System.out.println("  " + text + " ... " + result);
		if (error != null) {
			error.printStackTrace(System.out);
		}
		if (success) {
			this.passed++;
		} else {
			this.failed++;
		}
		return success;
	}

	/**
	 * Run every step line of a feature file, printing the other lines as they are.
	 * 
	 * @param feature
	 *            The feature file
	 * @throws java.io.IOException
	 *             if the file can't be read
	 */
	public void run(final Path feature) throws java.io.IOException {
		for (final String line : Files.readAllLines(feature)) {
			final Matcher stepLine = STEP_LINE.matcher(line);
			if (stepLine.matches()) {
				// Every step line runs even after a failure; Cucumber skips the remaining steps of
				// a scenario once one fails.
				step(stepLine.group(1));
			} else if (!line.isBlank()) {
				System.out.println(line.trim());
			}
		}
	}

	/**
	 * Run feature files against step definition classes, then print "N passed, N failed".
	 * 
	 * @param args
	 *            Feature files (ending in ".feature") and the names of the step definition classes
	 * @throws Exception
	 *             if a class or a file can't be loaded
	 */
	public static void main(final String[] args) throws Exception {
		final List<Class<?>> classes = new ArrayList<Class<?>>();
		final List<Path> features = new ArrayList<Path>();
		for (final String arg : args) {
			if (arg.endsWith(".feature")) {
				features.add(Path.of(arg));
			} else {
				classes.add(Class.forName(arg));
			}
		}
		final Runner runner = new Runner(classes.toArray(new Class<?>[0]));
		for (final Path feature : features) {
			runner.run(feature);
		}
		System.out.println(runner.passed + " passed, " + runner.failed + " failed");
		System.exit(runner.failed > 0 ? 1 : 0);
	}
}
