package biz.belralia.utils.gui.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;

/**
 * One page of a wizard. Its name identifies it in the controller; its display name is shown as the page heading.
 */
public interface IWizardPage {

	String getPageName();

	String getDisplayName();

	Component getComponent();

	/**
	 * @return false to stay on this page when Next is pressed
	 */
	boolean gotoNext();

	/**
	 * @return false to stay on this page when Previous is pressed
	 */
	boolean gotoPrevious();

	/**
	 * @return the page's own actions, shown as extra buttons while the page is shown
	 */
	List<Action> getButtonActions();

	void onPageShow();
}
