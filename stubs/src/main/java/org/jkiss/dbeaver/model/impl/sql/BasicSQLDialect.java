/* Stand-in for the host's basic SQL dialect: keyword and type sets that a dialect adds to. */
package org.jkiss.dbeaver.model.impl.sql;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.model.DBPKeywordType;
import org.jkiss.dbeaver.model.sql.SQLDialect;

public abstract class BasicSQLDialect implements SQLDialect {

    protected final Set<String> types = new HashSet<>();
    /**
     * Starts empty, while the host's dialect preloads the standard SQL keywords; here only words a
     * subclass adds are known.
     */
    private final Map<String, DBPKeywordType> keywords = new HashMap<>();

    protected void addKeywords(Collection<String> words, DBPKeywordType type) {
        for (String word : words) {
            keywords.put(word.toUpperCase(Locale.ENGLISH), type);
        }
    }

    protected void addSQLKeyword(String keyword) {
        keywords.put(keyword, DBPKeywordType.KEYWORD);
    }

    protected abstract boolean isStandardSQL();

    @Override
    public DBPKeywordType getKeywordType(String word) {
        return keywords.get(word.toUpperCase(Locale.ENGLISH));
    }
}
