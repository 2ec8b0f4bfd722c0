/*
 * Runs the interpreter: main loads the command-line options and registers the builtins, then
 * either parses and runs each listed file in turn or, when no file is given, starts a read-eval
 * loop on a terminal. Both paths catch DSLException separately for each file or input line, so one
 * failure does not stop the rest. The "verbose" option chooses between a full stack trace and a
 * one-line message. In file mode it also prints parse and execution times in milliseconds.
 */
import ast.Block;

import java.io.IOException;
import java.util.List;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

import semantic.values.Value;

import syntax.Visitor;

import utils.DSLException;
import utils.Options;

class Main {
    public static void executeAllFiles(List<String> files) throws IOException {
        for (String file : files) {
            try {
                long begin = System.currentTimeMillis();
                // synt marks the end of parsing, so "Syntaxe" reports parse time and "Execution"
                // reports run time.
                Block bl = Visitor.visitFile(file);
                long synt = System.currentTimeMillis();
                bl.execute();
                long totale = System.currentTimeMillis();
                if (Options.instance().isOn("verbose")) {
                    System.out.println("Syntaxe : " + (synt - begin) + ", Execution : " + (totale - synt));
                }
            } catch (DSLException dsl) {
                if (Options.instance().isOn("verbose"))
                    dsl.printStackTrace();
                else
                    System.out.println(dsl.toString());
            }
        }
    }

    public static void interactiveMode() throws IOException {
        Terminal terminal = TerminalBuilder.builder().build();
        LineReader line = LineReaderBuilder.builder().terminal(terminal).build();
        while(true) {
            try {
                String st = line.readLine("> ");
                long begin = System.currentTimeMillis();
                // Each line is parsed and run as soon as it is read, and its elapsed time is
                // printed without a newline.
                Visitor.visit(st);
                System.out.print((System.currentTimeMillis() - begin) + "ms ");
            } catch (DSLException dsl) {
                if (Options.instance().isOn("verbose"))
                    dsl.printStackTrace();
                else
                    System.out.println(dsl.toString());
            } catch (UserInterruptException e) {
            } catch (EndOfFileException exp) {
                // quitter
                System.out.println("bye !!");
                // End of input is the only way out of the loop; a terminal interrupt is caught and
                // the prompt comes back.
                terminal.close();
                break;
            }
        }
    }


    public static void main(String[] args) throws IOException {
        // Options must be loaded before getFiles is read, and the builtins must be registered
        // before any code runs.
        Options.instance().load(args);
        Value.registerAllBuiltins();
        if (Options.instance().getFiles().size() != 0) {
            executeAllFiles(Options.instance().getFiles());
        }
        else {
            interactiveMode();
        }
    }
}
