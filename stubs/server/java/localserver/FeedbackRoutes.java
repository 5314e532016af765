// Stand-in for the app server's feedback: opinions, messages and their replies.
package localserver;

public class FeedbackRoutes {
    static void register(LocalServer s) throws Exception {
    }
}
