/*
 * Runs solver scripts that each begin with choco.clean(), so that no variable or constraint from
 * an earlier script remains, and checks what is printed after choco.solve(). The cases cover
 * integer variables with arithmetic and comparison constraints, element access through a variable
 * index, removing and keeping domain values from array slices, and set variables. They also cover
 * script functions used as search strategy and callbacks, and choco working after only
 * place.clean().
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SolverTest {
    private static String solve(String name, String source) throws Exception {
        return Scripts.script(name, "choco.clean();\n" + source);
    }

    @Test
    void solvesAModel() throws Exception {
        String out = solve("model",
            "let x = choco.int(\"x\", 0, 5); let y = choco.int(0..5);\n"
            + "(x + y == 7).post();\n"
            + "choco.post(choco.allDifferent([x, y]), choco.allEquals([y, choco.int(4)]));\n"
            + "let d = x * 2;\n"
            + "println(choco.solve(), \" \", x, \" \", y, \" \", d);\n");
        // x + y = 7 with y equal to 4 forces x = 3, which also differs from y; d = x * 2 then
        // prints 6.
        assertEquals("true 3 4 6\n", out);
    }

    @Test
    void intOnTheLeftOfAComparison() throws Exception {
        String out = solve("compare",
            "let k = choco.int(\"k\", 0, 9); (5 < k).post(); (8 > k).post(); k.minimize(); choco.solve(); print(k, \" \");\n"
            + "choco.clean(); let k = choco.int(\"k\", 0, 9); (3 <= k).post(); (6 >= k).post(); k.maximize(); choco.solve(); print(k, \" \");\n"
            + "choco.clean(); let k = choco.int(\"k\", 0, 9); (3 <= k).post(); k.minimize(); choco.solve(); println(k);\n");
        // 5 < k < 8 minimized gives 6, 3 <= k <= 6 maximized gives 6, and 3 <= k minimized gives
        // 3, so a constant on the left works in each comparison.
        assertEquals("6 6 3\n", out);
    }

    @Test
    void elementAccessInOneAndTwoDimensions() throws Exception {
        String out = solve("element",
            "let carr = to ![ChocoInt] ([1, 3, 5, 7]); let k = choco.int(\"k\", 0, 3);\n"
            + "(6 < carr[k]).post(); println(choco.solve(), \" \", k);\n"
            + "choco.clean();\n"
            + "let g = [{2, 3} of ChocoInt];\n"
            + "for r in 0..2 { for c in 0..3 { g[r][c] = choco.int(r * 3 + c); } }\n"
            + "let i = choco.int(\"i\", 0, 1); let j = choco.int(\"j\", 0, 2);\n"
            + "(g[i][j] == 4).post(); println(choco.solve(), \" \", i, \" \", j);\n");
        // Only index 3 holds a value above 6, namely 7. In the grid each cell holds r * 3 + c, and
        // 4 = 1 * 3 + 1 gives i = 1, j = 1.
        assertEquals("true 3\ntrue 1 1\n", out);
    }

    @Test
    void removeAndPreserveReadOnlyTheSlice() throws Exception {
        String out = solve("domains",
            "let y = choco.int(\"y\", 0, 9); let a = [1, 2, 3, 4, 6];\n"
            + "y.remove(a[2..4]); println(y.lower, \" \", y.upper, \" \", y);\n"
            + "y.preserve(a[1..5]); println(y);\n");
        // remove takes a[2..4] = [3, 4], leaving bounds 0 and 9 with a gap. preserve keeps only
        // the values of a[1..5] = [2, 3, 4, 6] still in the domain, so {2, 6}.
        assertEquals("0 9 y = {0..2,5..9}\ny = {2,6}\n", out);
    }

    @Test
    void setsPrintTheirElementsAndMaximizeTheirCardinality() throws Exception {
        String out = solve("sets",
            "let s = choco.set(\"s\", [0 of int], [1, 2, 3]);\n"
            + "println(s.lower, \" \", s.upper, \" \", choco.set(\"t\", [4], [4]).lower);\n"
            + "s.maximize(); println(choco.solve(), \" \", s);\n");
        // The empty int array gives an empty lower bound; maximizing the cardinality fills s with
        // its whole upper bound.
        assertEquals("{} {1, 2, 3} 4\ntrue {1, 2, 3}\n", out);
    }

    @Test
    void strategyAndOpenNodeCallTheScript() throws Exception {
        String out = solve("strategy",
            "let xs = choco.intArray(\"x\", 3, 0, 4);\n"
            + "choco.post(choco.allDifferent(xs));\n"
            + "def firstOpen(vars) { for v in vars { if !v.isInstantiated { return v; } } return null; }\n"
            + "def top(v) { return v.upper; }\n"
            + "choco.strategy(firstOpen, top, xs);\n"
            + "let opened = [1 of int]; opened[0] = 0;\n"
            + "choco.onOpenNode(fn () { opened[0] = opened[0] + 1; }, fn () { });\n"
            + "println(choco.solve(), \" \", xs, \" \", opened[0] > 0);\n");
        // firstOpen takes the first uninstantiated variable and top its upper bound, so x gets 4,
        // then, with all values different, 3 and 2.
        assertEquals("true [4, 3, 2] true\n", out);
    }

    @Test
    void chocoAliasesFollowPlaceClean() throws Exception {
        String out = Scripts.script("placeclean",
            "place.clean();\nlet x = choco.int(\"x\", 0, 5); (x == 3).post();\n"
            + "println(choco.solve(), \" \", x);\n");
        // Only place.clean() runs here, yet x is solved as 3.
        assertEquals("true 3\n", out);
    }
}
