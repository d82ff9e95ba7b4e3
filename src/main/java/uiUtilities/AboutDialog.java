/*
 * Builds a modal about box over a given frame that shows fixed credit text in a read-only text
 * area, with an OK button and a button that opens a website in the system browser. One inner
 * listener instance serves both buttons and tells them apart by comparing the event source with
 * the two button fields. OK, or closing the window, disposes the dialog. A failure to open the
 * page is reported to the user in a message dialog rather than thrown.
 */
package uiUtilities;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class AboutDialog extends JDialog {
	
	//==========================//
	//     LISTENER CLASS       //
	//==========================//
	
	private class Listener implements ActionListener {
		
		/**
		 * The dialog that OK disposes; it also serves as the parent of the error message boxes.
		 */
		private JDialog parent;
		
		Listener(JDialog parent) {
			this.parent = parent;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This identity check works because the same listener object is registered on both
			// buttons.
			if (e.getSource() == okButton) {
				parent.dispose();
			}
			else if(e.getSource() == visitPage){
	            try {
	                // Both the I/O failure and the URI parse failure below lead to the same
	                // message box with the exception text appended.
	                Desktop.getDesktop().browse(new URI("http://www.sudoku-designer.example"));
	            }catch(IOException e1){
	            	JOptionPane.showMessageDialog(parent.getContentPane(), 
	            			"An error occured while trying to load page.\n"+e1.getMessage());
	            }
	            catch(URISyntaxException e1){
	            	JOptionPane.showMessageDialog(parent.getContentPane(), 
	            			"An error occured while trying to load page.\n"+e1.getMessage());
	            }
			}
		}
	}
	
//============================//
//           DATA             //
//============================//
	
	private static final long serialVersionUID = -3423319978001459835L;
	/**
	 * These fields are package-private so the inner listener can compare event sources against
	 * them.
	 */
	JButton okButton;
    JButton visitPage;
	
//============================//
//     CONSTRUCTORS-CLASS     //
//============================//
	
	public AboutDialog(JFrame parent) {
		// Passing true makes the dialog modal, so showing it blocks input to the parent frame
		// until it is disposed.
		super(parent, "About 'Su Doku'", true);
		// The listener is created before the buttons exist, which is fine because it reads the
		// button fields only when an event arrives.
		Listener events = new Listener(this);
		
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		StringBuffer text = new StringBuffer();
		text.append("\t       'Su Doku'\n\n");
		text.append("              Designer:   Jordan Q. Sample \n");
		text.append("\t    ( aka puzzlesmith )\n");
		text.append("              Version:    2.0.0\n\n");
		text.append("                  For more info visit my site\n");
		text.append("            www.sudoku-designer.example");
		// The area is 9 rows by 26 columns, and the text is centred by eye with tabs and leading
		// spaces.
		JTextArea aboutText = new JTextArea(9, 26);  
		aboutText.setText(text.toString());
		aboutText.setFont(new Font("Times New Roman", Font.BOLD, 14));
		aboutText.setEditable(false);
		textPanel.add(aboutText);
		getContentPane().add(textPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		okButton = new JButton("OK");
		okButton.setFocusable(false);
		okButton.addActionListener(events);
		visitPage = new JButton("Visit Website");
		visitPage.addActionListener(events);
		visitPage.setFocusable(false);
		buttonPanel.add(okButton);
		buttonPanel.add(visitPage);
		visitPage.setPreferredSize(new Dimension(110,23));
		okButton.setPreferredSize(new Dimension(71,23));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		setLocation(408, 270);
		setResizable(false);
		// A JDialog hides itself on close by default, so this adapter disposes it instead, just as
		// OK does.
		addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	            Window aboutDialog = e.getWindow();
	            aboutDialog.dispose();
	        }
	    });
		
		// Packing first gives the dialog its final size, which the centring over the parent needs.
		pack();
		setLocationRelativeTo(parent);
	}
}
