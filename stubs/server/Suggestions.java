// Stand-in for the app's backend: the suggestion board with votes, comments and statuses (suggestionService).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * fetch lists suggestions matching the filter and order the app sends (" 1=1 and status > 0",
 * " voteCount desc, id desc"); add stores a new one and answers "1"; vote records one vote per
 * e-mail; fetchComment and addComment list and store comments; changeStatus sets the status. Every
 * other answer that carries a suggestion holds applicationId, which is what the app checks for.
 */
public final class Suggestions {

    private static final class Entry {
        final JsonObject data;
        final Set<String> voters = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();

        Entry(JsonObject data) {
            this.data = data;
        }
    }

    private static final Pattern TERM = Pattern.compile(
            "\\s*(\\w+)\\s*(>=|<=|<>|!=|=|>|<)\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?)\\s*");

    private final Map<Long, Entry> entries = new LinkedHashMap<>();
    private long nextId = 1;
    private long nextCommentId = 1;

    synchronized Reply handle(String action, JsonObject request) {
        String email = Json.str(Json.obj(request, "account"), "email");
        switch (action) {
            case "fetch.action":
                return fetch(request, email);
            case "add.action":
                return add(request, email);
            case "vote.action":
                return vote(request, email);
            case "fetchComment.action":
                return withComments(find(Json.obj(request, "suggestion")), email);
            case "addComment.action":
                return addComment(request, email);
            case "changeStatus.action":
                return changeStatus(request, email);
            default:
                return null;
        }
    }

    public synchronized int size() {
        return entries.size();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private Entry find(JsonObject suggestion) {
        return entries.get(Json.num(suggestion, "id", -1));
    }

    private JsonObject view(Entry e, String email) {
        JsonObject o = e.data.deepCopy();
        o.addProperty("voteCount", e.voters.size());
        o.addProperty("commentCount", e.comments.size());
        o.addProperty("hasVote", email != null && e.voters.contains(email.toLowerCase(Locale.ROOT)));
        return o;
    }

    private Reply fetch(JsonObject request, String email) {
        String filter = Json.str(request, "filter", "");
        String orderBy = Json.str(request, "orderBy", "");
        long app = Json.num(request, "applicationId", 1);
        List<JsonObject> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            JsonObject o = view(e, email);
            if (Json.num(o, "applicationId", 1) == app && matches(o, filter)) {
                list.add(o);
            }
        }
        Comparator<JsonObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words.length == 0 || words[0].isEmpty()) {
                continue;
            }
            final String field = words[0];
            Comparator<JsonObject> c = (a, b) -> compare(a.get(field), b.get(field));
            if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            list.sort(order);
        }
        JsonArray reply = new JsonArray();
        for (JsonObject o : list) {
            reply.add(o);
        }
        return Reply.json(reply.toString());
    }

    /** Conjunction of simple comparisons; "1=1" is always true. */
    static boolean matches(JsonObject o, String filter) {
        for (String term : filter.split("(?i)\\s+and\\s+")) {
            String t = term.trim();
            if (t.isEmpty() || t.replace(" ", "").equals("1=1")) {
                continue;
            }
            Matcher m = TERM.matcher(t);
            if (!m.matches()) {
                return false;
            }
            String op = m.group(2);
            String literal = m.group(3);
            int c;
            if (literal.startsWith("'")) {
                String value = literal.substring(1, literal.length() - 1).replace("''", "'");
                String have = Json.str(o, m.group(1), "");
                c = have.compareToIgnoreCase(value);
            } else {
                c = Double.compare(Json.dbl(o, m.group(1), 0), Double.parseDouble(literal));
            }
            boolean ok;
            switch (op) {
                case "=": ok = c == 0; break;
                case ">": ok = c > 0; break;
                case "<": ok = c < 0; break;
                case ">=": ok = c >= 0; break;
                case "<=": ok = c <= 0; break;
                default: ok = c != 0; break;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) {
            return b == null || b.isJsonNull() ? 0 : -1;
        }
        if (b == null || b.isJsonNull()) {
            return 1;
        }
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber()
                && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    private Reply add(JsonObject request, String email) {
        JsonObject sent = Json.obj(request, "suggestion");
        if (sent == null || Json.isEmpty(Json.str(sent, "title"))) {
            return Reply.error();
        }
        JsonObject data = sent.deepCopy();
        long id = nextId++;
        data.addProperty("id", id);
        if (!data.has("applicationId")) {
            data.addProperty("applicationId", 1);
        }
        if (Json.isEmpty(Json.str(data, "userEmail")) && email != null) {
            data.addProperty("userEmail", email);
        }
        if (Json.isEmpty(Json.str(data, "createDate"))) {
            data.addProperty("createDate", now());
        }
        if (Json.isEmpty(Json.str(data, "lastCommentDate"))) {
            data.addProperty("lastCommentDate", Json.str(data, "createDate"));
        }
        data.remove("commentList");
        entries.put(id, new Entry(data));
        // The app takes the whole body as its status: "1" is success.
        return Reply.text("1");
    }

    private Reply vote(JsonObject request, String email) {
        JsonObject vote = Json.obj(request, "suggestionVote");
        Entry e = entries.get(Json.num(vote, "suggestionId", -1));
        String voter = Json.str(vote, "userEmail", email);
        if (e == null || Json.isEmpty(voter)) {
            return Reply.error();
        }
        e.voters.add(voter.toLowerCase(Locale.ROOT));
        return Reply.json(view(e, voter).toString());
    }

    private Reply withComments(Entry e, String email) {
        if (e == null) {
            return Reply.error();
        }
        JsonObject o = view(e, email);
        JsonArray list = new JsonArray();
        for (JsonObject c : e.comments) {
            list.add(c);
        }
        o.add("commentList", list);
        return Reply.json(o.toString());
    }

    private Reply addComment(JsonObject request, String email) {
        Entry e = find(Json.obj(request, "suggestion"));
        JsonObject sent = Json.obj(request, "suggestionComment");
        if (e == null || sent == null || Json.isEmpty(Json.str(sent, "content"))) {
            return Reply.error();
        }
        JsonObject c = sent.deepCopy();
        c.addProperty("id", nextCommentId++);
        c.addProperty("suggestionId", Json.num(e.data, "id", 0));
        if (!c.has("applicationId")) {
            c.addProperty("applicationId", Json.num(e.data, "applicationId", 1));
        }
        if (Json.isEmpty(Json.str(c, "createDate"))) {
            c.addProperty("createDate", now());
        }
        if (Json.isEmpty(Json.str(c, "userEmail")) && email != null) {
            c.addProperty("userEmail", email);
        }
        e.comments.add(c);
        e.data.addProperty("lastCommentDate", Json.str(c, "createDate"));
        return withComments(e, email);
    }

    private Reply changeStatus(JsonObject request, String email) {
        JsonObject sent = Json.obj(request, "suggestion");
        Entry e = find(sent);
        if (e == null || sent == null || !sent.has("status")) {
            return Reply.error();
        }
        e.data.addProperty("status", Json.num(sent, "status", 0));
        return withComments(e, email);
    }
}
