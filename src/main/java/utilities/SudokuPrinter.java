package utilities;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import sudoku.program.SudokuFrame;

public class SudokuPrinter implements Printable, ActionListener {
    private SudokuFrame panelToPrint;

    public SudokuPrinter(SudokuFrame panel) {
        this.panelToPrint = panel;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page)
            throws PrinterException {

        if (page > 0) { /* We have only one page, and 'page' is zero-based */
            return NO_SUCH_PAGE;
        }

        /* User (0,0) is typically outside the imageable area, so we must
         * translate by the X and Y values in the PageFormat to avoid clipping
         */
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());

        /* Now we perform our rendering */
        g2d.setFont(new Font("Arial", Font.ITALIC, 15));
        // Coordinates are in points from the imageable origin; the title sits above the grid,
        // which starts at y 267.
        g2d.drawString("Su Doku Generator v2.0.0", 208, 240);
        g2d.setFont(new Font("Arial", Font.PLAIN, 20));
        // The 20 point font set above is the one the numbers use.
        this.drawGrid(g2d);
        this.drawNumbers(g2d);

        g2d.setFont(new Font("Arial", Font.ITALIC, 8));
        // Drawn below the grid's bottom edge at 537.
        g2d.drawString("Powered by:", 160, 553);
        g2d.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 11));
        g2d.drawString("www.puzzle-maker.example", 160, 565);

        /* tell the caller that this page is part of the printed document */
        return PAGE_EXISTS;
    }

    private void drawNumbers(Graphics2D g2d) {
        // Each number sits 10 right of its cell's left edge and 23 below its top edge, e.g. (170,
        // 290) for the cell at (160, 267).
        int x = 170, y = 290;
        for(int row = 0 ; row < 9 ; row++) {
            for(int col = 0 ; col < 9 ; col++) {
                g2d.drawString(panelToPrint.getGrid().get(row).get(col).getText(), x, y);
                x += 30;
                // True only at col 8, so the next row starts after the ninth number.
                if(col != 0 && col % 8 == 0) {
                    y += 30;
                    x = 170;
                }
            }
        }
    }

    private void drawGrid(Graphics2D g2d) {
        // Ten lines each way, 30 apart, give nine 30 point cells: 160 to 430 across, 267 to 537
        // down.
        int horX = 160, horY = 267, verX = 160, verY = 267;
        for(int i = 0 ; i < 10 ; i++) {
            if(i % 3 == 0 && i != 0 && i != 9)
                g2d.setStroke(new BasicStroke(4));
            else
                g2d.setStroke(new BasicStroke(0));
            g2d.drawLine(horX, horY, horX + 270, horY);
            g2d.drawLine(verX, verY, verX, verY + 270);
            horY += 30;
            verX += 30;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        /* Construct a printerJob object and get the printable */
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);

        /*
         * Allow the user to choose the printer and attributes using the
         * PrinterJob printDialog() method. This brings up the choose dialog
         * for the user. Without the printDialog, the printer and attributes
         * are likely to be the default ones selected by the OS.
         */
        boolean ok = job.printDialog();

        /* If the user agrees, perform the print */
        if (ok) {
            try {
                job.print();
            } catch (PrinterException ex) {
                /* The job did not successfully complete */
                JOptionPane.showMessageDialog(this.panelToPrint, "Printing failed.");
            }
        }
        // Repaints whether the dialog was accepted, declined or printing failed.
        panelToPrint.repaint();
    }
}
