// Part of the backend stand-in (see Server): an error the server reports in its envelope.
package server;

public class ApiError extends RuntimeException {
    final String code;

    public ApiError(String code, String info) {
        super(info);
        this.code = code;
    }
}
