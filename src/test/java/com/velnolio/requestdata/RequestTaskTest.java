/*
 * Checks RequestTask end to end over real HTTP. run() builds a task with request key 7, the given
 * method and a guid=g1 parameter, executes it, and waits until Result, which is both the callback
 * and the wait condition, has recorded a request code. Each test then reads from Result's fields
 * which callback fired; a null status means onSuccess ran. The cases are a plain GET, a POST whose
 * form params the server must see, a failure from a ResponseJudge that rejects the body, a failure
 * from an unknown path, and a failure from a refused connection.
 */
package com.velnolio.requestdata;

import com.jt.liaop.ServerTest;
import com.velnolio.callback.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest extends ServerTest {

    /** What reached the callback. */
    private static class Result implements RequestCallback, Callable<Boolean> {
        /**
         * code stays null until either callback runs, which is what call() tests; status is set
         * only by onFailure, so it stays null on success.
         */
        Integer code;
        String body;
        FProtocol.NetDataProtocol.ResponseStatus status;

        @Override
        public void onSuccess(int requestCode, String response) {
            code = requestCode;
            body = response;
        }

        @Override
        public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
            code = requestCode;
            this.status = status;
            body = message;
        }

        @Override
        public Boolean call() {
            // Passing the Result itself to idleUntil ends the wait as soon as either callback has
            // stored its request code.
            return code != null;
        }
    }

    private Result run(String url, FProtocol.HttpMethod method, ResponseJudge judge) throws Exception {
        Result result = new Result();
        HashMap<String, String> params = new HashMap<>();
        // Every request carries guid g1; postSendsParamsAsForm binds g1 to a user so the server
        // can resolve the user from it.
        params.put("guid", "g1");
        new RequestTask(RuntimeEnvironment.getApplication(), result).builder()
                .url(url).requestKey(7).method(method).params(params).setJudge(judge).build().execute();
        idleUntil(result);
        // Whichever callback fired must echo the key set by requestKey(7).
        assertEquals(7, (int) result.code);
        return result;
    }

    @Test
    public void replyReachesSuccessCallbackWithItsBody() throws Exception {
        Result result = run(server.url() + "initial", FProtocol.HttpMethod.GET, null);
        assertEquals(null, result.status);
        assertTrue(result.body, result.body.contains("\"system_timestamp\""));
    }

    @Test
    public void postSendsParamsAsForm() throws Exception {
        server.addUser("13800000001", "小明", true);
        // The sig/refresh reply can contain this user's sig only if the server read guid from the
        // POST form.
        server.bindGuid("g1", "13800000001");
        Result result = run(server.url() + "sig/refresh", FProtocol.HttpMethod.POST, null);
        assertTrue(result.body, result.body.contains("sig-13800000001"));
    }

    @Test
    public void judgeRefusalAndServerErrorReachFailureCallback() throws Exception {
        ResponseJudge success = new ResponseJudge() {
            @Override
            public boolean judge(String json) {
                // This judge accepts a body only if it contains a "success" key; the user/info
                // reply for an unknown uid is expected to fail it.
                return json.contains("\"success\"");
            }
        };
        assertEquals(FProtocol.NetDataProtocol.ResponseStatus.LOAD_ERROR,
                run(server.url() + "user/info?uid=nobody", FProtocol.HttpMethod.GET, success).status);
        // An unknown path also ends in LOAD_ERROR with no judge at all, so a server error is
        // reported the same way as a rejected body.
        assertEquals(FProtocol.NetDataProtocol.ResponseStatus.LOAD_ERROR,
                run(server.url() + "no/such/path", FProtocol.HttpMethod.GET, null).status);
    }

    @Test
    public void refusedConnectionReachesFailureCallbackAsNetworkFailure() throws Exception {
        // Binding port 0 gets a free port from the OS, and closing it at once leaves a port with
        // no listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Result result = run("http://127.0.0.1:" + closedPort + "/initial", FProtocol.HttpMethod.GET, null);
        // A refused connection maps to LOAD_NET_DISCONNENT, unlike the LOAD_ERROR of a reply the
        // app rejects.
        assertEquals(FProtocol.NetDataProtocol.ResponseStatus.LOAD_NET_DISCONNENT, result.status);
    }
}
