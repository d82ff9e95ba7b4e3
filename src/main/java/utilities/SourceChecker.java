package utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The SourceChecker class recognizes every line and write it to the document if the data syntax is recognized.
 * Like 'key words', '//' (single comments), '/* * /' (block comments), '/** * /' (javadoc comments), strings
 * and tags will be colored and written.
 * 
 */
public class SourceChecker
{
	//Fields
	/** a reference to the JTextPane where the elements will be written to the document
	 */
	private JTextPane textArea;
	/** a reference to a Scanner that delivers the source lines to check
	 */
	private Scanner input;
	/** a Hashtable holding the key words as String with their specifique color.
	 */
	private Hashtable<String, Color> keyWordColors;
	/** the colors of key words, comments, strings and tags.
	 */
	private Color keyWordsColor, simpleCommentColor, javadocCommentColor, normalCommentColor, stringColor, tagColor;
	/** the symbol the comment will be determined to.
	 */
	private String simpleCommentSymbol, javadocCommentSymbol, normalCommentSymbol;
	/**
	 * boolean flags for checking a special syntax.
	 */
	private boolean 
	javaDocComment = false, normalComment = false, comment = false, hasKey = false, string = false, tag = false;
    private List<String> keys;

	//Constructors & initializers
	/**
	 * Constructs a SourceChecker holding a reference to their choosed text editor pane, a reference
	 * scanner scanning the file for key words or string or comments, their color and their symbol.
	 * @param input a reference to a Scanner that delivers the source lines to check.
	 * @param textArea a reference to the JTextPane where the elements will be written to the document.
	 * @param keyWordsColor the basic color of key words.
	 * @param simpleCommentColor the basic color of simple comments.
	 * @param javadocCommentColor the basic color of javadoc comments.
	 * @param normalCommentColor the basic color of block comments.
	 * @param stringColor the basic color of strings.
	 * @param tagColor the basic color of tags.
	 * @param simpleCommSymbol the symbol the simple comment will be determined to.
	 * @param javaDocSymbol the symbol the javadoc comment will be determined to.
	 * @param normalCommentSymbol the symbol the block comment will be determined to.
	 * @param keys a list that contains all key words which will be recognized and colored
	 */
	public SourceChecker(Scanner input , JTextPane textArea, Color keyWordsColor,
						 Color simpleCommentColor, Color javadocCommentColor, Color normalCommentColor,
						 Color stringColor, Color tagColor, String simpleCommSymbol, String javaDocSymbol,
						 String normalCommentSymbol, ArrayList<String> keys)
	{
		this.keyWordsColor = keyWordsColor;
		this.simpleCommentColor = simpleCommentColor;
		this.javadocCommentColor = javadocCommentColor;
		this.normalCommentColor = normalCommentColor;
		this.simpleCommentSymbol = simpleCommSymbol;
		this.javadocCommentSymbol = javaDocSymbol;
		this.normalCommentSymbol = normalCommentSymbol;
		this.tagColor = tagColor;
		this.stringColor = stringColor;
		this.input = input;
		this.textArea = textArea;
		keyWordColors = new Hashtable<String, Color>();
        // Copied, so later changes to the caller's list do not change which words are highlighted.
        this.keys = new ArrayList<String>(keys);
		initializeJavaColorFills();
	}
	
	//Methods
	/**
	 * Fills the text pane with the highlighted source.
	 */
	public void fillDocument()
	{
		checkSource();
	}
	
	/** Fills the Hashtable with the key words as String and with their specifique color.
	 */
	private void initializeJavaColorFills()
	{
        // Every keyword gets the same color; a word listed twice ends up as a single table entry.
        for (String key: this.keys) {
            keyWordColors.put(key, keyWordsColor);
        }
	}
	
	/**
	 * Writes a colored String in the JTextPane specified the color and the String object to write.
	 * This String object is taken from a row in the file manipulated at the moment.
	 */
	private void checkSource()
	{
		String item;
		ArrayList<String> keysInLine = new ArrayList<String>();
		while(input.hasNextLine())
		{
			item = input.nextLine();
			// Only keyword state is reset per line; the comment flags carry over so block and
			// javadoc comments can span lines.
			hasKey = false;
			keysInLine.clear();

			if(!javaDocCheck(item) && !normalCommentCheck(item) && !commentCheck(item) && !tagCheck(item))
			{
				// Table order is unspecified, so keysInLine can be out of position order;
				// fillKeyWords sorts the positions before writing.
				for(String k : keyWordColors.keySet())
				{
					if (item.contains(k))
					{
						String tempItem = item;
						while(tempItem.contains(k))
						{
							checkKeyWords(tempItem, k, keysInLine);
							// Cut past the occurrence just checked so the next pass sees the
							// following one as the first. Example: for key "int" in "int a; int
							// b", the second pass checks " a; int b".
							tempItem = tempItem.substring(tempItem.indexOf(k) + k.length(), tempItem.length());
						}
					}
				}
			}

			// Runs for every line but does nothing while a comment or tag flag is set. When the
			// line holds any quote it writes the whole line itself, so keyword coloring below is
			// skipped for it.
			stringFill(item+"\n");
			if(hasKey && !string)
			{
				fillKeyWords(keysInLine, item+"\n");
			}
			else if(!javaDocComment && !normalComment && !comment && !string && !tag)
			{
				append(Color.black, item+"\n");
			}
			if(item.contains("*/"))
			{
				javaDocComment = normalComment = false;
			}
		}
	}

	/**
	 * Finds all occurrences of " and creates a list of indices
	 * @param line the String object to find indices of "
	 * @return list of indices of the literals
	 */
	private ArrayList<Integer> findIndices(String line)
	{
		// Every double-quote character counts; backslashes are not looked at. Example: a "b" c "d"
		// gives [2, 4, 8, 10].
		ArrayList<Integer> indices = new ArrayList<Integer>();
		
		for(int i = 0 ; i < line.length() ; i++)
		{
			if((line.charAt(i) + "").equals("\""))
			{
				indices.add(i);
			}
		}
		return indices;
	}
	
	/**
	 * Writes and highlights the string in line
	 * @param line the String object to check
	 * @return true if the line contains a string and was written
	 */
	private boolean stringFill(String line)
	{
		if(line.contains("\"") && !javaDocComment && !normalComment && !comment && !tag)
		{
			// Set even for a single unpaired quote; the whole line then goes out black through the
			// tail append, and keyword coloring is skipped.
			string = true;
			ArrayList<Integer> indices = findIndices(line);
			String colored;
			int startIndex = 0;
			int endIndex = -1;
			
			try
			{
				// Quotes pair strictly in order, first with second and third with fourth; the i++
				// below plus the loop's own step advance by two, and an odd last quote is left in
				// the black tail. Example: for x = "ab"; with quotes at 4 and 7 this writes "x = "
				// black, "ab" with its quotes colored, then the rest black.
				for (int i = 0 ; i + 1 < indices.size() ; i++)
				{
					append(Color.black, line.substring(endIndex + 1, indices.get(i)));
					startIndex = indices.get(i++);
					endIndex = indices.get(i);
					colored = line.substring(startIndex, endIndex+1);
					append(stringColor, colored);
				}
			}
			catch(Exception exception)
			{
			}
			// endIndex is still -1 when no pair was written, so this writes the whole line.
			append(Color.black, line.substring(endIndex+1, line.length()));
		}
		else
			string = false;
		return string;
	}
	
	/**
	 * Checks if there is a key word in the row in from the file. That row have been put in String item.
	 * There are the rules for key words:<br>
	 * 1. If the Strings item <b>is</b> a key word.<br>
	 * 2. If the Strings item <b>starts</b> with a key word and the subsequent character <b>is not</b> between a-z.<br>
	 * 3. If the Strings item <b>ends</b> with a key word and the previous character <b>is not</b> between a-z.<br>
	 * 4. If the Strings item <b>contains</b> a key word and the previous character <b>is not</b> between a-z <b>AND</b>
	 * the subsequent character <b>is not</b> between a-z.
	 * @param line the String object to check
	 * @param k the String object key word that will be checked if he is in item
	 * @param keysInLine the list the found key words are added to
	 */
	private void checkKeyWords(String line, String k, ArrayList<String> keysInLine)
    {
		// Only the first occurrence in line is judged; the caller trims line to reach later ones.
		// A neighbour counts as a boundary unless it is an ASCII letter of either case, so digits,
		// underscore and punctuation all qualify.
		if(line.indexOf(k) == 0)
		{
			// The length test comes first so charAt is never read past the end when the key is the
			// whole line.
			if( line.length() == k.length() ||
				(line.charAt(line.indexOf(k) + k.length()) < 'a' || line.charAt(line.indexOf(k) + k.length()) > 'z') &&
				(line.charAt(line.indexOf(k) + k.length()) < 'A' || line.charAt(line.indexOf(k) + k.length()) > 'Z') )
			{
				hasKey = true;
				keysInLine.add(k);
			}
		}
		else if(line.length() == line.indexOf(k) + k.length())
		{
			if( (line.charAt(line.indexOf(k) - 1) < 'a' || line.charAt(line.indexOf(k) - 1) > 'z') &&
				(line.charAt(line.indexOf(k) - 1) < 'A' || line.charAt(line.indexOf(k) - 1) > 'Z') )
			{
				hasKey = true;
				keysInLine.add(k);
			}
		}
		else if( (line.charAt(line.indexOf(k) - 1) < 'a' || line.charAt(line.indexOf(k) - 1) > 'z') &&
				 (line.charAt(line.indexOf(k) - 1) < 'A' || line.charAt(line.indexOf(k) - 1) > 'Z') &&
				 (line.charAt(line.indexOf(k) + k.length()) < 'a' || line.charAt(line.indexOf(k) + k.length()) > 'z') &&
				 (line.charAt(line.indexOf(k) + k.length()) < 'A' || line.charAt(line.indexOf(k) + k.length()) > 'Z') )
		{
			hasKey = true;
			keysInLine.add(k);
		}
	}

	/**
	 * Writes and highlights the javadoc comments.
	 * @param line the String object that contains a javadoc comment.
	 * @return true if there was a javadoc comment, false if not.
	 */
	private boolean javaDocCheck(String line)
	{
		// An empty symbol turns javadoc detection off.
		if(javadocCommentSymbol.equals(""))
		{
			javaDocComment = false;
		}
		else if(!javadocCommentSymbol.equals("/**"))
		{
			if(line.contains(javadocCommentSymbol) && !checkIfInString(javadocCommentSymbol, line))
			{
				javaDocComment = true;
				append(Color.black, line.substring(0, line.indexOf(javadocCommentSymbol)));
				append(javadocCommentColor, line.substring(line.indexOf(javadocCommentSymbol),line.length()) + "\n");
			}
			else if(!line.contains(javadocCommentSymbol))
			{
				javaDocComment = false;
			}
		}
		else
		{
			if(line.contains(javadocCommentSymbol) && !checkIfInString("/*", line))
			{
				javaDocComment = true;
				append(javadocCommentColor, line + "\n");
			}
			else if(line.contains("*/") && javaDocComment)
			{
				javaDocComment = true;
				append(javadocCommentColor, line.substring(0, line.indexOf("*/") + 2));
				append(Color.black, line.substring(line.indexOf("*/") + 2) + "\n");
			}
			else if(!line.contains(javadocCommentSymbol) && !line.contains("*/") && !javaDocComment)
			{
				javaDocComment = false;
			}
			else if(!line.contains(javadocCommentSymbol) && !line.contains("*/") && javaDocComment)
			{
				append(javadocCommentColor, line + "\n");
				return true;
			}
		}	
		return javaDocComment;
	}
	
	/**
	 * Writes and highlights the block comments.
	 * @param line the String object to check.
	 * @return true if there was a block comment, false if not.
	 */
	private boolean normalCommentCheck(String line)
	{
		if(normalCommentSymbol.equals(""))
		{
			normalComment = false;
		}
		else if(!normalCommentSymbol.equals("/*"))
		{
			if(line.contains(normalCommentSymbol) && !checkIfInString(normalCommentSymbol, line))
			{
				normalComment = true;
				append(Color.black, line.substring(0, line.indexOf(normalCommentSymbol)));
				append(normalCommentColor, line.substring(line.indexOf(normalCommentSymbol),line.length()) + "\n");
			}
			else if(!line.contains(normalCommentSymbol))
			{
				normalComment = false;
			}
		}
		else
		{
			if(line.contains(normalCommentSymbol) && !checkIfInString(normalCommentSymbol, line))
			{
				normalComment = true;
				append(normalCommentColor, line + "\n");
			}
			else if(line.contains("*/") && normalComment)
			{
				normalComment = true;
				append(normalCommentColor, line.substring(0, line.indexOf("*/") + 2));
				append(Color.black, line.substring(line.indexOf("*/") + 2) + "\n");
			}
			else if(!line.contains(normalCommentSymbol) && !line.contains("*/") && !normalComment)
			{
				normalComment = false;
			}
			else if(!line.contains(normalCommentSymbol) && !line.contains("*/") && normalComment)
			{
				append(normalCommentColor, line + "\n");
				return true;
			}
		}	
		return normalComment;
	}
	
	/**
	 * Writes and highlights the simple comments.
	 * @param line the String object to check.
	 * @return true if there was a simple comment, false if not.
	 */
	private boolean commentCheck(String line)
	{
		// Same modes as the block check, except that "//" never spans lines.
		if(simpleCommentSymbol.equals(""))
		{
			comment = false;
		}
		else if(!simpleCommentSymbol.equals("//"))
		{
			if(line.contains(simpleCommentSymbol) && !checkIfInString(simpleCommentSymbol, line))
			{
				comment = true;
				append(Color.black, line.substring(0, line.indexOf(simpleCommentSymbol)));
				append(simpleCommentColor, line.substring(line.indexOf(simpleCommentSymbol),line.length()) + "\n");
			}
			else if(!line.contains(simpleCommentSymbol))
			{
				comment = false;
			}
		}
		else
		{
			// Only the first "//" decides: if it sits inside a string the line is not a comment
			// and is left to the string and keyword handling.
			if(line.contains(simpleCommentSymbol) && checkIfInString(simpleCommentSymbol, line))
			{
				comment = false;
				return comment;
			}
			else if(line.contains(simpleCommentSymbol) && !checkIfInString(simpleCommentSymbol, line))
			{
				comment = true;
				append(Color.black, line.substring(0, line.indexOf(simpleCommentSymbol)));
				append(simpleCommentColor, line.substring(line.indexOf(simpleCommentSymbol), line.length()) + "\n");
			}
			else if(!line.contains(simpleCommentSymbol))
			{
				comment = false;
			}
		}
		return comment;
	}
	
	/**
	 * Checks if the first occurrence of the given String target lies inside a string literal
	 * @param target final target object to check in
	 * @param line the String object to check for
	 * @return true if the first occurrence of target is inside a string literal in line, false if not
	 */
	private boolean checkIfInString(String target, String line)
	{
		// Walks left to right, toggling inString at each quote, and answers at the first place
		// target starts.
		boolean inString = false;
		
		for(int i = 0 ; i < line.length() ; i++)
		{
			// Only one- and two-character targets are examined; longer ones always yield false.
			if(target.length() == 1)
			{
				if( ( (line.charAt(i) + "").equals(target) ) && inString == false)
				{
					return false;
				}
				else if( ( (line.charAt(i) + "").equals(target) ) && inString == true)
				{
					return true;
				}
				else if( inString == false && (line.charAt(i) + "").equals("\"") )
				{
					inString = true;
				}
				else if( inString == true && (line.charAt(i) + "").equals("\"") )
				{
					inString = false;
				}
			} 
			else if (target.length() == 2)
			{
				// charAt(i + 1) would run past the end on the last character; callers only pass
				// lines that contain target, so a match returns before that point.
				if( ( (line.charAt(i) + "" + line.charAt(i+1)).equals(target) ) && inString == false)
				{
					return false;
				}
				else if( ( (line.charAt(i) + "" + line.charAt(i+1)).equals(target) ) && inString == true)
				{
					return true;
				}
				else if( inString == false && (line.charAt(i) + "").equals("\"") )
				{
					inString = true;
				}
				else if( inString == true && (line.charAt(i) + "").equals("\"") )
				{
					inString = false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes and highlights tags like @javadoc
	 * @param line the String object to check.
	 * @return true if found, false if not.
	 */
	private boolean tagCheck(String line)
	{
		// Any "@" outside a string colors the whole line in the tag color. Runs only when no
		// comment check claimed the line.
		if(line.contains("@") && !checkIfInString("@", line))
		{
			tag = true;
			append(tagColor, line + "\n");
		}
		else
		{
			tag = false;
		}
		return tag;
	}
	
	/**
	 * Writes a String object in the color specified in a JTextPane. It appends to an existing JTextPane.
	 * @param c A constant representing the color-specifier for the String object.
	 * @param s The String object to write.
	 */
	private void append(Color c, String s)
	{
		// Each call adds s at the end of the document with only its foreground set, so a line's
		// pieces must be written left to right.
		try 
		{
			//gets a style context where the given String will use the given Color
			StyleContext sc = StyleContext.getDefaultStyleContext();
			//Returns a unique instance of given attributes.
			AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, c);
			//gets the currently used document, inserts at the end of it the given String with given color
			textArea.getDocument().insertString(textArea.getDocument().getLength(), s, aset);
		}
		catch (BadLocationException exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Writes a line with highlighted key words into the JTextPane
	 * @param keysInLine A list containing the key words found in the line that will be highlighted
	 * @param line The String object to check
	 */
	private void fillKeyWords(ArrayList<String> keysInLine, String line)
	{
		Hashtable<Integer, String> keyAtIndex = new Hashtable<Integer, String>();
		int[] keyStarts = new int[keysInLine.size()];
		int ind;
		int index = 0;
		String colored;
		int startIndex = 0;
		int keyLength = 0;
		String tempItem = line;
		
		for(String s : keysInLine)
		{
			// Pattern.quote makes the key match literally; the lookarounds require a non-letter or
			// the line edge on both sides, with indexOf as fallback.
			Matcher word = Pattern.compile("(?<![a-zA-Z])" + Pattern.quote(s) + "(?![a-zA-Z])").matcher(tempItem);
			ind = word.find() ? word.start() : tempItem.indexOf(s);
			keyStarts[index++] = ind;
			keyAtIndex.put(ind, s);
			// The found occurrence is overwritten with spaces of the same length so a key listed
			// twice finds its next occurrence. Example: for "int a; int b" and [int, int] the
			// second search runs on "    a; int b" and finds 7.
			tempItem = tempItem.substring(0, ind);
			for(int j = 0 ; j < s.length() ; j++)
			{
				tempItem += " ";
			}
			tempItem += line.substring(ind + s.length(), line.length());
		}
		
		// Sorted so the pieces are written left to right; keyAtIndex maps each start back to its
		// key.
		Arrays.sort(keyStarts);
		
		
		for (int i = 0 ; i < keyStarts.length ; i++)
		{
			append(Color.black, line.substring(startIndex, keyStarts[i]));
			startIndex = keyStarts[i];
			keyLength = keyAtIndex.get(keyStarts[i]).length();
			colored = line.substring(startIndex, startIndex+keyLength);
			append(keyWordColors.get(keyAtIndex.get(keyStarts[i])), colored);
			startIndex += keyLength;
		}
		// Rest of the line after the last key, including the trailing newline.
		append(Color.black, line.substring(startIndex, line.length()));
	}

}
