package unnamed;

import org.json.JSONArray;

/** Takes one section's array (null when the answer lacks it). */
public interface JsonArrayConsumer {
    /**
     * Must handle null, which is given when the section is missing.
     */
    void accept(JSONArray json);
}
