// Stand-in for the app's own server: its data (users, sessions, settings, SMS codes), in memory.
package cn.dorvebex.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Seeded from every *.properties file (UTF-8) in stubs/server/cn/dorvebex/server under the working
 * directory, or in the directory -Ddorvebex.server.seed=DIR: "settings.KEY=VALUE" and
 * "user.ID.FIELD=VALUE" (seed.properties); other areas keep their own keys in files of their own.
 */
public class Store {

    public static class User {
        public long id;
        public String uid = "";
        public String password = "";
        public String mobile = "";
        public String nick = "";
        public String email = "";
        public String thumb = "";
        public int profileComplete;
        /** registered through this server run (SMS login of a new mobile) */
        public boolean registered;
        /** last reported location and push device, as sent */
        public Map<String, String> location;
        public Map<String, String> pushDevice;
        /** subscribed branch ids */
        public java.util.Set<Integer> branches = new java.util.LinkedHashSet<>();
    }

    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    /** token -> user id */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** mobile -> last code sent and not yet used */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** name -> count, for calls that only count (ad shows, start records) */
    public final Map<String, Integer> counters = new ConcurrentHashMap<>();

    /** every seed key, for areas that read keys of their own (e.g. "gift.1.title=...") */
    public final Properties seed;
    private final Map<String, Object> areaData = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    public static Store seeded() throws IOException {
        Properties p = new Properties();
        File dir = new File(System.getProperty("dorvebex.server.seed", "stubs/server/cn/dorvebex/server"));
        String[] names = dir.list((d, name) -> name.endsWith(".properties"));
        if (names == null) {
            throw new IOException("no seed files in " + dir.getAbsolutePath());
        }
        Arrays.sort(names);
        for (String name : names) {
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8)) {
                p.load(reader);
            }
        }
        return new Store(p);
    }

    public Store(Properties p) {
        seed = p;
        TreeSet<String> names = new TreeSet<>(p.stringPropertyNames());
        for (String name : names) {
            String value = p.getProperty(name).trim();
            if (name.startsWith("settings.")) {
                settings.put(name.substring("settings.".length()), value);
            } else if (name.startsWith("user.")) {
                String[] parts = name.split("\\.", 3);
                long id = Long.parseLong(parts[1]);
                User u = users.computeIfAbsent(id, k -> new User());
                u.id = id;
                switch (parts[2]) {
                    case "uid": u.uid = value; break;
                    case "password": u.password = value; break;
                    case "mobile": u.mobile = value; break;
                    case "nick": u.nick = value; break;
                    case "email": u.email = value; break;
                    case "thumb": u.thumb = value; break;
                    case "profile_complete": u.profileComplete = Integer.parseInt(value); break;
                    case "branches":
                        for (String branch : value.split(",")) {
                            if (!branch.trim().isEmpty()) {
                                u.branches.add(Integer.parseInt(branch.trim()));
                            }
                        }
                        break;
                    default: break;
                }
            }
        }
    }

    /**
     * A day as the unix seconds that the app shows as that day. The app formats seconds in the device's zone (midnight
     * in Shanghai is the day before anywhere west of it); noon of the day in this machine's zone, where the app runs
     * beside this server, is that day in every zone within 11 hours of it.
     */
    static long noon(java.time.LocalDate day) {
        return day.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** A seeded day (unix seconds of a time on that day in Shanghai, MeetingEndpoints.ZONE) as the app shows it: {@link #noon(java.time.LocalDate)}. */
    static long noon(long seconds) {
        return noon(java.time.Instant.ofEpochSecond(seconds).atZone(MeetingEndpoints.ZONE).toLocalDate());
    }

    /** An area's own data, made once per server (from {@link #seed}) and kept with the rest. */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, java.util.function.Function<Store, T> make) {
        return (T) areaData.computeIfAbsent(name, k -> make.apply(this));
    }

    public String setting(String key) {
        String v = settings.get(key);
        return v == null ? "" : v;
    }

    public User userById(String id) {
        try {
            return users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this account name, mobile or email. */
    public User userByLogin(String login) {
        for (User u : users.values()) {
            if (u.uid.equals(login) || u.mobile.equals(login) || (!u.email.isEmpty() && u.email.equals(login))) {
                return u;
            }
        }
        return null;
    }

    public synchronized User addUser(String mobile) {
        User u = new User();
        u.id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        u.mobile = mobile;
        u.uid = "m" + mobile;
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.registered = true;
        users.put(u.id, u);
        return u;
    }

    /** The user of a live session token, or null. */
    public User userByToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public String newSession(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), u.id);
        return token.toString();
    }

    /** Issues a 6-digit code for the mobile (it replaces any earlier one), counted under sms.MOBILE. */
    public String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        count("sms." + mobile);
        System.out.println("[stand-in server] SMS to " + mobile + ": " + code);
        return code;
    }

    /** True once for the code last sent to the mobile; a used code is gone. */
    public boolean checkSmsCode(String mobile, String code) {
        return smsCodes.remove(mobile, code);
    }

    public int count(String name) {
        return counters.merge(name, 1, Integer::sum);
    }
}
