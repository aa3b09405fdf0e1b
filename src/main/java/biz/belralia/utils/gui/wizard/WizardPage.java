/*
 * Keeps a page's identifying name and heading text exactly as given, and leaves the content, the
 * navigation vetoes and the button actions to subclasses.
 */
package biz.belralia.utils.gui.wizard;

/**
 * Base class of wizard pages, holding their names.
 */
public abstract class WizardPage implements IWizardPage {

	private final String pageName;
	private final String displayName;

	public WizardPage(final String pageName, final String displayName) {
		this.pageName = pageName;
		this.displayName = displayName;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
}
