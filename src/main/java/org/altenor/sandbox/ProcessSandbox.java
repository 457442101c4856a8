/*
 * Runs commands as processes of this machine in one fixed directory and gives file access to that
 * same directory through LocalSandboxFiles. exec and startInteractive both go through start, which
 * checks the closed flag and builds the process from processBuilder, the package-private hook
 * DockerSandbox overrides to launch inside its container. exec reads stdout and stderr on daemon
 * threads while it waits, so a process filling a pipe cannot stall, then applies the optional
 * timeout.
 */
package org.altenor.sandbox;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Sandbox that runs commands as processes of this machine in a working directory,
 * with the current user's permissions.
 */
public class ProcessSandbox implements Sandbox {
    /**
     * The real path, so the startsWith check in LocalSandboxFiles compares against a symlink-free
     * root.
     */
    private final Path workDir;
    private final SandboxFiles files;
    /**
     * Volatile so a close on one thread is seen by start on another.
     */
    private volatile boolean closed;

    /**
     * Creates a sandbox on an existing directory.
     *
     * @param workDir the directory commands run in
     * @throws IllegalArgumentException if workDir is not an existing directory
     */
    public ProcessSandbox(Path workDir) {
        if (!Files.isDirectory(workDir)) {
            throw new IllegalArgumentException("Not a directory: " + workDir);
        }
        try {
            this.workDir = workDir.toRealPath();
        } catch (IOException e) {
            throw new SandboxException("Cannot resolve " + workDir, e);
        }
        // Passing this makes files().and() return this object, which is the DockerSandbox when a
        // subclass is built.
        this.files = new LocalSandboxFiles(this, this.workDir);
    }

    @Override
    public ExecResult exec(ExecSpec spec) {
        long start = System.nanoTime();
        // A discarded stream gives an input stream that is at end at once, so its drain yields "".
        Process process = start(spec, spec.captureStdout() ? Redirect.PIPE : Redirect.DISCARD,
                spec.captureStderr() ? Redirect.PIPE : Redirect.DISCARD);
        FutureTask<String> stdout = drain(process.getInputStream());
        FutureTask<String> stderr = drain(process.getErrorStream());
        try {
            // Closing stdin gives EOF, so a command that reads input, such as cat, ends instead of
            // waiting forever.
            process.getOutputStream().close();
            int exitCode;
            if (spec.timeout() == null) {
                exitCode = process.waitFor();
            } else if (process.waitFor(spec.timeout().toNanos(), TimeUnit.NANOSECONDS)) {
                exitCode = process.exitValue();
            } else {
                // Children are killed first while still listed under the process; a surviving
                // child holding the pipes would keep the drains below from reaching EOF.
                process.descendants().forEach(ProcessHandle::destroyForcibly);
                process.destroyForcibly();
                exitCode = 124;
            }
            // get blocks until each reader hits EOF, so duration includes the draining.
            return new ExecResult(exitCode, stdout.get(), stderr.get(), Duration.ofNanos(System.nanoTime() - start));
        } catch (IOException | ExecutionException e) {
            throw new SandboxException("Cannot run " + spec.command(), e);
        } catch (InterruptedException e) {
            // The process is killed and the interrupt flag restored so the caller still sees the
            // interrupt.
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new SandboxException("Interrupted while running " + spec.command(), e);
        }
    }

    @Override
    public Process startInteractive(ExecSpec spec) {
        // Streams stay piped and stdin open; the caller owns the process, with no draining or
        // timeout.
        return start(spec, Redirect.PIPE, Redirect.PIPE);
    }

    @Override
    public Path workDir() {
        return workDir;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only sets the flag: running or interactive processes keep going and the directory stays.
        closed = true;
    }

    @Override
    public SandboxFiles files() {
        return files;
    }

    @Override
    public boolean shouldCleanupOnClose() {
        return false;
    }

    /** Builds the process that runs the spec's command in the working directory with its env. */
    ProcessBuilder processBuilder(ExecSpec spec) {
        ProcessBuilder builder = new ProcessBuilder(spec.command()).directory(workDir.toFile());
        // The spec's env is added over the environment inherited from this JVM, so its keys win.
        builder.environment().putAll(spec.env());
        return builder;
    }

    private Process start(ExecSpec spec, Redirect stdout, Redirect stderr) {
        // A null spec fails here before the closed check.
        Objects.requireNonNull(spec, "spec");
        if (closed) {
            throw new IllegalStateException("Sandbox is closed");
        }
        ProcessBuilder builder = processBuilder(spec).redirectOutput(stdout).redirectError(stderr);
        try {
            return builder.start();
        } catch (IOException e) {
            // Covers an unknown program, which the tests expect as a SandboxException.
            throw new SandboxException("Cannot start " + builder.command(), e);
        }
    }

    private static FutureTask<String> drain(InputStream in) {
        // Reads until EOF and decodes as UTF-8; a daemon thread so a stuck reader cannot keep the
        // JVM alive.
        FutureTask<String> text = new FutureTask<>(() -> new String(in.readAllBytes(), StandardCharsets.UTF_8));
        Thread reader = new Thread(text);
        reader.setDaemon(true);
        reader.start();
        return text;
    }
}
