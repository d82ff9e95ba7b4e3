/*
 * Checked exception holding just a message, so callers must catch or declare it.
 */
package utilities;

public class SolvedException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public SolvedException(String msg) {
		super(msg);
	}

}
