import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import semantic.values.Value;

import syntax.Visitor;

import utils.DSLException;

/**
 * Runs scripts the way Main does, in this JVM, and hands back what they printed. The working
 * directory is target/test-classes, where the resources of the tests are copied.
 */
final class Scripts {
    static {
        Value.registerAllBuiltins();
    }

    interface Job {
        void run() throws Exception;
    }

    static String capture(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String file(String name, String source) throws IOException {
        Files.writeString(Path.of(name), source);
        return name;
    }

    /** Main.executeAllFiles over the given files. */
    static String run(String... files) throws Exception {
        return capture(() -> Main.executeAllFiles(Arrays.asList(files)));
    }

    /** Writes source to name.clt and runs it. */
    static String script(String name, String source) throws Exception {
        return run(file(name + ".clt", source));
    }

    /** Each line through Visitor.visit, as the prompt reads it, errors printed as the prompt does. */
    static String prompt(String... lines) throws Exception {
        return capture(() -> {
            for (String line : lines) {
                try {
                    Visitor.visit(line);
                } catch (DSLException dsl) {
                    System.out.println(dsl.toString());
                }
            }
        });
    }

    /** The program in its own process, with stdin given. */
    static String process(String stdin, String... args) throws Exception {
        List<String> cmd = new java.util.ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "Main"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
