/*
 * Needs a docker command and the default image on this machine; checks that files written locally
 * are seen by commands in the container and that env reaches them.
 */
package org.altenor.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class DockerSandboxTest {
    @Test
    void commandsInTheContainerShareTheWorkspaceWithFiles() {
        Sandbox sandbox = SandboxBuilder.docker().build();
        assertEquals(Path.of("/workspace"), sandbox.workDir());
        sandbox.files().create("in.txt", "hello");
        ExecResult result = sandbox.exec(new ExecSpec(List.of("sh", "-c", "echo \"$(cat in.txt) $NAME\" > out.txt"),
                Map.of("NAME", "docker"), null, true, true));
        assertEquals(0, result.exitCode(), result.stderr());
        assertEquals("hello docker\n", sandbox.files().read("out.txt"));
        // close also removes the container, since the builder cleans up by default.
        sandbox.close();
        assertThrows(IllegalStateException.class, () -> sandbox.exec(ExecSpec.cmd("true")));
    }
}
