/*
 * Runs a small Java snippet through SourceChecker into a JTextPane, then checks that the text
 * comes through unchanged and that each kind of region gets the colour passed for it.
 */
package utilities;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class SourceCheckerTest {
	/**
	 * Each kind gets its own colour, so a wrong match shows up as a wrong colour; plain text is
	 * expected in black.
	 */
	private static final Color KEYWORD = Color.red, LINE_COMMENT = Color.green, JAVADOC = Color.blue,
			BLOCK_COMMENT = Color.magenta, STRING = Color.orange, TAG = Color.cyan;

	@Test
	public void coloursKeywordsCommentsStringsAndTagsButNoKeywordInAString() {
		// Keywords also appear inside the block comment and the string literal, where they must
		// keep that region's colour.
		String source = "/** Doc */\npublic class A {\n\t// note\n\t/* block\n\tplain if\n\t */\n\tString s = \"if while\";\n\tString t = \"a\" + '\"';\n\t@Override\n}\n";
		JTextPane pane = new JTextPane();
		new SourceChecker(new Scanner(source), pane, KEYWORD, LINE_COMMENT, JAVADOC, BLOCK_COMMENT, STRING, TAG,
				"//", "/**", "/*", new ArrayList<String>(Arrays.asList("public", "class", "if", "while"))).fillDocument();

		assertEquals(source, pane.getText());
		assertEquals(JAVADOC, colourAt(pane, "Doc"));
		assertEquals(KEYWORD, colourAt(pane, "public"));
		assertEquals(KEYWORD, colourAt(pane, "class"));
		assertEquals(Color.black, colourAt(pane, " A "));
		assertEquals(LINE_COMMENT, colourAt(pane, "// note"));
		assertEquals(BLOCK_COMMENT, colourAt(pane, "block"));
		assertEquals(BLOCK_COMMENT, colourAt(pane, "plain if"));
		assertEquals(BLOCK_COMMENT, colourAt(pane, "\t */"));
		assertEquals(Color.black, colourAt(pane, "String s"));
		assertEquals(STRING, colourAt(pane, "if while"));
		// The first "while" is the one inside the string literal, so it must be string-coloured,
		// not keyword-coloured.
		assertEquals(STRING, colourAt(pane, "while"));
		assertEquals(TAG, colourAt(pane, "@Override"));
	}

	private Color colourAt(JTextPane pane, String text) {
		// Checks only the first occurrence of the text, reading the foreground of the character
		// element there.
		int at = pane.getText().indexOf(text);
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(at).getAttributes());
	}
}
