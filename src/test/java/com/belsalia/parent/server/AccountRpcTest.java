package com.belsalia.parent.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belsalia.parent.params.LoginParam;
import com.belsalia.parent.params.RegistParam;
import com.belsalia.parent.params.ValidateCodeParam;
import com.belsalia.parent.res.LoginRes;
import com.belsalia.parent.utils.MD5Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.UserApi;

/**
 * P4/P5 at the RPC level: an account registered through RPCClient (with the SMS code) logs in; a wrong password is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRpcTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.launch();
    }

    private static Object[] call(java.util.function.Consumer<RPCClient.OnRequestListener> request)
            throws InterruptedException {
        BlockingQueue<Object[]> replies = new ArrayBlockingQueue<>(1);
        request.accept((result, requestCode, requestId, response) ->
                replies.add(new Object[] {result, response}));
        Object[] reply = replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }

    private static LoginParam login(String phone, String password) {
        LoginParam param = new LoginParam();
        param.setLoginId(phone);
        param.setToken(MD5Utils.getMD5(password.getBytes()));
        return param;
    }

    @Test
    public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        ValidateCodeParam validate = new ValidateCodeParam();
        validate.setPhone("13800000001");
        call(l -> RPCClient.getInstance().getValidateCode(validate, l));
        String code = StandInServer.launch().users.sentCode("13800000001");
        RegistParam regist = new RegistParam();
        regist.setPhone("13800000001");
        regist.setCode(code);
        regist.setSign(MD5Utils.getMD5(("13800000001|" + code + "|" + UserApi.REGIST_KEY).getBytes()));
        regist.setPassword(MD5Utils.getMD5("secret1".getBytes()));
        Object[] reply = call(l -> RPCClient.getInstance().regist(regist, l));
        LoginRes registered = (LoginRes) reply[1];
        assertTrue(registered.getSuccess());

        reply = call(l -> RPCClient.getInstance().login(login("13800000001", "secret1"), l));
        assertEquals(10, reply[0]);
        LoginRes res = (LoginRes) reply[1];
        assertTrue(res.getSuccess());
        assertEquals(registered.getData().getUserid(), res.getData().getUserid());
        assertFalse(res.getData().getToken().isEmpty());

        reply = call(l -> RPCClient.getInstance().login(login("13800000001", "wrong"), l));
        assertEquals(10, reply[0]);
        res = (LoginRes) reply[1];
        assertFalse(res.getSuccess());
        assertEquals("1105", res.getErrorcode());
    }
}
