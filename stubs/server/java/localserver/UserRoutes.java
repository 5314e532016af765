// Stand-in for the app server's user account: SOAP RegUser, GetUserInformation.aspx, UserProduct.aspx, userinfocreate.php, userinfo.php.
package localserver;

public class UserRoutes {
    static void register(LocalServer s) throws Exception {
    }
}
