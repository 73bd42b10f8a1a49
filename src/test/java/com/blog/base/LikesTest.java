/*
 * Tests of liking posts: tapping a row's like_img toggles the like, shows a toast, swaps the icon
 * between b_storage_on and b_storage in every list that shows the post, and writes to or removes
 * from the database that likes() reads. LikesActivity lists the stored likes, opens one in
 * WebActivity with its post URL, and removes it on unlike. Rows, titles and icons are found
 * through BlogListTest's static helpers.
 */
package com.blog.base;

import static com.blog.base.AppHost.waitFor;
import static com.blog.base.BlogListTest.icon;
import static com.blog.base.BlogListTest.items;
import static com.blog.base.BlogListTest.list;
import static com.blog.base.BlogListTest.row;
import static com.blog.base.BlogListTest.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.response.Response_DataBase;
import com.blog.base.ui.LikesActivity;
import com.blog.base.ui.MainActivity;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {
    /**
     * Toast texts compared with ShadowToast's latest toast after a like or an unlike.
     */
    static final String LIKED = "즐겨찾기에 추가되었습니다.";
    static final String UNLIKED = "즐겨찾기에서 삭제되었습니다.";
    /**
     * Stays null in the test that starts no server, hence the check in stopServer.
     */
    private BlogServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void likeAndUnlikeFromAListReachesTheDatabaseAndEveryList() {
        server = AppHost.start("naverblog");
        MainActivity main = AppHost.launch();
        RecyclerView home = list(AppHost.currentPage(main), R.id.recyclerView);
        RecyclerView travel = list(tab(main, 1), R.id.recyclerView);
        // The travel tab must have loaded rows before one can be looked up by title.
        waitFor(() -> !items(travel).isEmpty());
        String title = "제주 우도 자전거 일주";
        // The second tap of doubleTap does nothing, so the net result is a single like.
        doubleTap(row(travel, title).findViewById(R.id.like_img));
        assertEquals(LIKED, ShadowToast.getTextOfLatestToast());
        // The same post in the home list must show the on icon too.
        waitFor(() -> icon(row(travel, title)) == R.mipmap.b_storage_on);
        assertEquals(R.mipmap.b_storage_on, icon(row(home, title)));
        // The stored row keeps the post index, "124" for this post, and its title.
        assertEquals("124", likes().get(0).getPidx());
        assertEquals(title, likes().get(0).getPtitle());

        // A single tap on the laid-out row unlikes, and both lists switch back to b_storage.
        row(travel, title).findViewById(R.id.like_img).performClick();
        assertEquals(UNLIKED, ShadowToast.getTextOfLatestToast());
        waitFor(() -> icon(row(travel, title)) == R.mipmap.b_storage);
        assertEquals(R.mipmap.b_storage, icon(row(home, title)));
        assertTrue(likes().isEmpty());
    }

    @Test
    public void likesScreenShowsALikeOpensItAndUnlikeRemovesIt() {
        server = AppHost.start("tistory");
        String title = "비 오는 날 홈카페";
        doubleTap(row(list(AppHost.currentPage(AppHost.launch()), R.id.recyclerView), title).findViewById(R.id.like_img));
        // LikesActivity is built after the like, so its list must hold exactly that one title.
        RecyclerView list = list(Robolectric.buildActivity(LikesActivity.class).setup().get().getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(asList(title), items(list));
        row(list, title).performClick();
        // Opening a like starts WebActivity with the post's address in the "url" extra.
        assertEquals("http://annablog.tistory.com/m/128", AppHost.waitForStart(WebActivity.class).getStringExtra("url"));
        // Unliking from the likes screen removes the row from this list and from the database.
        doubleTap(row(list, title).findViewById(R.id.like_img));
        assertEquals(UNLIKED, ShadowToast.getTextOfLatestToast());
        assertTrue(items(list).isEmpty());
        assertTrue(likes().isEmpty());
    }

    @Test
    public void likesScreenOpensANaverPostByItsLogNo() {
        server = AppHost.start("naverblog");
        String title = "연남동 파스타 맛집";
        // A single tap likes the post in naverblog mode.
        row(list(AppHost.currentPage(AppHost.launch()), R.id.recyclerView), title).findViewById(R.id.like_img).performClick();
        RecyclerView list = list(Robolectric.buildActivity(LikesActivity.class).setup().get().getWindow().getDecorView(), R.id.recyclerView);
        row(list, title).performClick();
        // For naverblog the address is built from the blog id and the post's logNo, 125 here.
        assertEquals("https://m.blog.naver.com/PostView.nhn?blogId=annablog&logNo=125",
                AppHost.waitForStart(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void likesScreenWithoutLikesShowsTheEmptyView() {
        // No server is started and nothing is liked, so the list is hidden and the empty view
        // shows.
        View screen = Robolectric.buildActivity(LikesActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Two taps before the list is laid out again: the second finds its row's position unknown and does nothing. */
    public static void doubleTap(View view) {
        view.performClick();
        view.performClick();
    }

    static List<Response_DataBase> likes() {
        // Reads the likes through a fresh BlogDatabaseManager on the application context, so each
        // call sees the current stored rows.
        return new BlogDatabaseManager(RuntimeEnvironment.getApplication()).DataSelect("data", "500");
    }
}
