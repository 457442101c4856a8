package org.altenor.sandbox;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Specification of a command to run in a sandbox.
 *
 * @param command the program and its arguments
 * @param env environment variables added for the command
 * @param timeout how long the command may run, or null for no limit
 * @param captureStdout whether standard output is captured
 * @param captureStderr whether standard error is captured
 */
public record ExecSpec(List<String> command, Map<String, String> env, Duration timeout,
                       boolean captureStdout, boolean captureStderr) {
    /**
     * Creates a specification of the given command: no extra env, no timeout, both streams captured.
     *
     * @param command the program and its arguments (e.g., "echo", "hello")
     * @return a new ExecSpec instance
     */
    public static ExecSpec cmd(String... command) {
        return new ExecSpec(List.of(command), Map.of(), null, true, true);
    }
}
