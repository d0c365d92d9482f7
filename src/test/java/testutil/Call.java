package testutil;

import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.function.Consumer;

/** One call of an app request class (R_*), waited for: the reply object, or the failure text. */
public final class Call {
    private Call() {
    }

    public static Object reply(Consumer<RequestHandler> call) {
        Object[] r = new Object[1];
        call.accept(new RequestHandler() {
            public void onSuccess(int code, Object result, HttpResponseParam p) {
                r[0] = result;
            }

            public void onFailure(int code, String msg, HttpResponseParam p) {
                r[0] = msg;
            }
        });
        Wait.until(() -> r[0] != null);
        return r[0];
    }
}
