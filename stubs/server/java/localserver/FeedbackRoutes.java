// Stand-in for the app server's feedback: opinions (comments.php), each user's feedback messages and the service
// desk's replies to them (contentcreate.php, content.php, recontent.php, contentnotify.php) and the uploaded files
// they name (uploadfiles/). The desk's replies come from data/feedbackreplies.txt.
package localserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its state in static lists that register clears, so each new LocalServer starts with no
 * feedback, while two servers alive in one JVM share it. Routes return strings, not JSON arrays,
 * so the server sends them as written; a null reply becomes a 404.
 */
public class FeedbackRoutes {
    /** Opinions sent with comments.php: realname, mobile, remark, createdate. */
    public static final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<>());
    /** Messages (parentid 0) and their replies (parentid = the message's id) in one table, one id sequence. */
    public static final List<Map<String, String>> rows = Collections.synchronizedList(new ArrayList<>());
    /**
     * Indexed by inputtype 1 to 3; index 0 is never stored, because type 0 is rejected.
     */
    static final String[] KINDS = {"", "文字", "语音", "图片"};
    /**
     * Prefix of desk voice URLs. Its last folder is uploadfiles, so a fetch of such a URL lands on
     * the "*uploadfiles" route below.
     */
    static final String FILES = "/lenovopackage_admin/uploadfiles/";
    /**
     * Messages per content.php page.
     */
    static final int PAGE = 10;
    /**
     * Last id handed out. Ids start at 1, so no row has id "0", the parentid of a message. It is
     * static and register does not reset it, so ids keep rising across servers in one JVM.
     */
    static int lastId;

    static void register(LocalServer s) throws Exception {
        comments.clear();
        rows.clear();
        // word|outputtype|outputcontent|voice file name: a message gets the reply of each row whose word is in its
        // text or names its kind.
        List<String[]> desk = LocalServer.table("feedbackreplies.txt");
        s.route("comments.php", r -> {
            // Both checks must pass or the reply is null (a 404); createdate must have exactly the
            // shape yyyy-MM-dd HH:mm:ss, in digits.
            if (r.get("remark").isEmpty() || !r.get("createdate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) return null;
            // Stores a copy of every parameter the request had, not only the four named fields.
            comments.add(new HashMap<>(r.params));
            return "1";
        });
        s.route("contentcreate.php", r -> {
            // The lock spans the whole create, so a message, its replies and their ids are added
            // as one step against other requests.
            synchronized (rows) {
                if (r.get("ctype").equals("modify")) {
                    // Deleting message id also deletes its replies, the rows with parentid = id;
                    // "1" if any row went, otherwise a 404.
                    return rows.removeIf(m -> m.get("id").equals(r.get("id")) || m.get("parentid").equals(r.get("id"))) ? "1" : null;
                }
                // Only "1", "2" or "3" count; anything else, empty included, gives 0 and a 404.
                int type = r.get("inputtype").matches("[123]") ? Integer.parseInt(r.get("inputtype")) : 0;
                if (type == 0 || r.get("inputcontent").isEmpty()) return null;
                Map<String, String> m = row("0");
                m.put("inputtype", KINDS[type]);
                m.put("inputcontent", r.get("inputcontent"));
                // A missing voice time is stored as "0".
                m.put("content_voice_time", r.get("content_voice_time").isEmpty() ? "0" : r.get("content_voice_time"));
                m.put("createby", r.get("createby"));
                // Each matching desk row adds one reply, so a message gets none or several, in
                // file order. A row matches when its word equals the message's kind, such as
                // KINDS[2] for voice; a text message also matches any row whose word appears in
                // its text, and an empty word would match every text.
                for (String[] d : desk) {
                    if (d[0].equals(KINDS[type]) || type == 1 && r.get("inputcontent").contains(d[0])) {
                        Map<String, String> re = row(m.get("id"));
                        re.put("outputtype", d[1]);
                        re.put("outputcontent", d[2]);
                        // Without a voice file name the reply's voice URL is empty.
                        re.put("outputcontent_voice", d[3].isEmpty() ? "" : FILES + d[3]);
                    }
                }
                return "1";
            }
        });
        s.route("content.php", r -> {
            List<Map<String, String>> mine = new ArrayList<>();
            synchronized (rows) {
                // The user's messages (parentid "0"), oldest first, copied out under the lock.
                for (Map<String, String> m : rows) if (m.get("parentid").equals("0") && m.get("createby").equals(r.get("createby"))) mine.add(m);
            }
            // A missing or non-numeric page means page 1.
            int page = r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) : 1;
            // Pages count from the newest end and keep oldest-first order inside: with 23
            // messages, page 1 gives items 13 to 22, page 2 gives 3 to 12, page 3 gives 0 to 2,
            // and page 4 has end -7.
            int end = mine.size() - (page - 1) * PAGE;
            // An empty string is not null, so the reply is a 200 with no body.
            if (end <= 0) return "";
            JSONArray a = new JSONArray();
            for (Map<String, String> m : mine.subList(Math.max(0, end - PAGE), end)) {
                a.put(json(m, "id", "inputcontent", "inputtype", "parentid", "content_voice_time", "createtime"));
            }
            return a.toString();
        });
        s.route("recontent.php", r -> {
            JSONArray a = new JSONArray();
            synchronized (rows) {
                for (Map<String, String> m : rows) {
                    // The rows whose parentid is the given message id, which are its desk replies.
                    if (m.get("parentid").equals(r.get("parentid"))) a.put(json(m, "id", "outputcontent", "outputtype", "outputcontent_voice", "parentid", "createtime"));
                }
            }
            // No reply gives an empty 200 body instead of "[]".
            return a.length() == 0 ? "" : a.toString();
        });
        s.route("contentnotify.php", r -> {
            int cout = 0;
            synchronized (rows) {
                for (Map<String, String> m : rows) {
                    // For each row, checks every row for a parent that is a message by this user:
                    // the count is the number of desk replies to the user's messages. Messages
                    // never count, since no row has id "0".
                    for (Map<String, String> p : rows) {
                        if (m.get("parentid").equals(p.get("id")) && r.get("createby").equals(p.get("createby"))) cout++;
                    }
                }
            }
            // Sent as [{"cout": n}].
            return new JSONArray().put(new JSONObject().put("cout", cout)).toString();
        });
        s.route("*uploadfiles", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            // An uploaded file wins over a desk recording of the same name.
            if (s.files.containsKey(name)) return s.files.get(name);
            // A desk reply's recording: the AMR header and the words it says.
            for (String[] d : desk) if (d[3].equals(name)) return ("#!AMR\n" + d[2]).getBytes(StandardCharsets.UTF_8);
            // Unknown names give a 404.
            return null;
        });
    }

    private static Map<String, String> row(String parentid) {
        Map<String, String> m = new HashMap<>();
        // Pre-increment, so the first id is 1; the caller holds the rows lock, which keeps ids
        // unique.
        m.put("id", String.valueOf(++lastId));
        m.put("parentid", parentid);
        // Server local time, in the format the routes send as createtime.
        m.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The row joins rows here, so callers only fill in its fields.
        rows.add(m);
        return m;
    }

    private static JSONObject json(Map<String, String> m, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        // id and parentid go out as JSON numbers, the other keys as strings; a key the row lacks
        // gives put a null, which org.json takes as leaving the key out.
        for (String k : keys) o.put(k, k.equals("id") || k.equals("parentid") ? Integer.valueOf(m.get(k)) : m.get(k));
        return o;
    }
}
