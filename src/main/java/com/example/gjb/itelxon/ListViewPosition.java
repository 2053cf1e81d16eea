/*
 * Captures a list's scroll state as the first visible item index plus that item's top offset from
 * the padding, and reapplies it with setSelectionFromTop.
 */
package com.example.gjb.itelxon;

import android.view.View;
import android.widget.ListView;

public class ListViewPosition {
    public int index;
    public int top;

    public ListViewPosition() {
        index = 0;
        top = 0;
    }

    public ListViewPosition(ListView list) {
        index = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - list.getPaddingTop());
    }

    public void restoreListViewPosition(ListView list) {
        list.setSelectionFromTop(index, top);
    }

}
