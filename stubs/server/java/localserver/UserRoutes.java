// Stand-in for the app server's user account: SOAP RegUser, GetUserInformation.aspx, UserProduct.aspx, userinfocreate.php, userinfo.php, the computer images and profile photos.
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserRoutes {
    /** Accounts by name (RegUser): password, truename, mobile, email, sid, sdiid, and the bound serial numbers. */
    public static final Map<String, Map<String, String>> users = new HashMap<>();
    public static final Map<String, List<String>> computers = new HashMap<>();
    /** The app server's own profiles by username (userinfocreate.php): sex, truename, tel, email, photo. */
    public static final Map<String, Map<String, String>> profiles = new HashMap<>();
    /** Known computers from data/machines.txt by serial number: sn|title|image|warranty start|warranty end. */
    public static final Map<String, String[]> machines = new LinkedHashMap<>();

    static void register(LocalServer s) throws Exception {
        synchronized (UserRoutes.class) {
            users.clear();
            computers.clear();
            profiles.clear();
            machines.clear();
            for (String[] m : LocalServer.table("machines.txt")) machines.put(m[0], m);
        }
        s.soap("RegUser", p -> regUser(p.getOrDefault("p3", ""), p.getOrDefault("p4", ""), p.getOrDefault("p5", ""),
                p.getOrDefault("p6", ""), p.getOrDefault("p8", "")));
        s.route("GetUserInformation.aspx", r -> userInformation(r.get("username"), r.get("upwd")));
        s.route("UserProduct.aspx", r -> "<product><retcode>" + bind(r.get("sid"), r.get("sdiid"), r.get("sn")) + "</retcode></product>");
        s.route("userinfocreate.php", r -> {
            synchronized (UserRoutes.class) {
                Map<String, String> p = profiles.get(r.get("username"));
                if (p == null || r.get("utype").equals("add")) profiles.put(r.get("username"), p = new HashMap<>());
                p.put("sex", r.get("sex"));
                p.put("truename", r.get("truename"));
                p.put("tel", r.get("mobile"));
                p.put("email", r.get("email"));
                if (!r.get("photo").isEmpty() || !p.containsKey("photo")) p.put("photo", r.get("photo"));
            }
            return "1";
        });
        s.route("userinfo.php", r -> {
            Map<String, String> p = profiles.get(r.get("username"));
            return p == null ? "" : new JSONArray().put(new JSONObject(p)).toString();
        });
        s.route("*machines", r -> {
            String sn = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
            return machines.containsKey(sn) ? png(sn.hashCode()) : null;
        });
        s.route("*uploadfiles", r -> s.files.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    /** "-1" when a field is missing, "201" when the name is taken, else "0". */
    public static synchronized String regUser(String name, String password, String mobile, String email, String truename) {
        if (name.isEmpty() || password.isEmpty()) return "-1";
        if (users.containsKey(name)) return "201";
        Map<String, String> u = new HashMap<>();
        u.put("password", password);
        u.put("truename", truename);
        u.put("mobile", mobile);
        u.put("email", email);
        u.put("sid", String.valueOf(10000 + users.size()));
        u.put("sdiid", String.valueOf(20000 + users.size()));
        users.put(name, u);
        computers.put(name, new ArrayList<>());
        return "0";
    }

    /** The account as <sso>, its computers as comma lists; retcode -1 for an unknown name or a wrong password. */
    static synchronized String userInformation(String name, String password) {
        Map<String, String> u = users.get(name);
        if (u == null || !u.get("password").equals(password)) return "<sso><retcode>-1</retcode></sso>";
        List<String> sns = computers.get(name), names = new ArrayList<>(), images = new ArrayList<>(), repairs = new ArrayList<>();
        for (String sn : sns) {
            String[] m = machines.get(sn);
            names.add(m[1]);
            images.add(m[2]);
            repairs.add(m[3] + " 0:00:00$$" + m[4] + " 0:00:00");
        }
        return "<sso>" + el("retcode", "0") + el("Nickname", name) + el("login_full_name", u.get("truename"))
                + el("login_account", name) + el("login_password", password) + el("email", u.get("email"))
                + el("Sid", u.get("sid")) + el("UserInfoSid", u.get("sid")) + el("webuser_sdi_id", u.get("sdiid"))
                + el("userprod_product_sn", sns.isEmpty() ? "" : sns.get(0)) + el("RegMobile", u.get("mobile"))
                + el("ProductSnList", String.join(",", sns)) + el("ProducNameList", String.join(",", names))
                + el("ProducImageList", String.join(",", images)) + el("ProducRepairList", String.join(",", repairs)) + "</sso>";
    }

    /** Binds a known serial number to the account of sid/sdiid: "0", "201" when it is already bound, "-1" otherwise. */
    public static synchronized String bind(String sid, String sdiid, String sn) {
        String key = sn.trim().toUpperCase();
        for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
            if (!e.getValue().get("sid").equals(sid) || !e.getValue().get("sdiid").equals(sdiid)) continue;
            List<String> sns = computers.get(e.getKey());
            if (!machines.containsKey(key)) return "-1";
            if (sns.contains(key)) return "201";
            sns.add(key);
            return "0";
        }
        return "-1";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + LocalServer.escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
