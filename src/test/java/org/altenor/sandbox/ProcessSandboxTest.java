/*
 * Tests ProcessSandbox on a fresh JUnit temporary directory per test, running commands through sh,
 * so it needs a POSIX shell with pwd, cat and sleep.
 */
package org.altenor.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessSandboxTest {
    @TempDir
    Path dir;

    /**
     * Wraps a script in sh -c with both streams captured.
     */
    private static ExecSpec sh(String script, Map<String, String> env, Duration timeout) {
        return new ExecSpec(List.of("sh", "-c", script), env, timeout, true, true);
    }

    @Test
    void execRunsInWorkDirWithEnvAndReturnsOutputAndExitCode() {
        ProcessSandbox sandbox = new ProcessSandbox(dir);
        ExecResult result = sandbox.exec(sh("pwd; echo $GREETING; echo oops >&2; exit 3", Map.of("GREETING", "hi"), null));
        assertEquals(3, result.exitCode());
        // The expected text uses workDir(), the real path, rather than dir, which could differ
        // from it through a symlink.
        assertEquals(sandbox.workDir() + "\nhi\n", result.stdout());
        assertEquals("oops\n", result.stderr());
    }

    @Test
    void timeoutKillsCommandWithExitCode124() {
        long start = System.nanoTime();
        ExecResult result = new ProcessSandbox(dir).exec(sh("sleep 30", Map.of(), Duration.ofMillis(300)));
        assertEquals(124, result.exitCode());
        // The 3000 ms bound shows the 30 second sleep was killed, not awaited.
        assertTrue(Duration.ofNanos(System.nanoTime() - start).toMillis() < 3000);
    }

    @Test
    void interactiveProcessKeepsItsStreamsOpen() throws Exception {
        Process cat = new ProcessSandbox(dir).startInteractive(ExecSpec.cmd("cat"));
        // Closing stdin ends cat; without it the readAllBytes below would block.
        try (OutputStream in = cat.getOutputStream()) {
            in.write("ping\n".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream out = cat.getInputStream()) {
            assertEquals("ping\n", new String(out.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(0, cat.waitFor());
    }

    @Test
    void filesSetupListReadAndDelete() {
        SandboxFiles files = new ProcessSandbox(dir).files()
                .setup(List.of(FileSpec.of("a.txt", "A"), FileSpec.of("src/main/b.txt", "BB")));
        // Depth 1 gives only direct children, sorted, so "src/main" is absent.
        assertEquals(List.of("a.txt", "src"), files.list(".").stream().map(FileEntry::path).toList());
        // Paths stay relative to the root, and the size is the 2 bytes of "BB".
        assertEquals(List.of(new FileEntry("src/main/b.txt", FileType.FILE, 2)), files.list("src/main"));
        // Depth -1 walks the whole tree, and string order puts each parent before its children.
        assertEquals(List.of("a.txt", "src", "src/main", "src/main/b.txt"),
                files.list(".", -1).stream().map(FileEntry::path).toList());
        assertEquals("BB", files.read("src/main/b.txt"));
        files.delete("src", true);
        assertFalse(files.exists("src"));
        assertTrue(files.exists("a.txt"));
    }

    @Test
    void closeRefusesFurtherCommands() {
        ProcessSandbox sandbox = new ProcessSandbox(dir);
        sandbox.close();
        // A second close must not throw.
        sandbox.close();
        assertTrue(sandbox.isClosed());
        assertThrows(IllegalStateException.class, () -> sandbox.exec(ExecSpec.cmd("true")));
    }

    @Test
    void infrastructureFailuresAreExceptions() {
        assertThrows(IllegalArgumentException.class, () -> new ProcessSandbox(dir.resolve("missing")));
        ProcessSandbox sandbox = new ProcessSandbox(dir);
        assertThrows(SandboxException.class, () -> sandbox.exec(ExecSpec.cmd("no-such-program-here")));
        SandboxFiles files = sandbox.files().create("full/x.txt", "x");
        // Blank, absolute and escaping paths fail as IllegalArgumentException before any I/O,
        // while real I/O failures below are SandboxException.
        for (String path : new String[] {" ", "/etc/passwd", "../x"}) {
            assertThrows(IllegalArgumentException.class, () -> files.read(path), path);
        }
        assertThrows(SandboxException.class, () -> files.read("missing.txt"));
        // A non-recursive delete of a non-empty directory fails.
        assertThrows(SandboxException.class, () -> files.delete("full"));
    }
}
