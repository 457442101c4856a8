import java.nio.file.Files;
import org.altenor.sandbox.ExecSpec;
import org.altenor.sandbox.ProcessSandbox;
import org.altenor.sandbox.Sandbox;
import org.altenor.sandbox.SandboxBuilder;

/**
 * The library's start: writes hello.txt in a sandbox and prints what {@code cat} reads of it.
 * With the argument {@code docker} the sandbox is a Docker container.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        try (Sandbox sandbox = args.length > 0 && args[0].equals("docker")
                ? SandboxBuilder.docker().build()
                : new ProcessSandbox(Files.createTempDirectory("example"))) {
            sandbox.files().create("hello.txt", "Hello from the sandbox!\n");
            System.out.print(sandbox.exec(ExecSpec.cmd("cat", "hello.txt")).stdout());
        }
    }
}
