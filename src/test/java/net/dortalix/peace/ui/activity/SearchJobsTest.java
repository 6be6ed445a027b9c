package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import net.dortalix.peace.R;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.manager.SearchHistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

/** Search screen, started from its own intent: searched keywords go into the history panel and are cleared from it. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void searchedKeywordsAreKeptShownAndCleared() {
        Activity search = StartTour.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText keyword = search.findViewById(R.id.etKeyWord);
        View panel = search.findViewById(R.id.layoutSearchKeywordHistory);
        ListView list = search.findViewById(R.id.lvSearchKeywordHistory);
        View clear = search.findViewById(R.id.tvClearHisttory);

        // focusing the box opens the history panel; with nothing searched yet there is nothing to clear
        keyword.requestFocus();
        StartTour.idle(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        // an empty box stores nothing; two searches are kept newest first, a repeat moves to the front
        StartTour.click(search.findViewById(R.id.tvSearch));
        for (String word : new String[] {"短发", "美甲", "短发"}) {
            keyword.setText(word);
            StartTour.click(search.findViewById(R.id.tvSearch));
        }
        System.out.println("screen " + StartTour.screen(search));
        assertEquals(Arrays.asList("短发", "美甲"), SearchHistoryManager.getInstance().getHistory());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("短发", list.getAdapter().getItem(0));
        assertTrue(StartTour.screen(search).contains("[美甲]"));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Back first closes the panel; the history is still there on the next visit
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(search.isFinishing());
        Activity again = StartTour.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ListView againList = again.findViewById(R.id.lvSearchKeywordHistory);
        assertEquals(2, againList.getAdapter().getCount());

        // clearing empties the store, the list and hides the clear button
        StartTour.click(again.findViewById(R.id.tvClearHisttory));
        assertEquals(Collections.emptyList(), SearchHistoryManager.getInstance().getHistory());
        assertEquals(0, againList.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.tvClearHisttory).getVisibility());
    }
}
