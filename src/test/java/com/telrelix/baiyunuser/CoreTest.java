/*
 * Robolectric tests of three core pieces, building on TestSupport. The first checks the HTTP
 * client's typed callbacks for the login path and for an unknown path. The second checks that
 * UserSession values survive a re-init, and the third checks insert, query and delete through the
 * record and task DAOs. Asynchronous answers are polled with TestSupport.waitFor, not assumed to
 * be ready.
 */
package com.telrelix.baiyunuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.DaoMaster;
import com.telrelix.baiyunuser.common.entity.Record;
import com.telrelix.baiyunuser.common.entity.RecordDao;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.entity.Task;
import com.telrelix.baiyunuser.common.entity.TaskDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.app.core.net.http.request.HttpRequest;
import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;

import shared.app.lock.common.util.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends TestSupport {


    @Test
    public void httpClientDeliversTheTypedAnswerOrTheError() {
        // Both callbacks add to one list, so waitFor can poll for the first answer of either kind.
        final List<Object> results = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        new HttpRequest().post(ApiUrls.LOGIN, params, new RequestCallback<Response<Account>>() {
            @Override
            public void onSuccess(Response<Account> result) {
                results.add(result);
            }
        });
        // The callback arrives asynchronously, so the test polls until it has run.
        TestSupport.waitFor(() -> !results.isEmpty());
        Response<Account> login = (Response<Account>) results.get(0);
        // The login answer for this phone carries code 0000, account id 1001 and a positive server
        // time.
        assertEquals("0000", login.code);
        assertEquals("1001", login.obj.id);
        assertTrue(login.time > 0);

        results.clear();
        // An unknown path fails at the transport level: onError receives an IOException, rather
        // than onSuccess getting an error code.
        new HttpRequest().post("no/such/path", params, new RequestCallback<Response<String>>() {
            @Override
            public void onSuccess(Response<String> result) {
                results.add(result);
            }

            @Override
            public void onError(Throwable error) {
                results.add(error);
            }
        });
        TestSupport.waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof java.io.IOException);
    }

    @Test
    public void sessionIsKeptAcrossARestartOfTheProcessState() {
        // The account and login response are built by hand, not fetched from the server, and each
        // piece is stored through the session.
        Account account = new Account();
        account.id = "7";
        account.phone = "13800000001";
        account.isreal = 1;
        Response<Account> login = new Response<>();
        login.code = "0000";
        login.obj = account;
        login.extension = "tok";
        UserSession session = UserSession.getInstance();
        session.setAccount(account);
        session.setToken("tok");
        session.setLoginResponse(login);

        // a new process: the session is built again from what the app stored
        session.init(RuntimeEnvironment.getApplication(), DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "baiyun.db"));
        // Both checks pass after the re-init because account, token and isreal are read back from
        // preferences, not from memory: isLoggedIn needs account and token, and isCertified needs
        // isreal 1.
        assertTrue(session.isLoggedIn());
        assertTrue(session.isCertified());
        assertEquals("13800000001", session.getUserName());
        // The cached login response round-trips through JSON with its generic Account type intact.
        assertEquals("7", session.getLoginResponse().obj.id);

        // Clearing the account alone makes isLoggedIn false, even though the token is still
        // stored.
        session.setAccount(null);
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void daosInsertQueryAndDelete() {
        // Uses the DAOs of the session init set last, so it needs UserSession to be initialised
        // first.
        RecordDao records = UserSession.getInstance().getRecordDao();
        Record record = new Record();
        record.setGuardCode("G1");
        record.setOpenType(1);
        record.setOpenResult(0);
        records.insert(record);
        List<Record> found = records.queryBuilder().where(RecordDao.Properties.GuardCode.eq("G1")).list();
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(0), found.get(0).getOpenResult());
        records.delete(found.get(0));
        // A count of 0 shows the record table holds no other rows once this one is deleted.
        assertEquals(0, records.count());

        TaskDao tasks = UserSession.getInstance().getTaskDao();
        Task task = new Task();
        task.id = "t1";
        task.type = "0";
        // insertOrReplace keys on the string id, so storing the same id again still leaves one
        // row.
        tasks.insertOrReplace(task);
        assertEquals("0", tasks.load("t1").type);
        tasks.deleteByKey("t1");
        assertNull(tasks.load("t1"));
    }
}
