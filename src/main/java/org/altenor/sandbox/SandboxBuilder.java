package org.altenor.sandbox;

/**
 * Builds sandboxes: {@code SandboxBuilder.docker().build()} starts a {@link DockerSandbox}.
 */
public final class SandboxBuilder {
    private String image = "ubuntu:24.04";
    private boolean cleanupOnClose = true;

    private SandboxBuilder() {
    }

    /**
     * Starts a builder of a Docker sandbox.
     *
     * @return a new builder
     */
    public static SandboxBuilder docker() {
        return new SandboxBuilder();
    }

    /**
     * Sets the container image (default {@code ubuntu:24.04}).
     *
     * @param image an image with {@code sh} and {@code sleep}
     * @return this builder
     */
    public SandboxBuilder image(String image) {
        this.image = image;
        return this;
    }

    /**
     * Sets whether close removes the container (default true).
     *
     * @param cleanupOnClose true to remove the container on close
     * @return this builder
     */
    public SandboxBuilder cleanupOnClose(boolean cleanupOnClose) {
        this.cleanupOnClose = cleanupOnClose;
        return this;
    }

    /**
     * Starts the container and returns its sandbox.
     *
     * @return the new sandbox
     * @throws SandboxException if the container cannot be started
     */
    public Sandbox build() {
        return new DockerSandbox(image, cleanupOnClose);
    }
}
