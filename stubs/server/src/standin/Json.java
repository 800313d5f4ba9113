package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

/** Small helpers to build the answers: {"ret":0,"content":...} and friends. */
public final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"ret":0,"content":content} */
    public static String ok(JsonElement content) {
        return text(obj("ret", 0, "content", content));
    }

    /** {"ret":code} */
    public static String ret(int code) {
        return text(obj("ret", code));
    }

    /** An object from name, value pairs (String, Number, Boolean, JsonElement; null values are left out). */
    public static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            String name = (String) nameValues[i];
            Object v = nameValues[i + 1];
            if (v instanceof JsonElement) {
                o.add(name, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(name, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(name, (Boolean) v);
            } else if (v != null) {
                o.addProperty(name, v.toString());
            }
        }
        return o;
    }

    /** A copy of the named fields of a record (absent ones left out). */
    public static JsonObject pick(JsonObject record, String... fields) {
        JsonObject o = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                o.add(field, record.get(field).deepCopy());
            }
        }
        return o;
    }

    public static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    public static String text(JsonElement e) {
        return GSON.toJson(e);
    }
}
