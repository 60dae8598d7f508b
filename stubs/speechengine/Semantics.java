// Stands in for the native speech engine's semantic analysis (libjtaisdk, cloud and local). The domain
// and intent of a text come from the keywords it holds; the confidence is the share of its words that
// are keywords. With a context, the engine remembers the domain of the last turn under that context
// and a follow-up text without keywords stays in it.
package speechengine;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Semantics {
    /** keyword, domain, intent */
    private static final String[][] KEYWORDS = {
            {"play", "music", "play"}, {"music", "music", "play"}, {"song", "music", "play"},
            {"weather", "weather", "general_search"}, {"today", "weather", "general_search"},
            {"radio", "fm", "play"}, {"call", "phone", "dial"}, {"stop", "globalctrl", "stop"}};
    private static final Map<String, String[]> lastTurn = new HashMap<>();

    /** The answer to the text, as JSON. */
    static synchronized String analyze(String text, String context) {
        String[] words = text.trim().toLowerCase().split("\\s+");
        Map<String, Integer> votes = new HashMap<>();
        String[] best = null;
        int matched = 0;
        for (String word : words) {
            for (String[] keyword : KEYWORDS) {
                if (keyword[0].equals(word)) {
                    matched++;
                    int n = votes.merge(keyword[1], 1, Integer::sum);
                    if (best == null || n > votes.get(best[1])) {
                        best = keyword;
                    }
                }
            }
        }
        if (best == null && !TextUtils.isEmpty(context)) {
            best = lastTurn.get(context);
        }
        if (best == null) {
            best = new String[] {"", "chat", "chat"};
        }
        if (!TextUtils.isEmpty(context)) {
            lastTurn.put(context, best);
        }
        try {
            JSONObject semantic = new JSONObject().put("domain", best[1]).put("intent", best[2]).put("query", text)
                    .put("confidence", Math.round(100.0 * matched / words.length) / 100.0).put("slots", new JSONArray());
            return answer(best[1], best[2], text, semantic).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject answer(String service, String operation, String text, JSONObject semantic) throws JSONException {
        return new JSONObject().put("rc", 0).put("service", service).put("operation", operation).put("text", text)
                .put("semantic", semantic);
    }
}
