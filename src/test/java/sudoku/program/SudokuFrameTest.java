/*
 * Drives a live SudokuFrame through its buttons, menu items and text fields, then checks the
 * board, the cell colours, the dialogs and the saved files. Each test builds a fresh frame in
 * setUp, which finds the 81 cell fields. Helpers read the board as an 81-character string with '.'
 * for empty cells, type such strings back in, and click components found by their text. An action
 * that opens a modal dialog is posted to the event thread through dialogAfter, while the test
 * thread waits for the dialog, reads or fills it, and disposes it so the blocked action can
 * finish.
 */
package sudoku.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utilities.Cell;
import utilities.SudokuSolver;

public class SudokuFrameTest {
	/**
	 * Row-major, 81 characters, '.' for an empty cell; ANSWER uses the same layout and is the
	 * board this puzzle must solve to, and SudokuSolverTest reuses both.
	 */
	public static final String PUZZLE = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
	/**
	 * The lookbehind matches after every nine characters counted from the previous match, so the
	 * 81 characters split into nine rows of nine, the line layout of a grid file.
	 */
	public static final List<String> PUZZLE_ROWS = Arrays.asList(PUZZLE.split("(?<=\\G.{9})"));
	public static final String ANSWER = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SudokuFrame frame;
	private List<JTextField> cells;

	@Before
	public void setUp() {
		frame = new SudokuFrame();
		// find walks the components depth first, and every test treats that order as row-major, so
		// index r*9+c is row r, column c.
		cells = find(frame, JTextField.class);
		assertEquals(81, cells.size());
	}

	@After
	public void tearDown() {
		// Disposing every window, dialogs included, stops dialog() in the next test from finding a
		// window left over from this one.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void generateShowsChosenNumberOfReadOnlyBlueGivensOfAValidGrid() {
		// The combo box holds the number of givens as strings; the other tests make no selection
		// and expect 30 givens.
		find(frame, JComboBox.class).get(0).setSelectedItem("25");
		click("Generate Puzzle");
		String puzzle = board();
		int givens = 0;
		for (JTextField cell : cells) {
			if (!cell.getText().isEmpty()) {
				givens++;
				assertEquals(Color.BLUE, cell.getForeground());
				assertFalse(cell.isEditable());
			}
		}
		assertEquals(25, givens);
		// The generation time is expected in some label as digits, a point and digits, for example
		// 0.42.
		boolean timeShown = false;
		for (JLabel label : find(frame, JLabel.class)) {
			timeShown |= label.getText().matches("\\d+\\.\\d+");
		}
		assertTrue(timeShown);

		click("Solve Puzzle");
		String solved = board();
		// Solving must keep every given, so each position is either '.' in the puzzle or holds the
		// same digit after solving.
		for (int i = 0; i < 81; i++) {
			assertTrue(puzzle.charAt(i) == '.' || puzzle.charAt(i) == solved.charAt(i));
		}
		assertTrue(SudokuSolver.isValid(cellGrid()));
	}

	@Test
	public void hintFillsOneRedCellThreeTimesOnlyForAGeneratedPuzzle() {
		// Before any puzzle has been generated, a hint leaves the board empty.
		click("Hint (3)");
		assertEquals(empty(), board());

		click("Generate Puzzle");
		// Each hint relabels the button one lower, so the loop clicks the label it expects next;
		// after the third hint, 3 cells are red and 33 are filled.
		for (int hint = 3; hint > 0; hint--) {
			click("Hint (" + hint + ")");
			assertEquals(4 - hint, count(Color.RED));
			assertEquals(30 + 4 - hint, board().replace(".", "").length());
		}
		String afterHints = board();
		// With the button at "Hint (0)", a click fills nothing more.
		click("Hint (0)");
		assertEquals(afterHints, board());
		assertEquals(3, count(Color.RED));
	}

	@Test
	public void resetBringsBackTheGeneratedPuzzleAndThreeHints() {
		click("Generate Puzzle");
		String puzzle = board();
		// Types into the first empty cell and uses one hint, so the reset has both a typed digit
		// and a red cell to undo.
		cells.get(puzzle.indexOf('.')).setText("1");
		click("Hint (3)");
		click("Reset");
		assertEquals(puzzle, board());
		assertEquals(30, count(Color.BLUE));
		// The button must show its first label again, so exactly one button reads "Hint (3)".
		assertEquals(1, find(frame, AbstractButton.class, "Hint (3)").size());
	}

	@Test
	public void solveFillsTheEmptyCellsInRedAndLeavesAnUnsolvableGridAsTyped() {
		type(PUZZLE);
		click("Solve Puzzle");
		assertEquals(ANSWER, board());
		for (int i = 0; i < 81; i++) {
			assertEquals(PUZZLE.charAt(i) == '.' ? Color.RED : Color.BLACK, cells.get(i).getForeground());
		}

		// Two 5s in the first row: solving must leave the grid exactly as typed.
		String conflict = "55" + PUZZLE.substring(2);
		type(conflict);
		click("Solve Puzzle");
		assertEquals(conflict, board());

		// Row 0 reads 123456 and leaves its last three cells empty, so 7, 8 and 9 must all go into
		// the top-right box; row 1 already has a 9 at column 6 of that box, so no solution exists,
		// although no digit repeats.
		String noSolution = "123456.........9.." + empty().substring(18);
		type(noSolution);
		click("Solve Puzzle");
		assertEquals(noSolution, board());
	}

	@Test
	public void clearEmptiesEveryCellAndHintThenDoesNothing() {
		click("Generate Puzzle");
		click("Clear Grid");
		// After the grid is cleared, a hint does nothing, even though a puzzle was generated
		// earlier.
		click("Hint (3)");
		assertEquals(empty(), board());
		for (JTextField cell : cells) {
			assertTrue(cell.isEditable());
		}
	}

	@Test
	public void typingTheLastCellChecksTheGrid() throws Exception {
		// Fills every cell but the last, which typeLast then sets; the answer's last digit is 9,
		// so 9 solves the grid and 8 does not.
		type(ANSWER.substring(0, 80) + ".");
		assertEquals("Puzzle solved.", message(typeLast('9')));
		assertEquals("There is an error in the puzzle.", message(typeLast('8')));

		StringBuilder latinSquare = new StringBuilder();
		for (int i = 0; i < 81; i++) {
			// Cell (r, c) gets (r + c) % 9 + 1, so every row and column holds 1 to 9 once, but the
			// boxes repeat digits: row 0 starts 1,2,3 and row 1 starts 2,3,4. The full grid must
			// still be reported as an error.
			latinSquare.append((i / 9 + i % 9) % 9 + 1);
		}
		type(latinSquare.substring(0, 80) + ".");
		assertEquals("There is an error in the puzzle.", message(typeLast(latinSquare.charAt(80))));
	}

	@Test
	public void savedGridLoadsBackAndAMissingFileCannotBeOpened() throws Exception {
		type(PUZZLE);
		File file = new File(folder.getRoot(), "grid");
		// The chosen name has no extension, yet the file is read back as grid.txt, with one row of
		// nine characters per line and '.' for an empty cell.
		choose(dialogAfter(clickOn(frame, "Save Current Grid")), file);
		assertTrue(message(dialog()).startsWith("Su Doku grid saved successfully"));
		List<String> lines = Files.readAllLines(new File(folder.getRoot(), "grid.txt").toPath(), StandardCharsets.UTF_8);
		assertEquals(PUZZLE_ROWS, lines);

		click("Clear Grid");
		choose(dialogAfter(clickOn(frame, "Load Grid")), new File(folder.getRoot(), "grid.txt"));
		assertEquals("Su Doku loaded successfully.", message(dialog()));
		assertEquals(PUZZLE, board());

		// Loading a file that does not exist must end in the error message.
		choose(dialogAfter(clickOn(frame, "Load Grid")), new File(folder.getRoot(), "none.txt"));
		assertEquals("Cannot open file.", message(dialog()));
	}

	@Test
	public void hintAfterLoadingAGridChangesNothing() throws Exception {
		File file = folder.newFile("loaded.txt");
		Files.write(file.toPath(), PUZZLE_ROWS, StandardCharsets.UTF_8);
		click("Generate Puzzle");
		choose(dialogAfter(clickOn(frame, "Load Grid")), file);
		// Dismisses the success message, so the load action returns before the hint is clicked.
		message(dialog());
		click("Hint (3)");
		assertEquals(PUZZLE, board());
		assertEquals(1, find(frame, AbstractButton.class, "Hint (3)").size());
	}

	@Test
	public void paintingLeavesTheCallersGraphicsUsable() {
		// The red fill only reaches pixel (5, 5) if the graphics passed to paint can still draw
		// over the whole image afterwards.
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		frame.paint(g);
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
	}

	@Test
	public void alwaysOnTopFollowsTheCheckBox() {
		// Each click toggles the check box, and the frame's always-on-top flag must follow it both
		// ways.
		click("Always on top");
		assertTrue(frame.isAlwaysOnTop());
		click("Always on top");
		assertFalse(frame.isAlwaysOnTop());
	}

	@Test
	public void aboutBoxShowsTheVersionAndOkClosesIt() throws Exception {
		JDialog about = dialogAfter(clickOn(frame, "About \"Su Doku v2.0.0\"..."));
		assertEquals("About 'Su Doku'", about.getTitle());
		assertTrue(find(about, JTextArea.class).get(0).getText().contains("Version:    2.0.0"));
		// invokeAndWait returns only after the event thread has handled the OK click, so isShowing
		// can be checked right away.
		SwingUtilities.invokeAndWait(clickOn(about, "OK"));
		assertFalse(about.isShowing());
	}

	@Test
	public void sourceViewerShowsEverySourceFileColouredAndCloses() throws Exception {
		// Listed in the order the viewer's tabs must appear; each tab title is the file name, and
		// each tab's text is the file's exact contents.
		String[] files = { "sudoku/program/SudokuFrame.java", "sudoku/program/TesterClass.java",
				"utilities/Cell.java", "utilities/SolvedException.java", "utilities/SourceChecker.java",
				"utilities/SudokuGenerator.java", "utilities/SudokuPrinter.java", "utilities/SudokuSolver.java",
				"uiUtilities/AboutDialog.java" };
		JDialog viewer = dialogAfter(clickOn(frame, "View program source"));
		JTabbedPane tabs = find(viewer, JTabbedPane.class).get(0);
		List<JTextPane> panes = find(tabs, JTextPane.class);
		assertEquals(files.length, tabs.getTabCount());
		for (int i = 0; i < files.length; i++) {
			// The paths are relative to the working directory, so the test must run from the
			// project root.
			File source = new File("src/main/java", files[i]);
			assertEquals(source.getName(), tabs.getTitleAt(i));
			String text = panes.get(i).getText();
			assertEquals(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8), text);
			// The first "public class" must be coloured other than black, which shows that
			// keywords are highlighted.
			int keyword = text.indexOf("public class");
			assertNotEquals(Color.BLACK, StyleConstants.getForeground(
					panes.get(i).getStyledDocument().getCharacterElement(keyword).getAttributes()));
		}
		SwingUtilities.invokeAndWait(clickOn(viewer, "Close"));
		assertFalse(viewer.isShowing());
	}

	private void click(String text) {
		// doClick runs the action on the calling thread, so a button that opens a modal dialog
		// must go through dialogAfter instead, or the test thread would block.
		clickOn(frame, text).run();
	}

	private static Runnable clickOn(Container root, String text) {
		// Takes the first match; returning a Runnable lets the same click run inline, through
		// invokeLater or through invokeAndWait.
		final AbstractButton item = find(root, AbstractButton.class, text).get(0);
		return new Runnable() {
			public void run() {
				item.doClick();
			}
		};
	}

	/**
	 * setText alone fires no key events, so a key-release event is handed to each key listener by
	 * hand on the event thread, and the dialog that follows is returned.
	 */
	private JDialog typeLast(final char digit) throws Exception {
		final JTextField last = cells.get(80);
		return dialogAfter(new Runnable() {
			public void run() {
				last.setText(String.valueOf(digit));
				KeyEvent released = new KeyEvent(last, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, digit);
				for (KeyListener listener : last.getKeyListeners()) {
					listener.keyReleased(released);
				}
			}
		});
	}

	/** Runs the action on the event thread and waits for the modal dialog it opens. */
	static JDialog dialogAfter(Runnable action) throws Exception {
		// Posting with invokeLater leaves the test thread free to look for the dialog while the
		// action waits inside the modal show.
		SwingUtilities.invokeLater(action);
		return dialog();
	}

	static JDialog dialog() throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, for any showing JDialog before
		// failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// The empty task can only run after the event thread, kept pumping by the
					// modal dialog, has handled everything queued before it, so the dialog's
					// contents are built when it is returned.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened");
	}

	static String message(JDialog dialog) {
		// Expects the dialog to contain an option pane; disposing the dialog lets the modal call
		// that opened it return.
		String text = find(dialog, JOptionPane.class).get(0).getMessage().toString();
		dialog.dispose();
		return text;
	}

	/** Picks the file on the event thread, where the chooser is built and shown. */
	static void choose(final JDialog dialog, final File file) throws Exception {
		// approveSelection closes the chooser with the selected file, as if its approve button had
		// been pressed.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	private void type(String digits) {
		for (int i = 0; i < 81; i++) {
			// Each cell is reset to black before it is set, so colours left by an earlier solve or
			// hint don't carry over; '.' becomes an empty field.
			cells.get(i).setForeground(Color.BLACK);
			cells.get(i).setText(digits.charAt(i) == '.' ? "" : digits.substring(i, i + 1));
		}
	}

	private String board() {
		StringBuilder b = new StringBuilder();
		for (JTextField cell : cells) {
			// The reverse of type: an empty field reads as '.', so the result compares directly
			// with PUZZLE and ANSWER.
			b.append(cell.getText().isEmpty() ? "." : cell.getText());
		}
		return b.toString();
	}

	private static String empty() {
		// A new char array holds only '\0', so replacing that character gives 81 dots.
		return new String(new char[81]).replace('\0', '.');
	}

	private int count(Color colour) {
		int n = 0;
		for (JTextField cell : cells) {
			// Empty cells are skipped, so their colour never counts.
			if (!cell.getText().isEmpty() && colour.equals(cell.getForeground())) {
				n++;
			}
		}
		return n;
	}

	private ArrayList<ArrayList<Cell>> cellGrid() {
		ArrayList<ArrayList<Cell>> g = new ArrayList<ArrayList<Cell>>();
		for (int r = 0; r < 9; r++) {
			ArrayList<Cell> row = new ArrayList<Cell>();
			for (int c = 0; c < 9; c++) {
				// parseInt throws on an empty field, so this works only when every cell holds a
				// number, as after a solve.
				row.add(new Cell(Integer.parseInt(cells.get(r * 9 + c).getText())));
			}
			g.add(row);
		}
		return g;
	}

	static <T> List<T> find(Container root, Class<T> type) {
		return find(root, type, null);
	}

	/** The components of the given type under root, menu items included, in order; with text, only those showing it. */
	static <T> List<T> find(Container root, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		// A JMenu keeps its items in a popup, reached through getMenuComponents rather than
		// getComponents, so the search covers menu items too.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component child : children) {
			// The text filter casts to AbstractButton, so text may only be passed together with a
			// button type.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type, text));
			}
		}
		return found;
	}
}
