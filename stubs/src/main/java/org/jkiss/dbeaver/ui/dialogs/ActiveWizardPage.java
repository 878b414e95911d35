/*
 * Stand-in for the host's wizard page: typed access to its wizard, and a completion check that
 * runs whenever the page is shown or a subclass asks for it.
 */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;

public abstract class ActiveWizardPage<WIZARD extends IWizard> extends WizardPage {

    protected ActiveWizardPage(String pageName) {
        super(pageName);
    }

    @SuppressWarnings("unchecked")
    @Override
    public WIZARD getWizard() {
        return (WIZARD) super.getWizard();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            updatePageCompletion();
        }
    }

    protected void updatePageCompletion() {
        boolean complete = determinePageCompletion();
        if (complete) {
            setErrorMessage(null);
        }
        setPageComplete(complete);
    }

    protected boolean determinePageCompletion() {
        return true;
    }
}
