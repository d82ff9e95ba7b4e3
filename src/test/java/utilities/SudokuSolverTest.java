/*
 * Writes the shared puzzle to a grid file and solves it with SudokuSolver, then reads each cell's
 * first value in row-major order and compares the result with the shared answer.
 */
package utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sudoku.program.SudokuFrameTest;

public class SudokuSolverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void solvesAGridFile() throws Exception {
		File file = folder.newFile("puzzle.txt");
		// One line per row, nine characters each, with '.' for an empty cell.
		Files.write(file.toPath(), SudokuFrameTest.PUZZLE_ROWS, StandardCharsets.UTF_8);

		// The solver is built from the file's path, and solve must report success before the grid
		// is read.
		SudokuSolver solver = new SudokuSolver(file.getPath());
		assertTrue(solver.solve());
		StringBuilder solved = new StringBuilder();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				solved.append(solver.getGrid().get(r).get(c).get(0));
			}
		}
		assertEquals(SudokuFrameTest.ANSWER, solved.toString());
	}
}
