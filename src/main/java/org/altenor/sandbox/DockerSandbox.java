package org.altenor.sandbox;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Sandbox that runs commands in a Docker container through the {@code docker} command line,
 * with a temporary directory of this machine mounted at {@code /workspace}.
 */
public class DockerSandbox extends ProcessSandbox {
    private static final System.Logger LOG = System.getLogger(DockerSandbox.class.getName());
    private static final String WORKSPACE = "/workspace";
    private final boolean cleanupOnClose;
    private final String containerId;

    DockerSandbox(String image, boolean cleanupOnClose) {
        super(createTempDirectory());
        this.cleanupOnClose = cleanupOnClose;
        this.containerId = run("docker", "run", "-d", "-v", super.workDir() + ":" + WORKSPACE, "-w", WORKSPACE,
                image, "sleep", "infinity");
    }

    @Override
    public Path workDir() {
        return Path.of(WORKSPACE);
    }

    @Override
    public synchronized void close() {
        if (isClosed()) {
            return;
        }
        super.close();
        if (shouldCleanupOnClose()) {
            try {
                run("docker", "rm", "-f", containerId);
            } catch (SandboxException e) {
                LOG.log(System.Logger.Level.WARNING, "Cannot remove container " + containerId, e);
            }
        }
    }

    @Override
    public boolean shouldCleanupOnClose() {
        return cleanupOnClose;
    }

    /** Builds a {@code docker exec} of the spec's command in the container, with its env as -e options. */
    @Override
    ProcessBuilder processBuilder(ExecSpec spec) {
        List<String> command = new ArrayList<>(List.of("docker", "exec", "-i", "-w", WORKSPACE));
        spec.env().forEach((key, value) -> command.addAll(List.of("-e", key + "=" + value)));
        command.add(containerId);
        command.addAll(spec.command());
        return new ProcessBuilder(command);
    }

    /** Runs a docker command on this machine and returns its trimmed stdout; a non-zero exit throws. */
    private String run(String... command) {
        ExecResult result = new ProcessSandbox(super.workDir()).exec(ExecSpec.cmd(command));
        if (result.exitCode() != 0) {
            throw new SandboxException(String.join(" ", command) + " failed: " + result.stderr().strip());
        }
        return result.stdout().strip();
    }

    private static Path createTempDirectory() {
        try {
            return Files.createTempDirectory("sandbox");
        } catch (IOException e) {
            throw new SandboxException("Cannot create the workspace directory", e);
        }
    }
}
