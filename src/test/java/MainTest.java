/*
 * Checks the program end to end: script files through the shared runner, tabs, and error reports
 * naming file, line and column while later files still run. It also covers the -v timing line and
 * the prompt in a child process, module imports, bindings to Java classes, and a File value's
 * reading and position calls.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainTest {
    @Test
    void runsAScriptFile() throws Exception {
        String out = Scripts.script("basic",
            "let x = 4;\n"
            + "def sq(a) { return a * a; }\n"
            + "for i in 0..3 { println(i, \" \", sq(i)); }\n"
            + "println(\"x = \" ~ x * 2);\n");
        // 0..3 gives 0, 1, 2 with their squares. "x = " ~ x * 2 prints x = 8, so * binds tighter
        // than ~.
        assertEquals("0 0\n1 1\n2 4\nx = 8\n", out);
    }

    @Test
    void tabsSeparateWordsAndStayInStrings() throws Exception {
        String out = Scripts.script("tabs", "let\tt = 1;\nif true {\n\tprintln(t, \"a\tb\");\n}\n");
        assertEquals("1a\tb\n", out);
    }

    @Test
    void syntaxErrorNamesFileAndLineAndNextFileRuns() throws Exception {
        String bad = Scripts.file("bad.clt", "let y = 1;\nlet = 3;\n");
        String good = Scripts.file("good.clt", "println(\"still here\");\n");
        String out = Scripts.run(bad, good).replaceAll("\u001b\\[[0-9;]*m", "");
        assertTrue(out.contains("'=' found when [''identifier''] expected"), out);
        // '=' stands at column 5 after "let ", so the marker line has four spaces before ^.
        assertTrue(out.contains("bad.clt:2:5\nlet = 3;\n    ^"), out);
        assertTrue(out.endsWith("still here\n"), out);
    }

    @Test
    void verboseAddsTimings() throws Exception {
        String file = Scripts.file("timed.clt", "println(1 + 1);\n");
        String out = Scripts.process("", "-v", file);
        // (?s) lets . match newlines; the output is the result 2 followed by a single timing line.
        assertTrue(out.matches("(?s)2\nSyntaxe : \\d+, Execution : \\d+\n"), out);
    }

    @Test
    void promptEchoesValuesAndSaysBye() throws Exception {
        // With no arguments, the process reads lines from stdin; x * 2 echoes 8 after the "> "
        // prompt, and the end of input ends with bye.
        String out = Scripts.process("let x = 4\nx * 2\n");
        assertTrue(out.contains("> 8\n"), out);
        assertTrue(out.endsWith("bye !!\n"), out);
    }

    @Test
    void importsModulesWithAndWithoutAlias() throws Exception {
        String out = Scripts.script("mods",
            "import lib.util as u;\nprintln(u.f(1));\nimport lib.util;\nprintln(triple(4));\n");
        // Imported with an alias, the module's names are reached through u; imported without one,
        // they are used directly, as in triple(4) = 12.
        assertEquals("101\n12\n", out);
    }

    @Test
    void bindsJavaClasses() throws Exception {
        String out = Scripts.script("binds",
            "in math { def abs -> int; }\nprintln(math.abs(-7));\n"
            + "in Str of java.lang.String { def valueOf -> string; }\nprintln(Str.valueOf(42));\n");
        // abs(-7) gives 7 and String.valueOf(42) gives 42; each bound method is declared with its
        // result type.
        assertEquals("7\n42\n", out);
    }

    @Test
    void readsFiles() throws Exception {
        String out = Scripts.script("files",
            "let fl = File(\"data.txt\", \"r\");\n"
            + "let ls = fl.byLine();\nprintln(ls.len, \" \", ls[2], \" \", fl.tell());\n"
            + "fl.rewind();\nprintln(fl.tell());\n"
            + "fl.seek(5);\nprintln(fl.byLine()[0]);\n"
            + "def pos(f) { return f.tell(); } fl.seek(5); println(pos(fl));\n"
            + "let copy = fl; fl.close(); println(copy.tell());\n");
        // byLine reads the three lines and leaves the position at 29. After seek(5), the first
        // line read is "one". copy refers to the same file, so after close its tell prints the
        // File Error line.
        assertEquals("3 line three 29\n0\none\n5\nFile Error : data.txt:r\n", out);
    }
}
