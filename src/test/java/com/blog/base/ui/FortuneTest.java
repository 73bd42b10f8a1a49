/*
 * Screen tests for the fortune features and the liked-sayings list, run against a server that
 * AppHost starts for the wise site before each test. host puts a fragment inside the plain Host
 * activity and returns its view, so fragments can be driven without their usual screen. The date
 * fortune test fills the form through its dialogs and compares the reply passed to
 * FortuneReadActivity with what post gets from the service for the same fields. It then checks
 * that a new form restores the stored inputs. The grid, sign-page and liked-sayings tests look
 * views up by id name through text, and the sign pages come from other, which waits for the tabs.
 */
package com.blog.base.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blog.base.AppHost;
import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDatabaseManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kakao.kakaolink.v2.KakaoLinkService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import en.blogapp.annauniv.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class FortuneTest {

    /** A plain screen of the app's kind that hosts one fragment. */
    public static class Host extends BaseActivity {
    }

    private BlogServer server;

    @Before
    public void setUp() {
        // Every test here needs data from the server, so it starts before each test and stops
        // after each one.
        server = AppHost.start("wise");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View host(Fragment fragment) {
        // visible() attaches the views, and commitNow adds the fragment at once, so getView is not
        // null when it is returned.
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void dateFortuneSendsTheStoredInputsAndShowsTheReading() throws IOException {
        View form = host(FortuneFragment.newInstance());
        // Picking the second options gives sex=2 and sol=02 in the form sent below.
        form.findViewById(R.id.sex_check2).performClick();
        form.findViewById(R.id.sol_check2).performClick();
        form.findViewById(R.id.birth_linear).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 11 is December: month=12 in the form and 12월
        // in the text.
        birth.updateDate(1985, 11, 24);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date callback so the chosen date is stored before the next dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.time_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        form.findViewById(R.id.result_btn).performClick();

        String json = AppHost.waitForStart(FortuneReadActivity.class).getStringExtra("json");
        Calendar now = Calendar.getInstance();
        // The reply for the same fields is fetched directly, so an equal result means the app sent
        // equal fields. The t-fields are today's date, with the month changed from zero-based.
        assertEquals(post("year=1985&month=12&day=24&hour=6&sex=2&sol=02&col=01&tyear=" + now.get(Calendar.YEAR)
                + "&tmonth=" + (now.get(Calendar.MONTH) + 1) + "&tday=" + now.get(Calendar.DAY_OF_MONTH)), json);

        FortuneReadActivity read = Robolectric.buildActivity(FortuneReadActivity.class,
                new Intent().putExtra("json", json)).setup().get();
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        // Each part has a title view named part_text and a content view named part_content, filled
        // from the f_t_ and f_c_ keys of the reply.
        for (String part : Arrays.asList("total", "money", "work", "love", "history", "hope")) {
            assertEquals(reply.get("f_t_" + part).getAsString(), text(read.getWindow().getDecorView(), part + "_text"));
            assertEquals(reply.get("f_c_" + part).getAsString(), text(read.getWindow().getDecorView(), part + "_content"));
        }
        assertTrue(reply.get("f_t_total").getAsString().startsWith("총운 "));

        // A new fragment shows the earlier choices, so the inputs must have been stored, not only
        // kept in the old view.
        View again = host(FortuneFragment.newInstance());
        assertTrue(((CheckBox) again.findViewById(R.id.sex_check2)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.sol_check2)).isChecked());
        assertEquals("1985년 12월 24일", text(again, "birth_text"));
        assertEquals("05시:31분 - 07시:30분 묘시", text(again, "time_text"));
    }

    @Test
    public void animalAndStarGridsOpenTheTappedSignsFortune() {
        // Each entry lists the category, a zero-based grid position and the sign shown at that
        // position.
        for (String[] c : new String[][]{{"animal", "4", "용띠"}, {"star", "2", "양자리"}}) {
            RecyclerView grid = host(FortuneCategoryFragment.newInstance(c[0])).findViewById(R.id.recyclerView);
            assertEquals(12, grid.getAdapter().getItemCount());
            View cell = WiseTest.row(grid, Integer.parseInt(c[1]));
            // Position 4 shows animal_5 and position 2 shows star_3: each image is numbered one
            // higher than its position.
            assertEquals(c[0].equals("animal") ? R.mipmap.animal_5 : R.mipmap.star_3, shadowOf(
                    ((android.widget.ImageView) cell.findViewById(R.id.fortune_img)).getDrawable()).getCreatedFromResId());
            cell.performClick();
            Intent open = AppHost.waitForStart(FortuneOtherActivity.class);
            assertEquals(c[0], open.getStringExtra("cat"));
            assertEquals(c[2], open.getStringExtra("subcat"));
        }
    }

    @Test
    public void signFortuneShowsTodayTomorrowWeekAndSharesToKakao() throws Exception {
        ViewPager pager = other("animal", "용띠").findViewById(R.id.view_pager);
        View today = pager.getChildAt(0);
        // Page 0 is today. Its content starts with the sign name, followed by the five birth years
        // 12 years apart.
        assertTrue(text(today, "content_text").startsWith("용띠: "));
        assertEquals(Arrays.asList("64년생", "76년생", "88년생", "00년생", "12년생"), Arrays.asList(text(today, "year1_text"),
                text(today, "year2_text"), text(today, "year3_text"), text(today, "year4_text"), text(today, "year5_text")));
        // Page 2 covers a span, so its date text holds a range.
        assertTrue(text(pager.getChildAt(2), "date_text").contains(" ~ "));

        ComponentName kakao = new ComponentName(KakaoLinkService.KAKAOTALK_PACKAGE, "com.kakao.talk.Share");
        // Registers an activity in the KakaoTalk package that accepts text/plain ACTION_SEND, so
        // the share action can resolve to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(kakao);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(kakao, send);
        FortuneOtherActivity star = other("star", "물병자리");
        View page = ((ViewPager) star.findViewById(R.id.view_pager)).getChildAt(0);
        // For star signs the three year views hold area labels instead of years, and the fourth
        // content row is hidden.
        assertEquals("애정 금전 건강", text(page, "year1_text") + " " + text(page, "year2_text") + " " + text(page, "year3_text"));
        assertEquals(View.GONE, page.findViewById(R.id.content4_linear).getVisibility());
        star.onOptionsItemSelected(((android.support.v7.widget.Toolbar) star.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share));
        Intent shared = AppHost.nextStarted();
        assertEquals(KakaoLinkService.KAKAOTALK_PACKAGE, shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("물병자리의 운세가 궁금하신가요???"));
    }

    @Test
    public void likedSayingsListUnlikeRemovesTheRow() {
        BlogDatabaseManager db = new BlogDatabaseManager(RuntimeEnvironment.getApplication());
        String[] ko = {"사랑은 모든 것을 이긴다.", "배움에는 왕도가 없다."};
        for (String k : ko) {
            // Each saying's hash is the MD5 of its Korean text. The unlike step looks it up the
            // same way.
            db.DataInsertWise("", "사랑", BlogUtils.getMD5(k), k, "en", k, "", "1970-01-01 00:00:00", "1970-01-01 00:00:00",
                    "작가", "1970-01-01 00:00:00", "", "", "", "data");
        }
        LikesWiseActivity likes = Robolectric.buildActivity(LikesWiseActivity.class).setup().visible().get();
        RecyclerView list = likes.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> AppHost.rows(likes).size() == 2);
        View first = WiseTest.row(list, 0);
        // The test reads the first row's text instead of assuming an order, because the list order
        // isn't fixed here.
        String gone = text(first, "title_text");
        first.findViewById(R.id.like_img).performClick();
        assertEquals(likes.getString(R.string.toast_unlike), ShadowToast.getTextOfLatestToast());
        // The unliked saying must be deleted from the database as well as removed from the list.
        assertEquals("0", db.DataSelectCountWise("data", BlogUtils.getMD5(gone)));
        AppHost.waitFor(() -> AppHost.rows(likes).size() == 1);
        assertEquals(Collections.singletonList(gone.equals(ko[0]) ? ko[1] : ko[0]), AppHost.rows(likes));
    }

    static FortuneOtherActivity other(String cat, String sign) {
        FortuneOtherActivity activity = Robolectric.buildActivity(FortuneOtherActivity.class, new Intent()
                .putExtra("cat", cat).putExtra("subcat", sign)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs appear once the sign data loads, so the test waits until there are all three.
        AppHost.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(sign + "의 운세", activity.getSupportActionBar().getTitle());
        assertEquals("오늘 내일 이주", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        return activity;
    }

    static String text(View root, String id) {
        // Looks up the view id by name in the app package, so callers can pass plain strings such
        // as total_text.
        return ((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", "en.blogapp.annauniv"))).getText().toString();
    }

    /** The date-fortune reply the server gives for these form fields. */
    static String post(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/api/fortune").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        // The \A delimiter makes the Scanner return the whole response body as one token.
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
