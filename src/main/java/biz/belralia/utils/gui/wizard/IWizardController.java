package biz.belralia.utils.gui.wizard;

import java.util.Collection;

/**
 * Holds the pages of a wizard and the rules to move through them.
 */
public interface IWizardController {

	IWizardPage getPage(String pageName);

	/**
	 * @return the page after the given one, the first page for null, null after the last page
	 */
	IWizardPage getNextPage(IWizardPage page);

	/**
	 * @return the page before the given one, or null where going back is not possible
	 */
	IWizardPage getPreviousPage(IWizardPage page);

	void setDialog(AbstractWizardDialog wizardDialog);

	AbstractWizardDialog getWizardDialog();

	void gotoNext();

	void gotoPrevious();

	void gotoPage(String pageName);

	/**
	 * @return the label of the Next button leading onto a performing page, or null for the default label
	 */
	String getPerfomActionName();

	/**
	 * Called once when the wizard ends.
	 */
	void onEnd(boolean canceled);

	boolean isCancelAllowed();

	Collection<IWizardPage> getPages();

	IResourceFacade getResourceFacade();

	/**
	 * Receives what a performing page's operation has thrown.
	 */
	void onException(Throwable throwable);
}
