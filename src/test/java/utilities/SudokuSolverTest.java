package utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SudokuSolverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void solvesAGridFile() throws Exception {
		String puzzle = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
		File file = folder.newFile("puzzle.txt");
		PrintWriter out = new PrintWriter(file);
		for (int r = 0; r < 9; r++) {
			out.println(puzzle.substring(r * 9, r * 9 + 9));
		}
		out.close();

		SudokuSolver solver = new SudokuSolver(file.getPath());
		assertTrue(solver.solve());
		StringBuilder solved = new StringBuilder();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				solved.append(solver.getGrid().get(r).get(c).get(0));
			}
		}
		assertEquals("534678912672195348198342567859761423426853791713924856961537284287419635345286179", solved.toString());
	}
}
