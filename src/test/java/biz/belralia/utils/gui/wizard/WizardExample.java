/*
 * A runnable example wizard. The constructor fills the text map that the facade reads and adds two
 * pages: an input page with a number field, and a performing page that computes the square.
 * numberField is shared by both pages and by onEnd. The performing page writes square, and onEnd
 * prints it when the wizard finishes.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Example wizard: a page asks for a number, a performing page computes its square, and the result is printed when
 * the wizard ends.
 */
public class WizardExample extends WizardController {

	/**
	 * Keys missing from this map are shown as the key itself, because getOrDefault falls back to
	 * the key.
	 */
	private final Map<String, String> texts = new HashMap<>();
	private final JTextField numberField = new JTextField(10);
	private long square;

	private final IResourceFacade facade = new IResourceFacade() {
		@Override
		public String translate(final String key) {
			return texts.getOrDefault(key, key);
		}

		@Override
		public Icon getIcon(final String name) {
			// The same information icon is returned for every name.
			return UIManager.getIcon("OptionPane.informationIcon");
		}
	};

	public WizardExample() {
		texts.put("Wizard.Previous", "< Previous");
		texts.put("Wizard.Next", "Next >");
		texts.put("Wizard.Finish", "Finish");
		texts.put("Wizard.Cancel", "Cancel");
		texts.put("Wizard.Perform.Status", "Computing...");

		final JPanel inputPanel = new JPanel();
		inputPanel.add(new JLabel("Number:"));
		inputPanel.add(numberField);
		addPage(new WizardPage("input", "Enter a number") {
			@Override
			public Component getComponent() {
				return inputPanel;
			}

			@Override
			public boolean gotoNext() {
				// Accepts an optional minus and one to nine digits after trimming, so " 42 "
				// passes and "1e3" does not. The largest magnitude, 999999999, squares to about
				// 1.0e18, which is below Long.MAX_VALUE of about 9.2e18.
				return numberField.getText().trim().matches("-?[0-9]{1,9}");
			}

			@Override
			public boolean gotoPrevious() {
				return true;
			}

			@Override
			public List<Action> getButtonActions() {
				return Collections.emptyList();
			}

			@Override
			public void onPageShow() {
				numberField.requestFocusInWindow();
			}
		});
		// Its action name "Compute" labels the Next button on the input page.
		addPage(new PerformingWizardPage(this, "square", "Computing the square") {
			@Override
			protected boolean performOperation() throws Exception {
				// Parses the same trimmed text that gotoNext accepted on the input page.
				final long number = Long.parseLong(numberField.getText().trim());
				square = number * number;
				return true;
			}

			@Override
			public String getActionName() {
				return "Compute";
			}
		});
	}

	@Override
	public IResourceFacade getResourceFacade() {
		return facade;
	}

	@Override
	public void onException(final Throwable throwable) {
		System.out.println("Failed: " + throwable);
		// dispose alone closes the window without going through the dialog's end, so onEnd does
		// not run after a failure.
		getWizardDialog().dispose();
	}

	@Override
	public void onEnd(final boolean canceled) {
		System.out.println(canceled ? "Canceled" : "Square of " + numberField.getText().trim() + " = " + square);
	}

	public static void main(final String[] args) {
		// The dialog is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			final AbstractWizardDialog dialog = new AbstractWizardDialog(new WizardExample());
			dialog.setTitle("Wizard example");
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
	}
}
