package utilities;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class SudokuGeneratorTest {

	/** Seed 349 makes propagation fix two cells of one 3x3 box to the same digit; that grid must be rejected. */
	@Test
	public void generatedGridHasNoDigitTwiceInABox() throws Exception {
		SudokuGenerator generator = new SudokuGenerator();
		// Replaces the private field "rand" by name; renaming it breaks this test.
		Field rand = SudokuGenerator.class.getDeclaredField("rand");
		rand.setAccessible(true);
		rand.set(generator, new Random(349));
		generator.generateGrid(30);
		for (int box = 0; box < 9; box++) {
			Set<Integer> digits = new HashSet<Integer>();
			for (int k = 0; k < 9; k++) {
				// Cell k of box b is at row b/3*3 + k/3, column b%3*3 + k%3; box 5, k 4 gives row
				// 4, column 7.
				digits.add(generator.getGrid().get(box / 3 * 3 + k / 3).get(box % 3 * 3 + k % 3).get(0));
			}
			assertEquals(9, digits.size());
		}
	}
}
