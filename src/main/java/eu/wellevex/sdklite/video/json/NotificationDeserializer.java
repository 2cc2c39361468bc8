/*
 * Turns a JSON event object into a ProtocolEvent by reading id, name, time and ack from the top
 * level and converting the optional data payload into a type chosen by event name. The constructor
 * takes two maps keyed by event name: a class map that is tried first and a Type map for generic
 * payloads. Both are decoded through a private Gson whose Date adapter reads numbers. An object
 * without a name yields null.
 */
package eu.wellevex.sdklite.video.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

public class NotificationDeserializer implements JsonDeserializer<ProtocolEvent> {

    private final Map<String, Class<?>> classes;
    private final Map<String, Type> types;
    private final Gson gsonToObject;

    public NotificationDeserializer(Map<String, Class<?>> classes, Map<String, Type> types) {
        this.classes = classes;
        this.types = types;

        GsonBuilder builder = new GsonBuilder();
        // Dates in payloads arrive as numbers and become new Date(long), milliseconds since the
        // epoch; 0 becomes the epoch instant.
        builder.registerTypeAdapter(Date.class,
                (JsonDeserializer<Date>) (json, typeOfT, context1) ->
                        new Date(json.getAsLong()));

        gsonToObject = builder.create();
    }

    @Override
    public ProtocolEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();

        JsonElement name = obj.get("name");
        // Only the name is checked for absence; id, time and ack are read directly below.
        if (name == null) {
            return null;
        }

        JsonElement id = obj.get("id");
        JsonElement time = obj.get("time");
        JsonElement ack = obj.get("ack");

        // Data starts as null and is set below only when a payload is present and can be
        // converted.
        ProtocolEvent ev = new ProtocolEvent(id.getAsInt(), name.getAsString(), time.getAsLong(), ack.getAsBoolean(), null);

        JsonElement data = obj.get("data");
        if (data != null && !data.isJsonNull()) {
            // A class registered for the event name wins over a Type registered under the same
            // name.
            Class<?> cls = classes.get(ev.getName());
            if (cls != null) {
                Object message = gsonToObject.fromJson(data, cls);
                ev.setData(message);
                return ev;
            }
            Type generalType = types.get(ev.getName());
            if (generalType != null) {
                Object message = gsonToObject.fromJson(data, generalType);
                ev.setData(message);
                return ev;
            }

            // With no mapping, a primitive payload is stored as its string form, so 5 becomes "5";
            // an unmapped object or array leaves data null.
            if (data.isJsonPrimitive()) {
                ev.setData(data.getAsString());
            }
        }
        return ev;
    }
}
