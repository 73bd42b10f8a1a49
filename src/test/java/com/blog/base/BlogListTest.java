/*
 * Robolectric tests of the post lists. Each test starts a BlogServer in one site mode, may change
 * its settings, launches MainActivity through AppHost and polls with waitFor until the header,
 * list or visibility under test reaches the expected state. The static helpers reduce a list to
 * row titles by binding every adapter position into a fresh view holder, and they switch tabs,
 * scroll, fire the pull-to-refresh listener directly and rebuild a fragment's view. LikesTest
 * reuses several of these helpers, so changing their behaviour affects both classes.
 */
package com.blog.base;

import static com.blog.base.AppHost.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.base.adapter.FragmentTabAdapter;
import com.blog.base.ui.MainActivity;

import en.blogapp.annauniv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class BlogListTest {
    /**
     * Stands in for the title of any row whose view contains R.id.AdrootView; rows with no title
     * view give "" instead.
     */
    static final String AD = "(ad)";
    /**
     * The eight first-page titles, in order, of the home list in both tistory and naverblog modes;
     * with one AD row appended they make the 9 rows the tests wait for.
     */
    static final List<String> PAGE1 = asList("비 오는 날 홈카페", "통영 꿀빵과 충무김밥", "[공지] 5월 휴재 안내", "연남동 파스타 맛집",
            "제주 우도 자전거 일주", "작은 방 책상 배치 바꾸기", "부산 돼지국밥 세 곳 비교", "남해 독일마을 드라이브");
    /**
     * The eight first-page titles of the tab at index 3 in naverblog mode.
     */
    static final List<String> DAILY = asList("비 오는 날 홈카페", "[공지] 5월 휴재 안내", "작은 방 책상 배치 바꾸기", "아침 스트레칭 10분",
            "벚꽃 필 때 동네 한 바퀴", "[공지] 4월 이벤트 당첨자 발표", "주말 대청소 체크리스트", "출근길 독서 한 달 기록");
    /**
     * Each test must assign this before anything else, because stopServer calls stop on it with no
     * null check.
     */
    private BlogServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void naverHomeShowsTopPostsNoticesIntroAndFirstPage() {
        server = AppHost.start("naverblog");
        View home = AppHost.currentPage(AppHost.launch());
        ViewPager notices = home.findViewById(R.id.pager);
        // The top list and the notice pager fill asynchronously, so the wait covers both; waiting
        // for only one could let the later assertions run early.
        waitFor(() -> items(list(home, R.id.recyclerTopView)).size() == 5 && notices.getAdapter() != null);
        assertEquals("인기글", text(home, R.id.top_text));
        assertEquals(asList("강릉 안목해변 커피거리", "집에서 만드는 김치찌개", "제주 동쪽 해안도로 하루 코스", "제주 우도 자전거 일주", "제주 서쪽 오름 산책"),
                items(list(home, R.id.recyclerTopView)));
        assertEquals(3, notices.getAdapter().getCount());
        assertEquals("[공지] 5월 휴재 안내", text(notices.getChildAt(0), R.id.title_text));
        // Drawing the page indicator on a bare Canvas and counting its circle paints checks that
        // it draws one dot per notice page: 3, matching the adapter count.
        Canvas dots = new Canvas();
        home.findViewById(R.id.pageIndicatorView).draw(dots);
        assertEquals(3, shadowOf(dots).getCirclePaintHistoryCount());
        assertEquals("안나의 블로그에 오신 것을 환영합니다.\n여행, 맛집, 일상 이야기를 기록합니다.", text(home, R.id.content_text));
        assertEquals(PAGE1, items(list(home, R.id.recyclerView)));
    }

    @Test
    public void naverHomeTitlesAnotherTopBlockAsBest() {
        server = AppHost.start("naverblog");
        // Settings changed before launch are already in effect for the first reply the app gets.
        server.settings.put("toptype", "BEST");
        View home = AppHost.currentPage(AppHost.launch());
        String best = home.getResources().getString(R.string.main_best);
        // The wait for the main_best string is the only check in this test.
        waitFor(() -> best.equals(text(home, R.id.top_text)));
    }

    @Test
    public void naverHomeHidesEmptyIntroAndTopStrip() {
        server = AppHost.start("naverblog");
        // An empty intro and a top size of 0 must collapse both blocks to GONE while the post list
        // below still loads.
        server.settings.put("intro", "");
        server.settings.put("topsize", "0");
        View home = AppHost.currentPage(AppHost.launch());
        waitFor(() -> home.findViewById(R.id.introduce_linear).getVisibility() == View.GONE
                && home.findViewById(R.id.top_Linear).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.recyclerTopView).getVisibility());
        assertEquals(PAGE1, items(list(home, R.id.recyclerView)));
    }

    @Test
    public void postListPagesOnScrollWithAdRowsAndPullReloadsFirstPage() {
        server = AppHost.start("naverblog");
        View daily = tab(AppHost.launch(), 3);
        RecyclerView list = list(daily, R.id.recyclerView);
        // 9 rows: the 8 DAILY titles plus one ad row closing the page.
        waitFor(() -> items(list).size() == 9);
        assertEquals(with(DAILY, AD), items(list));
        scrollToEnd(list);
        waitFor(() -> items(list).size() > 9);
        // The second page adds two posts and one more ad row, 12 rows in all.
        assertEquals(with(with(DAILY, AD), "봄맞이 베란다 텃밭 만들기", "[공지] 블로그 이용 안내", AD), items(list));
        // Scrolling back to the top first mirrors a user pulling from the top of the list.
        scroll(list, 0);
        pull(daily);
        // The reload must replace the two-page list with the first page alone, 9 rows again.
        waitFor(() -> list.getAdapter().getItemCount() != 12 && items(list).size() == 9);
        assertEquals(with(DAILY, AD), items(list));
    }

    @Test
    public void tistoryListStopsPagingAtARepeatedPost() {
        server = AppHost.start("tistory");
        RecyclerView list = list(AppHost.currentPage(AppHost.launch()), R.id.recyclerView);
        waitFor(() -> items(list).size() == 9);
        server.settings.put("pagesize", "6"); // page 2 now starts with the last two posts of page 1
        scrollToEnd(list);
        waitFor(() -> items(list).size() > 9);
        // 14 rows: page 1 with its ad, then only the four posts of page 2 not already shown, then
        // another ad; the two overlapping posts are not listed twice.
        List<String> shown = with(with(PAGE1, AD), "아침 스트레칭 10분", "집에서 만드는 김치찌개", "속초 중앙시장과 영금정", "벚꽃 필 때 동네 한 바퀴", AD);
        assertEquals(shown, items(list));
        // No change is expected here, so there is nothing to poll for; a fixed settle gives any
        // load time to run, and the list must still hold 14 rows.
        scrollToEnd(list);
        settle();
        assertEquals(shown, items(list));
    }

    @Test
    public void naverTabBuiltAgainStartsAtItsFirstPage() {
        server = AppHost.start("naverblog");
        // Index 3 is the DAILY tab in naverblog mode.
        assertEquals(with(DAILY, AD), items(rebuiltAfterPaging(AppHost.launch(), 3)));
    }

    @Test
    public void tistoryTabBuiltAgainStartsAtItsFirstPage() {
        server = AppHost.start("tistory");
        // In tistory mode the first tab, index 0, shows PAGE1.
        assertEquals(with(PAGE1, AD), items(rebuiltAfterPaging(AppHost.launch(), 0)));
    }

    @Test
    public void listHasNoAdRowsWhenListAdsAreOff() {
        server = AppHost.start("tistory");
        // With list ads off, the first page gives the 8 titles with no AD row.
        server.settings.put("uselistad", "0");
        RecyclerView list = list(AppHost.currentPage(AppHost.launch()), R.id.recyclerView);
        waitFor(() -> items(list).size() == 8);
        assertEquals(PAGE1, items(list));
    }

    @Test
    public void skinsPickRowLayoutOrTwoColumnGrid() {
        server = AppHost.start("naverblog");
        MainActivity main = AppHost.launch();
        // The tab at index 1 lays each row out as a horizontal LinearLayout.
        RecyclerView skin2 = list(tab(main, 1), R.id.recyclerView);
        waitFor(() -> skin2.getChildCount() > 0);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) skin2.getChildAt(0)).getOrientation());
        RecyclerView skin3 = list(tab(main, 2), R.id.recyclerView);
        waitFor(() -> skin3.getChildCount() > 1);
        // The tab at index 2 is a two-column grid: its first two cells share a top edge and sit
        // side by side without overlap.
        assertEquals(2, ((GridLayoutManager) skin3.getLayoutManager()).getSpanCount());
        assertEquals(skin3.getChildAt(0).getTop(), skin3.getChildAt(1).getTop());
        assertTrue(skin3.getChildAt(0).getRight() <= skin3.getChildAt(1).getLeft());
        waitFor(() -> skin3.getAdapter().getItemCount() == 9); // both pages fit on the screen: all 9 posts, no ad row
        // Grid cells have no R.id.title_text, so items reports "" for every one of the 9 posts.
        assertEquals(asList("", "", "", "", "", "", "", "", ""), items(skin3));
        RecyclerView skin1 = list(tab(main, 3), R.id.recyclerView);
        waitFor(() -> skin1.getChildCount() > 0);
        // The tab at index 3 uses vertical rows.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) skin1.getChildAt(0)).getOrientation());
    }

    @Test
    public void pullWithoutServerShowsEmptyView() {
        server = AppHost.start("tistory");
        View page = AppHost.currentPage(AppHost.launch());
        // Stopping the server after launch makes the pulled reload fail, which must show the
        // include empty view and hide the list.
        server.stop();
        pull(page);
        waitFor(() -> page.findViewById(R.id.include).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Pages the tab's list once, then has its view destroyed and built again for the same fragment, as a pager does. */
    static RecyclerView rebuiltAfterPaging(MainActivity main, int index) {
        // The list is paged once first so it holds more than 9 rows; a rebuilt list back at 9 then
        // shows the view started from the first page.
        RecyclerView list = list(tab(main, index), R.id.recyclerView);
        waitFor(() -> items(list).size() == 9);
        scrollToEnd(list);
        waitFor(() -> items(list).size() > 9);
        // Detach and attach, each with a synchronous commitNow, destroy and recreate the
        // fragment's view for the fragment the tab adapter returns at this index.
        Fragment fragment = ((FragmentTabAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(index);
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The RecyclerView has to be looked up again from fragment.getView(), because the earlier
        // one belonged to the destroyed view.
        RecyclerView rebuilt = list(fragment.getView(), R.id.recyclerView);
        waitFor(() -> items(rebuilt).size() == 9);
        return rebuilt;
    }

    static View tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Selecting a tab does not switch pages at once; waiting until the pager's current item
        // matches makes currentPage return this tab's page.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == index);
        return AppHost.currentPage(main);
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What every row of the list shows: its title, or AD for an ad row (rows bound off-screen as the list would bind them). */
    static List<String> items(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (holder.itemView.findViewById(R.id.AdrootView) != null) {
                out.add(AD);
                continue;
            }
            adapter.bindViewHolder(holder, i);
            View title = holder.itemView.findViewById(R.id.title_text);
            out.add(title == null ? "" : ((TextView) title).getText().toString());
        }
        return out;
    }

    /** The laid-out row that shows the title (scrolling to it as a user would). */
    static View row(RecyclerView list, String title) {
        // A title missing from the list gives index -1.
        int index = items(list).indexOf(title);
        list.scrollToPosition(index);
        // scrollToPosition only requests a layout, so the row is read once its holder is attached.
        waitFor(() -> list.findViewHolderForAdapterPosition(index) != null);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so callers
        // compare it with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.like_img)).getDrawable()).getCreatedFromResId();
    }

    static void scrollToEnd(RecyclerView list) {
        // The last adapter position; an empty adapter gives -1.
        scroll(list, list.getAdapter().getItemCount() - 1);
    }

    static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // After the scroll, settle gives the layout and any page load it triggers time to run.
        settle();
    }

    /** The end of a pull-to-refresh gesture: SwipeRefreshLayout calls its listener when its spinner animation ends, which needs drawing. */
    static void pull(View page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
        // Asserting the layout is enabled first means a page whose refresh is disabled fails here
        // instead of reloading anyway.
        assertTrue(swipe.isEnabled());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Runs the looper about a second, long enough for a reply from the server stand-in. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Copies head first because the asList constants are fixed-size and addAll on them would
     * throw.
     */
    static List<String> with(List<String> head, String... tail) {
        List<String> out = new ArrayList<>(head);
        out.addAll(asList(tail));
        return out;
    }
}
