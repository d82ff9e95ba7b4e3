/*
 * Shows a modal dialog that lists Java source files, each in its own tab as read-only, coloured
 * text. The constructor lays out only an empty tab pane above a Close button, so loadSource must
 * be called afterwards to fill it. Each loadFile call builds a scrolling text pane through
 * createTextPanel, which also sets its tab stops. It then hands a Scanner over the file, colour
 * choices, comment markers and a keyword list to SourceChecker, whose fillDocument writes the text
 * into that pane.
 */
package uiUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import utilities.SourceChecker;

@SuppressWarnings("serial")
public class SourceViewer extends JDialog {
	
	private class Listener implements ActionListener {
		
		private JDialog parent;
		
		Listener(JDialog parent) {
			this.parent = parent;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == okButton) {
				parent.dispose();
			}
		}
	}
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty and gains one tab for each loadFile call.
	 */
	private JTabbedPane tabPane;
	private JButton okButton;

	public SourceViewer(JFrame parent) {
		super(parent, "Source Code", true);
		Listener events = new Listener(this);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	            e.getWindow().dispose();
	        }
	    });
		
		{
			// The tab pane takes the height, with a preferred 523 pixels that can grow. The Close
			// button stays 99 pixels wide, with a 247-pixel gap on its left and at least 248 on
			// its right, so it sits near the centre.
			GroupLayout thisLayout = new GroupLayout(getContentPane());
			this.getContentPane().setLayout(thisLayout);
			{
				tabPane = new JTabbedPane();
			}
			{
				okButton = new JButton();
				okButton.setText("Close");
				okButton.addActionListener(events);
			}
			thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
			    .addComponent(tabPane, 0, 523, Short.MAX_VALUE)
			    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			    .addComponent(okButton, 0, 33, Short.MAX_VALUE)
			    .addContainerGap());
			thisLayout.setHorizontalGroup(thisLayout.createParallelGroup()
			    .addComponent(tabPane, GroupLayout.Alignment.LEADING, 0, 594, Short.MAX_VALUE)
			    .addGroup(GroupLayout.Alignment.LEADING, 
			    	thisLayout.createSequentialGroup()
			    	    .addGap(247)
			    	    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
			    	    .addContainerGap(248, Short.MAX_VALUE)
			    	)
			    );
		}
		
		setSize(600, 600);
		setLocationRelativeTo(parent);
		pack();
	}
	
	/**
	 * Returns the panel to put in a tab at index 0, its scroll pane at 1 and the text pane at 2,
	 * which loadFile casts back to JTextPane.
	 */
	private JComponent[] createTextPanel() {
		JPanel panel = new JPanel(false);
		GroupLayout panelLayout = new GroupLayout(panel);
		panel.setLayout(panelLayout);
		
		JScrollPane scrollPane = null;
		JTextPane sourceArea = null;
		{
			// Never narrower than the viewport, so long lines are not wrapped
			sourceArea = new JTextPane() {

				@Override
				public boolean getScrollableTracksViewportWidth() {
					// It tracks the viewport width only while the text is narrower than the
					// viewport, so the pane stretches to fill the space. Once the text is wider,
					// it returns false and the horizontal scroll bar appears.
					if (getSize().width < getParent().getSize().width)  return true;
			        else return false;
				}

				@Override
				public void setSize(Dimension d) {
					// This widens the Dimension passed in. For example, with a 590-pixel viewport
					// a request for 400 becomes 590, while a request for 900 stays 900.
					if (d.width < getParent().getSize().width) {
			            d.width = getParent().getSize().width;
			        }
			        super.setSize(d);
				}
				
			};
			sourceArea.setEditable(false);
			sourceArea.setFont(new Font("Courier New", Font.PLAIN, 13));
			scrollPane = new JScrollPane(sourceArea,
				    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// The tab stops are applied while the document is still empty, so the length passed to
			// setParagraphAttributes is 0.
			setTabs(sourceArea, 4);
		}
		// The scroll pane is held at a fixed preferred size of 592 by 474 pixels.
		panelLayout.setVerticalGroup(panelLayout.createSequentialGroup()
		    .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 474, GroupLayout.PREFERRED_SIZE));
		panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
		    .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 592, GroupLayout.PREFERRED_SIZE));
		JComponent[] components = { panel, scrollPane, sourceArea };
		return components;
	}
	
	public void setTabs(JTextPane textPane, int charactersPerTab) {
	    FontMetrics fm = textPane.getFontMetrics( textPane.getFont() );

	    // The width of 'w' stands in for every character because the font is monospaced. For
	    // example, if 'w' is 8 pixels wide, four characters give a 32-pixel tab and the stops fall
	    // at 32, 64 and so on up to 320.
	    int charWidth = fm.charWidth('w');
	    int tabWidth = charWidth * charactersPerTab;

	    TabStop[] tabs = new TabStop[10];

	    for (int j = 0; j < tabs.length; j++)
	    {
	        int tab = j + 1;
	        tabs[j] = new TabStop( tab * tabWidth );
	    }

	    TabSet tabSet = new TabSet(tabs);
	    SimpleAttributeSet attributes = new SimpleAttributeSet();
	    StyleConstants.setTabSet(attributes, tabSet);
	    int length = textPane.getDocument().getLength();
	    // Passing true replaces any existing paragraph attributes rather than merging with them.
	    textPane.getStyledDocument().setParagraphAttributes(0, length, attributes, true);
	}
	
	private void loadFile(File f) {
		Scanner in = null;
		try {
			in = new Scanner(new FileInputStream(f));
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Each file gets a fresh panel and text pane, so the tabs never share a document.
		JComponent[] textPanel = createTextPanel();
		tabPane.addTab("untitled.java", textPanel[0]);
		tabPane.setMnemonicAt(0, KeyEvent.VK_1);
		
		// This panel was already added under the placeholder name, and JTabbedPane removes the
		// existing tab for a component when that component is added again, so the file ends up
		// with a single tab under its own name.
		tabPane.addTab(f.getName(), textPanel[0]);
		tabPane.setSelectedComponent(textPanel[0]);
		// The arguments are the source, the target pane, six colours, the line, doc and block
		// comment openers, and the keyword list.
		SourceChecker check = new SourceChecker(in, (JTextPane)textPanel[2], Color.red, Color.gray, 
				Color.blue, Color.gray, Color.blue, Color.gray, "//", "/**", "/*", generateJavaKeywords());
		check.fillDocument();
	}
	
	/**
	 * Builds a new list on every call, so each SourceChecker gets its own copy.
	 */
	private ArrayList<String> generateJavaKeywords() {
		ArrayList<String> keys = new ArrayList<String>();
		
		String[] keyList = {"if", "else", "public", "private", "protected", "package", "void", 
				"static", "int", "double", "char", "float", "while", "for", "switch", 
				"case", "try", "catch", "class", "import", "extends", "implements", 
				"interface", "abstract", "final", "byte", "continue", "default", 
				"do", "enum", "finally", "goto", "native", "short", "super" , "throw", 
				"throws", "transient", "volatile", "break", "this", "boolean", 
				"assert", "false", "true", "new", "return", "synchronized", "long"};
		for (String s : keyList) keys.add(s);
		
		return keys;
	}
	
	/**
	 * The order of these calls sets the tab order, and the paths are resolved against the working
	 * directory.
	 */
	public void loadSource() {
		loadFile(new File("Resources/Source/sudoku/program/SudokuFrame.java"));
		loadFile(new File("Resources/Source/sudoku/program/TesterClass.java"));
		loadFile(new File("Resources/Source/utilities/Cell.java"));
		loadFile(new File("Resources/Source/utilities/SolvedException.java"));
		loadFile(new File("Resources/Source/utilities/SourceChecker.java"));
		loadFile(new File("Resources/Source/utilities/SudokuGenerator.java"));
		loadFile(new File("Resources/Source/utilities/SudokuPrinter.java"));
		loadFile(new File("Resources/Source/utilities/SudokuSolver.java"));
		loadFile(new File("Resources/Source/uiUtilities/AboutDialog.java"));
	}
}
