/*
 * Exercises placement two ways: a script posting clouds, nodes and apps through place and App, and
 * direct Java calls building Cloud, HPC, Node and Application objects with Near, Far, OnCloud and
 * OnHPC constraints. Every test first calls Problem.instance().clean(), because the problem is one
 * shared instance whose posted items would otherwise remain. Results are read from a placement's
 * printed text, where each block names a site, a node and the apps placed on it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import placement.constraint.OnCloud;
import placement.constraint.OnHPC;
import placement.constraints.Far;
import placement.constraints.Near;
import placement.modeling.Placement;
import placement.modeling.Problem;
import placement.modeling.apps.Application;
import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;
import placement.modeling.infra.Cloud;
import placement.modeling.infra.HPC;
import placement.modeling.infra.Node;

class PlacementTest {
    @Test
    void scriptPlacesAppsOnDifferentSites() throws Exception {
        // far and apart are script functions called in the dot form on place; apart posts the same
        // far constraint a second time.
        String out = Scripts.script("place",
            "place.clean();\n"
            + "Cloud{ name: \"paris\", Node{ name: \"n1\", H: [cpu: 4, mem: 8], S: [java] },"
            + " Node{ name: \"n2\", H: [cpu: 2, mem: 4], S: [python] } }.post();\n"
            + "Cloud{ name: \"lyon\", Node{ name: \"n3\", H: [cpu: 8, mem: 16], S: [java, python] } }.post();\n"
            + "let web = App{ name: \"web\", H: [cpu: 2], S: [java] };\n"
            + "let db = App{ name: \"db\", H: [cpu: 2, mem: 4], S: [python: true] };\n"
            + "web.post();\ndb.post();\n"
            + "def far(a, b) { (a.locSite != b.locSite).post(); }\n"
            + "place.far(web, db);\n"
            + "def apart(a, b) { place.far(a, b); }\nplace.apart(web, db);\n"
            + "place.finalize();\n"
            + "println(place.solve());\n"
            + "println(web.location, \" \", db.location);\n");
        // web needs java and db needs python, and far keeps them on different sites. The expected
        // result puts db on n2 in paris and web on n3 in lyon.
        assertTrue(out.contains("Cloud#paris N_n21{"), out);
        assertTrue(out.contains("\tA_db#1{"), out);
        assertTrue(out.contains("Cloud#lyon N_n32{"), out);
        assertTrue(out.contains("\tA_web#0{"), out);
        assertTrue(out.endsWith("2 1\n"), out);
    }

    /**
     * Each node offers one cpu amount and one software, set to true.
     */
    private static Node node(String name, int cpu, String soft) {
        return new Node(name, List.of(new Hardware("cpu", cpu)), List.of(new Software(soft, true)));
    }

    /**
     * The application is posted before it is returned, so each call adds it to the current
     * problem.
     */
    private static Application app(String name, int cpu, String soft) {
        Application app = new Application(name, List.of(new Hardware("cpu", cpu)), List.of(new Software(soft, true)));
        app.post();
        return app;
    }

    @Test
    void javaCallerPlacesWithNearFarOnCloudOnHPC() {
        Problem.instance().clean();
        new Cloud("c", List.of(node("a", 4, "java"), node("b", 4, "java"))).post();
        new HPC("h", node("big", 64, "java")).post();
        Application web = app("web", 3, "java");
        Application cache = app("cache", 2, "java");
        Application job = app("job", 32, "java");
        new Near(web, cache).post();
        new Far(web, job).post();
        new OnCloud(web, cache).post();
        new OnHPC(job).post();

        Placement first = Problem.instance().getFirst();

        String text = first.toString();
        // job needs 32 cpus and is held to HPC, so it goes to big, the only node with more than 4.
        assertTrue(text.contains("HPC#h N_big2{"), text);
        assertTrue(text.contains("\tA_job#2{"), text);
        // web and cache do not fit together on one 4-cpu node, so they take both nodes of c
        String[] blocks = text.split("\n}\n");
        // split drops trailing empty pieces, so each block is one used node.
        assertEquals(3, blocks.length, text);
        assertTrue(blocks[0].startsWith("Cloud#c N_a0{") && blocks[1].startsWith("Cloud#c N_b1{"), text);
        // the other way round is the one solution left, and getFirst's is not recorded again
        assertEquals(2, Problem.instance().getAll().size(), text);
    }

    @Test
    void getAllFinalizesAFreshProblem() {
        Problem.instance().clean();
        new Cloud("c", List.of(node("a", 4, "java"), node("b", 4, "java"))).post();
        app("web", 3, "java");
        // With two nodes of 4 cpus and one 3-cpu app, there are 2 placements, web on a or on b,
        // with no finalize call made.
        assertEquals(2, Problem.instance().getAll().size());
    }

    @Test
    void unmetRequirementsLeaveNoPlacement() {
        Problem.instance().clean();
        new Cloud("c", List.of(node("a", 4, "java"))).post();
        app("web", 2, "ruby");
        // No node offers ruby, so no placement exists and getFirst gives null.
        assertNull(Problem.instance().getFirst());

        Problem.instance().clean();
        new Cloud("c", List.of(node("a", 4, "java"))).post();
        new OnHPC(app("job", 2, "java")).post();
        // Only a cloud exists, so OnHPC cannot be met.
        assertNull(Problem.instance().getFirst());

        Problem.instance().clean();
        new HPC("h", node("big", 64, "java")).post();
        new OnCloud(app("web", 2, "java")).post();
        // Only an HPC exists, so OnCloud cannot be met.
        assertNull(Problem.instance().getFirst());
    }
}
