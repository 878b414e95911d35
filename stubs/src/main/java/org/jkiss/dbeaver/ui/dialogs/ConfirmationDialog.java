/* Stand-in for the host's confirmation dialog: a JFace message dialog with a toggle. */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ConfirmationDialog extends MessageDialogWithToggle {

    public ConfirmationDialog(Shell parentShell, String dialogTitle, Image image, String message, int dialogImageType,
                              String[] dialogButtonLabels, int defaultIndex, String toggleMessage, boolean toggleState) {
        super(parentShell, dialogTitle, image, message, dialogImageType, dialogButtonLabels, defaultIndex, toggleMessage, toggleState);
    }
}
