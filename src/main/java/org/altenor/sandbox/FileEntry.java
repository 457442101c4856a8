package org.altenor.sandbox;

/**
 * A file or directory listed by {@link SandboxFiles#list(String, int)}.
 *
 * @param path the path relative to the sandbox root, as {@link SandboxFiles#read(String)} takes it
 * @param type whether the entry is a file or a directory
 * @param size the size in bytes
 */
public record FileEntry(String path, FileType type, long size) {
}
