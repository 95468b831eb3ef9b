package elnoto.BlackAndWhitePhotoEffectEditor.feedback;

import m.u;

public class FeedbackClient {
    private static final u client;

    static {
        // Built once when the class loads. Every call to getFeedbackService uses this same
        // instance.
        u.b builder = new u.b();
        builder.b("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/");
        builder.a(m.z.a.a.f());
        client = builder.d();
    }

    public static FeedbackService getFeedbackService() {
        return client.b(FeedbackService.class);
    }
}
