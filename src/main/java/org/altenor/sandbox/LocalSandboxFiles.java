/*
 * Gives file operations on one directory tree of this machine. Each method that takes a path first
 * passes it through resolve, which keeps it under root, and the filesystem work then runs in io,
 * which turns any failure into a SandboxException; a bad path is refused before io, so it surfaces
 * as an IllegalArgumentException. Changing methods return this so calls chain, and and() leads
 * back to the owning sandbox.
 */
package org.altenor.sandbox;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * SandboxFiles over a directory of this machine: the working directory of a ProcessSandbox,
 * or the directory a DockerSandbox mounts.
 */
class LocalSandboxFiles implements SandboxFiles {
    /**
     * resolve checks containment with startsWith on root, so root should already be normalized;
     * ProcessSandbox passes its real path.
     */
    private final Sandbox sandbox;
    private final Path root;

    LocalSandboxFiles(Sandbox sandbox, Path root) {
        this.sandbox = sandbox;
        this.root = root;
    }

    @Override
    public SandboxFiles create(String path, String content) {
        Path file = resolve(path);
        return io(path, () -> {
            // Missing parents are made first, so "src/main/b.txt" works on an empty root;
            // writeString replaces an existing file's content.
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
            return this;
        });
    }

    @Override
    public SandboxFiles createDirectory(String path) {
        Path dir = resolve(path);
        return io(path, () -> {
            Files.createDirectories(dir);
            return this;
        });
    }

    @Override
    public SandboxFiles setup(List<FileSpec> specs) {
        // Specs are written in order: a failure stops midway with earlier files kept, and a
        // repeated path ends with its last content.
        specs.forEach(spec -> create(spec.path(), spec.content()));
        return this;
    }

    @Override
    public String read(String path) {
        Path file = resolve(path);
        return io(path, () -> Files.readString(file));
    }

    @Override
    public boolean exists(String path) {
        // No io here: a missing path gives false, while a bad path still throws.
        return Files.exists(resolve(path));
    }

    @Override
    public List<FileEntry> list(String path) {
        return list(path, 1);
    }

    @Override
    public List<FileEntry> list(String path, int depth) {
        Path dir = resolve(path);
        return io(path, () -> {
            // A negative depth walks the whole tree and 1 gives direct children. The walk also
            // yields dir itself, which is dropped; paths stay relative to root, so listing
            // "src/main" gives "src/main/b.txt".
            try (Stream<Path> paths = Files.walk(dir, depth < 0 ? Integer.MAX_VALUE : depth)) {
                return paths.filter(p -> !p.equals(dir))
                        .map(p -> new FileEntry(root.relativize(p).toString(),
                                Files.isDirectory(p) ? FileType.DIRECTORY : FileType.FILE, p.toFile().length()))
                        .sorted(Comparator.comparing(FileEntry::path))
                        .toList();
            }
        });
    }

    @Override
    public SandboxFiles delete(String path) {
        return delete(path, false);
    }

    @Override
    public SandboxFiles delete(String path, boolean recursive) {
        Path target = resolve(path);
        return io(path, () -> {
            // Depth 0 yields only target, so a non-empty directory fails in Files.delete. Reverse
            // order deletes children first: "src/main/b.txt" sorts after "src/main", which sorts
            // after "src".
            try (Stream<Path> paths = Files.walk(target, recursive ? Integer.MAX_VALUE : 0)) {
                for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
            return this;
        });
    }

    @Override
    public Sandbox and() {
        return sandbox;
    }

    /** Resolves a path against the root; null, blank, absolute and escaping paths are refused. */
    private Path resolve(String path) {
        // "../x" normalizes to root's parent and fails startsWith, "a/../b" stays inside, and "."
        // is root itself and is accepted.
        Path resolved = path == null || path.isBlank() || Path.of(path).isAbsolute()
                ? null : root.resolve(path).normalize();
        if (resolved == null || !resolved.startsWith(root)) {
            throw new IllegalArgumentException("Not a path inside the sandbox: " + path);
        }
        return resolved;
    }

    /**
     * Unchecked exceptions from the operation are wrapped too, and the message names the caller's
     * path.
     */
    private static <T> T io(String path, Callable<T> operation) {
        try {
            return operation.call();
        } catch (Exception e) {
            throw new SandboxException("File operation failed on " + path, e);
        }
    }
}
