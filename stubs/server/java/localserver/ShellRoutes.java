// Stand-in for the app server's start-up paths: version check, APK download, visit records.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShellRoutes {
    /** The current version and its notes, from data/version.txt; tests may change them. */
    public static String version, versionContent;
    /** Visit records: clientvisitcreate.php (add, then modify by temptime) and repairuserinfocreate.php. */
    public static final List<Map<String, String>> visits = Collections.synchronizedList(new ArrayList<>());

    static void register(LocalServer s) throws Exception {
        String[] v = LocalServer.table("version.txt").get(0);
        version = v[0];
        versionContent = v[1];
        visits.clear();
        s.route("version.php", r -> new JSONArray().put(new JSONObject().put("version", version).put("versioncontent", versionContent)).toString());
        s.route("lecontactus.php", r -> new JSONArray().put(new JSONObject().put("version", version).put("versioncontent", versionContent)).toString());
        s.route("*download", r -> r.path.endsWith(".apk") ? apk() : null);
        s.route("LeContactUs.apk", r -> apk());
        s.route("clientvisitcreate.php", r -> {
            if (r.get("flag").equals("modify")) {
                synchronized (visits) {
                    for (Map<String, String> m : visits) {
                        if (!r.get("temptime").isEmpty() && r.get("temptime").equals(m.get("temptime"))) m.put("type", r.get("type"));
                    }
                }
            } else {
                visits.add(new java.util.HashMap<>(r.params));
            }
            return "1";
        });
        s.route("repairuserinfocreate.php", r -> { visits.add(new java.util.HashMap<>(r.params)); return "1"; });
    }

    /** The package the download serves: version text padded to a size that shows progress. */
    private static byte[] apk() {
        byte[] b = new byte[64 * 1024];
        // Unlike a real APK, which is a ZIP archive, these bytes are only the version text
        // followed by zeros, so an installer or unzip given this download will reject it.
        byte[] head = ("version " + version).getBytes();
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
