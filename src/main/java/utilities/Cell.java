/*
 * Holds one sudoku grid position: its row, column, number, a visibility flag and a list of
 * candidate values. The main constructor starts with every candidate from 1 to 9, the others start
 * with a single candidate, and the copy constructor gives the new cell its own list. getCandidates
 * returns the live list, so changes made through it act on the cell itself.
 */
package utilities;

import java.util.ArrayList;

public class Cell {
	private int row;
	private int column;
	private int number;
	private boolean visible;
	private ArrayList<Integer> candidates;

	public Cell(int row, int column, int number, boolean visible) {
		this.row = row;
		this.column = column;
		this.number = number;
		this.visible = visible;
		candidates = new ArrayList<Integer>(9);
		generateCandidates();
	}
	public Cell(int row, int column, int number, boolean visible, int cand) {
		this.row = row;
		this.column = column;
		this.number = number;
		this.visible = visible;
		// The single candidate is stored apart from number, which may differ from it.
		candidates = new ArrayList<Integer>(1);
		candidates.add(cand);
	}
	public Cell(int cand) {
		this.row = 0;
		this.column = 0;
		this.number = 0;
		this.visible = true;
		candidates = new ArrayList<Integer>(1);
		candidates.add(cand);
	}
	public Cell(Cell c) {
		this.row     		= c.row;
		this.column  		= c.column;
		this.number  		= c.number;
		this.visible 		= c.visible;
		// A shallow clone is enough here because Integer values cannot change, so later edits to
		// either cell's list do not affect the other.
		this.candidates 	= (ArrayList<Integer>) c.candidates.clone();
	}

	public boolean isVisible() {
		return visible;
	}
	public void setVisibility(boolean isVisible) {
		this.visible = isVisible;
	}
	public int getNumber() {
		return number;
	}
	public int getRow() {
		return row;
	}
	public int getColumn() {
		return column;
	}
	/**
	 * The index is a position in the list, not a value. For example, after removing 1 from a full
	 * list, get(0) returns 2.
	 */
	public int get(int index) {
		return candidates.get(index);
	}
	public void set(int index, int value) {
		candidates.set(index, value);
	}
	public void replaceCandidates(ArrayList<Integer> cells) {
		candidates = (ArrayList<Integer>) cells.clone();
	}
	public boolean remove(int element) {
		// Casting to Integer selects remove(Object), so remove(3) deletes the value 3 rather than
		// the fourth entry, and it returns false when 3 is absent.
		return candidates.remove((Integer) element);
	}
	public ArrayList<Integer> getCandidates() {
		return candidates;
	}
	public int size() {
		return candidates.size();
	}
	@Override
	public String toString() {
		// The digits are joined with no separators, so candidates 1, 2 and 9 print as "[129]".
		String s = "[";

		for (int i : candidates)
			s += i;

		s += "]";

		return s;
	}

	private void generateCandidates() {
		for (int i = 1; i < 10; i++)
			candidates.add(i);
	}

}
