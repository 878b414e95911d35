/* Stand-in for the host platform's JSON helpers. */
package org.jkiss.dbeaver.model.data.json;

import java.io.Reader;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {

    /**
     * Reads a JSON object into a map (nested objects become maps, arrays lists).
     */
    public static Map<String, Object> parseMap(Gson gson, Reader reader) {
        return gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
    }
}
