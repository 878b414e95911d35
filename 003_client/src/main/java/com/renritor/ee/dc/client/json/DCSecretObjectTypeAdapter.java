/*
 * Gson serializer and deserializer for DBSSecretObject values. Serializing wraps the object in a
 * DCSecretObject and converts that with a private Gson instance built without registering this
 * adapter. Deserializing reads the JSON through the same instance.
 */
package com.renritor.ee.dc.client.json;

import com.renritor.ee.dc.client.model.secret.DCSecretObject;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.jkiss.dbeaver.model.secret.DBSSecretObject;
import org.jkiss.utils.GsonUtils;

public class DCSecretObjectTypeAdapter implements
    JsonSerializer<DBSSecretObject>,
    JsonDeserializer<DBSSecretObject> {

    private static final Gson gson;

    static {
        gson = GsonUtils.gsonBuilder().create();
    }

    @Override
    public JsonElement serialize(DBSSecretObject secretObject, Type type, JsonSerializationContext jsonSerializationContext) {
        // Wrapping fixes the JSON shape to DCSecretObject's fields, whatever subtype of
        // DBSSecretObject is passed in.
        DCSecretObject dcSecretObject = new DCSecretObject(secretObject);
        return gson.toJsonTree(dcSecretObject);
    }

    @Override
    public DBSSecretObject deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The requested type is ignored, so callers always get a DCSecretObject back.
        return gson.fromJson(jsonElement, DCSecretObject.class);
    }
}
