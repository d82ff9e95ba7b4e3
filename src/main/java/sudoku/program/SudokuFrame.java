/*
 * Builds and runs a nine-by-nine Su Doku window in which the grid is 81 text fields, with buttons
 * to generate, reset, hint, solve and clear, a File menu to save and load grids as text, and an
 * option for the clue count. Button and menu events arrive at one action handler, which compares
 * the event source and calls the helper for that command. The text fields are the live state,
 * while the last generated puzzle is kept apart so Reset and Hint can read its values. A flag set
 * only by generation and a counter of three hints control when hints are given. A key listener on
 * every field checks the grid with the solver once no field is empty.
 */
package sudoku.program;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import uiUtilities.AboutDialog;
import uiUtilities.SourceViewer;

import utilities.Cell;
import utilities.SudokuGenerator;
import utilities.SudokuPrinter;
import utilities.SudokuSolver;

/**
 * The frame is its own action listener, so every button and menu item shares actionPerformed and
 * is told apart by event source.
 */
public class SudokuFrame extends javax.swing.JFrame implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	private JMenuBar menuBar;
	private JMenuItem loadGrid;
	private JMenuItem saveGrid;
	private JButton clearButton;
	private JButton solveSudoku;
	private JButton showHint;
	private JButton resetSudoku;
	private JButton generateSudoku;
	private JPanel mainPanel;
	private JLabel poweredByLabel;
	private JLabel poweredByLink;
	private JPanel gridField;
	private JMenuItem exitProgram;
	private JSeparator fileSeparator;
	private JCheckBox alwaysOnTop;
	private JMenu fileMenu;
	/**
	 * Rows of text fields, nine by nine once initializeField has run, indexed
	 * grid.get(row).get(column); every command reads and writes the board through this list.
	 */
	private ArrayList<ArrayList<JTextField>> grid;
	/**
	 * True only after Generate Puzzle; Clear Grid and loading a file set it false again, and hints
	 * are given only while it is true.
	 */
	private boolean generated;
	/**
	 * Off-screen buffer for update, rebuilt only when the frame's size changes.
	 */
	private Image offScreenImage;
	private Dimension offScreenSize;
	private Graphics offScreenGraphics;
	private JButton printGridButton;
	/**
	 * Cells of the last generated puzzle; Reset redraws its visible cells and Hint reads values
	 * from it, and after clearGrid empties it, Reset does nothing.
	 */
	private ArrayList<ArrayList<Cell>> initGrid;
	private JPanel optionsPanel;
	private JComboBox hintsField;
	private JLabel hintsLabel;
	private JPanel performancePanel;
	private JLabel genTimeLabel;
	private JLabel generationTime;
	
	/**
	 * Hints left for the current puzzle; Generate and Reset set it back to 3, and each hint given
	 * lowers it by one.
	 */
	private int hintCount = 3;
	private JMenu sourceMenu;
	private JMenuItem viewSourceCode;
	private JMenu aboutMenu;
	private JMenuItem viewAboutDialog;
	
	/**
	* Main method
	* */
	public static void main(String[] args) {
		// The frame is built and shown on the Swing event thread, and setLocationRelativeTo(null)
		// centers it on screen.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SudokuFrame inst = new SudokuFrame();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public SudokuFrame() {
		super("Su Doku v2.0.0");
		initGUI();
	}
	
	/**
	 * Any exception while the components are built is caught and its stack trace printed, so the
	 * window may open with parts missing instead of failing to start.
	 */
	private void initGUI() {
		try {
			// The outer list has to exist before initializeField runs at the end of this method,
			// because that method adds the nine rows to it.
			grid = new ArrayList<ArrayList<JTextField>>(9);
			GroupLayout thisLayout = new GroupLayout(getContentPane());
			getContentPane().setLayout(thisLayout);
			// Resizing is turned off; paintComponent draws the block lines at fixed pixel
			// positions that match the field layout only at this size.
			this.setResizable(false);
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			{
				alwaysOnTop = new JCheckBox();
				alwaysOnTop.setText("Always on top");
				alwaysOnTop.setFocusable(false);
				alwaysOnTop.addActionListener(this);
			}
			{
				gridField = new JPanel();
				GroupLayout gridFieldLayout = new GroupLayout(gridField);
				gridField.setLayout(gridFieldLayout);
				gridField.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				gridFieldLayout.setVerticalGroup(gridFieldLayout.createParallelGroup());
				gridFieldLayout
					.setHorizontalGroup(gridFieldLayout.createParallelGroup());
			}
			{
				poweredByLabel = new JLabel();
				poweredByLabel.setText("Powered by:");
				poweredByLabel.setFont(new Font("Arial", Font.ITALIC, 11));
			}
			{
				poweredByLink = new JLabel();
				poweredByLink.setText("www.sudoku-home.example");
				poweredByLink.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
				poweredByLink.setForeground(Color.BLUE);
				poweredByLink.addMouseListener(new LinkListener());
			}
			{
				mainPanel = new JPanel();
				GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
				mainPanel.setLayout(mainPanelLayout);
				mainPanel.setBorder(BorderFactory.createTitledBorder("Su Doku"));
				{
					generateSudoku = new JButton();
					generateSudoku.setText("Generate Puzzle");
					generateSudoku.setFocusable(false);
					generateSudoku.addActionListener(this);
				}
				{
					resetSudoku = new JButton();
					resetSudoku.setText("Reset");
					resetSudoku.setFocusable(false);
					resetSudoku.addActionListener(this);
				}
				{
					showHint = new JButton();
					showHint.setText("Hint (3)");
					showHint.setFocusable(false);
					showHint.addActionListener(this);
				}
				{
					solveSudoku = new JButton();
					solveSudoku.setText("Solve Puzzle");
					solveSudoku.setFocusable(false);
					solveSudoku.addActionListener(this);
				}
				{
					clearButton = new JButton();
					clearButton.setText("Clear Grid");
					clearButton.setFocusable(false);
					clearButton.addActionListener(this);
				}
				mainPanelLayout.setHorizontalGroup(mainPanelLayout
						.createSequentialGroup()
					.addContainerGap()
					.addGroup(
							mainPanelLayout.createParallelGroup()
								.addComponent(
										generateSudoku, 
										Alignment.LEADING, 
										0, 
										142, 
										Short.MAX_VALUE)
								.addComponent(
										resetSudoku, 
										Alignment.LEADING, 
										0, 
										142, 
										Short.MAX_VALUE)
								.addComponent(
										showHint, 
										Alignment.LEADING, 
										0, 
										142, 
										Short.MAX_VALUE)
								.addComponent(
										solveSudoku, 
										Alignment.LEADING, 
										0, 
										142, 
										Short.MAX_VALUE)
								.addComponent(
										clearButton, 
										Alignment.LEADING, 
										0, 
										142, 
										Short.MAX_VALUE))
					.addContainerGap());
				mainPanelLayout
					.setVerticalGroup(
							mainPanelLayout
								.createSequentialGroup()
							.addComponent(
									generateSudoku, 
									GroupLayout.PREFERRED_SIZE, 
									19, 
									GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(
									ComponentPlacement.RELATED)
							.addComponent(
									resetSudoku, 
									GroupLayout.PREFERRED_SIZE, 
									19, 
									GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(
									ComponentPlacement.RELATED)
							.addComponent(
									showHint, 
									GroupLayout.PREFERRED_SIZE, 
									19, 
									GroupLayout.PREFERRED_SIZE)
							.addGap(
									0, 
									27, 
									Short.MAX_VALUE)
							.addComponent(
									solveSudoku, 
									GroupLayout.PREFERRED_SIZE, 
									20, 
									GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(
									ComponentPlacement.RELATED)
							.addComponent(
									clearButton, 
									GroupLayout.PREFERRED_SIZE, 
									20, 
									GroupLayout.PREFERRED_SIZE)
							.addContainerGap());
				// Links the heights of the three upper buttons, and below those of the two lower
				// buttons, so each group shows a uniform height.
				mainPanelLayout.linkSize(
						SwingConstants.VERTICAL, 
						new Component[] {showHint, resetSudoku, generateSudoku});
				mainPanelLayout.linkSize(
						SwingConstants.VERTICAL, 
						new Component[] {clearButton, solveSudoku});
			}
			{
				optionsPanel = new JPanel();
				GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
				optionsPanel.setLayout(optionsPanelLayout);
				optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
				{
					// Builds the 36 choices "5" to "40"; value i goes to index i-5, so "5" is at
					// index 0 and "40" at index 35.
					String[] hints = new String[36];
					for (int i = 5; i <= 40; i++) {
						hints[i-5] = (new StringBuilder(String.valueOf(i))).toString();
					}
					ComboBoxModel hintsFieldModel = new DefaultComboBoxModel(hints);
					hintsField = new JComboBox();
					hintsField.setModel(hintsFieldModel);
					// Selecting the string "30" matches the model entry by equality, which makes
					// 30 the default clue count passed to the generator.
					hintsField.setSelectedItem("30");
				}
				{
					hintsLabel = new JLabel();
					hintsLabel.setText("Hints:");
				}
				optionsPanelLayout.setHorizontalGroup(optionsPanelLayout
						.createSequentialGroup()
					.addContainerGap()
					.addComponent(
							hintsLabel, 
							0, 
							75, 
							Short.MAX_VALUE)
					.addPreferredGap(
							ComponentPlacement.RELATED)
					.addComponent(
							hintsField, 
							0, 
							54, 
							Short.MAX_VALUE)
					.addContainerGap());
				optionsPanelLayout
					.setVerticalGroup(
							optionsPanelLayout
								.createSequentialGroup()
							.addGroup(
									optionsPanelLayout.createParallelGroup(
											Alignment.BASELINE)
								.addComponent(
										hintsField, 
										Alignment.BASELINE, 
										GroupLayout.PREFERRED_SIZE, 
										23, 
										GroupLayout.PREFERRED_SIZE)
								.addComponent(
										hintsLabel, 
										Alignment.BASELINE, 
										GroupLayout.PREFERRED_SIZE, 
										20, 
										GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										91, 
										91));
			}
			{
				performancePanel = new JPanel();
				GroupLayout performancePanelLayout = new GroupLayout(performancePanel);
				performancePanel.setLayout(performancePanelLayout);
				performancePanel.setBorder(BorderFactory.createTitledBorder("Performance"));
				{
					genTimeLabel = new JLabel();
					genTimeLabel.setText("Generation time:");
				}
				{
					generationTime = new JLabel();
					generationTime.setHorizontalAlignment(SwingConstants.CENTER);
				}
				performancePanelLayout
					.setHorizontalGroup(
							performancePanelLayout
								.createSequentialGroup()
							.addContainerGap()
							.addComponent(
									genTimeLabel, 
									GroupLayout.PREFERRED_SIZE, 
									99, 
									GroupLayout.PREFERRED_SIZE)
							.addComponent(
									generationTime, 
									0, 
									42, 
									Short.MAX_VALUE)
							.addContainerGap());
				performancePanelLayout
					.setVerticalGroup(
							performancePanelLayout
								.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									performancePanelLayout
									.createParallelGroup(
											Alignment.BASELINE)
								.addComponent(
										genTimeLabel, 
										Alignment.BASELINE, 
										GroupLayout.PREFERRED_SIZE, 
										GroupLayout.PREFERRED_SIZE, 
										GroupLayout.PREFERRED_SIZE)
								.addComponent(
										generationTime, 
										Alignment.BASELINE, 
										0, 
										20, 
										Short.MAX_VALUE))
							.addContainerGap());
			}
			{
				printGridButton = new JButton();
				printGridButton.setText("Print");
				printGridButton.setFocusable(false);
				// Printing is handled by a separate listener that receives this frame, not by
				// actionPerformed.
				printGridButton.addActionListener(new SudokuPrinter(this));
			}
			thisLayout
					.setVerticalGroup(thisLayout
						.createSequentialGroup()
						.addContainerGap()
				.addGroup(
						thisLayout
							.createParallelGroup()
						.addGroup(
								Alignment.LEADING, 
								thisLayout
									.createSequentialGroup()
								.addComponent(
										mainPanel, 
										GroupLayout.PREFERRED_SIZE, 
										174, 
										GroupLayout.PREFERRED_SIZE)
								.addComponent(
										optionsPanel, 
										GroupLayout.PREFERRED_SIZE, 
										65, 
										GroupLayout.PREFERRED_SIZE)
								.addComponent(
										performancePanel, 
										GroupLayout.PREFERRED_SIZE, 
										70, 
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 113, Short.MAX_VALUE))
						.addGroup(
								Alignment.LEADING, 
								thisLayout.createSequentialGroup()
								.addGroup(
										thisLayout
											.createParallelGroup()
										.addComponent(
												alwaysOnTop, 
												Alignment.LEADING, 
												GroupLayout.PREFERRED_SIZE, 
												GroupLayout.PREFERRED_SIZE, 
												GroupLayout.PREFERRED_SIZE)
										.addComponent(
												printGridButton, 
												Alignment.LEADING, 
												GroupLayout.PREFERRED_SIZE, 
												20, 
												GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(
												gridField, 
												0, 
												397, 
												Short.MAX_VALUE)))
							.addPreferredGap(
									ComponentPlacement.RELATED)
							.addComponent(
									poweredByLabel, 
									GroupLayout.PREFERRED_SIZE, 
									GroupLayout.PREFERRED_SIZE, 
									GroupLayout.PREFERRED_SIZE)
							.addComponent(
									poweredByLink, 
									GroupLayout.PREFERRED_SIZE, 
									GroupLayout.PREFERRED_SIZE, 
									GroupLayout.PREFERRED_SIZE)
							.addGap(6));
			thisLayout
				.setHorizontalGroup(thisLayout
					.createSequentialGroup()
					.addContainerGap()
					.addGroup(
							thisLayout
								.createParallelGroup()
							.addComponent(
							gridField, 
							Alignment.LEADING, 
							GroupLayout.PREFERRED_SIZE, 
							394, 
							GroupLayout.PREFERRED_SIZE)
					.addGroup(
							Alignment.LEADING, 
							thisLayout
								.createSequentialGroup()
							.addGroup(
									thisLayout
										.createParallelGroup()
									.addComponent(
											poweredByLink, 
											Alignment.LEADING, 
											GroupLayout.PREFERRED_SIZE, 
											249, 
											GroupLayout.PREFERRED_SIZE)
									.addGroup(
											Alignment.LEADING, 
											thisLayout
												.createSequentialGroup()
											.addComponent(
													alwaysOnTop, 
													GroupLayout.PREFERRED_SIZE, 
													112, 
													GroupLayout.PREFERRED_SIZE)
											.addGap(137))
									.addGroup(
											Alignment.LEADING, 
											thisLayout
												.createSequentialGroup()
											.addComponent(
													poweredByLabel, 
													GroupLayout.PREFERRED_SIZE, 
													75, 
													GroupLayout.PREFERRED_SIZE)
											.addGap(174)))
									.addGap(82)
									.addComponent(
											printGridButton, 
											GroupLayout.PREFERRED_SIZE, 
											63, 
											GroupLayout.PREFERRED_SIZE)))
									.addPreferredGap(
											ComponentPlacement.RELATED)
									.addGroup(
											thisLayout
												.createParallelGroup()
										.addComponent(
												mainPanel, 
												Alignment.LEADING, 
												0, 
												175, 
												Short.MAX_VALUE)
										.addGroup(
												thisLayout
													.createSequentialGroup()
												.addComponent(
														optionsPanel, 
														GroupLayout.PREFERRED_SIZE, 
														175, 
														GroupLayout.PREFERRED_SIZE)
												.addGap(
														0, 
														0, 
														Short.MAX_VALUE))
										.addComponent(
												performancePanel, 
												Alignment.LEADING, 
												0, 
												175, 
												Short.MAX_VALUE))
									.addGap(7));
			{
				menuBar = new JMenuBar();
				setJMenuBar(menuBar);
				{
					viewSourceCode = new JMenuItem();
					viewSourceCode.setText("View program source");
					viewSourceCode.addActionListener(this);
				}
				{
					sourceMenu = new JMenu();
					sourceMenu.setText("Source");
					sourceMenu.add(viewSourceCode);
				}
				{
					viewAboutDialog = new JMenuItem();
					viewAboutDialog.setText("About \"Su Doku v2.0.0\"...");
					viewAboutDialog.addActionListener(this);
				}
				{
					aboutMenu = new JMenu();
					aboutMenu.setText("About");
					aboutMenu.add(viewAboutDialog);
				}
				{
					fileMenu = new JMenu();
					menuBar.add(fileMenu);
					menuBar.add(sourceMenu);
					menuBar.add(aboutMenu);
					fileMenu.setText("File");
					{
						saveGrid = new JMenuItem();
						saveGrid.setText("Save Current Grid");
						saveGrid.addActionListener(this);
						fileMenu.add(saveGrid);
					}
					{
						loadGrid = new JMenuItem();
						loadGrid.setText("Load Grid");
						loadGrid.addActionListener(this);
						fileMenu.add(loadGrid);
					}
					{
						fileSeparator = new JSeparator();
						fileMenu.add(fileSeparator);
					}
					{
						exitProgram = new JMenuItem();
						exitProgram.setText("Exit");
						exitProgram.addActionListener(this);
						fileMenu.add(exitProgram);
					}
				}
			}
			// The fields are created only now, after gridField exists, because each one is added
			// to that panel.
			initializeField();
			pack();
			// The fixed size of 600 by 530 replaces the size that pack computed.
			this.setSize(600, 530);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the board into new Cell objects, numbering cells 0 to 80 row by row in num. A field
	 * holding exactly one digit becomes a Cell with that value; any other text, such as an empty
	 * field, "12" or " 5", becomes a Cell built without a value. The solver and saveCurrentGrid
	 * use the result, and the fields are not changed.
	 */
	public ArrayList<ArrayList<Cell>> getNumbersGrid() {
		ArrayList<ArrayList<Cell>> tmp = new ArrayList<ArrayList<Cell>>(9);
		
		int num = 0;
		for (int r = 0; r < grid.size(); r++) {
			ArrayList<Cell> row = new ArrayList<Cell>(9);
			for (int c = 0; c < grid.get(r).size(); c++) {
				Cell cl = null;
				
				// The pattern "\\d" must match the whole text, so only a single character from 0
				// to 9 counts as a value.
				if (grid.get(r).get(c).getText().matches("\\d")) {
					cl = new Cell(r, c, num, true, Integer.parseInt(grid.get(r).get(c).getText()));
				}
				else {
					cl = new Cell(r, c, num, true);
				}
				row.add(cl);
				// num counts over all rows, so the cell at row 2, column 4 gets 2*9+4 = 22.
				num++;
			}
			
			tmp.add(row);
		}
		
		return tmp;
	}

	/**
	 * Hands out the live list of fields, so changes a caller makes show on screen at once.
	 */
	public ArrayList<ArrayList<JTextField>> getGrid() {
		return grid;
	}
	
	/**
	 * Paints through an off-screen image to avoid flicker: the frame draws into the buffer and
	 * then copies it to the screen in one drawImage.
	 */
	public final synchronized void update(Graphics g) {
		Dimension d = size();
		// The buffer is created on the first call and again whenever the width or height differs
		// from the stored size; otherwise the old image is reused.
		if (offScreenImage == null || 
			d.width != offScreenSize.width || 
			d.height != offScreenSize.height) {
			offScreenImage = createImage(d.width, d.height);
			offScreenSize = d;
			offScreenGraphics = offScreenImage.getGraphics();
		}

		// Clear the exposed area
		offScreenGraphics.clearRect(0, 0, d.width, d.height);

		// Do normal redraw
		paint(offScreenGraphics);
		// Transfer offscreen to window
		
		g.drawImage(offScreenImage, 0, 0, null);
	}
	
	/**
	 * Paints on a copy of the Graphics and disposes it afterwards, so the wider stroke set in
	 * paintComponent does not stay on the caller's context.
	 */
	public void paint(Graphics g) {
		g = g.create();
		paintComponent(g);
		g.dispose();
	}
	
	/**
	 * Paints the child components first, then draws four 2-pixel lines over the grid in frame
	 * coordinates, two vertical and two horizontal.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponents(g);
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(2f));
		// The lines are 129 pixels apart (147 to 276, 219 to 348), which is three field steps of
		// 40 plus a gap of 3, so they split the board into 3-by-3 blocks.
		g2d.drawLine(147, 93, 147, 475);
		g2d.drawLine(276, 93, 276, 475);
		g2d.drawLine(20, 219, 404, 219);
		g2d.drawLine(20, 348, 404, 348);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Branches compare e.getSource() by identity with the stored components, and at most one
		// runs per event.
		if (e.getSource() == alwaysOnTop) {
			this.setAlwaysOnTop(alwaysOnTop.isSelected());
		}
		else if (e.getSource() == exitProgram) {
			System.exit(0);
		}
		else if (e.getSource() == viewSourceCode) {
			SourceViewer sv = new SourceViewer(this);
			sv.loadSource();
			sv.setVisible(true);
		}
		else if (e.getSource() == viewAboutDialog) {
			JDialog dlgAbout = new AboutDialog(this);
			dlgAbout.setVisible(true);
		}
		else if (e.getSource() == solveSudoku) {
			// The solver gets a fresh copy of the board from getNumbersGrid, and the fields change
			// only when solve() returns true.
			SudokuSolver solver = new SudokuSolver(this.getNumbersGrid());
			if (solver.solve()) {
				// Only empty fields are filled, so digits the user typed stay as they are.
				fillInNumbers(solver.getGrid());
			}
		}
		else if (e.getSource() == clearButton) {
			generated = false;
			
			// clearGrid also empties initGrid, so a later Reset does nothing until a new puzzle is
			// generated.
			clearGrid();
		}
		else if (e.getSource() == resetSudoku) {
			// Resetting gives the user all three hints back, along with the original clues.
			hintCount = 3;
			
			resetCurrentGrid();
		}
		else if (e.getSource() == saveGrid) {
			saveCurrentGrid();
		}
		else if (e.getSource() == loadGrid) {
			loadGrid();
		}
		else if (e.getSource() == showHint) {
			// A hint needs a generated puzzle and at least one hint left; otherwise the branch
			// does nothing and the label below just shows the count again.
			if (generated) {
				if (hintCount > 0) {
					ArrayList<Integer> notSolved = new ArrayList<Integer>();
					for (int i = 0; i < grid.size(); i++) {
						for (int j = 0; j < grid.get(i).size(); j++) {
							// Empty fields are stored as linear indexes row*9+column; for row 0
							// the j branch gives the same value, so field (0,7) is 7 and (3,2) is
							// 29.
							if (grid.get(i).get(j).getText().equals("")) {
								if (i < 1) {
									notSolved.add(j);
								}
								else {
									notSolved.add(i*9+j);
								}
							}
						}
					}
					// With no empty field the method returns here, skipping the label update and
					// repaint below and leaving hintCount unchanged.
					if (notSolved.size() <= 0) {
						return;
					}
					// The counter drops before the random pick, so a hint is always given once
					// this line runs.
					hintCount--;
					Random r = new Random();
					int index = r.nextInt(notSolved.size());
					int square = notSolved.get(index);
					
					// The index is split back with /9 and %9; index 29 gives row 3, column 2. The
					// field is locked, shown in red and gets the first value of the matching
					// initGrid cell.
					grid.get(square/9).get(square%9).setEditable(false);
					grid.get(square/9).get(square%9).setForeground(Color.RED);
					grid.get(square/9).get(square%9)
						.setText((new StringBuilder(String.valueOf(
						initGrid.get(square/9).get(square%9).get(0)))).toString());
				}
			}
		}
		else if (e.getSource() == generateSudoku) {
			// All fields are blanked, unlocked and set to black before the new clues go in, so
			// nothing from the previous board is left.
			generated = true;
			hintCount = 3;
			
			for (int i = 0; i < grid.size(); i++) {
				for (int j = 0; j < grid.get(i).size(); j++) {
					grid.get(i).get(j).setForeground(Color.BLACK);
					grid.get(i).get(j).setEditable(true);
					grid.get(i).get(j).setText("");
				}
			}
			
			SudokuGenerator generator = new SudokuGenerator();
			// The selected combo text, "5" to "40", is parsed and passed to the generator as its
			// clue count.
			generator.generateGrid(Integer.parseInt(hintsField.getSelectedItem().toString()));
			
			// initGrid keeps the generator's grid so Reset and Hint can read it later.
			initGrid = generator.getGrid();
			
			for (int i = 0; i < generator.getGrid().size(); i++) {
				for (int j = 0; j < generator.getGrid().get(i).size(); j++) {
					// Only cells the generator marks visible are shown, in blue and locked; all
					// others stay as empty editable fields.
					if (generator.getGrid().get(i).get(j).isVisible()) {
						grid.get(i).get(j).setForeground(Color.BLUE);
						grid.get(i).get(j).setEditable(false);
						
						grid.get(i).get(j).setText(
								(new StringBuilder(String.valueOf(
										generator.getGrid().get(i).get(j).get(0)))).toString());
					}
				}
			}
			
			// Shows the generator's run time as a plain number with no unit added.
			generationTime.setText((new StringBuilder(String.valueOf(generator.getRunTime())).toString()));
		}
		
		// Runs after every branch except the early return above, so the hint label always shows
		// the current count.
		showHint.setText(new StringBuilder("Hint (").append(hintCount).append(")").toString());
		
		repaint();
	}
	
	/**
	 * Saves the board as nine lines of nine characters, a digit for a filled field and "." for the
	 * rest. A file that cannot be created gives a message and nothing is written.
	 */
	private void saveCurrentGrid() {
		JFileChooser chooser = new JFileChooser();
	    int option = chooser.showSaveDialog(this);
	    if (option == JFileChooser.APPROVE_OPTION) {
	      String saveFile = chooser.getSelectedFile().toString();
	      // The extension is removed and then added back, so "puzzle" and "puzzle.txt" both become
	      // "puzzle.txt" and never "puzzle.txt.txt".
	      if (saveFile.endsWith(".txt")) {
	    	  saveFile = saveFile.substring(0, saveFile.length()-4);
	      }
	      File target = new File((new StringBuilder(saveFile).append(".txt")).toString());
	      PrintWriter output = null;
	      try {
	    	  output = new PrintWriter(new FileOutputStream(target));
	      }
	      catch (FileNotFoundException e) {
	    	  JOptionPane.showMessageDialog(getContentPane(), "Cannot create file.");
	    	  return;
	      }
	      
	      ArrayList<ArrayList<Cell>> tmp = getNumbersGrid();
	      for (int r = 0; r < tmp.size(); r++) {
	    	  for (int c = 0; c < tmp.get(r).size(); c++) {
	    		  Cell cl = tmp.get(r).get(c);
	    		  // A Cell with more than one entry, as built for a field without a single digit,
	    		  // is written as "."; otherwise its one value is written.
	    		  if (cl.size() > 1) {
	    			  output.print(".");
	    		  }
	    		  else {
	    			  output.print(cl.get(0));
	    		  }
	    	  }
	    	  output.println();
	      }
	      
	      output.close();
	      
	      JOptionPane.showMessageDialog(this, 
	    		  (new StringBuilder("Su Doku grid saved successfully under '")).append(target.getPath()).
	    		  			   append("'.").toString());
	    }
	}
	
	/**
	 * Lets the user choose a file, opens it with a Scanner and passes it to loadGridFromFile; if
	 * the file cannot be opened, a message is shown and the board stays as it was.
	 */
	private void loadGrid() {
		JFileChooser chooser = new JFileChooser();
	    int option = chooser.showOpenDialog(this);
	    if (option == JFileChooser.APPROVE_OPTION) {
	      File target = chooser.getSelectedFile();
	      Scanner f = null;
	      try {
	    	  f = new Scanner(target);
	      }
	      catch (FileNotFoundException ex) {
	    	  JOptionPane.showMessageDialog(getContentPane(), "Cannot open file.");
	    	  return;
	      }
	      
	      // loadGridFromFile closes the Scanner, and the success message appears after it returns
	      // whatever the file held.
	      loadGridFromFile(f);
	      
	      JOptionPane.showMessageDialog(this, "Su Doku loaded successfully.");
	    }
	}
	
	/**
	 * Reads the file line by line and keeps only '.' and digit characters, so spaces, separators
	 * and line breaks are skipped. Cells fill rows of nine in reading order, and reading stops
	 * counting after 81 cells. For example "53..7" followed by "...." on the next line still forms
	 * one row of nine. The rows are then shown through loadNumbers.
	 */
	private void loadGridFromFile(Scanner in) {
		int r = 0;
		int c = 0;
		int num = 0;
		
		ArrayList<ArrayList<Cell>> tmp = new ArrayList<ArrayList<Cell>>(9);
		ArrayList<Cell> row = new ArrayList<Cell>(9);
		
		while (in.hasNext()) {
			String line = in.nextLine();
			// The num < 81 test ends each line's loop after the 81st cell, but the loop still
			// reads through the rest of the file.
			for (int i = 0; i < line.length() && num < 81; i++) {
				// When nine more cells have been read, the full row is stored and r and c move to
				// the next row's first column. The isEmpty test keeps a row from being stored
				// twice when characters between cells are skipped.
				if (num % 9 == 0 && num != 0) {
					if (!row.isEmpty()) {
						tmp.add(row);
						c = 0;
						r++;
					}
				}
				// A new row list starts at each multiple of nine, including the very first cell at
				// num 0.
				if (num % 9 == 0) { row = new ArrayList<Cell>(9); }
				
				char ch = line.charAt(i);
				// A '.' makes a Cell built without a value; a digit also replaces that Cell's
				// candidates with a one-element list holding the digit.
				if (ch == '.' || Character.isDigit(ch)) {
					Cell cell = new Cell(r, c, num, true);
					if (ch != '.') {
						ArrayList<Integer> candidates = new ArrayList<Integer>(1);
						candidates.add(Integer.parseInt((new StringBuilder(String.valueOf(ch))).toString()));
						cell.replaceCandidates(candidates);
					}
					row.add(cell);
					c++;
					num++;
				}
			}
		}
		// The last row, full or partial, is added after reading; a file with no cells adds one
		// empty row.
		tmp.add(row);
		
		in.close();
		
		loadNumbers(tmp);
	}
	
	/**
	 * Brings back the last generated puzzle: every field is blanked and unlocked, then each
	 * visible initGrid cell is shown again in blue and locked, so typed entries and hints are
	 * lost.
	 */
	private void resetCurrentGrid() {
		// Does nothing before the first puzzle is generated and, after Clear Grid or a load has
		// emptied initGrid, the size check below also stops it.
		if (initGrid == null) { return; }
		if (initGrid.size() > 0) {
			for (int i = 0; i < grid.size(); i++) {
				for (int j = 0; j < grid.get(i).size(); j++) {
					grid.get(i).get(j).setForeground(Color.BLACK);
					grid.get(i).get(j).setEditable(true);
					grid.get(i).get(j).setText("");
				}
			}
			
			// The second loop runs over the field grid and uses the same row and column in
			// initGrid, so both must have nine rows of nine.
			for (int r = 0; r < grid.size(); r++) {
				for (int c = 0; c < grid.get(r).size(); c++) {
					if (initGrid.get(r).get(c).isVisible()) {
						grid.get(r).get(c).setForeground(Color.BLUE);
						grid.get(r).get(c).setEditable(false);
						
						grid.get(r).get(c).setText(
								(new StringBuilder(String.valueOf(
										initGrid.get(r).get(c).get(0)))).toString());
					}
				}
			}
		}
	}
	
	/**
	 * Empties the stored puzzle in place and turns every field into a blank, black, editable
	 * field; the generated flag and hint count are left to the caller.
	 */
	private void clearGrid() {
		if (initGrid != null) {
			// The list is emptied in place, not replaced, so any other holder of the same list
			// sees it empty.
			initGrid.clear();
		}
		for (int r = 0; r < grid.size(); r++) {
			for (int c = 0; c < grid.get(r).size(); c++) {
				grid.get(r).get(c).setForeground(Color.BLACK);
				grid.get(r).get(c).setText("");
				grid.get(r).get(c).setEditable(true);
			}
		}
	}
	
	/**
	 * Shows loaded cells on the board: hints are turned off, the board and stored puzzle are
	 * cleared, then each Cell with exactly one entry is written in blue.
	 */
	private void loadNumbers(ArrayList<ArrayList<Cell>> g) {
		generated = false;
		// clearGrid leaves every field editable and nothing here locks them, so loaded clues can
		// still be overwritten, unlike generated ones.
		clearGrid();
		
		for (int r = 0; r < g.size(); r++) {
			for (int c = 0; c < g.get(r).size(); c++) {
				// Cells read from '.' are left blank because only those with exactly one entry are
				// written.
				if (g.get(r).get(c).size() == 1) {
					grid.get(r).get(c).setForeground(Color.BLUE);
					
					grid.get(r).get(c).setText(
							(new StringBuilder(String.valueOf(
									g.get(r).get(c).get(0)))).toString());
				}
			}
		}
	}
	
	/**
	 * Writes solver values in red into fields that are still empty, keeping existing clues and the
	 * user's entries; it reads the first entry of each solved Cell.
	 */
	private void fillInNumbers(ArrayList<ArrayList<Cell>> g) {
		for (int r = 0; r < g.size(); r++) {
			for (int c = 0; c < g.get(r).size(); c++) {
				// The test is text length, so a field holding anything, even an invalid character,
				// is not overwritten.
				if (grid.get(r).get(c).getText().length() == 0) {
					grid.get(r).get(c).setForeground(Color.red);
					
					grid.get(r).get(c).setText(
							(new StringBuilder(String.valueOf(
									g.get(r).get(c).get(0)))).toString());
				}
			}
		}
	}
	
	/**
	 * Creates the 81 fields row by row, 40 pixels square with 3 pixels between them, starting at
	 * (5,6) in gridField. Each gets a FinishListener so the board is checked after every key
	 * release.
	 */
	private void initializeField() {
		int x = 5;
		int y = 6;
		int size = 40;
		
		for (int row = 0; row < 9; row++) {
			ArrayList<JTextField> currentRow = new ArrayList<JTextField>(9);
			
			for (int col = 0; col < 9; col++) {
				JTextField tf = new JTextField();
				
				tf.addKeyListener(new FinishListener());
				tf.setBounds(x, y, size, size);
				tf.setFont(new Font("Arial", Font.BOLD, 30));
				tf.setForeground(Color.BLACK);
				tf.setHorizontalAlignment(SwingConstants.CENTER);
				
				gridField.add(tf);
				
				currentRow.add(tf);
				
				// Each column moves x by 43, so column 8 starts at 5 + 8*43 = 349.
				x += size + 3;
				
				// The test is true only at column 8, the last of a row; then y goes down 43 and x
				// returns to 5, so row 1 starts at (5,49).
				if (col != 0 && col % 8 == 0) {
					y += size + 3;
					x = 5;
				}
			}
			
			grid.add(currentRow);
		}
	}
	
	/**
	 * Checks the board after every key release in any field, so the check runs again on each key
	 * press while all fields are filled.
	 */
	private class FinishListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent event) {
		}

		@Override
		public void keyReleased(KeyEvent event) {
			// Returns at the first empty field, so nothing is checked or shown until all 81 fields
			// hold text.
			for (int i = 0; i < grid.size(); i++) {
				for (int j = 0; j < grid.get(i).size(); j++) {
					if (grid.get(i).get(j).getText().equals("")) {
						return;
					}
				}
			}
			
			ArrayList<ArrayList<Cell>> g = new ArrayList<ArrayList<Cell>>();
			for (int i = 0; i < grid.size(); i++) {
				ArrayList<Cell> row = new ArrayList<Cell>();
				
				for (int j = 0; j < grid.get(i).size(); j++) {
					// Any field that is not a single digit ends the check with the error message
					// before the solver is asked.
					if (!grid.get(i).get(j).getText().matches("\\d")) {
						JOptionPane.showMessageDialog(null, "There is an error in the puzzle.");
						return;
					}
					row.add(new Cell(Integer.parseInt(grid.get(i).get(j).getText())));
				}
				
				g.add(row);
			}
			
			// The result depends only on SudokuSolver.isValid for the full grid of values; true
			// shows the solved message and false the error message.
			if (SudokuSolver.isValid(g)) {
				JOptionPane.showMessageDialog(null, "Puzzle solved.");
			}
			else {
				JOptionPane.showMessageDialog(null, "There is an error in the puzzle.");
			}
		}

		@Override
		public void keyTyped(KeyEvent event) {
		}
	}
	
	/**
	 * Makes the link label act like a link: a click opens the address in the default browser and
	 * hovering changes the cursor.
	 */
	private class LinkListener implements MouseListener {
		@Override
		public void mouseClicked(MouseEvent event) {
			// A failure to open the page or a malformed address is shown in a message dialog and
			// not thrown.
			try {
				Desktop.getDesktop().browse(new URI("http://www.sudoku-home.example"));
			}
			catch (IOException ex) {
				JOptionPane.showMessageDialog(null, 
						(new StringBuilder("An error occured while trying to load page.\n")).append(ex.getMessage()).toString());
			}
			catch (URISyntaxException ex) {
				JOptionPane.showMessageDialog(null, 
						(new StringBuilder("An error occured while trying to load page.\n")).append(ex.getMessage()).toString());
			}
		}
		
		@Override
		public void mouseEntered(MouseEvent event) {
			// setCursor here acts on the enclosing frame, so the cursor changes while the pointer
			// is over the label and goes back on exit.
			setCursor(Cursor.HAND_CURSOR);
		}

		@Override
		public void mouseExited(MouseEvent event) {
			setCursor(Cursor.DEFAULT_CURSOR);
		}

		@Override
		public void mousePressed(MouseEvent event) {
		}

		@Override
		public void mouseReleased(MouseEvent event) {
		}
	}
}
