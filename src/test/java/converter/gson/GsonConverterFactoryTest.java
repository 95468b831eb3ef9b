/*
 * Tests GsonConverterFactory's Retrofit converters without a Retrofit instance, passing null where
 * one is expected. A Map request body must serialize to compact JSON with a UTF-8 JSON media type.
 * A response whose stream holds a second value after the first must be rejected. MAP is the
 * reflected Map<String, String> type that both converters are asked for.
 */
package converter.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

public class GsonConverterFactoryTest {
    private static final Type MAP = new TypeToken<Map<String, String>>() { }.getType();
    private final GsonConverterFactory factory = GsonConverterFactory.createDefault();

    @SuppressWarnings("unchecked")
    @Test
    public void requestBodyIsTheJsonOfTheValue() throws Exception {
        Converter<Map<String, String>, RequestBody> converter = (Converter<Map<String, String>, RequestBody>)
                factory.requestBodyConverter(MAP, new Annotation[0], new Annotation[0], null);
        // A map with one entry has a fixed key order, so the exact JSON string can be compared.
        RequestBody body = converter.convert(Collections.singletonMap("name", "Ann"));

        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("{\"name\":\"Ann\"}", buffer.readUtf8());
    }

    @Test
    public void contentAfterTheFirstValueFails() throws Exception {
        // A lenient Gson reads past the first value, so the converter's own check is what fails.
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create(new GsonBuilder().setLenient().create())
                .responseBodyConverter(MAP, new Annotation[0], null);
        try {
            // The body parses as one object followed by an empty one, and fail() runs only if no
            // exception is thrown.
            converter.convert(ResponseBody.create(MediaType.get("application/json"), "{\"a\":\"b\"} {}"));
            fail();
        } catch (JsonIOException e) {
            // Only the start of the message is checked, so detail added after it does not break
            // the test.
            assertTrue(e.getMessage(), e.getMessage().startsWith("JSON document was not fully consumed"));
        }
    }
}
