/*
 * Tests for BlogDatabaseManager against a real database on the Robolectric application. Posts are
 * keyed by id: a second insert with the same id keeps the first row, and DataSelect returns rows
 * with the highest id first, up to the given limit. Sayings are stored without an id and looked up
 * by hash. A saying's Korean text comes back as content, its English text as title and its author
 * as subcategory. The helpers fill every insert column but id, title and text with fixed values.
 */
package com.blog.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.blog.base.response.Response_DataBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlogDatabaseManagerTest {

    /**
     * A new manager is built for each test, and Robolectric resets the application between tests,
     * so each test starts with no rows.
     */
    private final BlogDatabaseManager db = new BlogDatabaseManager(RuntimeEnvironment.getApplication());

    private void post(String pidx, String title) {
        // Only pidx and title vary between posts. Every post goes to the "data" table.
        db.DataInsert(pidx, "10", "", "", title, "내용", "", "1600000000000", "", "여행", "", "3", "5", "1", "data");
    }

    private void saying(String hash, String ko, String en) {
        db.DataInsertWise("", "친구", hash, "명언", en, ko, "http://images.example/photo/friends1.jpg", "1970-01-01 00:00:00",
                "1970-01-01 00:00:00", "아리스토텔레스", "1970-01-01 00:00:00", "Aristotle", "", "", "data");
    }

    @Test
    public void postsAreStoredOncePerIdCountedListedHighestFirstAndDeleted() {
        post("223300", "첫 글");
        // A second insert with id 223300 must not replace the first, as the title check below
        // shows.
        post("223300", "첫 글 다시");
        post("223301", "둘째 글");
        post("223302", "셋째 글");
        assertEquals("1", db.DataSelectCount("data", "223300"));
        assertEquals("3", db.DataSelectCount("data", null));
        assertEquals("첫 글", db.DataSelectIdx("data", "223300").getPtitle());
        // The limit is passed as a string. With "2", only the two highest ids, 223302 and 223301,
        // come back.
        assertEquals(Arrays.asList("223302", "223301"), ids(db.DataSelect("data", "2")));

        db.DataDelete("data", "223301");
        assertEquals("0", db.DataSelectCount("data", "223301"));
        // A lookup for a missing id returns a row object whose id is null, not null itself.
        assertNull(db.DataSelectIdx("data", "223301").getPidx());
        assertEquals(Arrays.asList("223302", "223300"), ids(db.DataSelect("data", "500")));
    }

    @Test
    public void sayingsAreKeyedByHashWithoutAnIdAndKeepTheKoreanTextAsContent() {
        saying("hash1", "친구란 두 몸에 깃든 하나의 영혼이다.", "A friend is a single soul dwelling in two bodies.");
        saying("hash2", "우정은 기쁨을 두 배로, 슬픔을 반으로 만든다.", "Friendship doubles joy and halves grief.");
        assertEquals("1", db.DataSelectCountWise("data", "hash1"));
        // A null id counts every row, but an empty id matches none, even though sayings are
        // inserted with an empty id.
        assertEquals("2", db.DataSelectCount("data", null));
        assertEquals("0", db.DataSelectCount("data", ""));

        db.DataDeleteWise("data", "hash1");
        assertEquals("0", db.DataSelectCountWise("data", "hash1"));
        List<Response_DataBase> left = db.DataSelect("data", "500");
        assertEquals(1, left.size());
        // The saying was inserted with an empty id but reads back with a null id.
        assertNull(left.get(0).getPidx());
        assertEquals("우정은 기쁨을 두 배로, 슬픔을 반으로 만든다.", left.get(0).getPcontent());
        assertEquals("Friendship doubles joy and halves grief.", left.get(0).getPtitle());
        assertEquals("아리스토텔레스", left.get(0).getPsubcat());
    }

    static List<String> ids(List<Response_DataBase> rows) {
        List<String> ids = new ArrayList<>();
        for (Response_DataBase row : rows) {
            ids.add(row.getPidx());
        }
        return ids;
    }
}
