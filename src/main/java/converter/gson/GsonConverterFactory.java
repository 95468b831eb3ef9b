package converter.gson;

import f.b.c.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import m.Converter;

/**
 * A {@linkplain m.Converter.Factory converter} which uses Gson for JSON.
 * <p>
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types.
 */
public final class GsonConverterFactory extends m.Converter.Factory {
    /** Create an instance using a default {@link Gson} instance for conversion. */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /** Create an instance using {@code gson} for conversion. */
    public static GsonConverterFactory create(Gson gson) {
        // Rejects null here, so a missing Gson fails when the factory is created rather than on
        // the first body conversion.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, k.RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
            m.Retrofit retrofit) {
        // The adapter is obtained once per declared type when the converter is built, and every
        // later convert call reuses it.
        f.b.c.TypeAdapter<?> adapter = gson.f(f.b.c.x.TypeToken.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<k.ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, m.Retrofit retrofit) {
        f.b.c.TypeAdapter<?> adapter = gson.f(f.b.c.x.TypeToken.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
