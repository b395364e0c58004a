/*
 * Shared year-month-day date format string, in the letter syntax used by Java date formatting
 * classes.
 */
package by.talveza.belavia.patterns;

public class Patterns {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
}
