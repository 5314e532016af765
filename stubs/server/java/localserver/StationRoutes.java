// Stand-in for the app server's service sites: stations, ratings, sharing to a phone.
package localserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class StationRoutes {
    /** Columns of data/stations.txt. */
    static final String[] COLUMNS = {"stationcode", "address", "phone", "lat", "lng", "business", "service_time", "service_time_desc", "area", "district"};
    /** The stations, read once from data/stations.txt. */
    public static List<String[]> stations;
    /** Ratings received by commentcreate.php: stationid, level, contents. */
    public static final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<>());
    /** Messages received by sharetophone.php: num, mess, sender_id. */
    public static final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());

    static void register(LocalServer s) throws Exception {
        stations = LocalServer.table("stations.txt");
        comments.clear();
        messages.clear();
        s.route("station.php", r -> {
            JSONArray out = new JSONArray();
            for (String[] st : stations) {
                if (matches(st, r.get("area"), r.get("type"), r.get("key"))) {
                    JSONObject o = new JSONObject();
                    for (int i = 0; i < 8; i++) o.put(COLUMNS[i], st[i]);
                    out.put(o);
                }
            }
            return out.toString();
        });
        s.route("commentlist.php", r -> {
            JSONArray out = new JSONArray();
            synchronized (comments) {
                for (Map<String, String> c : comments) {
                    if (c.get("stationid").equals(r.get("stationid"))) out.put(new JSONObject().put("stationid", c.get("stationid")).put("level", c.get("level")));
                }
            }
            return out.toString();
        });
        s.route("commentcreate.php", r -> {
            float level;
            try {
                level = Float.parseFloat(r.get("level"));
            } catch (NumberFormatException e) {
                level = -1;
            }
            if (level < 0 || level > 5 || station(r.get("stationid")) == null) return new JSONObject().put("message", "fail").toString();
            Map<String, String> c = new HashMap<>();
            c.put("stationid", r.get("stationid"));
            c.put("level", String.valueOf(level));
            c.put("contents", r.get("contents"));
            comments.add(c);
            return new JSONObject().put("message", "success").toString();
        });
        s.route("sharetophone.php", r -> {
            if (!r.get("num").matches("\\d{11}") || r.get("mess").isEmpty()) return new JSONObject().put("desc", "ERROR").toString();
            messages.add(new HashMap<>(r.params));
            return new JSONObject().put("desc", "OK").toString();
        });
    }

    /** A station by its code, or null. */
    public static String[] station(String code) {
        for (String[] st : stations) if (st[0].equals(code)) return st;
        return null;
    }

    /** area: area code or ""; type: a product named in business or "0"/""; key: district, or a word of the address, a product or the code. */
    static boolean matches(String[] st, String area, String type, String key) {
        List<String> business = Arrays.asList(st[5].split(","));
        if (!area.isEmpty() && !area.equals(st[8])) return false;
        if (!type.isEmpty() && !type.equals("0") && !business.contains(type)) return false;
        return key.isEmpty() || key.equals(st[9]) || st[1].contains(key) || business.contains(key) || key.equals(st[0]);
    }
}
