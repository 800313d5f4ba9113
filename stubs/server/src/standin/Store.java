package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data: named collections, each a list of JSON objects. Loaded from every *.json
 * file of the data directory (top-level keys = collections, arrays of objects; a collection named
 * in several files gets the records of all of them, in file-name order).
 */
public final class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    static Store load(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("stand-in data directory not found: " + dir.getAbsolutePath()
                    + " (set -Dstandin.data or run from the project root)");
        }
        Arrays.sort(files);
        Store store = new Store();
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> list = store.list(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** The live list of a collection (created empty when unknown). */
    public List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** First record whose field, as text, equals value; null if none. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonObject o : list(collection)) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> findAll(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            if (value != null && value.equals(str(o, field))) {
                found.add(o);
            }
        }
        return found;
    }

    /** Appends the record, giving it the next "id" when it has none; returns it. */
    public JsonObject add(String collection, JsonObject record) {
        if (str(record, "id").isEmpty()) {
            record.addProperty("id", nextId(collection));
        }
        list(collection).add(record);
        return record;
    }

    /** Removes every record whose field equals value; true if any was removed. */
    public boolean remove(String collection, String field, String value) {
        return list(collection).removeIf(o -> value != null && value.equals(str(o, field)));
    }

    /** A new id for the collection: one above the largest numeric id it ever held. */
    public String nextId(String collection) {
        long last = lastIds.getOrDefault(collection, 0L);
        for (JsonObject o : list(collection)) {
            try {
                last = Math.max(last, Long.parseLong(str(o, "id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        lastIds.put(collection, last + 1);
        return String.valueOf(last + 1);
    }

    /** The field as text ("" when absent or null; numbers and booleans as written). */
    public static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        if (v == null || v.isJsonNull()) {
            return "";
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** The page (1-based) of a list; pageNo below 1 counts as 1. */
    public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.min(list.size(), (Math.max(pageNo, 1) - 1) * Math.max(pageSize, 0));
        int to = Math.min(list.size(), from + Math.max(pageSize, 0));
        return new ArrayList<>(list.subList(from, to));
    }
}
