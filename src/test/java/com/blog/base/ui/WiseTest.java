/*
 * Robolectric tests of the sayings list, its paging and the single-saying screen, run against a
 * stub server for the wise site. The list tests launch MainActivity through AppHost and read rows
 * through helpers. all() binds each position into a fresh holder to read its title, row() waits
 * until a position is laid out, and icon() reads which resource the like drawable came from. Likes
 * are checked both on screen and in BlogDatabaseManager under the MD5 of the saying text. Shares
 * and opens are checked through the extras of the intent started next.
 */
package com.blog.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blog.base.AppHost;
import com.blog.base.LikesTest;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.FragmentTabAdapter;
import com.blog.base.db.BlogDatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import en.blogapp.annauniv.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class WiseTest {

    /**
     * Text of the first saying; its MD5 is the database key for its like count.
     */
    static final String FRANKLIN = "오늘 할 수 있는 일을 내일로 미루지 마라.";
    /**
     * Link that the list's share button sends as the url extra.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=en.blogapp.annauniv";
    private BlogServer server;
    /**
     * Reads the same app database the activities write, through the Robolectric application.
     */
    private final BlogDatabaseManager db = new BlogDatabaseManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        server = AppHost.start("wise");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsSayingsWithSearchedImagesAndLikesSharesOpens() {
        MainActivity main = AppHost.launch();
        RecyclerView list = AppHost.currentPage(main).findViewById(R.id.recyclerView);
        // The first page holds three sayings and then an ad row, which all() reports as null.
        assertEquals(Arrays.asList(FRANKLIN, "천 리 길도 한 걸음부터 시작된다.", "인생은 자전거를 타는 것과 같다. 균형을 잡으려면 계속 움직여야 한다.", null), all(list));
        adRowShowsOneBanner(list, 3);
        // A double tap on the like icon likes the saying: it shows the like toast, stores count 1
        // under the MD5, and switches to the on drawable.
        LikesTest.doubleTap(row(list, 0).findViewById(R.id.like_img));
        assertEquals(main.getString(R.string.toast_like), ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.DataSelectCountWise("data", BlogUtils.getMD5(FRANKLIN)));
        assertEquals(R.mipmap.ic_favorite_white_48dp_on, icon(row(list, 0)));

        row(list, 0).findViewById(R.id.share_img).performClick();
        Intent share = AppHost.waitForStart(ShareActivity.class);
        assertEquals(FRANKLIN, share.getStringExtra("msg"));
        assertEquals(STORE, share.getStringExtra("url"));

        row(list, 0).performClick();
        Intent open = AppHost.waitForStart(WiseActivity.class);
        assertEquals("Never put off till tomorrow what you can do today.", open.getStringExtra("mEnTitle"));
        assertEquals("http://images.example/writer/franklin.png", open.getStringExtra("mWriterThumb"));
        // The row image is picked from sea1 to sea3, so only the pattern is fixed. The share and
        // the open must carry the same pick.
        assertTrue(open.getStringExtra("mBaseImage").matches("http://images\\.example/photo/sea[123]\\.jpg"));
        assertEquals(share.getStringExtra("image"), open.getStringExtra("mBaseImage"));

        // Builds the saying screen from the very intent the row sent, so these checks cover the
        // extras handoff. The like stored above shows as the on icon.
        WiseActivity wise = Robolectric.buildActivity(WiseActivity.class, open).setup().get();
        assertEquals(FRANKLIN, ((TextView) wise.findViewById(R.id.title_text)).getText().toString());
        assertEquals("- 벤저민 프랭클린 -", ((TextView) wise.findViewById(R.id.writer_text)).getText().toString());
        assertEquals(R.mipmap.ic_favorite_white_48dp_on, icon(wise.getWindow().getDecorView()));
    }

    @Test
    public void scrollingPagesUntilAnEmptyPage() {
        MainActivity main = AppHost.launch();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Takes the list of tab 1 straight from the fragment the adapter holds, rather than from
        // the page currently shown.
        RecyclerView list = ((FragmentTabAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerView);
        // The first page gives four rows. Scrolling to the last row loads the next page, which
        // brings the count to six.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(3);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        // Waits 1.5 s with no condition, so any further page load has time to add rows. The list
        // must still hold exactly these six rows.
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        // Each loaded page ends in its own ad row: three sayings and an ad, then one saying and an
        // ad.
        assertEquals(Arrays.asList("친구란 두 몸에 깃든 하나의 영혼이다.", "어둠 속을 친구와 걷는 것이 빛 속을 혼자 걷는 것보다 낫다.",
                "친구는 당신을 있는 그대로 알면서도 당신을 사랑하는 사람이다.", null, "우정은 기쁨을 두 배로, 슬픔을 반으로 만든다.", null), all(list));
    }

    @Test
    public void sayingScreenLikesSharesAndSendsItsImageToKakao() {
        // Carries the extras the list passes, with a friends1 image to check in the share.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WiseActivity.class)
                .putExtra("mCat", "친구").putExtra("mKoTitle", "친구란 두 몸에 깃든 하나의 영혼이다.")
                .putExtra("mEnTitle", "A friend is a single soul dwelling in two bodies.").putExtra("mWriter", "아리스토텔레스")
                .putExtra("mBaseImage", "http://images.example/photo/friends1.jpg");
        // visible() attaches the window, so the lookups through the decor view below find the
        // screen's views.
        WiseActivity wise = Robolectric.buildActivity(WiseActivity.class, in).setup().visible().get();
        View screen = wise.getWindow().getDecorView();
        String hash = BlogUtils.getMD5("친구란 두 몸에 깃든 하나의 영혼이다.");
        // On this screen a single click toggles the like. The first click turns it on with count
        // 1, and the second turns it off with the unlike toast and count 0.
        screen.findViewById(R.id.like_img).performClick();
        assertEquals(R.mipmap.ic_favorite_white_48dp_on, icon(screen));
        assertEquals("1", db.DataSelectCountWise("data", hash));
        screen.findViewById(R.id.like_img).performClick();
        assertEquals(R.mipmap.ic_favorite_white_48dp_off, icon(screen));
        assertEquals(wise.getString(R.string.toast_unlike), ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.DataSelectCountWise("data", hash));

        screen.findViewById(R.id.share_img).performClick();
        Intent share = AppHost.waitForStart(ShareActivity.class);
        assertEquals("http://images.example/photo/friends1.jpg", share.getStringExtra("image"));

        // With a directory in place at the image path, the kakao button must start nothing.
        // Deleting it lets the next click save the image and send it.
        File blocked = new File(Environment.getExternalStorageDirectory(), "명언/wise_img.png");
        assertTrue(blocked.mkdirs()); // the image file can't be written
        screen.findViewById(R.id.kakao_img).performClick();
        assertNull(AppHost.nextStarted());
        assertTrue(blocked.delete());
        screen.findViewById(R.id.kakao_img).performClick();
        // The send intent arrives wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent send = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.kakao.talk", send.getPackage());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI of the app's FileProvider, not as a file path.
        assertEquals("content", image.getScheme());
        assertEquals("en.blogapp.annauniv.fileprovider", image.getAuthority());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kakao_img).getVisibility());
        // Creates the FileProvider, so the query below resolves the URI back to the saved file,
        // checked by its name and a non-zero size.
        Robolectric.buildContentProvider(android.support.v4.content.FileProvider.class).create();
        try (Cursor file = wise.getContentResolver().query(image, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("wise_img.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    /** The ad row bound into a fresh holder, as after recycling, and bound again: one banner built for it each time, in place of the layout's empty one. */
    static void adRowShowsOneBanner(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < 2; i++) {
            // Each pass creates a holder for the position's own view type, so it gets the ad
            // layout. The double bind checks that rebinding does not add a second banner.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            adapter.bindViewHolder(holder, position);
            ViewGroup banner = holder.itemView.findViewById(R.id.AdrootView);
            assertEquals(1, banner.getChildCount());
            assertEquals(View.NO_ID, banner.getChildAt(0).getId());
        }
    }

    static View row(RecyclerView list, int position) {
        // Rows are laid out after the adapter changes, and findViewHolderForAdapterPosition
        // returns null until then, so this waits first.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(View row) {
        // Compares by the resource id the drawable was created from, so callers can check against
        // mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.like_img)).getDrawable()).getCreatedFromResId();
    }

    /** The titles of every row of the list's adapter (null for an ad row). */
    static List<String> all(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is a saying row; any other type is recorded as null.
            if (adapter.getItemViewType(i) != 0) {
                out.add(null);
                continue;
            }
            // Binds into a new holder off screen, so rows not yet laid out can be read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString());
        }
        return out;
    }
}
