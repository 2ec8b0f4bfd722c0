/*
 * Passes lines one at a time to Visitor.visit, as the prompt does, and checks that after an error
 * printed for one line, the global scope still serves the next.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PromptTest {
    @Test
    void listPrintsTheGlobalScopeAndThePromptGoesOn() throws Exception {
        // #list prints the global bindings as name=value.
        String out = Scripts.prompt("let listed = 1", "#list", "listed + 1");
        assertTrue(out.contains("listed=1"), out);
        assertTrue(out.endsWith("2\n"), out);
    }

    @Test
    void errorsInsideCallsLeaveTheirFrame() throws Exception {
        String out = Scripts.prompt(
            "def bad() { return nope; }", "bad()",
            "let lam = fn (z) => z.nope", "lam(1)",
            "let q2 = 5", "def h() { return q2; }", "h()");
        assertTrue(out.contains("undefined identifier"), out);
        assertTrue(out.contains("undefined property"), out);
        // h() still finds the global q2 after the two failed calls, so 5 ends the output.
        assertTrue(out.endsWith("\n5\n"), out);
    }

    @Test
    void errorsInsideBlocksAndLoopsLeaveTheirScopes() throws Exception {
        String out = Scripts.prompt(
            "for j in [1] { let inner = 1; nope; }", "inner",
            "for i in 5 { }", "i",
            "while let v = nope { }", "v").replaceAll("\u001b\\[[0-9;]*m", "");
        assertTrue(out.contains("undefined identifier 'inner'"), out);
        assertTrue(out.contains("undefined identifier 'i'"), out);
        // Each name was bound inside a loop whose body or header failed, and none of them is
        // visible afterwards.
        assertTrue(out.contains("undefined identifier 'v'"), out);
    }
}
