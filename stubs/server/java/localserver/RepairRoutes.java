// Stand-in for the app server's online repair: SOAP GetRepairTime, WSBXCreate, NewWios, GetMachineServiceInfo, repair-date XML.
package localserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairRoutes {
    /** Repair orders received (WSBXCreate and NewWios), each the SOAP parameters with "method". */
    public static final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    /** While true the repair-date pages answer 404 (tests). */
    public static volatile boolean datesDown;
    /** While true the machine service lookup fails with an HTTP error (tests). */
    public static volatile boolean servicesDown;

    private static final String[] DAY = {"09:00~12:00", "14:00~17:00"};
    private static final String[] THINK_DAY = {"09:00~12:00", "13:00~15:00", "15:00~18:00"};

    static void register(LocalServer s) throws Exception {
        orders.clear();
        s.soap("GetRepairTime", p -> machine(p.get("SN")) == null ? "<string>103</string>"
                : "<string>0</string><string>" + String.join(",", slots(DAY)) + "</string>");
        s.route("repairdate.aspx", r -> datesDown ? null : dates(DAY));
        s.route("thinkrepairdate.aspx", r -> datesDown ? null : dates(THINK_DAY));
        s.soap("WSBXCreate", p -> {
            synchronized (orders) {
                if (machine(p.get("ProductSN")) == null || p.get("Name").isEmpty() || p.get("Mobile").isEmpty()) return "103";
                for (Map<String, String> o : orders) {
                    // one order per machine and time slot
                    if (p.get("ProductSN").equals(o.get("ProductSN")) && p.get("ExpectStartTime").equals(o.get("ExpectStartTime"))) return "1";
                }
                orders.add(new HashMap<>(p));
            }
            return "0";
        });
        s.soap("NewWios", p -> { orders.add(new HashMap<>(p)); return "true"; });
        s.soap("GetMachineServiceInfo", p -> {
            if (servicesDown) throw new IllegalStateException("service down");
            return services(machine(p.get("ProductSN")), p.get("Method"));
        });
    }

    /** The machines.txt row of a serial number, or null. */
    static String[] machine(String sn) throws Exception {
        for (String[] m : LocalServer.table("machines.txt")) if (m[0].equals(sn)) return m;
        return null;
    }

    /** Two or three slots a day for the next three days, "yyyy-MM-dd START~END". */
    static List<String> slots(String[] day) {
        List<String> out = new ArrayList<>();
        for (int d = 1; d <= 3; d++) for (String t : day) out.add(LocalDate.now().plusDays(d) + " " + t);
        return out;
    }

    static String dates(String[] day) {
        List<String> ids = new ArrayList<>();
        for (String slot : slots(day)) ids.add(slot.substring(0, 10).replace("-", "") + (ids.size() % day.length + 1));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><repair><range>" + String.join(",", slots(day))
                + "</range><rangeid>" + String.join(",", ids) + "</rangeid></repair>";
    }

    /** A .NET DataSet: schema, then a diffgram with one Table row a service; empty for an unknown machine. */
    static String services(String[] m, String method) throws Exception {
        StringBuilder rows = new StringBuilder();
        int n = 0;
        if (m != null) {
            LocalDate start = LocalDate.parse(m[3], DateTimeFormatter.ofPattern("y-M-d")), end = LocalDate.parse(m[4], DateTimeFormatter.ofPattern("y-M-d"));
            for (String[] s : LocalServer.table("machineservices.txt")) {
                if (!s[0].equals(method)) continue;
                String[][] cols;
                if (method.equals("BaseService")) {
                    cols = new String[][] {{"ServiceName", s[1]}, {"ServiceDesc", s[2]}, {"ProductionDate", day(start)}, {"WarrantyEnd", day(end)}};
                } else if (method.equals("PartServiceProduct")) {
                    cols = new String[][] {{"ProductName", s[1]}, {"ProductDesc", s[2]}, {"StartDate", day(end)},
                            {"EndDate", day(end.plusYears(Integer.parseInt(s[3])))}};
                } else {
                    cols = new String[][] {{"PartName", s[1]}, {"ProductSN", m[0]}, {"Model", m[1]}, {"Quantity", "1"}, {"StartDate", day(start)},
                            {"ServiceType", "上门"}, {"PartDesc", s[2]}, {"EndDate", day(start.plusYears(Integer.parseInt(s[3])))}};
                }
                rows.append("<Table diffgr:id=\"Table").append(++n).append("\">");
                for (String[] c : cols) rows.append('<').append(c[0]).append('>').append(LocalServer.escape(c[1])).append("</").append(c[0]).append('>');
                rows.append("</Table>");
            }
        }
        return "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"NewDataSet\" /></xs:schema>"
                + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
                + (rows.length() == 0 ? "" : "<NewDataSet xmlns=\"\">" + rows + "</NewDataSet>") + "</diffgr:diffgram>";
    }

    private static String day(LocalDate d) { return d + "T00:00:00"; }
}
