/*
 * Calls the app's login request class against the stub server and waits for each asynchronous
 * reply. The handler stores either the parsed result or the failure message in one shared field,
 * and the test polls that field. The order matters: an SMS code is requested first so the stub
 * server holds a code for the phone to register with, then a wrong and a right password are tried.
 */
package com.garbera.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbera.entityjson.E_Login;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import org.junit.Test;

import testutil.AppTest;
import testutil.Wait;

/** A request class of the app gets its answers from the server replacement through the app's network layer. */
public class R_LoginTest extends AppTest {

    /**
     * Holds the last reply: the result object on success, the message string on failure, and null
     * while a call is pending.
     */
    private Object reply;

    private final RequestHandler handler = new RequestHandler() {
        public void onSuccess(int code, Object result, HttpResponseParam p) {
            reply = result;
        }

        public void onFailure(int code, String msg, HttpResponseParam p) {
            reply = msg;
        }
    };

    /**
     * Clears the reply, starts the request and blocks until the handler sets it. A failure reply
     * is a String, so the cast would throw, and a failed call fails the test there.
     */
    private E_Login call(Runnable r) {
        reply = null;
        r.run();
        Wait.until(() -> reply != null);
        return (E_Login) reply;
    }

    @Test
    public void registerThenLogInByPassword() {
        R_Login r = new R_Login(app(), handler);
        // The SMS reply is only waited for, not cast, so its type does not matter here.
        reply = null;
        r.sendSMS("13800000001");
        Wait.until(() -> reply != null);
        // The code is read back from the stub server for this phone, so it exists only after
        // sendSMS above.
        E_Login reg = call(() -> r.register("13800000001", "secret1", stubserver.AppServer.smsCode("13800000001"), null));
        assertTrue(reg.resultStatus);

        // A wrong password still comes back as a success reply, with resultStatus false.
        assertFalse(call(() -> r.login("13800000001", "nope")).resultStatus);
        E_Login ok = call(() -> r.login("13800000001", "secret1"));
        assertTrue(ok.resultStatus);
        assertEquals("13800000001", ok.phone);
        assertFalse(ok.token.isEmpty());
    }
}
