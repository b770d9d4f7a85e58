package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Sends the JSON bodies, which the scalars converter writes as plain text, as application/json.
 */
public class RequestInterceptor implements Interceptor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // A null body or one with no content type is left alone; only the top-level type is
        // checked, so text/plain and text/html both qualify.
        if (body != null && body.contentType() != null && "text".equals(body.contentType().type())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // The body is copied into memory and rebuilt with the JSON type, keeping the method,
            // URL and headers.
            request = request.newBuilder().method(request.method(), RequestBody.create(buffer.readByteArray(), JSON)).build();
        }
        return chain.proceed(request);
    }
}
