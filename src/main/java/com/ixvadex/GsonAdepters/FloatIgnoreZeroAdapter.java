package com.ixvadex.GsonAdepters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for float fields whose 0 means "not set": 0 is written as null (so the key is
 * dropped), and a JSON null or absent key reads back as 0.
 */
public class FloatIgnoreZeroAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        // A null Float and 0 both go out as JSON null.
        if (value == null || value == 0f) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // Returns 0 rather than null, so a primitive float field never gets null.
            return 0f;
        }
        // The value is read as a double and narrowed, so a number beyond float's range becomes
        // infinity.
        return (float) in.nextDouble();
    }
}
