package org.altenor.sandbox;

import java.time.Duration;

/**
 * Result of a command run in a sandbox.
 *
 * @param exitCode the command's exit code, 124 when its timeout ended it
 * @param stdout the captured standard output, or "" when not captured
 * @param stderr the captured standard error, or "" when not captured
 * @param duration how long the command ran
 */
public record ExecResult(int exitCode, String stdout, String stderr, Duration duration) {
}
