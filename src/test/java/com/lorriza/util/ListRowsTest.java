/*
 * Checks under Robolectric that the friend and presentee adapters reset a reused row. Each second
 * getView receives the previous item's view as convertView, and the row must show no leftover
 * button text or click handler.
 */
package com.lorriza.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.QuaveTor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend and presentee lists' rows: a recycled row shows and does only what its new item
 * asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
    @Test
    public void aRecycledRowKeepsNothingOfItsLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two minutes ahead, so the first friend's invite (state 4) is still running when its row
        // is drawn.
        int expire = (int) (System.currentTimeMillis() / 1000) + 120;
        // The second friend's state 7 is outside the states 0 to 4, so its row has nothing to show
        // on the button.
        List<MyFriendItem> friends = List.of(new MyFriendItem("가영", "01011112222", 4, 0, expire), new MyFriendItem("나래", "01033334444", 7, 0, 0));
        MyFriendListAdapter friendRows = new MyFriendListAdapter(activity, R.layout.friendlistrow, new ArrayList<MyFriendItem>(friends));
        View row = friendRows.getView(0, null, null);
        // The row is attached to the activity so that anything it posted to the main looper can
        // run.
        activity.setContentView(row);
        friendRows.getView(1, row, null);
        // Advances the main looper by three seconds, so any timer left behind by the first row
        // fires before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Button button = row.findViewById(R.id.friendbtninvite);
        assertEquals("", button.getText().toString());
        assertFalse(button.hasOnClickListeners());

        // The second presentee's state 0 is neither 1 nor 2.
        List<PresenteeItem> presentees = List.of(new PresenteeItem("가영", "01011112222", 1), new PresenteeItem("나래", "01033334444", 0));
        PresenteeListAdapter presenteeRows = new PresenteeListAdapter(activity, R.layout.giftlistrow, new ArrayList<PresenteeItem>(presentees));
        // The first presentee's row is passed straight back in as the second one's convertView.
        row = presenteeRows.getView(1, presenteeRows.getView(0, null, null), null);
        assertFalse(row.findViewById(R.id.giftbtngift).hasOnClickListeners());
    }
}
