// Stand-in for the app server's fault diagnosis: product lines, tags, categories, faults and their steps.
// The knowledge is read from data/failture.txt; every reply is a JSON array computed from the query.
package localserver;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the fault diagnosis pages from the rows of failture.txt whose field 0 names their kind
 * (line, tag, category, fault, step), so the data columns start at index 1. Each route returns a
 * JSONArray, which the server sends as its JSON text, so a query with no match gives "[]" with
 * status 200, not a 404.
 */
public class FailtureRoutes {
    /**
     * Output keys for fault columns 1 to 8 in order. The routes search f[2] (product line) and
     * f[3] (tags) for '#'-wrapped names, f[4] is the fault name and f[8] the category name.
     */
    static final String[] FAULT = {"id", "product_line", "tags", "name", "parent_id", "description", "is_tj", "category"};
    /**
     * Output keys for step columns 1 to 6; st[2] is the fault id and st[3] the parent step id.
     */
    static final String[] STEP = {"id", "t_id", "parent_id", "step_level", "name", "to_id"};

    static void register(LocalServer s) throws Exception {
        // The five lists are read once, here, so edits to the data file show only on a new server;
        // rows() rereads the whole file for each kind.
        List<String[]> lines = rows("line"), tags = rows("tag"), categories = rows("category"), faults = rows("fault"), steps = rows("step");
        s.route("productline.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] l : lines) a.put(new JSONObject().put("id", l[1]).put("basedb_id", l[2]).put("name", l[3]));
            return a;
        });
        s.route("tags.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] t : tags) {
                // An empty limit means no cap and limit 0 gives an empty array; a non-numeric
                // limit makes parseInt throw, which the server turns into a 404.
                if (!r.get("limit").isEmpty() && a.length() >= Integer.parseInt(r.get("limit"))) break;
                a.put(tag(t));
            }
            return a;
        });
        s.route("troubles.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] f : faults) {
                if (!r.get("limit").isEmpty() && a.length() >= Integer.parseInt(r.get("limit"))) break;
                // Without a condition only faults whose is_tj column is "1" are listed; with one,
                // it is every fault whose name contains it, whatever is_tj holds.
                if (r.get("condition").isEmpty() ? f[7].equals("1") : f[4].contains(r.get("condition"))) a.put(fault(f));
            }
            return a;
        });
        // Product lines with the number of faults that match the tag.
        s.route("failtureproductline.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] l : lines) {
                int n = 0;
                // A line counts a fault when the fault's product line field holds the line's name
                // wrapped in '#'; lines with no such fault are left out.
                for (String[] f : faults) if (f[2].contains("#" + l[3] + "#") && matches(f, r)) n++;
                if (n > 0) a.put(new JSONObject().put("id", l[1]).put("cout", n).put("name", l[3]));
            }
            return a;
        });
        s.route("failturecategory.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] c : categories) {
                for (String[] f : faults) {
                    // The break lists each category at most once, as soon as one matching fault is
                    // found, in the order of the category rows.
                    if (f[8].equals(c[2]) && matches(f, r)) {
                        a.put(new JSONObject().put("id", c[1]).put("name", c[2]));
                        break;
                    }
                }
            }
            return a;
        });
        s.route("failturetroubles.php", r -> {
            JSONArray a = new JSONArray();
            // The category is matched by exact name against f[8]; only id and name go out.
            for (String[] f : faults) if (f[8].equals(r.get("category")) && matches(f, r)) a.put(new JSONObject().put("id", f[1]).put("name", f[4]));
            return a;
        });
        s.route("failturedetail.php", r -> {
            JSONArray a = new JSONArray();
            // tid is the fault id; an unknown id gives an empty array.
            for (String[] f : faults) if (f[1].equals(r.get("tid"))) a.put(fault(f));
            return a;
        });
        s.route("failturedetailtags.php", r -> {
            JSONArray a = new JSONArray();
            for (String[] f : faults) {
                // Tags are matched by name against the fault's '#'-wrapped tag field, so they come
                // out in the order of the tag rows, not of the fault's field.
                if (f[1].equals(r.get("tid"))) for (String[] t : tags) if (f[3].contains("#" + t[3] + "#")) a.put(tag(t));
            }
            return a;
        });
        // The steps under pid, each with cout = the number of steps of the fault.
        s.route("failturedetailstep.php", r -> {
            int cout = 0;
            // cout counts every step of the fault at every level, not only those under pid.
            for (String[] st : steps) if (st[2].equals(r.get("tid"))) cout++;
            JSONArray a = new JSONArray();
            for (String[] st : steps) {
                // A step is listed only when both its fault id and its parent step id match; every
                // object carries the same cout.
                if (st[2].equals(r.get("tid")) && st[3].equals(r.get("pid"))) {
                    JSONObject o = new JSONObject().put("cout", String.valueOf(cout));
                    for (int i = 0; i < STEP.length; i++) o.put(STEP[i], st[i + 1]);
                    a.put(o);
                }
            }
            return a;
        });
    }

    /** The fault is of the product line, has the tag and holds the condition, each where the query gives one. */
    static boolean matches(String[] f, LocalServer.Req r) {
        // Example: productline "A" with empty tags matches faults whose f[2] holds "#A#". An empty
        // condition matches every name, since contains("") is true.
        return (r.get("productline").isEmpty() || f[2].contains("#" + r.get("productline") + "#"))
                && (r.get("tags").isEmpty() || f[3].contains("#" + r.get("tags") + "#"))
                && f[4].contains(r.get("condition"));
    }

    static JSONObject tag(String[] t) throws Exception {
        return new JSONObject().put("id", t[1]).put("basedbid", t[2]).put("name", t[3]);
    }

    static JSONObject fault(String[] f) throws Exception {
        JSONObject o = new JSONObject();
        // Needs at least nine fields per fault row; a shorter row makes f[i + 1] throw and the
        // request gets a 404.
        for (int i = 0; i < FAULT.length; i++) o.put(FAULT[i], f[i + 1]);
        return o;
    }

    static List<String[]> rows(String kind) throws Exception {
        List<String[]> out = new ArrayList<>();
        // Keeps file order; field 0 must equal the kind exactly.
        for (String[] row : LocalServer.table("failture.txt")) if (row[0].equals(kind)) out.add(row);
        return out;
    }
}
