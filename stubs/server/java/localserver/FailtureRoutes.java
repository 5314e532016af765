// Stand-in for the app server's fault diagnosis: product lines, tags, categories, faults and their steps.
package localserver;

public class FailtureRoutes {
    static void register(LocalServer s) throws Exception {
    }
}
