/* Stand-in for the maker's licence library: a licence that does not validate. */
package org.jkiss.lm;

public class LMValidateException extends Exception {

    public LMValidateException(String message) {
        super(message);
    }
}
