/*
 * Prints a frame holding one digit into an in-memory image, then checks that the digit lands in
 * the right cell square and that only page 0 exists.
 */
package utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

import sudoku.program.SudokuFrame;

public class SudokuPrinterTest {

	@Test
	public void printsTheGridsDigitsOnOnePage() throws Exception {
		SudokuFrame frame = new SudokuFrame();
		// Only row 4, column 4 holds a digit, so ink in that cell and none in its neighbour shows
		// where the digit was placed.
		frame.getGrid().get(4).get(4).setText("8");
		SudokuPrinter printer = new SudokuPrinter(frame);
		PageFormat page = new PageFormat();
		BufferedImage image = new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 800, 1000);
		g.setColor(Color.BLACK);

		assertEquals(Printable.PAGE_EXISTS, printer.print(g, page, 0));
		assertTrue(darkInCell(image, page, 4, 4));
		assertFalse(darkInCell(image, page, 4, 5));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, page, 1));
		frame.dispose();
	}

	/** Whether anything is drawn inside the cell's square, inside its border lines. */
	private boolean darkInCell(BufferedImage image, PageFormat page, int row, int col) {
		// Cells are taken as 30-pixel squares starting 160 right of and 267 below the imageable
		// origin, so cell (4, 4) starts at offsets 280 and 387; scanning from 4 to 26 pixels
		// inward skips the border lines.
		int left = (int) page.getImageableX() + 160 + 30 * col, top = (int) page.getImageableY() + 267 + 30 * row;
		for (int x = left + 4; x < left + 27; x++) {
			for (int y = top + 4; y < top + 27; y++) {
				// On the white background, a blue channel below 128 counts as dark.
				if ((image.getRGB(x, y) & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}
}
