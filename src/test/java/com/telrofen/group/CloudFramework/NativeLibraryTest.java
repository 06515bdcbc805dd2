/*
 * Robolectric tests that use the framework classes the way the app does. They cover ZWTDictionary
 * JSON trees, ZWTNetAPI requests with their cache and data version, ZWTGroupSQLiteDb on either the
 * network module's database or its own, and static text utilities. In the request test, a JDK
 * HttpServer on a free loopback port answers. It records the dataVersion each request sends, so
 * the test can check that the version the listener writes back is sent on the next request.
 */
package com.telrofen.group.CloudFramework;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.*;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryTest {
    /** Through the framework's own classes, as the app uses them: the library's dictionaries, request queue, cache and SQLite. */
    @Test public void childSharesParentTreeAndOutlivesIt() {
        // The string mixes Chinese and an emoji outside the BMP, so the round trip at the next
        // assert also covers surrogate pairs.
        ZWTDictionary d = new ZWTDictionary("{\"n\":12,\"s\":\"中文😀\",\"device\":{\"dataVersion\":\" \",\"os\":\"x\"}}");
        // The child dictionary shares the parent's tree. Setting a value on it changes the
        // parent's JSON while keeping the key order.
        ZWTDictionary dev = d.GetKeyValueDic("device");
        dev.SetObject("dataVersion", "v1");
        assertEquals("{\"n\":12,\"s\":\"中文😀\",\"device\":{\"dataVersion\":\"v1\",\"os\":\"x\"}}", d.GetJsonString());
        assertEquals("12", d.GetKeyValue("n"));
        // Releasing the parent first checks that the child stays readable afterwards. Each
        // dictionary is released exactly once.
        d.Relase();
        assertEquals("x", dev.GetKeyValue("os"));
        dev.Relase();
    }

    @Test public void requestReachesListenerThenCacheAndVersionComeBack() throws Exception {
        ArrayList<String> versions = new ArrayList<>();
        // Port 0 lets the OS choose a free port, which is read back when the URL is built.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/echo", ex -> {
            ZWTDictionary body = new ZWTDictionary(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            versions.add(body.GetKeyValueDic("device").GetKeyValue("dataVersion"));
            byte[] b = "{\"result\":\"1\",\"dataVersion\":\"v7\",\"data\":{}}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        srv.start();
        try {
            // Set before the API object is used, so the cache database lives in a fresh temporary
            // folder.
            ZWTNetAPI.SetPath(Files.createTempDirectory("net").toString());
            ZWTNetAPI api = NetAPICallBackBase.GetStaticNetAPI();
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            // Writing "v7" to out is how the listener hands the data version back to the library.
            // The second request sends v7 only because this ran after the first reply.
            ZWTNetAPI.ZWTNetAPIlistener l = (id, data, isCache, out) -> {
                out.write("v7".getBytes(), 0, 2);   // what NetAPICallBackBase writes for "result":"1"
                got.add(id + ":" + new String(data));
                return 0;
            };
            String url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/echo";
            String post = "{\"device\":{\"dataVersion\":\" \"}}";
            int id = api.AddRequest(url, l, 10, post);
            assertEquals(id + ":{\"result\":\"1\",\"dataVersion\":\"v7\",\"data\":{}}", got.poll(10, TimeUnit.SECONDS));
            // Gives the library time to store the cached reply after it calls the listener, before
            // the cache is read.
            Thread.sleep(100);
            assertNotNull(api.GetRequestCache(url, post));
            assertTrue(api.GetCacheDb() > 0);
            api.AddRequest(url, l, 10, post);
            assertNotNull(got.poll(10, TimeUnit.SECONDS));
            // The server saw the post's own blank version first, then the v7 written by the
            // listener.
            assertEquals("[ , v7]", versions.toString());

            ZWTGroupSQLiteDb db = new ZWTGroupSQLiteDb();
            // Attaches this database to the network module's SQLite database instead of opening
            // its own.
            db.OnCreateNetAPIDb(api);
            assertEquals(1, db.ExecDbSql("CREATE TABLE IF NOT EXISTS t(a TEXT)"));
            assertEquals(1, db.ExecDbSql("INSERT INTO t VALUES('甲')"));
            ZWTDictionary rows = new ZWTDictionary();
            assertEquals(1, db.GetSqlResult("SELECT a FROM t", rows));
            // Result rows are keyed by their index as a string, and columns are keyed by name.
            assertEquals("{\"0\":{\"a\":\"甲\"}}", rows.GetJsonString());
            // GetCacheDb was above zero while a reply was cached, and it must be zero after the
            // clear.
            assertEquals(1, api.ClearCacheDb());
            assertEquals(0, api.GetCacheDb());
        } finally {
            srv.stop(0);
        }
    }

    /** A database made without the network module opens its own; releasing one of two network modules keeps the shared handle. */
    @Test public void standaloneDbAndTwoNetApis() throws Exception {
        ZWTGroupSQLiteDb db = new ZWTGroupSQLiteDb();
        // CREATE TABLE has no IF NOT EXISTS, so it succeeds only if this database is freshly
        // opened on its own.
        assertEquals(1, db.ExecDbSql("CREATE TABLE t(a TEXT)"));
        assertEquals(1, db.ExecDbSql("INSERT INTO t VALUES('乙')"));
        ZWTDictionary rows = new ZWTDictionary();
        assertEquals(1, db.GetSqlResult("SELECT a FROM t", rows));
        assertEquals("{\"0\":{\"a\":\"乙\"}}", rows.GetJsonString());
        db.Relase();

        ZWTNetAPI.SetPath(Files.createTempDirectory("net").toString());
        ZWTNetAPI first = new ZWTNetAPI(), second = new ZWTNetAPI();
        first.OinitZWTObject(1);
        second.OinitZWTObject(1);
        // The handle is read before the first module is released, so the assert shows that
        // releasing one module leaves the other's handle unchanged.
        long shared = second.GetZWTobj();
        first.Relase();
        assertEquals(shared, second.GetZWTobj());
        second.Relase();
    }

    @Test public void utilities() {
        assertEquals("z", ZWTJniObject.GetChinesePYStr('张'));
        assertEquals("A", ZWTJniObject.GetChinesePYStr('A'));
        // Only checks that the same input always gives the same result, not any particular value.
        assertEquals(ZWTJniObject.GetAESBase64("pw"), ZWTJniObject.GetAESBase64("pw"));
        // The input has no '=' padding, so decoding must accept unpadded Base64.
        assertEquals("hello", ZWTJniObject.GetBase64Decode("aGVsbG8"));
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals(0, ZWTBaseControlView.IsStaticSensitiveWord(app, "今天拍戏很顺利"));
        // 0 means no sensitive word was found, and any other value means one was.
        assertNotEquals(0, ZWTBaseControlView.IsStaticSensitiveWord(app, "你这个王八蛋"));
    }
}
