/*
 * Robolectric tests for the blog search flow. An empty query is refused. A naverblog search lists
 * results that page in on scroll, and its rows like, share and open. A tistory search lists, likes
 * and opens results. Tests that need data start a server through AppHost.start for one site and
 * keep it in server, so stopServer can stop it afterwards. search walks from the main screen to
 * the search screen and returns the intent for the results screen, which each test then builds
 * itself. resultList waits for an exact row count before any row is read.
 */
package com.blog.base;

import static com.blog.base.AppHost.waitFor;
import static com.blog.base.BlogListTest.AD;
import static com.blog.base.BlogListTest.icon;
import static com.blog.base.BlogListTest.items;
import static com.blog.base.BlogListTest.list;
import static com.blog.base.BlogListTest.row;
import static com.blog.base.BlogListTest.scrollToEnd;
import static com.blog.base.LikesTest.likes;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.blog.base.ui.MainActivity;
import com.blog.base.ui.SearchOptionActivity;
import com.blog.base.ui.SearchResultActivity;
import com.blog.base.ui.SearchTstoryActivity;
import com.blog.base.ui.ShareActivity;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Stays null in tests that never start a server.
     */
    private BlogServer server;

    @After
    public void stopServer() {
        // The empty-query test starts no server, so this check keeps tearDown from failing there.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void emptyQueryShowsTheHintAndStaysOnTheScreen() {
        SearchOptionActivity option = Robolectric.buildActivity(SearchOptionActivity.class).setup().get();
        // Clicks search with nothing typed into the input field.
        option.findViewById(R.id.search_btn).performClick();
        assertEquals("검색어를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // No screen is started and the search screen stays open, so the user can type a query.
        assertNull(AppHost.nextStarted());
        assertFalse(option.isFinishing());
    }

    @Test
    public void naverSearchShowsResultsPagedOnScroll() {
        server = AppHost.start("naverblog");
        Intent found = search(AppHost.launch(), "바다", SearchResultActivity.class);
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, found).setup().get();
        assertEquals("'바다' 검색 결과", ((Toolbar) results.findViewById(R.id.toolbar)).getTitle().toString());
        // The first page holds five rows: four posts, with the AD entry last.
        RecyclerView list = resultList(results, 5);
        assertEquals(asList("통영 꿀빵과 충무김밥", "남해 독일마을 드라이브", "여수 밤바다 낭만포차", "제주 서쪽 오름 산책", AD), items(list));
        // Reaching the end of the list loads the next page: 5 rows plus 2 posts and another AD
        // entry gives 8.
        scrollToEnd(list);
        waitFor(() -> items(list).size() == 8);
        // Only the appended rows are compared, because the first five are already checked.
        assertEquals(asList("강릉 안목해변 커피거리", "제주 동쪽 해안도로 하루 코스", AD), items(list).subList(5, 8));
        // A query with no matches must show the empty view instead of the list.
        showsEmptyView(Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "우주")).setup().get());
    }

    @Test
    public void naverResultRowLikesSharesAndOpens() {
        server = AppHost.start("naverblog");
        AppHost.launch();
        // The results screen is built straight from an intent, without going through the search
        // screen.
        RecyclerView list = resultList(Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "부산")).setup().get(), 3);
        String title = "부산 돼지국밥 세 곳 비교";
        row(list, title).findViewById(R.id.like_img).performClick();
        assertEquals(LikesTest.LIKED, ShadowToast.getTextOfLatestToast());
        // The like icon changes only after the like is stored, so the test waits for it rather
        // than reading it at once.
        waitFor(() -> icon(row(list, title)) == R.mipmap.b_storage_on);
        // The stored id matches the logNo in the post URL that is opened below.
        assertEquals("122", likes().get(0).getPidx());
        row(list, title).findViewById(R.id.share_img).performClick();
        Intent share = AppHost.waitForStart(ShareActivity.class);
        assertEquals(title, share.getStringExtra("msg"));
        assertEquals("http://images.example/blog/gukbap1.jpg", share.getStringExtra("image"));
        // Clicking the row itself, not one of its icons, opens the post in WebActivity.
        row(list, title).performClick();
        assertEquals("https://m.blog.naver.com/PostView.nhn?blogId=annablog&logNo=122",
                AppHost.waitForStart(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void tistorySearchShowsResultsThatLikeAndOpen() {
        server = AppHost.start("tistory");
        Intent found = search(AppHost.launch(), "산책", SearchTstoryActivity.class);
        RecyclerView list = resultList(Robolectric.buildActivity(SearchTstoryActivity.class, found).setup().get(), 5);
        assertEquals(asList("벚꽃 필 때 동네 한 바퀴", "제주 서쪽 오름 산책", "경주 대릉원 야경", "부산 감천문화마을 산책", AD), items(list));
        row(list, "경주 대릉원 야경").findViewById(R.id.like_img).performClick();
        // For tistory the like is stored with the post URL as its hash, not under an id.
        assertEquals("http://annablog.tistory.com/m/109", likes().get(0).getPhash());
        row(list, "경주 대릉원 야경").performClick();
        assertEquals("http://annablog.tistory.com/m/109", AppHost.waitForStart(WebActivity.class).getStringExtra("url"));
        showsEmptyView(Robolectric.buildActivity(SearchTstoryActivity.class, new Intent().putExtra("search", "우주")).setup().get());
    }

    /** A search whose first page is empty shows the empty view in place of the list. */
    static void showsEmptyView(Activity results) {
        // Both conditions are needed: the empty view must be shown and the list must also be
        // hidden.
        waitFor(() -> results.findViewById(R.id.include).getVisibility() == View.VISIBLE
                && results.findViewById(R.id.recyclerView).getVisibility() == View.GONE);
    }

    /** Types the query on the search screen opened from the main screen's search item and returns the results screen's intent. */
    static Intent search(MainActivity main, String query, Class<? extends Activity> results) {
        // The menu item is passed to onOptionsItemSelected directly, without a toolbar click.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        // The search screen is built from the intent that the main screen started, so it gets the
        // same extras.
        SearchOptionActivity option = Robolectric.buildActivity(SearchOptionActivity.class,
                AppHost.waitForStart(SearchOptionActivity.class)).setup().get();
        ((EditText) option.findViewById(R.id.input_edit)).setText(query);
        option.findViewById(R.id.search_btn).performClick();
        // The results class depends on the site, so the caller names the class to wait for.
        Intent found = AppHost.waitForStart(results);
        assertEquals(query, found.getStringExtra("search"));
        // After a successful search the search screen must close itself.
        assertTrue(option.isFinishing());
        return found;
    }

    static RecyclerView resultList(Activity results, int rows) {
        RecyclerView list = list(results.getWindow().getDecorView(), R.id.recyclerView);
        waitFor(() -> items(list).size() == rows);
        return list;
    }
}
