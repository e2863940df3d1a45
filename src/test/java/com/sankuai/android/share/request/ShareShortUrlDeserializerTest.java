/*
 * Checks a custom Gson deserializer for the short-url bean. shortUrl is taken from "data" only
 * when "code" is 0; it stays null for any other code or when data is missing, and a JSON array
 * root fails with JsonParseException.
 */
package com.sankuai.android.share.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class ShareShortUrlDeserializerTest {
    /**
     * Registering the adapter on the builder makes every fromJson for this class go through the
     * custom deserializer instead of Gson's reflection.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer()).create();

    @Test
    public void readsTheShortUrlOnlyFromASuccessfulAnswer() {
        assertEquals("https://s.example/abc",
                gson.fromJson("{\"code\":0,\"data\":\"https://s.example/abc\"}", ShareShortUrlBean.class).shortUrl);
        // A nonzero code leaves shortUrl null even though a data value is present.
        assertNull(gson.fromJson("{\"code\":500,\"data\":\"https://s.example/abc\"}", ShareShortUrlBean.class).shortUrl);
        assertNull(gson.fromJson("{\"code\":0}", ShareShortUrlBean.class).shortUrl);
    }

    @Test(expected = com.google.gson.JsonParseException.class)
    public void aRootThatIsNoObjectThrows() {
        gson.fromJson("[\"https://s.example/abc\"]", ShareShortUrlBean.class);
    }
}
