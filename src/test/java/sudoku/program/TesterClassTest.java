/*
 * Runs TesterClass.main with System.out captured, restoring it in the finally block even if main
 * throws, and counts the digits 1 to 9 in the output.
 */
package sudoku.program;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TesterClassTest {

	@Test
	public void printsAFullGridAndAPuzzleWithTwentyOneGivens() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TesterClass.main(new String[0]);
		}
		finally {
			System.setOut(console);
		}
		String output = printed.toString();
		// The last "]]" ends the printed full grid and the last "[[[" before it starts the grid;
		// 81 digits must lie between the two, and 21 digits must follow.
		int gridEnd = output.lastIndexOf("]]") + 2;
		String grid = output.substring(output.lastIndexOf("[[[", gridEnd), gridEnd);
		assertEquals(81, grid.replaceAll("[^1-9]", "").length());
		assertEquals(21, output.substring(gridEnd).replaceAll("[^1-9]", "").length());
	}
}
