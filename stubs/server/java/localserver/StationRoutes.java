// Stand-in for the app server's service sites: stations, ratings, sharing to a phone.
package localserver;

public class StationRoutes {
    static void register(LocalServer s) throws Exception {
    }
}
