/*
 * Drives the search screen end to end under Robolectric: hot words load, a tapped hot word or a
 * typed word fetches result rows, and the list pages in more. Each searched word is kept in the
 * "history" string set of the "data" shared preferences. search() types into the edit box and
 * sends a full Enter press, and history() reads that same preference set back so the tests can
 * check what the screen saved. Row and adapter helpers come from HomeTabTest, so results are read
 * the same way as the home lists. The first test depends on its own order: the second SearchView
 * lists only the two words the first one saved.
 */
package com.hg.tv.view;

import static com.hg.tv.view.HomeTabTest.adapter;
import static com.hg.tv.view.HomeTabTest.home;
import static com.hg.tv.view.HomeTabTest.open;
import static com.hg.tv.view.HomeTabTest.rows;
import static com.hg.tv.view.HomeTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.manage.NewInfo;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

/** Search: hot words, results in pages, the saved history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /** Types the word and presses Enter. */
    private static void search(SearchView screen, String word) {
        // The word is set before the keys so the Enter handling sees the new text; a whole press,
        // down then up, is sent.
        EditText edit = screen.findViewById(R.id.edit_text);
        edit.setText(word);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static Set<String> history() {
        // Mode 0 is Context.MODE_PRIVATE; a missing set reads as the empty set, so a fresh install
        // gives size 0 rather than null.
        return app().getSharedPreferences("data", 0).getStringSet("history", Collections.<String>emptySet());
    }

    @Test
    public void hotWordsSearchInPagesAndHistory() throws Exception {
        // The screen is opened through the home tab's search row, so started() gives the intent
        // that row fired, not one built here.
        home().findViewById(R.id.re_search_columns).performClick();
        SearchView screen = start(SearchView.class, started());
        ViewGroup hot = screen.findViewById(R.id.auto_viewgroup);
        waitFor("hot words", () -> hot.getChildCount() > 0);
        // Order matters: index 2 below is 台风.
        assertEquals("自贸港 | 公交 | 台风 | 经济 | 5G | 旅行", texts(hot));
        // Nothing has been searched yet, so the history block is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.histroy_record).getVisibility());

        AutoListView list = screen.findViewById(R.id.list_new);
        // Clicking the third hot word both fills the edit box and runs the search, as the next two
        // checks show.
        hot.getChildAt(2).performClick();
        waitFor("hot word results", () -> rows(list).size() == 1);
        assertEquals("科普：台风是怎样形成的", rows(list).get(0).getTitle());
        assertEquals("台风", ((EditText) screen.findViewById(R.id.edit_text)).getText().toString());

        search(screen, "海口");
        // Ten rows is one full page; the first title must already hold 海口 so the 台风 row left from
        // before cannot end the wait.
        waitFor("first page", () -> rows(list).size() == 10 && rows(list).get(0).getTitle().contains("海口"));
        list.onLoad();
        // The second page adds a single row, 10 + 1 = 11, so the server has eleven matches for 海口.
        waitFor("second page", () -> rows(list).size() == 11);
        for (int i = 0; i < rows(list).size(); i++) {
            String title = rows(list).get(i).getTitle();
            assertTrue(title, title.contains("海口"));
            // each row is drawn in a shape the search list has (topics, galleries too)
            assertTrue(title, texts(adapter(list).getView(i, null, list)).contains(title));
        }
        assertEquals(NewDetailView.class.getName(), open(list, 0).getComponent().getClassName());
        // Two words were searched, 台风 through the hot word and 海口 typed, so the set holds two.
        assertEquals(2, history().size());

        // A fresh screen reads the saved set and lists one item per word.
        SearchView again = start(SearchView.class, new Intent(app(), SearchView.class));
        ViewGroup saved = again.findViewById(R.id.histroy_item);
        assertEquals(View.VISIBLE, again.findViewById(R.id.histroy_record).getVisibility());
        assertEquals(2, saved.getChildCount());
        View first = saved.getChildAt(0);
        // Each history item holds its word at child 0 and its delete control at child 1.
        String word = ((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString();
        ((ViewGroup) first).getChildAt(1).performClick();
        // Deleting hides that one item and drops only its word from the stored set.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(1, history().size());
        assertTrue(!history().contains(word));
        // cleanHistory is called as a click handler with a null view; it empties the stored set
        // and hides the whole block.
        again.cleanHistory(null);
        assertEquals(View.GONE, again.findViewById(R.id.histroy_record).getVisibility());
        assertEquals(0, history().size());
    }

    @Test
    public void searchWithoutResultsShowsAnEmptyList() {
        SearchView screen = start(SearchView.class, new Intent(app(), SearchView.class));
        AutoListView list = screen.findViewById(R.id.list_new);
        // A word of only spaces runs no search: the list stays hidden and nothing is saved.
        search(screen, "   ");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, history().size());
        search(screen, "火星");
        // 火星 has no matches, yet the list is still shown, empty, with the loadFull footer saying
        // everything is loaded.
        waitFor("answer", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).size());
        TextView loadFull = list.findViewById(R.id.loadFull);
        assertEquals(View.VISIBLE, loadFull.getVisibility());
        assertEquals("已加载全部", loadFull.getText().toString());
        // A word with no results is still saved.
        assertEquals(Collections.singleton("火星"), history());
    }

    /** A new search while the old list asks for more: the new word's first page replaces the old rows. */
    @Test
    public void newSearchReplacesOldRowsWhenMoreIsAskedRightAfter() {
        SearchView screen = start(SearchView.class, new Intent(app(), SearchView.class));
        AutoListView list = screen.findViewById(R.id.list_new);
        search(screen, "海口");
        waitFor("first page", () -> rows(list).size() == 10);
        // onLoad right after the new word is the race under test; the wait passes only when a
        // single 台风 row remains, so no 海口 page was appended.
        search(screen, "台风");
        list.onLoad();
        waitFor("new word", () -> rows(list).size() == 1 && rows(list).get(0).getTitle().contains("台风"));
    }
}
