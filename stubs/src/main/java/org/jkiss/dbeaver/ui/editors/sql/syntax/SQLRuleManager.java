/* Stand-in for the host's SQL rule manager: a jface.text rule scanner giving whitespace and word tokens. */
package org.jkiss.dbeaver.ui.editors.sql.syntax;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.sql.SQLSyntaxManager;

public class SQLRuleManager extends RuleBasedScanner {

    public SQLRuleManager(SQLSyntaxManager syntaxManager) {
    }

    /**
     * Sets the rules: runs of whitespace, and words of letters, digits and '_'. Any other character
     * is a token of its own. The editor input of the host's signature is not used here.
     */
    public void refreshRules(DBPDataSource dataSource, Object editorInput) {
        IWordDetector wordDetector = new IWordDetector() {
            @Override
            public boolean isWordStart(char c) {
                return Character.isLetterOrDigit(c) || c == '_';
            }

            @Override
            public boolean isWordPart(char c) {
                return Character.isLetterOrDigit(c) || c == '_';
            }
        };
        setRules(new IRule[] {
            new WhitespaceRule(Character::isWhitespace, Token.WHITESPACE),
            new WordRule(wordDetector, new Token("word"))
        });
    }
}
