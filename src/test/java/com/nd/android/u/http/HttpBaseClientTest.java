/*
 * Tests HttpBaseClient against a local JDK HttpServer that is started before each test and stopped
 * after it. The handler builds each reply from the request path: the first segment is the status
 * and the second is the body. For the gzip route, it instead returns a gzipped JSON body holding a
 * sid. The tests check that a gzipped 200 is decoded and parsed, that 404, 501 and 400 map to
 * their exception types, and that an unparsable body fails only when read as JSON.
 */
package com.nd.android.u.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpBaseClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /<code>/<body>: answers with that status and body; /gzip/<sid> sends {"sid":<sid>} gzipped.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The leading slash makes p[0] empty, so "/404/nouser" gives p[1] "404" and p[2]
                // "nouser"; a path with fewer segments throws on p[2].
                String[] p = ex.getRequestURI().getPath().split("/");
                byte[] body = p[2].getBytes("UTF-8");
                if (p[1].equals("gzip")) {
                    body = ("{\"sid\":\"" + p[2] + "\"}").getBytes("UTF-8");
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    GZIPOutputStream gz = new GZIPOutputStream(buf);
                    gz.write(body);
                    gz.close();
                    body = buf.toByteArray();
                    ex.getResponseHeaders().add("Content-Encoding", "gzip");
                    // The gzip route always answers 200, so the parse below gets a number.
                    p[1] = "200";
                }
                // The length sent is that of the compressed bytes, since body now holds the gzip
                // output.
                ex.sendResponseHeaders(Integer.parseInt(p[1]), body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Returns the HttpException thrown for the path; if none is thrown, fail ends the test, and
     * the null return exists only to satisfy the compiler.
     */
    private HttpException failure(String path) {
        try {
            new HttpBaseClient().httpRequest(base + path, null, "GET");
        } catch (HttpException e) {
            return e;
        }
        fail(path + " did not fail");
        return null;
    }

    @Test
    public void successReplyIsGunzippedAndParsed() throws Exception {
        Response res = new HttpBaseClient().httpRequest(base + "gzip/abc", null, "GET");
        assertEquals("abc", res.asJSONObject().getString("sid"));
        assertEquals(200, res.getHttpResponse().getStatusLine().getStatusCode());
    }

    @Test
    public void statusCodesMapToExceptionTypes() {
        HttpException auth = failure("404/nouser");
        assertSame(HttpAuthException.class, auth.getClass());
        assertEquals(404, auth.getStatusCode());
        // 501 stands for any 5xx answer, which must map to HttpServerException.
        assertSame(HttpServerException.class, failure("501/x").getClass());
        HttpException other = failure("400/badjson");
        assertSame(HttpException.class, other.getClass());
        assertEquals(400, other.getStatusCode());
        // The message is the status, a colon, the client's text for status 400, a newline and then
        // the reply body.
        assertEquals("400:400 输入不合法，提交的数据不是 json 格式时\nbadjson", other.getMessage());
    }

    @Test
    public void unparsableReplyIsResponseException() throws Exception {
        Response res = new HttpBaseClient().httpRequest(base + "200/oops", null, "GET");
        try {
            res.asJSONObject();
            fail();
        } catch (ResponseException e) {
            // The raw body can still be read as a string after the JSON parse has failed.
            assertEquals("oops", res.asString());
        }
    }
}
