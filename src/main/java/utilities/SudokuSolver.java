/*
 * Solves a 9x9 Sudoku stored as rows of Cell objects, where a cell counts as settled once it holds
 * one candidate. The grid comes from a text file or from an existing list. solve() first removes
 * settled values from each unit, then settles hidden singles, and finally runs a depth-first
 * backtracking search. Every stage changes the shared grid in place. The search ends by throwing
 * SolvedException after it saves a copy of the filled grid into solvedGrid, and the elapsed time
 * is kept in startTime and endTime.
 */
package utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

public class SudokuSolver {
	/**
	 * grid is the working state that every stage changes; solvedGrid stays null until backtracking
	 * reaches the last cell.
	 */
	private ArrayList<ArrayList<Cell>> grid, solvedGrid;
	private long startTime, endTime;
	
	public SudokuSolver(String filename) {
		grid = new ArrayList<ArrayList<Cell>>(9);
		
		try {
			readGridFromFile(new Scanner(new File(filename)));
		} catch (FileNotFoundException e) {
			System.out.println("File name cannot be resolved.");
			e.printStackTrace();
		}
	}
	
	public SudokuSolver(ArrayList<ArrayList<Cell>> grid) {
		// The ArrayList copy constructor copies only the outer list, so the row lists and Cells
		// are shared with the caller and solving changes them.
		this.grid = new ArrayList<ArrayList<Cell>>(grid);
	}
	
	public ArrayList<ArrayList<Cell>> getGrid() { return grid; }
	
	public double getRuntime() { return (endTime - startTime) / 1000.0; }
	
	/**
	 * Each stage works on the grid the previous stage left, so uniquenessSolve sees candidates
	 * already pruned by simpleSolve.
	 */
	public boolean solve() {
		startTime = System.currentTimeMillis();
		if (simpleSolve()) {
			endTime = System.currentTimeMillis();
			return isValid();
		}
		
		if (uniquenessSolve()) {
			endTime = System.currentTimeMillis();
			return isValid();
		}
		
		// A successful search exits only through SolvedException; catching it drops the whole
		// recursion stack at once.
		try {
			backtrack(0, 0);
		} catch (SolvedException e) { }
		
		if (solvedGrid == null) return false;
		
		// The copy taken at the last cell replaces grid as the result.
		grid = copyGrid(solvedGrid);
		return isValid();
	}
	
	public void displayCompleteGrid() {
		for (int r = 0; r < grid.size(); r++) {
			if (r % 3 == 0 && r != 0)
				System.out.println("\n---------------------");
				
			else if (r != 0)
				System.out.println();
			
			for (int c = 0; c < grid.get(r).size(); c++) {
				if (c % 3 == 0 && c != 0) System.out.print("| ");
				
				// A settled cell prints its value if visible and a blank if not; an unsettled cell
				// prints a dot.
				if (grid.get(r).get(c).size() == 1) {
					if (grid.get(r).get(c).isVisible()) System.out.print(grid.get(r).get(c).get(0) + " ");
					
					else System.out.print("  ");
					
				} else System.out.print(". ");
			}
		}
	}
	
	/**
	 * For each index i it gathers row i, column i and box i, sorts each group and compares
	 * neighbours, so any repeated value fails. Any unsettled cell fails at once.
	 */
	public static boolean isValid(ArrayList<ArrayList<Cell>> g) {
		int[] row = new int[9], col = new int[9], box = new int[9];
		
		for (int i = 0; i < g.size(); i++) {
			for (int j = 0; j < g.get(i).size(); j++) {
				if (g.get(i).get(j).size() > 1) return false;
				
				row[j] = g.get(i).get(j).get(0);
				col[j] = g.get(j).get(i).get(0);
				// Box i starts at row i/3*3 and column i%3*3, and j walks inside it; e.g. i=4, j=5
				// gives cell (4, 5) in the centre box.
				box[j] = g.get(i / 3 * 3 + j / 3).get(i % 3 * 3 + j % 3).get(0);
			}
			
			Arrays.sort(row);
			
			for (int k = 0; k < row.length-1; k++)
				if (row[k] == row[k+1]) return false;
			
			Arrays.sort(col);
			
			for (int k = 0; k < col.length-1; k++)
				if (col[k] == col[k+1]) return false;
			
			Arrays.sort(box);
			
			for (int k = 0; k < box.length-1; k++)
				if (box[k] == box[k+1]) return false;
		}
		
		return true;
	}
	
	/**
	 * Removing a settled value can settle other cells, and removeNumber then spreads their values
	 * too.
	 */
	private boolean simpleSolve() {
		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++){
				Cell c = grid.get(row).get(col);
				
				if (c.size() == 1) {
					removeNumber(c.get(0), getRow(c.getRow()));
					removeNumber(c.get(0), getColumn(c.getColumn()));
					removeNumber(c.get(0), get3x3(c.getRow(), c.getColumn()));
				}
			}
				
		return gridIsFilled();
	}
	
	/**
	 * Hidden single: a candidate found in only one unsettled cell of a row, column or box must go
	 * in that cell.
	 */
	private boolean uniquenessSolve() {		
		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++) {
				Cell c = grid.get(row).get(col);
				
				if (c.size() > 1) {
					for (int num : c.getCandidates()) {
						if (isUnique(num, c.getRow(), c.getColumn(), getRow(c.getRow())) ||
							isUnique(num, c.getRow(), c.getColumn(), getColumn(c.getColumn())) ||
							isUnique(num, c.getRow(), c.getColumn(), get3x3(c.getRow(), c.getColumn()))) {
							ArrayList<Integer> tmp = new ArrayList<Integer>(1);
							
							tmp.add(num);
							c.replaceCandidates(tmp);
							
							removeNumber(c.get(0), getRow(c.getRow()));
							removeNumber(c.get(0), getColumn(c.getColumn()));
							removeNumber(c.get(0), get3x3(c.getRow(), c.getColumn()));
							// The cell is now settled, so no other candidate is tried.
							break;
						}
					}
				}
				
			}
		
		return gridIsFilled();
	}
	
	/**
	 * Tries each candidate that no settled cell in the row, column or box already holds, fixes it
	 * and recurses. When every candidate fails, it restores the saved list so earlier cells can
	 * retry. Settled cells are passed over.
	 */
	private void backtrack(int row, int col) throws SolvedException {
		Cell c = grid.get(row).get(col);
		// This copy is taken before the loop, because replaceCandidates overwrites the cell's
		// list.
		ArrayList<Integer> elementsCopy = new ArrayList<Integer>(c.getCandidates());
		
		if (c.size() > 1) {
			for (int num : c.getCandidates()) {
				if (canPlace(getRow(c.getRow()), num) && canPlace(getColumn(c.getColumn()), num) &&
					canPlace(get3x3(c.getRow(), c.getColumn()), num)) {
					
					ArrayList<Integer> tmp = new ArrayList<Integer>(1);
					tmp.add(num);
					c.replaceCandidates(tmp);
					
					nextCell(row, col);
				}
			}
			c.replaceCandidates(elementsCopy);
			
		} else nextCell(row, col);
	}
	
	private boolean canPlace(ArrayList<Cell> list, int num) {
		for (Cell c : list)
			if (c.size() == 1 && c.get(0) == num) return false;
		return true;
	}
	
	/**
	 * Moves in row-major order, so (r, 8) is followed by (r+1, 0), and moving past (8, 8) means
	 * every cell holds a value.
	 */
	private void nextCell(int row, int col) throws SolvedException {
		if (col < 8) backtrack(row, col + 1);
		
		else {
			if (row < 8) backtrack(row + 1, 0);
			
			else {
				// Last cell reached: keep a copy of the solution and unwind the recursion
				solvedGrid = copyGrid(grid);
				endTime = System.currentTimeMillis();
				
				throw new SolvedException("Su Doku solved!");
			}
		}
	}
	
	/**
	 * Builds new row lists and passes each Cell to the Cell constructor that takes a Cell.
	 */
	private ArrayList<ArrayList<Cell>> copyGrid(ArrayList<ArrayList<Cell>> gridToCopy) {
		ArrayList<ArrayList<Cell>> tmp = new ArrayList<ArrayList<Cell>>();
		
		for (int r = 0; r < 9; r++) {
			ArrayList<Cell> row = new ArrayList<Cell>(9);
			
			for (int c = 0; c < 9; c++)
				row.add(new Cell(gridToCopy.get(r).get(c)));
			
			tmp.add(row);
		}
		
		return tmp;
	}
	
	/**
	 * Counts only unsettled cells. A count of 1 means the caller's cell, which is in the list, is
	 * the only cell that still allows num.
	 */
	private boolean isUnique(int num, int row, int col, ArrayList<Cell> list) {
		int similarities = 0;
		
		for (Cell c : list)
			if (c.size() > 1)
				for (int i : c.getCandidates())
					if (i == num) similarities++;
		
		if (similarities == 1) return true;
		else return false;
	}
	
	/**
	 * The recursion ends because only unsettled cells are changed, and each cell can drop to one
	 * candidate just once.
	 */
	private void removeNumber(int element, ArrayList<Cell> cells) {
		for (Cell c : cells) {
			if (c.size() > 1) {
				c.remove(element);
				
				if (c.size() == 1) {					
					removeNumber(c.get(0), getRow(c.getRow()));
					removeNumber(c.get(0), getColumn(c.getColumn()));
					removeNumber(c.get(0), get3x3(c.getRow(), c.getColumn()));
				}
				
			}
		}
	}
	
	private ArrayList<Cell> getRow(int index) { return grid.get(index); }
	
	private ArrayList<Cell> getColumn(int index) {
		ArrayList<Cell> cells = new ArrayList<Cell>(9);
		
		for (int r = 0; r < grid.size(); r++) cells.add(grid.get(r).get(index));
		
		return cells;
	}
	
	private ArrayList<Cell> get3x3(int row, int column) {
		ArrayList<Cell> cells = new ArrayList<Cell>(9);
		// Rounds down to the box corner; e.g. row 7 gives 7 - 1 = 6.
		int startR = row - (row % 3),
			startC = column - (column % 3),
			currRow = startR,
			currCol = startC;
		
		for (int i = 0; i < 9; i++) {
			cells.add(grid.get(currRow).get(currCol));
			currCol++;
			
			// After three columns, currCol goes back to startC and the next row begins; e.g. with
			// startC=3, currCol runs 3, 4, 5 and wraps at 6.
			if (currCol % 3 == 0 && currCol != 0) {
				currCol = startC;
				currRow++;
			}
		}
		
		return cells;
	}
	
	private boolean gridIsFilled() {
		for (int i = 0; i < grid.size(); i++)
			for (int j = 0; j < grid.get(i).size(); j++)
				if (grid.get(i).get(j).size() > 1) return false;
		
		return true;
	}
	
	/**
	 * Checks rows and columns here, then calls the static check, which also covers boxes.
	 */
	private boolean isValid() {
		int[] row = new int[9], col = new int[9];
		
		for (int i = 0; i < grid.size(); i++) {
			for (int j = 0; j < grid.get(i).size(); j++) {
				if (grid.get(i).get(j).size() > 1) return false;
				
				row[j] = grid.get(i).get(j).get(0);
				col[j] = grid.get(j).get(i).get(0);
			}
			
			Arrays.sort(row);
			
			for (int k = 0; k < row.length-1; k++)
				if (row[k] == row[k + 1]) return false;
			
			Arrays.sort(col);
			
			for (int k = 0; k < col.length-1; k++)
				if (col[k] == col[k + 1]) return false;
		}
		
		return isValid(grid);
	}
	
	/**
	 * Only digits and '.' become cells; every other character is skipped, and reading stops after
	 * 81 cells. A '.' keeps the candidates the Cell starts with.
	 */
	private void readGridFromFile(Scanner in) {
		int r = 0, c = 0, num = 0;
		ArrayList<Cell> row = null;
		
		while (in.hasNext()) {
			String line = in.nextLine();
			
			for (int i = 0; i < line.length() && num < 81; i++) {
				// The finished row is added when the next row's first cell arrives, so the last
				// row is added after the loop.
				if (num % 9 == 0 && num != 0 && !row.isEmpty()) {
					grid.add(row);
					c = 0;
					r++;
				}
				
				if (num % 9 == 0) row = new ArrayList<Cell>(9);
				
				char ch = line.charAt(i);
				
				if (ch == '.' || Character.isDigit(ch)) {
					Cell cell = new Cell(r, c, num, true);
					
					if (ch != '.') {
						ArrayList<Integer> tmp = new ArrayList<Integer>(1);
						tmp.add(Integer.parseInt(ch + ""));
						cell.replaceCandidates(tmp);
					}
					
					row.add(cell);
					
					c++;
					num++;
				}
			}
		}
		
		grid.add(row);
		
		in.close();
	}
	
	/**
	 * Prints each cell through its toString, one grid row per line.
	 */
	private void displayGrid() {
		for (int r = 0; r < grid.size(); r++) {
			for (int c = 0; c < grid.get(r).size(); c++)
				System.out.print(grid.get(r).get(c));
			
			System.out.println();
		}
	}
}
