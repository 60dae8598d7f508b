package SmartAssistant;

import java.util.ArrayList;

/**
 * A parsed meaning: domain and intent of a query, with its slots.
 */
public class Semantic {
    public String domain = "";
    public String intent = "";
    public String query = "";
    public ArrayList<SemanticSlot> slots = null;
    public boolean session_complete = false;
}
