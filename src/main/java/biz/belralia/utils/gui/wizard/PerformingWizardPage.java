package biz.belralia.utils.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Base class for wizard page that will execute an operation when entering the page. This operation is executed in
 * background; any exception it throws is passed to the wizard controller.
 * 
 */
public abstract class PerformingWizardPage extends WizardPage {

	protected final IWizardController wizardController;

	private JPanel topLevel;
	private JLabel statusLabel;

	private boolean success = false;

	public PerformingWizardPage(final IWizardController wizardController, final String pageName, final String displayName) {
		super(pageName, displayName);

		this.wizardController = wizardController;

		topLevel = new JPanel();
		topLevel.setLayout(new BorderLayout(20, 20));
		statusLabel = new JLabel(wizardController.getResourceFacade().translate("Wizard.Perform.Status"), wizardController
				.getResourceFacade().getIcon("wait"), SwingConstants.CENTER);
		statusLabel.setIconTextGap(15);

		topLevel.add(statusLabel, BorderLayout.CENTER);

	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public boolean gotoNext() {
		return true;
	}

	protected void setDescription(final String text) {
		statusLabel.setText(text);
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public List<Action> getButtonActions() {
		return Arrays.asList();
	}

	@Override
	public void onPageShow() {
		// The operation runs on a background thread, and done() runs on the Swing event thread, so
		// the result is stored and navigation happens there, never from the worker.
		new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws Exception {
				return performOperation();
			}

			@Override
			protected void done() {
				try {
					// success is stored before moving on so the next page can read it. The wizard
					// advances whether performOperation returned true or false.
					success = this.get();
					wizardController.gotoNext();
				} catch (final ExecutionException e) {
					// ExecutionException only wraps the failure; its cause is what
					// performOperation threw, and that is what the controller receives.
					wizardController.onException(e.getCause());
				} catch (final InterruptedException e) {
					wizardController.onException(e.getCause());
				}
			}
		}.execute();
	}

	/**
	 * Executes the operation.
	 * @return true if success
	 * @throws Exception any problem during operation. It is passed to the wizard controller
	 */
	protected abstract boolean performOperation() throws Exception;

	/**
	 * The default of false makes WizardController.getPreviousPage block going back from or past
	 * this page.
	 */
	protected boolean canBePerformedAgain() {
		return false;
	}

	public String getActionName() {
		return null;
	}

	public IWizardController getWizardController() {
		return wizardController;
	}

	public boolean isSuccess() {
		return success;
	}

}
