/*
 * Tests the navigation rules of WizardController directly, without any window. The nested
 * Controller records onEnd and onException and returns a facade that hands back each key as its
 * text. Page always allows moving and has no actions by default. Performing finishes its operation
 * at once and states whether it may run again. The tests check page order, lookup by name, which
 * pages are refused, the read-only page list, and how performing pages limit going back.
 */
package biz.belralia.utils.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

import org.junit.Test;

public class WizardControllerTest {

	/**
	 * Returns each key unchanged, so the dialog tests can find buttons and labels by their
	 * translation keys.
	 */
	static class Facade implements IResourceFacade {
		@Override
		public String translate(final String key) {
			return key;
		}

		@Override
		public Icon getIcon(final String name) {
			return null;
		}
	}

	static class Controller extends WizardController {
		/**
		 * Null until onEnd is called, so a test can tell a wizard that has not ended yet from one
		 * that finished or was cancelled.
		 */
		Boolean canceled;
		Throwable exception;

		/**
		 * The pages are added in the order given, and that order is the wizard's order, as
		 * navigatesThroughPages checks.
		 */
		void add(final IWizardPage... added) {
			for (final IWizardPage page : added) {
				addPage(page);
			}
		}

		@Override
		public IResourceFacade getResourceFacade() {
			return new Facade();
		}

		@Override
		public void onException(final Throwable throwable) {
			exception = throwable;
		}

		@Override
		public void onEnd(final boolean canceled) {
			this.canceled = canceled;
		}
	}

	static class Page extends WizardPage {
		final JPanel panel = new JPanel();
		List<Action> actions = Collections.emptyList();

		Page(final String name) {
			// The heading becomes the name plus " title", for example "a title", which the dialog
			// tests search for.
			super(name, name + " title");
		}

		@Override
		public Component getComponent() {
			return panel;
		}

		@Override
		public boolean gotoNext() {
			return true;
		}

		@Override
		public boolean gotoPrevious() {
			return true;
		}

		@Override
		public List<Action> getButtonActions() {
			return actions;
		}

		@Override
		public void onPageShow() {
		}
	}

	static class Performing extends PerformingWizardPage {
		final boolean again;

		/**
		 * The again flag is returned by canBePerformedAgain, which decides whether going back may
		 * pass over this page.
		 */
		Performing(final IWizardController controller, final String name, final boolean again) {
			super(controller, name, name + " title");
			this.again = again;
		}

		@Override
		protected boolean performOperation() throws Exception {
			return true;
		}

		@Override
		protected boolean canBePerformedAgain() {
			return again;
		}
	}

	@Test
	public void navigatesThroughPages() {
		final Controller controller = new Controller();
		final Page a = new Page("a"), b = new Page("b"), c = new Page("c");
		controller.add(a, b, c);

		// A null page asks for the first page. The lines below walk the order a, b, c in both
		// directions and expect null at each end.
		assertSame(a, controller.getNextPage(null));
		assertSame(c, controller.getNextPage(b));
		assertNull(controller.getNextPage(c));
		assertSame(a, controller.getPreviousPage(b));
		assertNull(controller.getPreviousPage(a));
		assertSame(b, controller.getPage("b"));
		assertEquals(Arrays.asList(a, b, c), controller.getPages());
	}

	@Test
	public void controllerRules() {
		final Controller controller = new Controller();
		final Page a = new Page("a"), unknown = new Page("x");
		controller.add(a);
		// Each of these three pages must be refused: a null page, a page with a null name, and a
		// second page named "a".
		for (final IWizardPage bad : new IWizardPage[] { null, new Page(null), new Page("a") }) {
			try {
				controller.add(bad);
				fail("added " + bad);
			} catch (final IllegalArgumentException expected) {
				// null pages, null and duplicate names are refused
			}
		}
		// Lookup by name is case-sensitive, so "A" does not find page a.
		assertNull(controller.getPage("A"));
		// A page that was never added has no neighbours in either direction.
		assertNull(controller.getNextPage(unknown));
		assertNull(controller.getPreviousPage(unknown));
		try {
			controller.getPages().clear();
			fail("pages modified");
		} catch (final UnsupportedOperationException expected) {
			// read-only view
		}
		// No dialog is set: an unknown name is only logged.
		controller.gotoPage("x");

		// A performing page that may run again is skipped going back; one that may not blocks.
		final Performing again = new Performing(controller, "again", true);
		final Page b = new Page("b");
		final Performing once = new Performing(controller, "once", false);
		final Page c = new Page("c");
		controller.add(again, b, once, c);
		// The order is now a, again, b, once, c. From b, the page "again" is skipped and a is
		// returned. From "once", and from c behind it, no previous page is given.
		assertSame(a, controller.getPreviousPage(b));
		assertSame(a, controller.getPreviousPage(again));
		assertNull(controller.getPreviousPage(once));
		assertNull(controller.getPreviousPage(c));
	}
}
