/* Stand-in for the host's kinds of dialect words. */
package org.jkiss.dbeaver.model;

public enum DBPKeywordType {
    KEYWORD
}
