package biz.belralia.utils.gui.wizard;

import javax.swing.Icon;

/**
 * Texts and icons of the wizard, handed in by the caller's controller.
 */
public interface IResourceFacade {

	String translate(String key);

	Icon getIcon(String name);
}
