package org.altenor.sandbox;

/**
 * Specification for creating a file with specific content.
 * <p>
 * Used with {@link SandboxFiles#setup(java.util.List)} to declaratively initialize multiple files
 * in a workspace. Paths should be relative to the workspace root.
 *
 * <p><b>Example:</b>
 * <pre>{@code
 * workspace.files().setup(List.of(
 *     FileSpec.of("AGENT.md", "# Instructions\n..."),
 *     FileSpec.of("config.json", "{\"enabled\": true}"),
 *     FileSpec.of("logs/README.md", "# Logs Directory")
 * ));
 * }</pre>
 *
 * @param path the relative path where the file should be created
 * @param content the content to write to the file
 */
public record FileSpec(String path, String content) {
    /**
     * Creates a file specification with the given path and content.
     *
     * @param path the relative path (e.g., "config/settings.json")
     * @param content the file content as a string
     * @return a new FileSpec instance
     */
    public static FileSpec of(String path, String content) {
        // Path and content pass through unchanged. Nothing here checks for null, blank or absolute
        // paths, so any such check happens where the spec is written to disk.
        return new FileSpec(path, content);
    }
}
