package com.ixvadex.GsonAdepters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for int fields whose 0 means "not set": 0 is written as null (so the key is
 * dropped), and a JSON null or absent key reads back as 0.
 */
public class IntIgnoreZeroAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // A null Integer and 0 both go out as JSON null.
        if (value == null || value == 0) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // Returns 0 rather than null, so a primitive int field never gets null.
            return 0;
        }
        // nextInt throws NumberFormatException for a fraction like 1.5 or a value beyond int's
        // range.
        return in.nextInt();
    }
}
