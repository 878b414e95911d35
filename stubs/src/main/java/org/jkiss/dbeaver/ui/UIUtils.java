/* Stand-in for the host's SWT helpers: the ones the code calls, built from plain SWT widgets. */
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIUtils {

    public static void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(columns, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        return composite;
    }

    public static Group createControlGroup(Composite parent, String label, int columns, int layoutStyle, int widthHint) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(label);
        GridData gd = new GridData(layoutStyle);
        if (widthHint > 0) {
            gd.widthHint = widthHint;
        }
        group.setLayoutData(gd);
        group.setLayout(new GridLayout(columns, false));
        return group;
    }

    public static Label createControlLabel(Composite parent, String label) {
        Label textLabel = new Label(parent, SWT.NONE);
        textLabel.setText(label + ": ");
        textLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_END));
        return textLabel;
    }

    public static Text createLabelText(Composite parent, String label, String value) {
        return createLabelText(parent, label, value, SWT.BORDER);
    }

    public static Text createLabelText(Composite parent, String label, String value, int style) {
        createControlLabel(parent, label);
        Text text = new Text(parent, style);
        text.setText(value == null ? "" : value);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public static Combo createLabelCombo(Composite parent, String label, String tooltip, int style) {
        createControlLabel(parent, label).setToolTipText(tooltip);
        Combo combo = new Combo(parent, style);
        combo.setToolTipText(tooltip);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return combo;
    }

    public static Button createCheckbox(Composite parent, String label, boolean checked) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setSelection(checked);
        return button;
    }

    public static Button createCheckbox(Composite parent, String label, String tooltip, boolean checked, int horizontalSpan) {
        Button button = createCheckbox(parent, label, checked);
        button.setToolTipText(tooltip);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = horizontalSpan;
        button.setLayoutData(gd);
        return button;
    }

    public static Spinner createSpinner(Composite parent, String tooltip, int value, int minimum, int maximum) {
        Spinner spinner = new Spinner(parent, SWT.BORDER);
        spinner.setMinimum(minimum);
        spinner.setMaximum(maximum);
        spinner.setSelection(value);
        spinner.setToolTipText(tooltip);
        return spinner;
    }

    public static int getFontHeight(Font font) {
        GC gc = new GC(Display.getDefault());
        try {
            gc.setFont(font);
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    public static void packColumns(Table table, boolean fit) {
        if (table.isDisposed()) {
            return;
        }
        // Each column is only packed to its content and the fit argument is not used here, whereas
        // the host's helper, given fit, also widens the columns to fill the table's width.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    public static IViewPart findView(IWorkbenchWindow window, String viewId) {
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        return page == null ? null : page.findView(viewId);
    }

    public static Shell getActiveWorkbenchShell() {
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        return window == null ? null : window.getShell();
    }
}
