import java.nio.file.Files;
import org.altenor.sandbox.ExecSpec;
import org.altenor.sandbox.ProcessSandbox;
import org.altenor.sandbox.Sandbox;

/** The library's start: writes hello.txt in a sandbox and prints what {@code cat} reads of it. */
public class Example {
    public static void main(String[] args) throws Exception {
        try (Sandbox sandbox = new ProcessSandbox(Files.createTempDirectory("example"))) {
            sandbox.files().create("hello.txt", "Hello from the sandbox!\n");
            System.out.print(sandbox.exec(ExecSpec.cmd("cat", "hello.txt")).stdout());
        }
    }
}
