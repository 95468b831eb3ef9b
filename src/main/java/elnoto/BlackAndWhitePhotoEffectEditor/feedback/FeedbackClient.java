package elnoto.BlackAndWhitePhotoEffectEditor.feedback;

import retrofit2.Retrofit;

public class FeedbackClient {
    private static final Retrofit client;

    static {
        // Built once when the class loads. Every call to getFeedbackService uses this same
        // instance.
        Retrofit.Builder builder = new Retrofit.Builder();
        // The form server is a setting: the Java system property feedback.url (README).
        builder.baseUrl(System.getProperty("feedback.url", "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/"));
        builder.addConverterFactory(converter.gson.GsonConverterFactory.createDefault());
        // Replies reach the main thread on any VM (Retrofit picks Android's by the VM's name).
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        client = builder.build();
    }

    public static FeedbackService getFeedbackService() {
        return client.create(FeedbackService.class);
    }
}
