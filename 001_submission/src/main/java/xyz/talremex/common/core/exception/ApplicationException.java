package xyz.talremex.common.core.exception;

/**
 * Thrown to reject a request; the message says why.
 */
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }
}
