package org.altenor.sandbox;

import java.nio.file.Path;

/**
 * Generic sandbox interface for command execution.
 * 
 * <p>Sandboxes provide isolated environments for executing arbitrary commands.
 * Different implementations offer different isolation levels, from simple
 * working directory isolation to full containerization.
 *
 * <p><b>Isolation Levels:</b>
 * <ul>
 *   <li><b>Working Directory Isolation:</b> {@link ProcessSandbox} - Commands run in specified directory with current user permissions</li>
 *   <li><b>Container Isolation:</b> {@link DockerSandbox} - Commands run in isolated Docker container with full isolation</li>
 * </ul>
 *
 * <p><b>Sandbox Selection Guide:</b>
 * <ul>
 *   <li>Use {@link ProcessSandbox} for: Development, testing, trusted environments, simple command execution</li>
 *   <li>Use {@link DockerSandbox} for: Untrusted code, production environments, strict isolation requirements</li>
 * </ul>
 *
 * <p><b>Implementation Considerations:</b>
 * <ul>
 *   <li>All implementations must be thread-safe</li>
 *   <li>Working directory should be canonical and validated</li>
 *   <li>Commands should execute atomically where possible</li>
 *   <li>Resource cleanup should be handled automatically</li>
 * </ul>
 *
 * @see ProcessSandbox Simple process-based isolation
 * @see DockerSandbox Container-based isolation
 * @see ExecSpec Command specification
 * @see ExecResult Command execution result
 */
public interface Sandbox extends AutoCloseable {
    /**
     * Executes the specified command in the sandbox environment.
     *
     * <p>Commands are executed with the sandbox's isolation constraints applied.
     * The execution environment may vary based on the sandbox implementation:
     * <ul>
     *   <li>ProcessSandbox: Commands run in current user environment within working directory</li>
     *   <li>DockerSandbox: Commands run in isolated container with full system isolation</li>
     * </ul>
     *
     * <p><b>Implementation Requirements:</b>
     * <ul>
     *   <li>Must respect command timeout if specified in {@link ExecSpec#timeout()}</li>
     *   <li>Must capture all output streams as requested by {@link ExecSpec#captureStdout()} and {@link ExecSpec#captureStderr()}</li>
     *   <li>Must apply environment variables from {@link ExecSpec#env()}</li>
     *   <li>Must execute in correct working directory from {@link #workDir()}</li>
     * </ul>
     *
     * <p><b>Error Handling:</b>
     * <ul>
     *   <li>Command failures return ExecResult with non-zero exit code - no exceptions thrown</li>
     *   <li>Timeout failures return ExecResult with exit code 124 (standard timeout exit code)</li>
     *   <li>System failures (infrastructure issues) may throw {@link SandboxException}</li>
     * </ul>
     *
     * @param spec the command specification containing command, arguments, environment, and timeout
     * @return execution result containing exit code, stdout, stderr, and execution metadata
     * @throws NullPointerException if spec is null
     * @throws SandboxException if sandbox infrastructure fails (not command failures)
     */
    ExecResult exec(ExecSpec spec);
    
    /**
     * Starts an interactive process in the sandbox.
     * 
     * <p>Unlike {@link #exec(ExecSpec)} which waits for completion, this method
     * starts a process and returns immediately, giving direct access to the
     * process streams for interactive communication. This is useful for:
     * <ul>
     *   <li>Interactive shell sessions</li>
     *   <li>Streaming command outputs</li>
     *   <li>Bidirectional communication with processes</li>
     *   <li>Long-running processes with real-time interaction</li>
     * </ul>
     * 
     * <p><b>Note:</b> Implementations that don't support interactive execution
     * should throw {@link UnsupportedOperationException}.
     * 
     * @param spec the command specification
     * @return the running process
     * @throws UnsupportedOperationException if interactive execution is not supported
     * @throws SandboxException if the process cannot be started
     */
    default Process startInteractive(ExecSpec spec) {
        throw new UnsupportedOperationException("Interactive process execution not supported by this sandbox implementation");
    }

    /**
     * Gets the working directory for this sandbox.
     *
     * <p>All commands executed through {@link #exec(ExecSpec)} will run with this
     * working directory as their current directory. The working directory behavior
     * varies between implementations:
     * <ul>
     *   <li>ProcessSandbox: Actual filesystem path where commands execute</li>
     *   <li>DockerSandbox: Path inside the container (typically /workspace)</li>
     * </ul>
     *
     * <p>The returned path is guaranteed to be:
     * <ul>
     *   <li>Non-null and absolute</li>
     *   <li>In canonical form (no symbolic links)</li>
     *   <li>Accessible within the sandbox execution context</li>
     * </ul>
     *
     * @return the absolute path to the working directory
     */
    Path workDir();

    /**
     * Checks if this sandbox has been closed and resources released.
     *
     * <p>Once closed, the sandbox can no longer be used for command execution.
     * Methods like {@link #exec(ExecSpec)} should throw {@link IllegalStateException}
     * if called on a closed sandbox.
     *
     * <p><b>Implementation Note:</b> This method should return true immediately
     * after {@link #close()} returns, and it should be safe to call this method
     * concurrently with other operations.
     *
     * @return true if close() has been called and resources have been released
     */
    boolean isClosed();

    /**
     * Closes the sandbox and releases all associated resources.
     *
     * <p>This method should perform cleanup appropriate to the sandbox type:
     * <ul>
     *   <li>ProcessSandbox: No-op (no resources to clean up) unless configured with cleanup</li>
     *   <li>DockerSandbox: Stops and removes the container</li>
     * </ul>
     *
     * <p><b>Usage Pattern:</b>
     * <pre>{@code
     * try (Sandbox sandbox = SandboxBuilder.docker().build()) {
     *     ExecResult result = sandbox.exec(ExecSpec.cmd("echo", "hello"));
     *     // Process result...
     * } // sandbox.close() called automatically, cleanup handled
     * }</pre>
     *
     * <p><b>Error Handling:</b>
     * <ul>
     *   <li>Close failures should not throw exceptions - log appropriately</li>
     *   <li>Multiple calls to close() should be safe (idempotent)</li>
     *   <li>After close(), isClosed() must return true</li>
     * </ul>
     *
     * <p><b>Note:</b> No exceptions are declared to simplify try-with-resources usage.
     * Implementations should handle cleanup failures internally.
     */
    @Override
    void close();
    
    /**
     * Returns a SandboxFiles instance scoped to this sandbox.
     * <p>
     * This method provides convenient access to file operations within the sandbox's
     * working directory using a fluent API.
     * <p>
     * Example usage:
     * <pre>{@code
     * sandbox.files()
     *     .create("input.txt", "Hello World")
     *     .and()  // Return to sandbox
     *     .close();
     * }</pre>
     *
     * @return a SandboxFiles instance for file operations
     */
    SandboxFiles files();

    /**
     * Indicates whether this sandbox should clean up resources on close.
     * <p>
     * This is used internally by {@link org.altenor.sandbox.SandboxBuilder}
     * to control whether resources (like Docker containers) should be removed when
     * the sandbox is closed. For ProcessSandbox, this has no effect but is included
     * for interface completeness.
     *
     * @return true if resources should be cleaned up on close
     */
    boolean shouldCleanupOnClose();
}
