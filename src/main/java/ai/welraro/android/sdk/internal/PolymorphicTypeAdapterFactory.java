/*
 * A Gson factory that reads a JSON object as the subclass named by its type field, and writes a
 * subclass back with that field added. Callers build it with of(), chain registerSubtype() for
 * each label, and register it with Gson before any parsing. For each base type it builds
 * label-to-adapter and class-to-label maps once in create(). read() and write() then only look
 * labels up in those maps.
 */
package ai.welraro.android.sdk.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON object as the subclass of the base type that its type field names, and writes a
 * subclass back with that field.
 */
final class PolymorphicTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> baseType;
    private final String typeField;
    /**
     * Keyed by label, so registering a label twice keeps the later subtype.
     */
    private final Map<String, Class<? extends T>> subtypes = new LinkedHashMap<>();

    private PolymorphicTypeAdapterFactory(Class<T> baseType, String typeField) {
        this.baseType = baseType;
        this.typeField = typeField;
    }

    static <T> PolymorphicTypeAdapterFactory<T> of(Class<T> baseType, String typeField) {
        return new PolymorphicTypeAdapterFactory<>(baseType, typeField);
    }

    PolymorphicTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        subtypes.put(label, subtype);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Returning null lets Gson try its other factories for every type except the exact base
        // type.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> byLabel = new LinkedHashMap<>();
        final Map<Class<?>, String> labels = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's ordinary adapter
            // instead of coming back here. The maps are filled from the registrations present now,
            // so later registrations are not seen by an adapter already made.
            byLabel.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
            // If one class is registered under two labels, the later label is the one written.
            labels.put(entry.getValue(), entry.getKey());
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) {
                JsonElement element = JsonParser.parseReader(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // A missing type field, or a body that is not an object, leaves label null. That
                // gives a JsonParseException whose message ends in "null" instead of a value.
                JsonElement label = element.isJsonObject() ? element.getAsJsonObject().get(typeField) : null;
                TypeAdapter<?> adapter = label == null ? null : byLabel.get(label.getAsString());
                if (adapter == null) {
                    // For example, with typeField "type", {"type":"x"} and no "x" registered, this
                    // throws rather than returning an empty base object.
                    throw new JsonParseException("No " + baseType.getSimpleName() + " for " + typeField + " " + label);
                }
                @SuppressWarnings("unchecked")
                R value = (R) adapter.fromJsonTree(element);
                return value;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup is by the value's exact runtime class, so only registered classes map
                // to a label and an adapter.
                TypeAdapter<R> adapter = (TypeAdapter<R>) byLabel.get(labels.get(value.getClass()));
                JsonObject object = adapter.toJsonTree(value).getAsJsonObject();
                // Added after the subtype's own fields; a field of the same name is replaced.
                object.addProperty(typeField, labels.get(value.getClass()));
                gson.toJson(object, out);
            }
        };
    }
}
