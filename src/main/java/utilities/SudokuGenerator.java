/*
 * Builds a random complete 9x9 grid by narrowing cells down one at a time, then hides cells so
 * that only a chosen number of hints stays visible. generateGrid starts from fresh cells from
 * fillInitialGrid. It fixes a random cell, picked from those with the fewest values above one, to
 * one of its values, and removeNumber strips that value from the cell's row, column and 3x3 box.
 * When a cell hits zero values, or the finished grid fails isValid, the reset count goes up and
 * generation starts over; the run time and reset count can be read afterwards.
 */
package utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class SudokuGenerator {
    private int resetCount = 0;
    private long startTime;
    private long endTime;
    /**
     * Row-major grid: grid.get(r).get(c) is row r, column c; fillInitialGrid rebuilds it in place.
     */
    private ArrayList<ArrayList<Cell>> grid = new ArrayList<ArrayList<Cell>>(9);
    private Random rand = new Random();

    public double getRunTime() {
        // Converts milliseconds to seconds, e.g. 1500 ms gives 1.5.
        return (this.endTime-this.startTime) / 1000d;
    }

    public int getResetCount() {
        return resetCount;
    }

    public void displayCompleteGrid() {
        for(int r = 0 ; r < grid.size() ; r++) {

            // A divider goes before rows 3 and 6 only; other rows after the first just start a new
            // line.
            if (r % 3 == 0 && r != 0)
                System.out.println("\n---------------------");
            else if (r != 0)
                    System.out.println();

            for (int c = 0; c < grid.get(r).size(); c++) {

                if(c % 3 == 0 && c != 0)
                    System.out.print("| ");
                // Hidden cells print as two spaces so the columns stay aligned.
                if(grid.get(r).get(c).isVisible())
                    System.out.print(grid.get(r).get(c).get(0) + " ");
                else
                    System.out.print("  ");
            }
        }
    }

    public ArrayList<ArrayList<Cell>> getGrid() {
        return grid;
    }

    public void clear() {
        resetCount = 0;
        startTime = 0;
        endTime = 0;
        fillInitialGrid();
    }
	
	public void generateGrid(int hints) {
        this.fillInitialGrid();
        // Each nested restart overwrites startTime, so the first start is kept in a local and
        // restored after the restart returns; the run time then covers every retry.
        long start = this.startTime = System.currentTimeMillis();
		while(!gridIsFilled())
		{
			// A cell with no values left is a dead end; the grid is rebuilt and this call returns
			// at once so its loop does not keep going on the new grid.
			if(emptyCellExists())
            {
                // for debugging purpose
                System.out.println("Empty cell");
                this.displayGrid();
                resetCount++;
                this.generateGrid(hints);
                this.startTime = start;
                return;
            }
            ArrayList<Cell> leastElementNumList = getCellsWithleastCandidates();
            // Choosing among the cells with fewest values fixes the most constrained cell first.
            int choice = rand.nextInt(leastElementNumList.size());
            Cell chosen = leastElementNumList.get(choice);
            int removeChoice = rand.nextInt(chosen.getCandidates().size());
            int toRemove = chosen.get(removeChoice);

            ArrayList<Integer> tmp = new ArrayList<Integer>(1); tmp.add(toRemove);
            // The chosen cell keeps only the picked value, which is then removed from its three
            // groups.
            chosen.replaceCandidates(tmp);

            removeNumber(toRemove, this.getRow(chosen.getRow()));
            removeNumber(toRemove, this.getColumn(chosen.getColumn()));
            removeNumber(toRemove, this.get3x3(chosen.getRow(), chosen.getColumn()));
		}

        // A finished grid that fails validation also counts as a reset and starts again.
        if(!isValid()) {
            resetCount++;
            generateGrid(hints);
            this.startTime = start;
        }
        else {
            removeCells(hints);
            this.endTime = System.currentTimeMillis();
        }
	}

    /***
     * A Utility method that removes a number of random chosen cell in
     * the complete grid to create sudoku grid
     * @param hints the number of hints (visible cells) to keep in the sudoku
     */
    private void removeCells(int hints) {
        ArrayList<Integer> positions = new ArrayList<Integer>();

        // Positions 0..80 map row-major to cells, e.g. 40 is row 4, column 4.
        for(int k = 0 ; k < 81 ; k++) {
            positions.add(k);
        }

        // Hides 81 - hints distinct cells, e.g. hints = 30 hides 51.
        for(int c = 0 ; c < 81 - hints ; c++) {
            int toHideChoice = rand.nextInt(positions.size());
            int toHideNumber = positions.get(toHideChoice);
            this.grid.get(toHideNumber / 9).get(toHideNumber % 9).setVisibility(false);
            // Boxing to Integer selects remove(Object), deleting the value rather than the element
            // at that index.
            positions.remove(new Integer(toHideNumber));
        }
    }
	
	private boolean isValid() {
        // row collects row i; col collects column i by swapping the grid indices. Sorting puts any
        // duplicate values next to each other.
        int row[] = new int[9], col[] = new int[9];
        for(int i = 0 ; i < grid.size() ; i++) {
            for(int j = 0 ; j < grid.get(i).size() ; j++) {
                // Any cell still holding more than one value means the grid is not finished.
                if(grid.get(i).get(j).size() > 1)
                    return false;
                row[j] = grid.get(i).get(j).get(0);
                col[j] = grid.get(j).get(i).get(0);
            }
            // checking horizontally
            Arrays.sort(row);
            for(int k = 0 ; k < row.length - 1 ; k++) {
                if(row[k] == row[k+1])
                    return false;
            }
            // checking vertically
            Arrays.sort(col);
            for(int k = 0 ; k < col.length - 1 ; k++) {
                if(col[k] == col[k+1])
                    return false;
            }
        }
        // if we got till here, rows and columns have passed; the 3x3 boxes are checked by the solver
		return SudokuSolver.isValid(grid);
	}
	
	private ArrayList<Cell> getRow(int index) {
		return grid.get(index);
	}
	
	private ArrayList<Cell> getColumn(int index) {
        ArrayList<Cell> cells = new ArrayList<Cell>(9);

        for(int r = 0 ; r < grid.size() ; r++) {
            cells.add(grid.get(r).get(index));
        }

		return cells;
	}
	
	private ArrayList<Cell> get3x3(int row, int column) {
        ArrayList<Cell> cells = new ArrayList<Cell>(9);
		
		// Top-left of the box, e.g. row 7, column 4 gives start (6, 3).
		int startR = row - row % 3;
		int startC = column - column % 3;
		int currRow = startR, currCol = startC;
        for(int i = 0 ; i < 9 ; i++) {
            cells.add(grid.get(currRow).get(currCol));

                currCol++;
            // After three columns currCol wraps back to startC and moves down a row, e.g. startC
            // 3: 3, 4, 5, then back to 3.
            if(currCol % 3 == 0 && currCol != 0) {
                currCol = startC;
                currRow++;
            }
        }
		
		return cells;
	}
	
	/**
	 * This method removes number <b>element</b> in an ArrayList of cells
	 * @param element the value to be removed from Cells in the list
	 * @param cells an ArrayList of cells
	 */
	private void removeNumber(int element, ArrayList<Cell> cells) {

		for(Cell c : cells) {
			// Only cells that still have several values are changed, so decided cells keep theirs.
			// When a cell drops to one value, that value is removed in turn from its own row,
			// column and box.
			if(c.size() > 1) {
				c.remove(element);
				if(c.size() == 1) {
					removeNumber(c.get(0), getRow(c.getRow()));
                    removeNumber(c.get(0), getColumn(c.getColumn()));
                    removeNumber(c.get(0), get3x3(c.getRow(), c.getColumn()));
				}
			}
		}
	}
	
	private ArrayList<Cell> getCellsWithleastCandidates() {

        ArrayList<Cell> candidates = new ArrayList<Cell>();
        int smallestNumber = this.findSmallestElementNumber();

        // This list is never empty during generation, because the loop only runs while some cell
        // still has more than one value.
        for (int i = 0; i < grid.size(); i++) {
            for (int j = 0; j < grid.get(i).size(); j++)
                if (grid.get(i).get(j).size() == smallestNumber)
                    candidates.add(grid.get(i).get(j));
        }

		return candidates;
	}
	
	private int findSmallestElementNumber() {
        // Cells with one value are skipped, so the result is the smallest count above one.
        int smallest = 9; // maximum number of candidates

        for (int i = 0; i < grid.size(); i++) {
            for (int j = 0; j < grid.get(i).size(); j++) {
                if (grid.get(i).get(j).size() > 1 && grid.get(i).get(j).size() < smallest)
                    smallest = grid.get(i).get(j).size();
            }
        }

		return smallest;
	}
	
	private void fillInitialGrid()
	{
		// The grid is cleared first so that rebuilding it never adds rows past nine.
		grid.clear();
		// count runs 0..80 in row-major order and is passed as each cell's third constructor
		// argument.
		int count = 0;
        for(int row = 0 ; row < 9 ; row++) {
            ArrayList<Cell> currentRow = new ArrayList<Cell>(9);
            for(int col = 0 ; col < 9 ; col++) {
                Cell c = new Cell(row, col, count, true);
                currentRow.add(c);
                count++;
			}
            grid.add(currentRow);
		}
	}
	
	private boolean emptyCellExists() {
        for(int i = 0 ; i < grid.size() ; i++) {
            for(int j = 0 ; j < grid.get(i).size() ; j++)
                if(grid.get(i).get(j).size() < 1)
                    return true;
        }

        return false;
	}
	
	private boolean gridIsFilled() {
        for(int i = 0 ; i < grid.size() ; i++) {
            for(int j = 0 ; j < grid.get(i).size() ; j++)
                if(grid.get(i).get(j).size() > 1)
                    return false;
        }

        return true; // all cells are filled
	}
	
	private void displayGrid() {
        for(int r = 0 ; r < grid.size() ; r++) {
            for(int c = 0 ; c < grid.get(r).size() ; c++)
                System.out.print(grid.get(r).get(c));
                // Runs once per row after the inner loop, because that loop has no braces.
                System.out.println();
		}
	}
	
}
