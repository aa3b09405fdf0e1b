/*
 * Drives a real AbstractWizardDialog on the Swing event thread through invokeAndWait. It finds
 * components by their text, which works because the test facade shows translation keys as the
 * text. The tests cover moving back and forth and finishing, page buttons, a page that refuses
 * Next, cancelling, a performing page that runs and moves on by itself, and a failing operation
 * handed to the controller. Latches wait for work that finishes only after invokeAndWait has
 * returned.
 */
package biz.belralia.utils.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import biz.belralia.utils.gui.wizard.WizardControllerTest.Controller;
import biz.belralia.utils.gui.wizard.WizardControllerTest.Page;

public class WizardDialogTest {

	/** The label or button of the window showing that text, or null. */
	private static Component find(final Container container, final String text) {
		// Searches depth-first in component order and returns the first label or button whose text
		// matches.
		for (final Component child : container.getComponents()) {
			if ((child instanceof JLabel && text.equals(((JLabel) child).getText()))
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))) {
				return child;
			}
			final Component found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * doClick fires the button's listeners at once on the calling thread, so each assertion after
	 * a click already sees the new page.
	 */
	private static void click(final Container dialog, final String text) {
		((AbstractButton) find(dialog, text)).doClick();
	}

	/**
	 * A page counts as shown only when its component is inside the dialog and its heading text can
	 * be found there.
	 */
	private static boolean shows(final AbstractWizardDialog dialog, final IWizardPage page) {
		return SwingUtilities.isDescendingFrom(page.getComponent(), dialog) && find(dialog, page.getDisplayName()) != null;
	}

	@Test
	public void windowMovesThroughPagesToFinish() throws Exception {
		final Controller controller = new Controller();
		final Page a = new Page("a"), b = new Page("b");
		controller.add(a, b);
		// The whole scenario runs on the event thread, as the dialog requires.
		SwingUtilities.invokeAndWait(() -> {
			final AbstractWizardDialog dialog = new AbstractWizardDialog(controller);
			dialog.setVisible(true);
			assertSame(dialog, controller.getWizardDialog());
			assertTrue(shows(dialog, a));
			// Previous is disabled on the first page because the controller has no page before a.
			assertFalse(find(dialog, "Wizard.Previous").isEnabled());
			click(dialog, "Wizard.Next");
			assertTrue(shows(dialog, b));
			assertFalse(shows(dialog, a));
			click(dialog, "Wizard.Previous");
			assertTrue(shows(dialog, a));
			// Moving by name through the controller also changes the page the dialog shows.
			controller.gotoPage("b");
			assertTrue(shows(dialog, b));
			assertNull(controller.canceled);
			// On b, the last page, the Next button reads Wizard.Finish, and clicking it ends the
			// wizard with canceled set to false.
			click(dialog, "Wizard.Finish");
			assertEquals(Boolean.FALSE, controller.canceled);
			assertFalse(dialog.isDisplayable());
		});
	}

	@Test
	public void windowButtonsAndCancel() throws Exception {
		final Controller controller = new Controller();
		final Page a = new Page("a"), b = new Page("b");
		final boolean[] acted = new boolean[1];
		// This action becomes an extra button while page a is shown.
		a.actions = Collections.singletonList(new AbstractAction("Check") {
			@Override
			public void actionPerformed(final ActionEvent e) {
				acted[0] = true;
			}
		});
		final Page stays = new Page("stays") {
			@Override
			public boolean gotoNext() {
				return false;
			}
		};
		// The page order is a, perform, stays, b, so the Next button on page a leads onto the
		// performing page.
		controller.add(a, new WizardControllerTest.Performing(controller, "perform", false) {
			@Override
			public String getActionName() {
				return "Run it";
			}
		}, stays, b);
		SwingUtilities.invokeAndWait(() -> {
			final AbstractWizardDialog dialog = new AbstractWizardDialog(controller);
			dialog.setVisible(true);
			click(dialog, "Check");
			assertTrue(acted[0]);
			// The Next button leading onto a performing page carries its action name.
			assertNotNull(find(dialog, "Run it"));
			// Jumping straight to stays skips the performing page, and the Check button of page a
			// disappears with that page.
			dialog.gotoPage(stays);
			assertNull(find(dialog, "Check"));
			// Next on stays is labelled Wizard.Next because b is a plain page, but stays refuses
			// to be left.
			click(dialog, "Wizard.Next");
			assertTrue(shows(dialog, stays));
			click(dialog, "Wizard.Cancel");
			assertEquals(Boolean.TRUE, controller.canceled);
			assertFalse(dialog.isDisplayable());
		});
	}

	@Test
	public void performingPageRunsItsOperationAndMovesOn() throws Exception {
		// The performing page finishes only after the first invokeAndWait has returned, so the
		// result page's onPageShow releases this latch and the test waits up to ten seconds for
		// it.
		final CountDownLatch shown = new CountDownLatch(1);
		final Controller controller = new Controller();
		final Page input = new Page("input"), result = new Page("result") {
			@Override
			public void onPageShow() {
				shown.countDown();
			}
		};
		final PerformingWizardPage perform = new WizardControllerTest.Performing(controller, "perform", false);
		controller.add(input, perform, result);
		// A one-element array lets both event-thread blocks share the dialog.
		final AbstractWizardDialog[] dialog = new AbstractWizardDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new AbstractWizardDialog(controller);
			dialog[0].setVisible(true);
			click(dialog[0], "Wizard.Next");
			assertTrue(shows(dialog[0], perform));
			assertNotNull(find(dialog[0], "Wizard.Perform.Status"));
			// While the page is performing, both Next and Previous are disabled.
			assertFalse(find(dialog[0], "Wizard.Next").isEnabled());
			assertFalse(find(dialog[0], "Wizard.Previous").isEnabled());
		});
		assertTrue(shown.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(perform.isSuccess());
			assertTrue(shows(dialog[0], result));
			// Previous stays disabled on the result page because the performing page before it may
			// not run again.
			assertFalse(find(dialog[0], "Wizard.Previous").isEnabled());
			dialog[0].dispose();
		});
	}

	@Test
	public void performingPageHandsItsFailureToTheController() throws Exception {
		final Exception failure = new Exception("broken");
		final CountDownLatch handled = new CountDownLatch(1);
		// The latch is counted down after the failure has been recorded, so the test reads
		// controller.exception only once it is set.
		final Controller controller = new Controller() {
			@Override
			public void onException(final Throwable throwable) {
				super.onException(throwable);
				handled.countDown();
			}
		};
		final PerformingWizardPage perform = new PerformingWizardPage(controller, "perform", "Perform") {
			@Override
			protected boolean performOperation() throws Exception {
				throw failure;
			}
		};
		controller.add(perform, new Page("after"));
		final AbstractWizardDialog[] dialog = new AbstractWizardDialog[1];
		// The performing page is the first page, so creating the dialog is enough for its
		// operation to be expected to run, even without making the dialog visible.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new AbstractWizardDialog(controller));
		assertTrue(handled.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> {
			assertSame(failure, controller.exception);
			assertFalse(perform.isSuccess());
			// After the failure, the dialog stays on the performing page.
			assertTrue(shows(dialog[0], perform));
			dialog[0].dispose();
		});
	}
}
