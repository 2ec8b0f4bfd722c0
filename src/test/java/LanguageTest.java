/*
 * Runs small scripts through Scripts.script and compares what they print. The cases cover
 * method-style calls on values and ranges, overloaded struct constructors, recursion, functions
 * passed as values, array slices, null tests, multi-dimensional arrays and their bounds error,
 * loop exits, and inner bindings hiding outer ones.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LanguageTest {
    @Test
    void callsAndDot() throws Exception {
        String out = Scripts.script("calls",
            "def twice(x) { return x * 2; }\n"
            + "for v in [1, 2, 3] { print(v.twice(), \" \"); }\n"
            + "for i in 0..3 { print(i.twice(), \" \"); }\n"
            + "println(\"\");\n"
            + "struct P { new(self, x) { self.x = x; } new(self) { self.x = 0; } }\n"
            + "def s(p) { if p.x == 0 { return 0; } return p.x + s(P(p.x - 1)); }\n"
            + "println(s(P(3)), \" \", P().x);\n"
            + "def inc(z) { return z + 1; } def dbl(z) { return z * 2; }\n"
            + "def ap(f, n) { if n == 0 { return 1; } return f(ap(dbl, n - 1)); }\n"
            + "println(ap(inc, 2));\n"
            + "def mk(v) { return fn () => self.v; } let lf = mk(1); lf = mk(2); println(lf());\n");
        // The range 0..3 stops before 3, so it prints 0 2 4. s(P(3)) is 3+2+1+0 = 6, and P()
        // matches the constructor taking only self, so x is 0. ap(inc, 2) is inc(ap(dbl, 1)) =
        // inc(dbl(1)) = 3. lf holds the second closure, so it prints 2.
        assertEquals("2 4 6 0 2 4 \n6 0\n3\n2\n", out);
    }

    @Test
    void constructorsNeedSelfFirst() throws Exception {
        String out = Scripts.script("noself", "struct Q { new(x) { } }\n");
        // The pattern strips terminal colour codes so that the plain error text can be compared.
        assertTrue(out.replaceAll("\u001b\\[[0-9;]*m", "").startsWith("'x' found when ['self'] expected"), out);
    }

    @Test
    void arraysAndSlices() throws Exception {
        String out = Scripts.script("slices",
            "let a = [1, 2, 3, 4, 5]; let sl = a[1..3];\n"
            + "println(sl, \" \", sl.len, \" \", a[1..$].len);\n"
            + "def size(arr) { return arr.len; }\n"
            + "println(a[2..4].size());\n"
            + "let d = [1.5]; println(2 - d[0], \" \", d[0] - d[0]);\n");
        // a[1..3] is [2, 3], length 2; in a[1..$], $ stands for the length 5, giving 4 elements.
        // a[2..4] has size 2. 2 - 1.5 prints 0.5, and 1.5 - 1.5 prints as the float 0.0.
        assertEquals("[2, 3] 2 4\n2\n0.5 0.0\n", out);
    }

    @Test
    void nullAndMultiDimensionalArrays() throws Exception {
        String out = Scripts.script("nulls",
            "def nul() { return null; } let n = nul();\n"
            + "println(n is null, \" \", null is null, \" \", 3 is null, \" \", n !is null);\n"
            + "let m = [{2, 3} of int];\n"
            + "m[1][2] = 7;\n"
            + "println(m[$ - 1][2], \" \", m[$ - 1].len, \" \", 1 + m[1][2]);\n"
            + "m[0][3];\n");
        String plain = out.replaceAll("\u001b\\[[0-9;]*m", "");
        // [{2, 3} of int] makes 2 rows of 3. In the first index, $ - 1 is 1, the last row, so
        // m[1][2] reads back 7.
        assertTrue(plain.startsWith("true true false false\n7 3 8\n"), plain);
        // m[0][3] reads one past the end of a row of 3, and the output reports that index and
        // size.
        assertTrue(plain.contains("index '3' and size '3'"), plain);
    }

    @Test
    void loopsStopAtBreakAndReturn() throws Exception {
        String out = Scripts.script("loops",
            "let k = 0; def bump() { k = k + 1; return k; }\n"
            + "while bump() < 100 { k = k + 10; break; } println(k);\n"
            + "def w() { let c = 0; while true { c = c + 1; if c == 4 { return c; } } }\n"
            + "println(w());\n"
            + "def first(arr, v) { for i, x in arr { if x == v { return i; } } return -1; }\n"
            + "println(first([5, 6, 7], 6));\n");
        // bump makes k 1, which is below 100, so the body adds 10 and the break leaves after one
        // pass, giving 11. w returns at 4, and first returns index 1.
        assertEquals("11\n4\n1\n", out);
    }

    @Test
    void innerBindingsHideOuterOnes() throws Exception {
        String out = Scripts.script("shadow",
            "let x = 1; if true { let x = 2; print(x, \" \"); }\n"
            + "let i = 5; for i in 0..2 { print(i, \" \"); }\n"
            + "def g(v) { for v in 0..2 { print(v, \" \"); } } g(9);\n");
        // Only print is used, so there is no newline. Each inner x, i or v hides the outer one,
        // including g's parameter 9.
        assertEquals("2 0 1 0 1 ", out);
    }

    @Test
    void sliceLoopCountsFromZero() throws Exception {
        String out = Scripts.script("sliceloop",
            "let a = [10, 20, 30, 40, 50]; let s = a[1..4];\n"
            + "for i, x in s { print(i, \":\", s[i] == x, \" \"); }\n");
        // s is [20, 30, 40]; the loop index starts at 0, and s[i] reads from the slice's own
        // start.
        assertEquals("0:true 1:true 2:true ", out);
    }
}
