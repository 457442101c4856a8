package org.altenor.sandbox;

/**
 * Failure of the sandbox itself, such as a command that cannot be started or a failed file operation.
 * A command's own failure is never one: it comes back as a non-zero exit code.
 */
public class SandboxException extends RuntimeException {
    /**
     * Creates an exception with the given message.
     *
     * @param message what failed
     */
    public SandboxException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the given message and cause.
     *
     * @param message what failed
     * @param cause the underlying failure
     */
    public SandboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
