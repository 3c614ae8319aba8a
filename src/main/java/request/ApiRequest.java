package request;

/**
 * A JSON POST to one of the SDK's servers and the type its answer is read into.
 */
public class ApiRequest<T> {

    private final String url;
    private final String body;
    private final Class<T> responseType;

    public ApiRequest(String url, String body, Class<T> responseType) {
        this.url = url;
        this.body = body;
        this.responseType = responseType;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Class<T> getResponseType() {
        return responseType;
    }
}
