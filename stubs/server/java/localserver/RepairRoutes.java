// Stand-in for the app server's online repair: SOAP GetRepairTime, WSBXCreate, NewWios, GetMachineServiceInfo, repair-date XML.
package localserver;

public class RepairRoutes {
    static void register(LocalServer s) throws Exception {
    }
}
