/*
 * Stand-in for the host's column controller of a table viewer: columns are added, then created in
 * order with their label provider and editing support (the host also keeps the user's column
 * layout under the controller's id; the stand-in does not).
 */
package org.jkiss.dbeaver.ui.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ColumnViewer;

public class ViewerColumnController<COLUMN, ELEMENT> {

    private final ColumnViewer viewer;
    private final List<Column> columns = new ArrayList<>();

    private record Column(String name, String description, int style, boolean defaultVisible,
                          CellLabelProvider labelProvider, EditingSupport editingSupport) {
    }

    public ViewerColumnController(String id, ColumnViewer viewer) {
        this.viewer = viewer;
    }

    public void addColumn(String name, String description, int style, boolean defaultVisible, boolean required,
                          boolean isNumeric, Object userData, CellLabelProvider labelProvider, EditingSupport editingSupport) {
        columns.add(new Column(name, description, style, defaultVisible || required, labelProvider, editingSupport));
    }

    public void addColumn(String name, String description, int style, boolean defaultVisible, boolean required,
                          Function<ELEMENT, Object> labelProvider, EditingSupport editingSupport) {
        addColumn(name, description, style, defaultVisible, required, false, null, new ColumnLabelProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public String getText(Object element) {
                Object text = labelProvider.apply((ELEMENT) element);
                return text == null ? "" : text.toString();
            }
        }, editingSupport);
    }

    public void createColumns(boolean pack) {
        for (Column column : columns) {
            if (!column.defaultVisible()) {
                continue;
            }
            // Only a TableViewer works here, since any other viewer fails this cast, whereas the
            // host's controller also builds its columns on tree viewers.
            TableViewerColumn viewerColumn = new TableViewerColumn((TableViewer) viewer, column.style());
            viewerColumn.getColumn().setText(column.name());
            viewerColumn.getColumn().setToolTipText(column.description());
            viewerColumn.getColumn().setWidth(120);
            viewerColumn.setLabelProvider(column.labelProvider());
            viewerColumn.setEditingSupport(column.editingSupport());
            if (pack) {
                viewerColumn.getColumn().pack();
            }
        }
    }
}
