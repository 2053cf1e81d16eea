/*
 * Renders each list item string into an item_view_layout row. getView splits the string on tabs
 * and writes field 1 onward into the twelve text views in viewIds order. It then shows or hides
 * the letter view and each of the five left/right rows according to whether they received text.
 * Missing trailing fields become empty text, so short items collapse their unused rows.
 */
package com.example.gjb.itelxon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListItemAdapter extends ArrayAdapter {
    private final Activity context;
    private final String[] dataArray;
    /**
     * Order matters: entry i receives item field i + 1, so firstLetter gets field 1,
     * productDescription field 2, and row N's left and right views get fields 2N+1 and 2N+2.
     */
    private final Integer[] viewIds = {
            R.id.firstLetter,
            R.id.productDescription,
            R.id.row1Left,
            R.id.row1Right,
            R.id.row2Left,
            R.id.row2Right,
            R.id.row3Left,
            R.id.row3Right,
            R.id.row4Left,
            R.id.row4Right,
            R.id.row5Left,
            R.id.row5Right };

    public ListItemAdapter(Activity context, String[] dataArray) {
        super(context, R.layout.item_view_layout, dataArray);
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String value = dataArray[position];
        String[] valueA = new gbString(value).BuildArray("\t");
        LayoutInflater inflater = context.getLayoutInflater();
        // A recycled row is reused as it is; it keeps no stale text or visibility because every
        // text view and row below is rewritten on each call.
        if (view == null)
            view = inflater.inflate(R.layout.item_view_layout, null, true);
        // Field 0 of the item is its id; the text fields start at index 1
        for (Integer i = 0; i < viewIds.length; ++i) {
            setTextView(view, viewIds[i], valueA, i + 1);
        }
        // Passing the letter view as both row and left view, with a right id of 0, hides only that
        // view when its own text is empty.
        setItemVisibility(view, R.id.firstLetter, R.id.firstLetter, 0);
        setItemVisibility(view, R.id.row1, R.id.row1Left, R.id.row1Right);
        setItemVisibility(view, R.id.row2, R.id.row2Left, R.id.row2Right);
        setItemVisibility(view, R.id.row3, R.id.row3Left, R.id.row3Right);
        setItemVisibility(view, R.id.row4, R.id.row4Left, R.id.row4Right);
        setItemVisibility(view, R.id.row5, R.id.row5Left, R.id.row5Right);
        return view;
    }

    private void      setTextView(View view, Integer id, String[] valueA, Integer index) {
        // Example: an item with four fields (id, letter, description, left1) puts left1 in
        // row1Left, leaves row1Right and every later text empty, and so hides rows 2 to 5.
        String value = (index < valueA.length) ? valueA[index] : "";
        TextView field = view.findViewById(id);
        field.setText(value);
    }

    // Hides the row when both its left and right texts are empty (rightId <= 0 means no right text)
    private void      setItemVisibility(View view, Integer rowId, Integer leftId, Integer rightId) {
        Boolean leftEmpty = ((TextView)view.findViewById(leftId)).getText().equals("");
        Boolean rightEmpty = (rightId <= 0);
        if (!rightEmpty)
            rightEmpty = ((TextView)view.findViewById(rightId)).getText().equals("");
        Boolean hidden = leftEmpty;
        if (!rightEmpty)
            hidden = false;
        View item = view.findViewById(rowId);
        if (!hidden) {
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
        }
    }

}
