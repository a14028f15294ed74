/*
 * Abstract checked exception base whose constructor prefixes each message with
 * "IdentityPropagationException: ".
 */
package com.sylatix.ssi.security.exceptions;

public abstract class IdentityPropagationException extends Exception {

    public IdentityPropagationException(String message) {
        super("IdentityPropagationException: " + message);
    }

}
