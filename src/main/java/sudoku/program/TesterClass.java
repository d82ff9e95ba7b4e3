/*
 * Builds a grid with the generator, prints what getGrid returns, then displays the complete grid.
 */
package sudoku.program;

import utilities.SudokuGenerator;

public class TesterClass {

	public static void main(String[] args) {
		
		SudokuGenerator generator = new SudokuGenerator();
		generator.generateGrid(21);
		System.out.println(generator.getGrid());
		generator.displayCompleteGrid();
	}
}
