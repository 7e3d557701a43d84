// Stand-in for cuke4duke, which no reachable registry serves: only the annotation that
// GenericEtransactSteps uses, kept at run time so that cuke4duke.Runner can read it.
package cuke4duke.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Step definition annotations, by language.
 */
public interface I18n {

	/**
	 * English step definition annotations.
	 */
	interface EN {

		/**
		 * Marks a method as the step definition of every step whose whole text matches the pattern.
		 */
		@Retention(RetentionPolicy.RUNTIME)
		@Target(ElementType.METHOD)
		@interface When {

			/**
			 * @return the regular expression that a step's text must match; each group is a parameter
			 */
			String value();
		}
	}
}
