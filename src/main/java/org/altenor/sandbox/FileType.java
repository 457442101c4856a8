package org.altenor.sandbox;

/**
 * Type of file system entry.
 * <p>
 * Used by {@link FileEntry} to distinguish between files and directories.
 */
public enum FileType {
    /**
     * A regular file containing data.
     */
    FILE,
    
    /**
     * A directory that can contain other files or directories.
     */
    DIRECTORY
}
