/*
 * Builds the wizard window around an IWizardController and shows one of its pages at a time. The
 * constructor registers the dialog with the controller, lays out the heading, the page area, the
 * page's own buttons and the navigation buttons, and then opens the controller's first page. Next
 * and Previous first ask the current page whether it may be left, then ask the controller for the
 * neighbouring page, and gotoPage swaps the page in and refreshes the buttons. The currentPage
 * field links these steps, and end disposes the window before it tells the controller whether the
 * wizard was cancelled.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The wizard window. Shows the controller's pages one at a time, with the page's display name as a heading, its own
 * button actions, and Previous, Next (Finish on the last page) and Cancel buttons. Must be used on the Swing event
 * thread.
 */
public class AbstractWizardDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final IWizardController controller;

	private final JLabel heading = new JLabel();
	private final JPanel content = new JPanel(new BorderLayout());
	private final JPanel pageButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JButton previousButton = new JButton();
	private final JButton nextButton = new JButton();
	private final JButton cancelButton = new JButton();

	private IWizardPage currentPage;

	public AbstractWizardDialog(final IWizardController controller) {
		this.controller = controller;
		// Registered before the first page is shown, so the controller already knows its dialog
		// while that page is being opened.
		controller.setDialog(this);

		final IResourceFacade facade = controller.getResourceFacade();
		// The Next button gets no text here, because updateButtons sets its label again for each
		// page.
		previousButton.setText(facade.translate("Wizard.Previous"));
		cancelButton.setText(facade.translate("Wizard.Cancel"));
		previousButton.addActionListener(e -> gotoPrevious());
		nextButton.addActionListener(e -> gotoNext());
		cancelButton.addActionListener(e -> end(true));

		final JPanel navigation = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		navigation.add(previousButton);
		navigation.add(nextButton);
		navigation.add(cancelButton);
		final JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(pageButtons, BorderLayout.WEST);
		buttons.add(navigation, BorderLayout.EAST);

		heading.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(heading, BorderLayout.NORTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// Closing the window counts as Cancel, when cancelling is allowed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				// doClick fires the Cancel listener only while the button is enabled, so the
				// button's enabled state decides whether closing the window ends the wizard.
				cancelButton.doClick();
			}
		});

		// Passing null asks the controller for the first page, and this sets currentPage before
		// any button can be pressed.
		gotoPage(controller.getNextPage(null));
	}

	/**
	 * The current page can veto leaving it. A null next page means this was the last page, so the
	 * wizard ends as finished with canceled set to false.
	 */
	public void gotoNext() {
		if (currentPage.gotoNext()) {
			final IWizardPage next = controller.getNextPage(currentPage);
			if (next == null) {
				end(false);
			} else {
				gotoPage(next);
			}
		}
	}

	/**
	 * If the page allows leaving but the controller gives no previous page, the dialog stays where
	 * it is.
	 */
	public void gotoPrevious() {
		if (currentPage.gotoPrevious()) {
			final IWizardPage previous = controller.getPreviousPage(currentPage);
			if (previous != null) {
				gotoPage(previous);
			}
		}
	}

	/**
	 * currentPage is set first because updateButtons reads it. The previous page's component and
	 * extra buttons are removed before the new ones are added, pack resizes the window to fit the
	 * new page, and onPageShow runs last, once the page is already shown.
	 */
	public void gotoPage(final IWizardPage page) {
		currentPage = page;
		heading.setText(page.getDisplayName());
		content.removeAll();
		content.add(page.getComponent(), BorderLayout.CENTER);
		pageButtons.removeAll();
		for (final Action action : page.getButtonActions()) {
			pageButtons.add(new JButton(action));
		}
		updateButtons();
		pack();
		repaint();
		page.onPageShow();
	}

	/**
	 * The Next label is chosen from the page that follows. It reads Finish when there is none.
	 * When the next page is a performing page, it takes that page's action name, or the
	 * controller's name if the page has none. Otherwise it reads Wizard.Next. For example, with
	 * pages input, perform (action "Run it") and result, the input page's Next reads "Run it".
	 */
	private void updateButtons() {
		// A performing page moves on by itself once its operation is done.
		final boolean performing = currentPage instanceof PerformingWizardPage;
		previousButton.setEnabled(!performing && controller.getPreviousPage(currentPage) != null);
		nextButton.setEnabled(!performing);
		cancelButton.setEnabled(controller.isCancelAllowed());

		final IWizardPage next = controller.getNextPage(currentPage);
		String nextText = null;
		if (next == null) {
			nextText = controller.getResourceFacade().translate("Wizard.Finish");
		} else if (next instanceof PerformingWizardPage) {
			nextText = ((PerformingWizardPage) next).getActionName();
			if (nextText == null) {
				nextText = controller.getPerfomActionName();
			}
		}
		nextButton.setText(nextText != null ? nextText : controller.getResourceFacade().translate("Wizard.Next"));
	}

	/**
	 * Disposing first means the window is already closed when onEnd runs, for Finish and Cancel
	 * alike.
	 */
	private void end(final boolean canceled) {
		dispose();
		controller.onEnd(canceled);
	}
}
