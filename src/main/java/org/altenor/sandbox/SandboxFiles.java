package org.altenor.sandbox;

import java.util.List;

/**
 * File system operations for a sandbox workspace.
 * <p>
 * This interface provides a fluent API for file operations that works identically
 * for both ProcessSandbox and DockerSandbox implementations. File operations are
 * performed within the sandbox's working directory and are thread-safe.
 *
 * <p><b>Usage Example:</b>
 * <pre>{@code
 * String content = sandbox.files()
 *     .create("input.txt", "test data")
 *     .read("input.txt");
 *
 * boolean exists = sandbox.files().exists("output.txt");
 * List<FileEntry> files = sandbox.files().list("src");
 * }</pre>
 *
 * @see Sandbox Parent interface that provides files() method
 * @see FileEntry File/directory metadata
 */
public interface SandboxFiles {
    /**
     * Creates or overwrites a file with the given content.
     * <p>
     * If the file exists, its content will be replaced. Parent directories
     * will be created automatically if they don't exist.
     *
     * @param path relative path from sandbox root
     * @param content text content to write
     * @return this SandboxFiles for fluent chaining
     * @throws SandboxException if the write operation fails
     */
    SandboxFiles create(String path, String content);
    
    /**
     * Creates a directory at the specified path.
     * <p>
     * If the directory already exists, this operation succeeds silently.
     *
     * @param path the directory path relative to sandbox root
     * @return this SandboxFiles for fluent chaining
     * @throws SandboxException if directory creation fails
     */
    SandboxFiles createDirectory(String path);
    
    /**
     * Creates multiple files in a single operation.
     * <p>
     * This method is useful for initializing a workspace with a set of files.
     * Each file is created with the content given in its specification.
     * 
     * @param specs list of file specifications
     * @return this SandboxFiles for fluent chaining
     * @throws SandboxException if any file creation fails
     * 
     * @see FileSpec
     */
    SandboxFiles setup(List<FileSpec> specs);

    
    /**
     * Reads the content of a file as text.
     * <p>
     * The file is read using UTF-8 encoding. For binary files or to avoid
     * memory issues with large files, use streaming operations instead.
     *
     * @param path relative path from sandbox root
     * @return the file contents as a string
     * @throws SandboxException if the file doesn't exist or read fails
     */
    String read(String path);
    
    /**
     * Checks if a file or directory exists.
     * <p>
     * This method checks for the existence of any filesystem entry
     * (file or directory) at the specified path.
     *
     * @param path relative path from sandbox root
     * @return true if the path exists, false otherwise
     */
    boolean exists(String path);
    
    /**
     * Lists the files in a directory.
     * <p>
     * Returns immediate children only (depth=1). For recursive listing,
     * use {@link #list(String, int)}.
     *
     * @param path directory path relative to sandbox root
     * @return list of file entries in the directory
     * @throws SandboxException if the listing operation fails
     */
    List<FileEntry> list(String path);
    
    /**
     * Lists files in a directory with specified depth traversal.
     * <p>
     * The depth parameter controls how deep to traverse the directory tree:
     * <ul>
     *   <li>depth=1: Only immediate children (default)</li>
     *   <li>depth=2: Children and their children</li>
     *   <li>depth=-1: Unlimited depth (full recursive listing)</li>
     * </ul>
     *
     * @param path directory path relative to sandbox root
     * @param depth maximum traversal depth (-1 for unlimited)
     * @return list of file entries matching the criteria
     * @throws SandboxException if the listing operation fails
     */
    List<FileEntry> list(String path, int depth);
    
    /**
     * Deletes a file or directory.
     * <p>
     * If the path points to a directory, only empty directories can be deleted.
     * Use {@code delete(path, true)} with recursion enabled to delete non-empty directories.
     *
     * @param path relative path from sandbox root
     * @return this SandboxFiles for fluent chaining
     * @throws SandboxException if deletion fails
     */
    SandboxFiles delete(String path);
    
    /**
     * Deletes files or directories with optional recursion.
     * <p>
     * When recursive is true, all subdirectories and files will be deleted.
     * When false, only empty directories can be deleted, and deleting a
     * non-empty directory will fail.
     *
     * @param path relative path from sandbox root
     * @param recursive if true, recursively delete all subdirectories and files
     * @return this SandboxFiles for fluent chaining
     * @throws SandboxException if deletion fails
     */
    SandboxFiles delete(String path, boolean recursive);

    
    /**
     * Returns to the parent sandbox for continued operations.
     * <p>
     * This enables fluent chaining of sandbox and file operations:
     * <pre>{@code
     * sandbox.files()
     *     .create("config.txt", "data")
     *     .and()
     *     .workDir();
     * }</pre>
     *
     * @return the parent sandbox instance
     */
    Sandbox and();
}
