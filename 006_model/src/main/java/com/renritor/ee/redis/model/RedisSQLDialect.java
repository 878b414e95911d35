/*
 * Builds the Redis SQL-editor dialect, taking its keyword and type lists from RedisConstants plus
 * one keyword for each command name the given data source reports. It declares itself non-standard
 * SQL and supplies no execute or DDL keyword lists.
 */
package com.renritor.ee.redis.model;

import com.renritor.ee.redis.RedisConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPKeywordType;
import org.jkiss.dbeaver.model.impl.sql.BasicSQLDialect;

public class RedisSQLDialect extends BasicSQLDialect {


    public RedisSQLDialect(RedisDataSource dataSource) {
        addKeywords(Arrays.asList(RedisConstants.REDIS_KEYWORDS), DBPKeywordType.KEYWORD);
        Collections.addAll(this.types, RedisConstants.REDIS_TYPES);

        // The command map is read only once, here, so commands the data source gains later are not
        // added as keywords.
        for (String command : dataSource.getCommandMethods().keySet()) {
            // Locale.ENGLISH keeps case rules fixed, so "hget" becomes "HGET" even under a Turkish
            // default locale.
            addSQLKeyword(command.toUpperCase(Locale.ENGLISH));
        }
    }

    @NotNull
    @Override
    public String getDialectName() {
        return "Redis";
    }

    @Override
    protected boolean isStandardSQL() {
        return false;
    }

    @Override
    public String[] getExecuteKeywords() {
        return null;
    }

    @Override
    public String[] getDDLKeywords() {
        return null;
    }
}
