/* Stand-in for the host's SQL dialect: its name and words. */
package org.jkiss.dbeaver.model.sql;

import org.jkiss.dbeaver.model.DBPKeywordType;

public interface SQLDialect {

    String getDialectName();

    String[] getExecuteKeywords();

    String[] getDDLKeywords();

    /**
     * The kind of the word (any case), or null when the dialect does not know it.
     */
    DBPKeywordType getKeywordType(String word);
}
