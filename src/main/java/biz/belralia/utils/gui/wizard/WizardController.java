/*
 * Keeps wizard pages in insertion order and answers navigation queries from each page's position
 * in that list, forwarding actual page changes to the dialog given via setDialog. getNextPage and
 * getPreviousPage return null at either end or for an unknown page, and backward moves stop at or
 * skip pages that run an operation.
 */
package biz.belralia.utils.gui.wizard;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizard controller base implementation. Implements navigating through some handy methods.
 * 
 */
public abstract class WizardController implements IWizardController {

	protected LinkedList<IWizardPage> pages = new LinkedList<IWizardPage>();

	private AbstractWizardDialog wizardDialog;

	private static final Logger logger = LoggerFactory.getLogger(WizardController.class);

	/**
	 * Adds a page in the list of wizard pages. A page name must be unique.
	 * @param page
	 *        the page to add
	 */
	protected void addPage(final IWizardPage page) {
		if (page == null) {
			throw new IllegalArgumentException("Cannot add null wizard page");
		}

		if (page.getPageName() == null) {
			throw new IllegalArgumentException("wizard page name is null");
		}

		// The duplicate check matters because getPage returns only the first match by name.
		if (getPage(page.getPageName()) != null) {
			throw new IllegalArgumentException("Two wizard pages cannot have the same name : " + page.getPageName());
		}
		pages.add(page);
	}

	@Override
	public IWizardPage getPage(final String pageName) {
		for (final IWizardPage page : pages) {
			if (page.getPageName().contentEquals(pageName)) {
				return page;
			}
		}
		return null;
	}

	@Override
	public IWizardPage getNextPage(final IWizardPage page) {
		if (page == null) {
			// A null page starts navigation at the first page.
			return pages.getFirst();
		} else {
			try {
				// For [A, B, C] and B, the iterator starts at index 1, next() consumes B and the
				// second next() returns C; an unknown page gives index -1, so listIterator throws
				// and null is returned.
				final ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
				pageIt.next();
				if (pageIt.hasNext()) {
					return pageIt.next();
				} else {
					return null;
				}
			} catch (final IndexOutOfBoundsException e) {
				return null;
			}
		}
	}

	@Override
	public IWizardPage getPreviousPage(final IWizardPage page) {
		// No way back from a performing page whose operation cannot run again.
		if ((page instanceof PerformingWizardPage) && !((PerformingWizardPage) page).canBePerformedAgain()) {
			return null;
		}

		IWizardPage previous = null;
		try {
			final ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
			if (pageIt.hasPrevious()) {
				previous = pageIt.previous();
			}
		} catch (final IndexOutOfBoundsException e) {
			previous = null;
		}

		if (previous instanceof PerformingWizardPage) {
			if (((PerformingWizardPage) previous).canBePerformedAgain()) {
				// A re-runnable performing page is skipped: with [A, P, C], going back from C
				// yields A.
				return getPreviousPage(previous);
			} else {
				return null;
			}
		} else {
			return previous;
		}
	}

	@Override
	public void setDialog(final AbstractWizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
	}

	@Override
	public void gotoNext() {
		// Requires setDialog to have been called first, since the dialog field is dereferenced
		// here.
		wizardDialog.gotoNext();
	}

	@Override
	public void gotoPrevious() {
		wizardDialog.gotoPrevious();
	}

	@Override
	public String getPerfomActionName() {
		return null;
	}

	@Override
	public void onEnd(final boolean canceled) {
		// nothing
	}

	@Override
	public boolean isCancelAllowed() {
		return true;
	}

	@Override
	public AbstractWizardDialog getWizardDialog() {
		return wizardDialog;
	}

	@Override
	public Collection<IWizardPage> getPages() {
		return Collections.unmodifiableList(pages);
	}

	@Override
	public void gotoPage(final String pageName) {
		final IWizardPage page = getPage(pageName);
		if (page != null) {
			wizardDialog.gotoPage(page);
		} else {
			// An unknown name is only logged and no navigation happens.
			logger.error("Unknown wizard page : " + pageName);
		}
	}
}
