/*
 * Tests RequestParser's GET and POST calls against the stub server. Each call takes an Observer, a
 * tag object, a URL and parameters. It later updates the observer with the tag as its argument and
 * the response body as the ResultObservable's result, or with a Response_Error on failure. Calls
 * records every update, so the tests wait on its size and then check what arrived and on which
 * thread.
 */
package com.blog.base.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.blog.base.AppHost;
import com.blog.base.BlogUtils;
import com.blog.base.request.AnimalFortuneRequest;
import com.blog.base.request.MenuRequest;
import com.blog.base.request.NaverSearchRequest;
import com.blog.base.response.Response_Error;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class RequestParserTest {

    /** Records every update: what was handed over, the result text, and whether it came on the main thread. */
    static class Calls implements Observer {
        final List<Object> data = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        /**
         * Set by any update that runs off the main looper; the |= keeps it set once true.
         */
        boolean offMain;

        @Override
        public void update(Observable observable, Object arg) {
            data.add(arg);
            // The cast holds only if RequestParser notifies through a ResultObservable.
            results.add(((ResultObservable) observable).getResult());
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }
    }

    private BlogServer server;
    private final RequestParser parser = new RequestParser();
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        server = AppHost.start("wise");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successHandsTheRequestAndItsUtf8BodyToTheCaller() throws Exception {
        // The search keyword is URL-encoded as UTF-8 before it goes into the request.
        NaverSearchRequest get = new NaverSearchRequest(RuntimeEnvironment.getApplication(), "1", URLEncoder.encode("친구 명언", "utf-8"));
        parser.SetGet(calls, get, get.getUrl(), get.GetParams());
        AnimalFortuneRequest post = new AnimalFortuneRequest();
        post.setKeyword("용띠");
        parser.SetPost(calls, post, post.getUrl(), post.GetParams());
        AppHost.waitFor(() -> calls.data.size() == 2);

        // The two requests run at once, so their order in the record is not fixed, and each is
        // located by identity.
        int getIndex = calls.data.indexOf(get), postIndex = calls.data.indexOf(post);
        assertSame(get, calls.data.get(getIndex));
        // The result must contain the stub's Korean text intact, which it can only do if the body
        // is read as UTF-8.
        assertTrue(calls.results.get(getIndex).contains("친구란 두 몸에 깃든 하나의 영혼이다."));
        assertSame(post, calls.data.get(postIndex));
        assertTrue(calls.results.get(postIndex).contains("\"status\":\"SUCESS\""));
        assertTrue(calls.results.get(postIndex).contains("용띠: "));
        // Every update, for both requests, arrived on the main thread.
        assertEquals(false, calls.offMain);
    }

    @Test
    public void aMissingPageOrAStoppedServerGivesExactlyOneError() {
        // The tag here is a plain string. After a 404, the argument handed over is a
        // Response_Error rather than the tag.
        parser.SetGet(calls, "unknown", BlogUtils.BASEHOST + "/nothing", Collections.<String, String>emptyMap());
        AppHost.waitFor(() -> calls.data.size() == 1);
        // With the server stopped, the next POST cannot connect.
        server.stop();
        MenuRequest menu = new MenuRequest(RuntimeEnvironment.getApplication());
        menu.setVersion("1.0");
        parser.SetPost(calls, menu, menu.getUrl(), menu.GetParams());
        AppHost.waitFor(() -> calls.data.size() == 2);
        // The extra 1.5 s wait lets any second update for the same failure arrive. The count must
        // stay at two.
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);

        assertEquals(2, calls.data.size());
        assertTrue(calls.data.get(0) instanceof Response_Error);
        assertTrue(calls.data.get(1) instanceof Response_Error);
        assertEquals(false, calls.offMain);
    }
}
