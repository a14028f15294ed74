/*
 * Checked exception for a rejected user id, which wraps the id in braces and can append extra
 * detail.
 */
package com.sylatix.ssi.security.exceptions;

public class InvalidUserIdException extends IdentityPropagationException {

    public InvalidUserIdException(String userId) {
        super("userId={" + userId + "}");
    }

    public InvalidUserIdException(String userId, String messageDetail) {
        super("userId={" + userId + "}" + ".  Additional detail: " + messageDetail);
    }

    @Override
    public String getMessage() {
        // The stored message gets the runtime simple class name in front, e.g.
        // "InvalidUserIdException: IdentityPropagationException: userId={abc}".
        return this.getClass().getSimpleName() + ": " + super.getMessage();
    }

}
