/*
 * Tests the request layer against a local JDK HttpServer that records each posted body and answers
 * with whatever reply send() set. send() posts through EchoRequest with flag 77, then waits until
 * the handler fills a two-slot array with the code and either the parsed EntityBase or a failure
 * message. The tests cover success and error statuses, the need-login status clearing the stored
 * token, and a stopped server reaching onFailure.
 */
package com.network.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.loopj.android.http.RequestParams;
import com.peldelia.request.HttpResponseParam;
import com.ralvetro.SharePreUser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Wait;

/** The network layer: Request posts through HttpRequest (loopj) and the parsed reply reaches the RequestHandler. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    /**
     * Bodies are kept in arrival order, so index 0 is a test's first post.
     */
    private final List<String> bodies = new ArrayList<>();
    /**
     * send() sets this before posting; the server's thread reads it when it answers.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which send() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A request class written as the app's R_* classes are. */
    static class EchoRequest extends Request {
        EchoRequest(Context c, RequestHandler h) {
            super(c, h);
        }

        @Override
        protected void onReqSuccess(int flag, String html, HttpResponseParam param) {
            // Wraps the raw reply in EntityBase and hands it on with the flag the post was given.
            handleSuccess(flag, new EntityBase(html), param);
        }
    }

    private Object[] send(String json) {
        reply = json;
        // Slot 0 takes the code and slot 1 the result or message; an array is used because the
        // anonymous handler can't assign locals.
        Object[] got = new Object[2];
        Context c = RuntimeEnvironment.getApplication();
        EchoRequest r = new EchoRequest(c, new RequestHandler() {
            public void onSuccess(int code, Object result, HttpResponseParam p) {
                got[0] = code;
                got[1] = result;
            }

            public void onFailure(int code, String msg, HttpResponseParam p) {
                got[0] = code;
                got[1] = msg;
            }
        });
        RequestParams params = new RequestParams();
        params.put("token", "t1");
        params.put("page", 2);
        // The flag 77 comes back as the callback's code, on success and on failure.
        r.post("http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/api/x", 77, params);
        Wait.until(() -> got[0] != null);
        return got;
    }

    @Test
    public void successAndErrorRepliesReachTheHandler() {
        Object[] ok = send("{\"status\":1,\"info\":\"fine\",\"did\":3,\"sertime\":1400000000}");
        assertEquals(77, ok[0]);
        EntityBase e = (EntityBase) ok[1];
        assertTrue(e.resultStatus);
        assertEquals("fine", e.info);
        assertEquals(3, e.did);
        // The params go out form-encoded, so each shows up as name=value in the body.
        assertTrue(bodies.get(0).contains("token=t1"));
        assertTrue(bodies.get(0).contains("page=2"));

        // A negative status keeps its value but leaves resultStatus false.
        EntityBase err = (EntityBase) send("{\"status\":-2001,\"info\":\"bad\"}")[1];
        assertFalse(err.resultStatus);
        assertEquals(-2001, err.status);
    }

    @Test
    public void needLoginReplyLogsTheUserOut() {
        Context c = RuntimeEnvironment.getApplication();
        SharePreUser user = SharePreUser.model_2(c);
        user.putString(user.P_User_Token, "old-token");
        EntityBase e = (EntityBase) send("{\"status\":-10004,\"info\":\"login\"}")[1];
        // Status -10004 marks the reply as needing login and wipes the token stored before the
        // call.
        assertTrue(e.isNeedLogin);
        assertEquals("", SharePreUser.model_2(c).getToken());
    }

    @Test
    public void unreachableServerReportsFailure() {
        // With the server stopped the post cannot connect, so the reply text goes unused and
        // onFailure gets a String message with the same flag.
        server.stop(0);
        Object[] got = send("{}");
        assertEquals(77, got[0]);
        assertTrue(got[1] instanceof String);
    }
}
