/*
 * Identity-propagation exception whose second constructor attaches the underlying failure as its
 * cause through initCause.
 */
package com.sylatix.ssi.security.exceptions;

public class AssertionParseException extends IdentityPropagationException {

    public AssertionParseException(String message) {
        super(message);
    }

    public AssertionParseException(String message, Exception cause) {
        super(message);
        initCause(cause);
    }

}
