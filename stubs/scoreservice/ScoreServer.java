/*
 * ScoreServer: a stand-in replacement for the score service, which can't be had here.
 *
 * One HTTP server on 127.0.0.1:80 answers every URL the app builds for the five hosts
 * www.scores.example (/mobile/ prebuilt files), mobile.scores.example (/score/ queries),
 * pic.scores.example (images), app.feedback.example (/advice.do) and stats.example
 * (/score/scoreStat.xml); stubs/hosts maps them to 127.0.0.1. Every answer is computed at request
 * time from the JSON files of the data folder (system property scores.data, default stubs/data),
 * so editing a file changes the next answer. Dates are yyyy-MM-dd in the JVM default time zone.
 * JSON is read and written by the small reader/writer below, so it runs on any JVM.
 */
package scoreservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ScoreServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final List<String> RECORDING = List.of("/score/setPhoneInfo.do", "/advice.do", "/score/scoreStat.xml");
    private static final Map<String, List<String>> RECORDED = new HashMap<>();
    private static boolean running, bound;
    private static HttpServer server;

    private ScoreServer() {}

    /** Binds 127.0.0.1:80 once per JVM; a port already bound by an earlier instance counts as running. */
    public static synchronized void start() {
        if (running) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "score-service");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", ScoreServer::handle);
            // the dispatcher thread inherits daemon status from the thread that starts the server
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            bound = true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (BindException e) {
            // an earlier instance (e.g. another class loader in this JVM) already serves the port
        } catch (IOException e) {
            throw new IllegalStateException("score service could not start", e);
        }
        running = true;
    }

    /** Takes the service off the network, as when it can't be reached. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        running = false;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!bound) {
            System.err.println("127.0.0.1:80 is already in use");
            System.exit(1);
        }
        System.out.println("score service on 127.0.0.1:80, data " + dataDir().toAbsolutePath());
        Thread.currentThread().join();
    }

    /** Raw query strings received so far for a recording path, in order. */
    public static List<String> recorded(String path) {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED.getOrDefault(path, List.of()));
        }
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("scores.data", "stubs/data"));
    }

    // ------------------------------------------------------------------ HTTP

    private record Reply(int status, String type, byte[] body) {}

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String type, String s) {
        return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    private static final Reply NOT_FOUND = text(404, "text/plain; charset=utf-8", "not found\n");

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "")
                    .toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
                r = text(405, "text/plain", "GET only\n");
            } else {
                if (RECORDING.contains(path)) {
                    synchronized (RECORDED) {
                        RECORDED.computeIfAbsent(path, k -> new ArrayList<>()).add(query);
                    }
                }
                r = route(host, path, query);
            }
        } catch (Exception e) {
            r = text(500, "text/plain", "error: " + e + "\n");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(r.body);
        }
    }

    private static Reply route(String host, String path, String query) throws IOException {
        if (host.equals("app.feedback.example")) {
            return path.equals("/advice.do") ? text(200, "text/plain; charset=utf-8", "ok\n") : NOT_FOUND;
        }
        if (host.equals("stats.example")) {
            return path.equals("/score/scoreStat.xml")
                    ? text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>ok</result>\n")
                    : NOT_FOUND;
        }
        World w = new World();
        Map<String, List<String>> p = params(query);
        for (Map<String, Object> v : w.list(w.version, "MobileVersion")) {
            if (("http://" + host + path).equals(v.get("versionUrl"))) {
                return new Reply(200, "application/octet-stream", Files.readAllBytes(w.file(str(v.get("file")))));
            }
        }
        switch (host) {
            case "www.scores.example":
                return path.startsWith("/mobile/") ? prebuilt(w, path.substring("/mobile/".length())) : NOT_FOUND;
            case "mobile.scores.example":
                return path.startsWith("/score/") ? query(w, path.substring("/score/".length()), p) : NOT_FOUND;
            case "pic.scores.example":
                return image(w, "http://pic.scores.example" + path);
            default:
                return NOT_FOUND;
        }
    }

    /** www.scores.example/mobile/...: the files the real service prebuilds, computed on demand. */
    private static Reply prebuilt(World w, String rest) {
        Matcher m;
        if ((m = match("datas/(\\d{4}-\\d{2}-\\d{2})_match_count\\.json", rest)) != null) {
            LocalDate d = date(m.group(1));
            return d == null ? NOT_FOUND : json(obj("count", w.games(g -> g.date.equals(d)).size()));
        }
        if ((m = match("datas/(\\d{4}-\\d{2}-\\d{2})_match\\.json", rest)) != null) {
            LocalDate d = date(m.group(1));
            return d == null ? NOT_FOUND : matches(w.games(g -> g.date.equals(d)));
        }
        if ((m = match("datas/country_area_(\\d+)\\.json", rest)) != null) {
            List<Map<String, Object>> cs = w.list(w.map(w.countries, "areas"), m.group(1));
            if (cs.isEmpty()) return NOT_FOUND;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cs) {
                Map<String, Object> o = new LinkedHashMap<>(c);
                o.put("countLeague", String.valueOf(w.leagues(l -> str(l.get("countryId")).equals(str(c.get("id")))).size()));
                out.add(o);
            }
            return json(obj("country", out));
        }
        if ((m = match("datas/country_league_(\\d+)\\.json", rest)) != null) {
            String cid = m.group(1);
            return leagues(w, w.leagues(l -> str(l.get("countryId")).equals(cid)));
        }
        if (rest.equals("datas/league_main.json")) {
            return leagues(w, w.leagues(l -> Boolean.TRUE.equals(l.get("main"))));
        }
        if ((m = match("datas/(\\d+)_(log|odds|analysis)\\.json", rest)) != null) {
            return matchDetail(w, m.group(1), m.group(2));
        }
        if ((m = match("mobile_match_(\\w+)\\.js", rest)) != null) {
            List<String> statuses = w.statusGroup(m.group(1));
            if (statuses.isEmpty()) return NOT_FOUND;
            LocalDate today = LocalDate.now();
            return matches(w.games(g -> g.date.equals(today) && statuses.contains(g.status)));
        }
        if (match("mobile_socre_(\\d+)\\.js", rest) != null) {
            return live(w);
        }
        return NOT_FOUND;
    }

    /** mobile.scores.example/score/...: the query endpoints. */
    private static Reply query(World w, String name, Map<String, List<String>> p) throws IOException {
        switch (name) {
            case "fbMatch.json": {
                if (p.containsKey("date")) {
                    LocalDate d = date(first(p, "date"));
                    return d == null ? NOT_FOUND : json(obj("count", w.games(g -> g.date.equals(d)).size()));
                }
                return p.containsKey("second") ? live(w) : NOT_FOUND;
            }
            case "matchNextResult.json": {
                LocalDate d = date(first(p, "date"));
                if (d == null) return NOT_FOUND;
                Set<String> lids = new HashSet<>();
                for (String v : p.getOrDefault("lid", List.of()))
                    for (String s : v.split(",")) if (!s.isBlank()) lids.add(s.trim());
                return matches(w.games(g -> g.date.equals(d) && (lids.isEmpty() || lids.contains(g.leagueId))));
            }
            case "fbMatchLeague.json":
                return leagueMatches(w, p);
            case "fbStatTeam.json":
                return standings(w, p);
            case "fbMatchLog.json":
                return matchDetail(w, first(p, "mid"), "log");
            case "fbMatchOdds.json":
                return matchDetail(w, first(p, "mid"), "odds");
            case "fbMatchAnalysis.json":
                return matchDetail(w, first(p, "mid"), "analysis");
            case "gooooalAD.json": {
                List<Object> ads = new ArrayList<>();
                for (Map<String, Object> a : w.list(w.ads, "ad"))
                    ads.add(obj("sortId", a.get("sortId"), "imageUrl", a.get("imageUrl"), "toTarget", a.get("toTarget")));
                return json(obj("ad", ads));
            }
            case "mobileVersion.json": {
                List<Object> vs = new ArrayList<>();
                for (Map<String, Object> v : w.list(w.version, "MobileVersion")) {
                    Map<String, Object> o = new LinkedHashMap<>(v);
                    o.remove("file");
                    o.put("apkSize", String.valueOf(Files.size(w.file(str(v.get("file"))))));
                    vs.add(o);
                }
                return json(obj("MobileVersion", vs));
            }
            case "setPhoneInfo.do": {
                String udid = first(p, "udid"), pn = Objects.toString(first(p, "pn"), "");
                if (udid == null || !"2".equals(first(p, "type"))) return text(400, "text/plain", "type=2 and udid required\n");
                Map<String, Object> sign = w.map(w.codes, "sign");
                String want = md5(str(sign.get("prefix")) + udid + pn + str(sign.get("suffix")));
                boolean ok = want.equalsIgnoreCase(Objects.toString(first(p, "sign"), ""));
                return json(obj("result", ok ? "1" : "0", "udid", udid, "message", ok ? "saved" : "bad sign"));
            }
            default:
                return NOT_FOUND;
        }
    }

    private static Reply image(World w, String url) throws IOException {
        Map<String, String> files = new HashMap<>();
        for (Map<String, Object> t : w.list(w.teams, "team")) files.put(str(t.get("logo")), str(t.get("logoFile")));
        for (Object area : w.map(w.countries, "areas").values())
            for (Object c : (List<?>) area) files.put(str(((Map<?, ?>) c).get("img")), str(w.countries.get("flagFile")));
        for (Map<String, Object> a : w.list(w.ads, "ad")) files.put(str(a.get("imageUrl")), str(a.get("file")));
        String f = files.get(url);
        if (f == null) return NOT_FOUND;
        byte[] b = Files.readAllBytes(w.file(f));
        return new Reply(200, f.endsWith(".gif") ? "image/gif" : "image/png", b);
    }

    // ------------------------------------------------------------------ answers

    private static Reply matches(List<Game> gs) {
        return json(obj("match", gs.stream().map(Game::toJson).collect(Collectors.toList())));
    }

    private static Reply live(World w) {
        LocalDate today = LocalDate.now();
        List<String> run = w.statusGroup("run");
        return matches(w.games(g -> g.date.equals(today) && run.contains(g.status)));
    }

    private static Reply leagues(World w, List<Map<String, Object>> ls) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : ls) {
            Map<String, Object> o = obj("leagueId", l.get("leagueId"), "seasonId", str(l.get("seasonId")),
                    "leagueCnName", l.get("cn"), "leagueTrName", l.get("tr"), "leagueEnName", l.get("en"),
                    "leagueType", str(l.get("leagueType")), "totalRound", str(l.get("totalRound")));
            int i = 1;
            for (Map<String, Object> lv : w.list(l, "levels")) {
                o.put("level" + i, str(lv.get("code")));
                o.put("level" + i + "CnName", lv.get("cn"));
                o.put("level" + i + "TrName", lv.get("tr"));
                o.put("group" + i, num(lv.get("groups")));
                i++;
            }
            o.put("countryId", str(l.get("countryId")));
            out.add(o);
        }
        return json(obj("league", out));
    }

    /** fbMatchLeague.json?sid&lid&round= or &level=&group=; 0 means the current round/level/group. */
    private static Reply leagueMatches(World w, Map<String, List<String>> p) {
        String lid = first(p, "lid"), sid = first(p, "sid");
        if (lid == null || sid == null || w.league(lid) == null) return NOT_FOUND;
        List<Game> season = w.games(g -> g.leagueId.equals(lid) && g.seasonId.equals(sid));
        Game cur = season.stream().filter(g -> !w.statusGroup("finsh").contains(g.status)).findFirst()
                .orElse(season.isEmpty() ? null : season.get(season.size() - 1));
        if (p.containsKey("round")) {
            int round = (int) num(first(p, "round"));
            int r = round == 0 && cur != null ? cur.round : round;
            return matches(season.stream().filter(g -> g.round == r).collect(Collectors.toList()));
        }
        int level = (int) num(first(p, "level")), group = (int) num(first(p, "group"));
        if (level == 0 && cur != null) {
            level = cur.level;
            group = "99".equals(cur.group) ? 0 : (int) num(cur.group);
        }
        int lv = level, gr = group;
        return matches(season.stream().filter(g -> g.level == lv && (gr == 0 || num(g.group) == gr)).collect(Collectors.toList()));
    }

    /** fbStatTeam.json?lid&sid[&levelId&groupId]: table from the finished matches. */
    private static Reply standings(World w, Map<String, List<String>> p) {
        String lid = first(p, "lid"), sid = first(p, "sid");
        if (lid == null || sid == null || w.league(lid) == null) return NOT_FOUND;
        long level = num(first(p, "levelId")), group = num(first(p, "groupId"));
        List<Game> gs = w.games(g -> g.leagueId.equals(lid) && g.seasonId.equals(sid)
                && (level <= 0 || g.level == level) && (group <= 0 || num(g.group) == group));
        List<String> fin = w.statusGroup("finsh");
        Map<String, int[]> t = new LinkedHashMap<>(); // played w d l pts hostPts visitPts for against
        Map<String, StringBuilder> form = new HashMap<>(), oform = new HashMap<>();
        for (Game g : gs) for (String id : List.of(g.host, g.visit)) {
            t.computeIfAbsent(id, k -> new int[9]);
            form.computeIfAbsent(id, k -> new StringBuilder());
            oform.computeIfAbsent(id, k -> new StringBuilder());
        }
        Map<String, Object> res = w.map(w.codes, "results"), ores = w.map(w.codes, "oddsResults");
        for (Game g : gs) {
            if (!fin.contains(g.status)) continue;
            for (boolean home : new boolean[] {true, false}) {
                String id = home ? g.host : g.visit;
                int f = g.goals(home, 999), a = g.goals(!home, 999);
                int pts = f > a ? 3 : f == a ? 1 : 0;
                int[] s = t.get(id);
                s[0]++; s[f > a ? 1 : f == a ? 2 : 3]++; s[4] += pts; s[home ? 5 : 6] += pts; s[7] += f; s[8] += a;
                form.get(id).insert(0, str(res.get(f > a ? "W" : f == a ? "D" : "L")));
                String o = g.handicapResult(home);
                if (o != null) oform.get(id).insert(0, str(ores.get(o)));
            }
        }
        List<String> order = new ArrayList<>(t.keySet());
        order.sort(Comparator.<String>comparingInt(id -> -t.get(id)[4])
                .thenComparingInt(id -> -(t.get(id)[7] - t.get(id)[8])).thenComparingInt(id -> -t.get(id)[7])
                .thenComparing(id -> id));
        List<Object> out = new ArrayList<>();
        for (String id : order) {
            int[] s = t.get(id);
            Map<String, Object> team = w.team(id);
            out.add(obj("teamId", id, "seasonId", sid, "teamCnName", team.get("cn"), "teamTrName", team.get("tr"),
                    "teamEnName", team.get("en"), "position", out.size() + 1, "gamesPlayed", "" + s[0], "wins", "" + s[1],
                    "draws", "" + s[2], "losses", "" + s[3], "points", "" + s[4], "hostPoints", "" + s[5],
                    "visitPoints", "" + s[6], "goalsScored", "" + s[7], "goalsAgainst", "" + s[8],
                    "goalsDifference", "" + (s[7] - s[8]), "gamesResult", prefix(form.get(id), 5), "oddsResult", prefix(oform.get(id), 5)));
        }
        return json(obj("stat_team", out));
    }

    private static Reply matchDetail(World w, String mid, String kind) {
        Game g = mid == null ? null : w.games(x -> x.id.equals(mid)).stream().findFirst().orElse(null);
        if (g == null) return NOT_FOUND;
        if (kind.equals("log")) {
            List<Object> out = new ArrayList<>();
            for (List<String> e : g.events) {
                Map<String, Object> pl = w.player(e.get(3)), team = w.team(e.get(2));
                List<String> type = w.strings(w.map(w.codes, "logTypes"), e.get(1));
                out.add(obj("personId", e.get(3), "personCnName", pl.getOrDefault("cn", ""), "personTrName", pl.getOrDefault("tr", ""),
                        "personEnName", pl.getOrDefault("en", ""), "teamId", e.get(2), "teamCnName", team.get("cn"),
                        "teamTrName", team.get("tr"), "teamEnName", team.get("en"), "logTime", e.get(0), "logType", e.get(1),
                        "logTypeName", type.isEmpty() ? "" : type.get(0)));
            }
            return json(obj("log", out));
        }
        if (kind.equals("odds")) return json(obj("odds", g.oddsRows()));
        return json(analysis(w, g));
    }

    /** Head-to-head, host's home and visitor's away form from the finished matches of the data. */
    private static Map<String, Object> analysis(World w, Game g) {
        List<String> fin = w.statusGroup("finsh");
        List<Game> done = w.games(x -> fin.contains(x.status) && !x.id.equals(g.id));
        Collections.reverse(done); // newest first
        List<Game> h2h = recent(done, g, x -> Set.of(x.host, x.visit).equals(Set.of(g.host, g.visit)));
        List<Game> home = recent(done, g, x -> x.host.equals(g.host));
        List<Game> away = recent(done, g, x -> x.visit.equals(g.visit));
        int[] r = new int[3];
        for (Game x : h2h) r["WDL".indexOf(x.result(g.host))]++;
        int hp = points(home, g.host), vp = points(away, g.visit);
        boolean hostFav = hp + 3 * r[0] >= vp + 3 * r[2];
        Map<String, Object> ht = w.team(g.host), vt = w.team(g.visit), fav = hostFav ? ht : vt;
        List<String> e = g.firstOdds("e");
        double[] pr = new double[3];
        double sum = 0;
        for (int i = 0; i < 3 && e.size() == 3; i++) sum += pr[i] = 1 / Double.parseDouble(e.get(i));
        Map<String, Object> res = w.map(w.codes, "results");
        String content = String.format("近%d次交锋%s%d胜%d平%d负；%s近%d个主场得%d分，%s近%d个客场得%d分，看好%s。",
                h2h.size(), ht.get("cn"), r[0], r[1], r[2], ht.get("cn"), home.size(), hp, vt.get("cn"), away.size(), vp, fav.get("cn"));
        Map<String, Object> o = obj("matchId", g.id, "hostTrName", ht.get("tr"), "hostCnName", ht.get("cn"), "hostEnName", ht.get("en"),
                "visitTrName", vt.get("tr"), "visitCnName", vt.get("cn"), "visitEnName", vt.get("en"));
        String[] k = {"H", "W", "V"};
        for (int i = 0; i < 3; i++) {
            o.put("score" + k[i], e.size() == 3 ? e.get(i) : "");
            o.put("percentScore" + k[i], e.size() == 3 ? String.format(Locale.ROOT, "%.1f", 100 * pr[i] / sum) : "");
        }
        o.putAll(obj("vsCount", "" + h2h.size(), "hostWins", "" + r[0], "vsDraws", "" + r[1], "visitWins", "" + r[2],
                "analysisTeam", fav.get("id"), "analysisTeamName", fav.get("cn"), "analysisContent", content));
        o.put("host_match", matchRows(home, g.host, res));
        o.put("visit_match", matchRows(away, g.visit, res));
        o.put("match", matchRows(h2h, g.host, res));
        return o;
    }

    /** Up to 4 newest matches before g kicked off; all matching finished ones if none is earlier. */
    private static List<Game> recent(List<Game> done, Game g, Predicate<Game> p) {
        List<Game> all = done.stream().filter(p).collect(Collectors.toList());
        List<Game> before = all.stream().filter(x -> x.kick.isBefore(g.kick)).collect(Collectors.toList());
        List<Game> use = before.isEmpty() ? all : before;
        return use.subList(0, Math.min(4, use.size()));
    }

    private static int points(List<Game> gs, String team) {
        int p = 0;
        for (Game x : gs) p += x.result(team).equals("W") ? 3 : x.result(team).equals("D") ? 1 : 0;
        return p;
    }

    private static List<Object> matchRows(List<Game> gs, String team, Map<String, Object> res) {
        List<Object> out = new ArrayList<>();
        for (Game x : gs) {
            Map<String, Object> o = x.toJson();
            o.put("matchLWD", res.get(x.result(team)));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ the world

    /** The data files, read afresh for each request. */
    private static final class World {
        final Map<String, Object> codes = read("codes.json"), countries = read("countries.json"),
                leaguesFile = read("leagues.json"), teams = read("teams.json"), matchesFile = read("matches.json"),
                ads = read("ads.json"), version = read("version.json");
        final LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        private List<Game> games;

        World() throws IOException {}

        Path file(String name) {
            return dataDir().resolve(name);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> read(String name) throws IOException {
            Path f = file(name);
            if (!Files.isDirectory(dataDir())) throw new IOException("no data folder " + dataDir().toAbsolutePath());
            return Files.exists(f) ? (Map<String, Object>) new Reader(Files.readString(f)).value() : new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map(Map<String, Object> m, String k) {
            Object o = m.get(k);
            return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list(Map<String, Object> m, String k) {
            Object o = m.get(k);
            return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
        }

        List<String> strings(Map<String, Object> m, String k) {
            Object o = m.get(k);
            List<String> out = new ArrayList<>();
            if (o instanceof List) for (Object x : (List<?>) o) out.add(str(x));
            return out;
        }

        List<String> statusGroup(String name) {
            return strings(map(codes, "statusGroups"), name);
        }

        List<Map<String, Object>> leagues(Predicate<Map<String, Object>> p) {
            return list(leaguesFile, "league").stream().filter(p).collect(Collectors.toList());
        }

        Map<String, Object> league(String id) {
            return leagues(l -> str(l.get("leagueId")).equals(id)).stream().findFirst().orElse(null);
        }

        Map<String, Object> team(String id) {
            for (Map<String, Object> t : list(teams, "team")) if (str(t.get("id")).equals(id)) return t;
            return obj("id", id, "cn", "", "tr", "", "en", "", "logo", "");
        }

        Map<String, Object> player(String id) {
            for (Map<String, Object> t : list(teams, "team"))
                for (Map<String, Object> pl : list(t, "players")) if (str(pl.get("id")).equals(id)) return pl;
            return new HashMap<>();
        }

        /** All matches of the data, ordered by kick-off then id, filtered by p. */
        List<Game> games(Predicate<Game> p) {
            if (games == null) {
                games = new ArrayList<>();
                for (Map<String, Object> m : list(matchesFile, "match")) games.add(new Game(this, m));
                games.sort(Comparator.comparing((Game g) -> g.kick).thenComparing(g -> g.id));
            }
            return games.stream().filter(p).collect(Collectors.toList());
        }
    }

    /** One match of the data, with its kick-off, live minute, visible events and goals computed. */
    private static final class Game {
        final World w;
        final Map<String, Object> raw, league;
        final String id, leagueId, seasonId, host, visit, status, group;
        final int round, level, minute;
        final LocalDate date;
        final LocalDateTime kick, half;
        final List<List<String>> events = new ArrayList<>();

        Game(World w, Map<String, Object> m) {
            this.w = w;
            raw = m;
            id = str(m.get("id"));
            leagueId = str(m.get("leagueId"));
            league = Objects.requireNonNullElse(w.league(leagueId), new HashMap<>());
            seasonId = str(m.get("seasonId"));
            host = str(m.get("host"));
            visit = str(m.get("visit"));
            status = str(m.get("statusId"));
            round = (int) num(m.get("round"));
            level = (int) num(m.get("level"));
            group = m.containsKey("group") ? str(m.get("group")) : "99";
            date = w.now.toLocalDate().plusDays(num(m.get("day")));
            kick = m.containsKey("ago") ? clamp(w.now.minusMinutes(num(m.get("ago"))))
                    : m.containsKey("in") ? clamp(w.now.plusMinutes(num(m.get("in"))))
                    : date.atTime(LocalTime.parse(str(m.get("time"))));
            half = m.containsKey("halfAgo") ? max(kick, clamp(w.now.minusMinutes(num(m.get("halfAgo"))))) : null;
            List<String> wait = w.statusGroup("notStarted");
            int elapsed = (int) Duration.between(kick, w.now).toMinutes();
            minute = status.equals("3") ? elapsed
                    : status.equals("4") ? (half != null ? 45 + (int) Duration.between(half, w.now).toMinutes() : elapsed - 15)
                    : status.equals("5") ? 45
                    : wait.contains(status) ? -1 : 999;
            for (Object e : (List<?>) m.getOrDefault("events", List.of())) {
                List<String> ev = ((List<?>) e).stream().map(ScoreServer::str).collect(Collectors.toList());
                if (minuteOf(ev.get(0)) <= minute) events.add(ev);
            }
        }

        private LocalDateTime clamp(LocalDateTime t) {
            if (t.toLocalDate().isBefore(date)) return date.atStartOfDay();
            if (t.toLocalDate().isAfter(date)) return date.atTime(23, 59);
            return t;
        }

        private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
            return a.isAfter(b) ? a : b;
        }

        int goals(boolean home, int upTo) {
            List<String> types = w.strings(w.codes, "goalTypes");
            String team = home ? host : visit;
            return (int) events.stream().filter(e -> types.contains(e.get(1)) && e.get(2).equals(team) && minuteOf(e.get(0)) <= upTo).count();
        }

        String result(String team) {
            int d = goals(true, 999) - goals(false, 999);
            if (team.equals(visit)) d = -d;
            return d > 0 ? "W" : d == 0 ? "D" : "L";
        }

        /** W/P/L of the first company's handicap for the host (home) or visitor, null without odds. */
        String handicapResult(boolean home) {
            List<String> a = firstOdds("a");
            if (a.size() != 3) return null;
            double d = goals(true, 999) - goals(false, 999) + Double.parseDouble(a.get(1));
            if (!home) d = -d;
            return d > 0 ? "W" : d == 0 ? "P" : "L";
        }

        List<Map<String, Object>> odds() {
            return w.list(raw, "odds");
        }

        List<String> firstOdds(String type) {
            return odds().isEmpty() ? List.of() : w.strings(odds().get(0), type);
        }

        String handicapName(String line) {
            BigDecimal v = new BigDecimal(line);
            String key = v.abs().stripTrailingZeros().toPlainString();
            String name = Objects.toString(w.map(w.codes, "handicapNames").get(key), key);
            return v.signum() > 0 ? "受" + name : name;
        }

        List<Object> oddsRows() {
            List<Object> out = new ArrayList<>();
            LocalDateTime last = kick.minusHours(1).isBefore(w.now) ? kick.minusHours(1) : w.now;
            for (Map<String, Object> c : odds()) {
                Map<String, Object> co = w.list(w.codes, "companies").stream()
                        .filter(x -> str(x.get("id")).equals(str(c.get("company")))).findFirst().orElse(new HashMap<>());
                for (String type : List.of("a", "o", "e")) {
                    List<String> v = w.strings(c, type);
                    if (v.size() != 3) continue;
                    String abs = new BigDecimal(v.get(1)).abs().stripTrailingZeros().toPlainString();
                    out.add(obj("companyId", str(c.get("company")), "type", type, "companyNameCn", co.getOrDefault("cn", ""),
                            "companyNameEn", co.getOrDefault("en", ""), "companyNameTr", co.getOrDefault("tr", ""),
                            "lasttime", last.format(TIME), "lasthost", v.get(0), "lastvs", type.equals("a") ? abs : v.get(1),
                            "lastvisit", v.get(2), "lastvstype", type.equals("a") && new BigDecimal(v.get(1)).signum() >= 0 ? "1" : "0",
                            "vsname", type.equals("a") ? handicapName(v.get(1)) : type.equals("o") ? v.get(1) + "球" : "",
                            "vsnameen", type.equals("e") ? "" : abs));
                }
            }
            return out;
        }

        Map<String, Object> toJson() {
            Map<String, Object> ht = w.team(host), vt = w.team(visit);
            Map<String, Object> lv = w.list(league, "levels").stream()
                    .filter(x -> num(x.get("code")) == level && level != 0).findFirst().orElse(new HashMap<>());
            List<String> st = w.strings(w.map(w.codes, "status"), status);
            List<String> groupNames = w.strings(lv, "groupNames");
            int gi = (int) num(group);
            boolean started = minute >= 0, halfDone = minute >= 45 && !status.equals("3"), over = minute == 999;
            List<String> reds = w.strings(w.codes, "redCardTypes");
            List<String> a = firstOdds("a");
            return obj("matchId", id, "countryId", str(league.get("countryId")), "leagueId", num(leagueId),
                    "seasonId", num(seasonId), "leagueType", str(league.get("leagueType")),
                    "matchTime", kick.format(TIME), "halfTime", half == null ? "" : half.format(TIME),
                    "statusId", status, "statusCnName", st.size() > 0 ? st.get(0) : "", "statusTrName", st.size() > 1 ? st.get(1) : "",
                    "statusEnName", st.size() > 2 ? st.get(2) : "",
                    "levelId", level, "levelCnName", lv.getOrDefault("cn", ""), "levelTrName", lv.getOrDefault("tr", ""),
                    "levelEnName", lv.getOrDefault("en", ""), "groupId", group,
                    "groupName", gi >= 1 && gi <= groupNames.size() ? groupNames.get(gi - 1) : "", "roundNum", round,
                    "hostGoal", started ? "" + goals(true, 999) : "", "visitGoal", started ? "" + goals(false, 999) : "",
                    "hostHalfGoal", halfDone ? "" + goals(true, 45) : "", "visitHalfGoal", halfDone ? "" + goals(false, 45) : "",
                    "host90Goal", over ? "" + goals(true, 90) : "", "visit90Goal", over ? "" + goals(false, 90) : "",
                    "host120Goal", "", "visit120Goal", "", "hostPkGoal", "", "visitPkGoal", "",
                    "hostRedCard", "" + events.stream().filter(e -> reds.contains(e.get(1)) && e.get(2).equals(host)).count(),
                    "visitRedCard", "" + events.stream().filter(e -> reds.contains(e.get(1)) && e.get(2).equals(visit)).count(),
                    "legueCnName", league.getOrDefault("cn", ""), "legueEnName", league.getOrDefault("en", ""),
                    "legueTrName", league.getOrDefault("tr", ""),
                    "hostId", host, "hostCnName", ht.get("cn"), "hostTrName", ht.get("tr"), "hostEnName", ht.get("en"), "hostLogo", ht.get("logo"),
                    "visitId", visit, "visitCnName", vt.get("cn"), "visitTrName", vt.get("tr"), "visitEnName", vt.get("en"), "visitLogo", vt.get("logo"),
                    "oddsVsName", a.size() == 3 ? handicapName(a.get(1)) : "", "matchLWD", "");
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static int minuteOf(String logTime) {
        Matcher m = Pattern.compile("\\d+").matcher(logTime);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    private static String prefix(StringBuilder sb, int n) {
        return sb.substring(0, Math.min(n, sb.length()));
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static Map<String, List<String>> params(String q) {
        Map<String, List<String>> p = new LinkedHashMap<>();
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return p;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object x : (List<?>) o) {
                sb.append(sep);
                write(x, sb);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(str(o));
        else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Minimal JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    private static final class Reader {
        private final String s;
        private int i;

        Reader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error();
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[] {"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error();
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            return sb.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw error();
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON in data at " + i);
        }
    }
}
