/*
 * Converts any object to text, giving "null" for null, as String.valueOf does.
 */
package unnamed;

public class StringUtils {

	public static String asString(Object object) {
		return String.valueOf(object);
	}
}
