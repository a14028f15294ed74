/*
 * Identity-propagation exception that carries only a message, with no cause attached.
 */
package com.sylatix.ssi.security.exceptions;

public class JaasException extends IdentityPropagationException {

    public JaasException(String message) {
        super(message);
    }

}
