// Stand-in for the Facebook graph server (no network): keeps in memory the accounts that signed
// in (id -> name) and their game scores, and answers Requests: GET "me", POST "me/scores" with
// "score", GET "/{app id}/scores". Every other account counts as a friend. Tests may fill it
// through addAccount, setScore and clear.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalGraph {
    private static final Map<String, String> names = new LinkedHashMap<String, String>();
    private static final Map<String, Integer> scores = new HashMap<String, Integer>();

    private LocalGraph() {
    }

    public static void addAccount(String id, String name) {
        names.put(id, name);
    }

    public static void setScore(String id, int score) {
        scores.put(id, score);
    }

    public static void clear() {
        names.clear();
        scores.clear();
    }

    /** The account id of a sign-in name: one name is one account. */
    public static String idForName(String name) {
        return String.valueOf(100000L + (name.trim().hashCode() & 0x7fffffffL));
    }

    /** The accounts other than the session's own, id -> name. */
    public static Map<String, String> friendsOf(Session session) {
        Map<String, String> friends = new LinkedHashMap<String, String>(names);
        if (session != null) {
            friends.remove(session.getAccountId());
        }
        return friends;
    }

    static Response answer(Session session, String graphPath, Bundle parameters, HttpMethod method) {
        String id = session == null || !session.isOpened() ? null : session.getAccountId();
        if (id == null) {
            return error("No open session");
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String[] parts = path.split("/");
        try {
            if (path.equals("me") && method == HttpMethod.GET) {
                return new Response(new Node(user(id)), null);
            }
            // No permission is checked; the Graph scores API needs publish_actions to post a
            // score.
            if (path.equals("me/scores") && method == HttpMethod.POST) {
                setScore(id, Integer.parseInt(parameters.getString("score")));
                return new Response(new Node(new JSONObject().put("success", true)), null);
            }
            if (parts.length == 2 && parts[1].equals("scores") && method == HttpMethod.GET) {
                return new Response(new Node(new JSONObject().put("data", scoreList())), null);
            }
        } catch (NumberFormatException e) {
            return error("Invalid score");
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown path " + graphPath);
    }

    private static JSONArray scoreList() throws JSONException {
        List<String> ids = new ArrayList<String>();
        for (String id : names.keySet()) {
            if (scores.containsKey(id)) {
                ids.add(id);
            }
        }
        Collections.sort(ids, new Comparator<String>() {
            public int compare(String a, String b) {
                return scores.get(b).compareTo(scores.get(a));
            }
        });
        JSONArray data = new JSONArray();
        for (String id : ids) {
            data.put(new JSONObject().put("user", user(id)).put("score", scores.get(id).intValue()));
        }
        return data;
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", names.get(id));
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }

    private static final class Node implements GraphUser {
        private final JSONObject json;

        Node(JSONObject json) {
            this.json = json;
        }

        public JSONObject getInnerJSONObject() {
            return json;
        }

        public String getId() {
            return json.optString("id", null);
        }

        public String getName() {
            return json.optString("name", null);
        }
    }
}
