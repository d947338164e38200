// Part of the stand-in host: the en_us translations of every mod on the class path.
package host;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Lang {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Lang() {
    }

    public static String get(String key) {
        // A key that no loaded file defines gives null here, unlike the game's
        // Language.getOrDefault, which returns the key itself.
        return TRANSLATIONS.get(key);
    }

    /** Reads assets/MODID/lang/en_us.json of a mod. */
    static void load(String modId) {
        try (var in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
