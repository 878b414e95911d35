/* Stand-in for the host's execution helpers: notes the data sources whose connections are being opened. */
package org.jkiss.dbeaver.model.exec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public class DBExecUtils {

    private static final List<DBPDataSourceContainer> ACTIVE_CONTEXT_INITIATIONS = new CopyOnWriteArrayList<>();

    public static void startContextInitiation(DBPDataSourceContainer context) {
        ACTIVE_CONTEXT_INITIATIONS.add(context);
    }

    public static void finishContextInitiation(DBPDataSourceContainer context) {
        ACTIVE_CONTEXT_INITIATIONS.remove(context);
    }

    /**
     * The data sources between startContextInitiation and finishContextInitiation.
     */
    public static List<DBPDataSourceContainer> getActiveContextInitiations() {
        return ACTIVE_CONTEXT_INITIATIONS;
    }
}
