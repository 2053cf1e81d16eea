/*
 * Opens the list screen and the three modern input forms from tab-separated server replies and
 * checks layout, colours, enabling rules and the response line each sends. openScreen and openNext
 * from ServerHarness put up a screen from a reply, and answer gives the response text the screen
 * produced. Where a step leads on to another screen, a reply is queued first so openNext can build
 * that screen from it. The older ModernInputActivity is built directly from an intent and read
 * through its result instead.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerStandIn;

public class ListAndModernTest extends ServerHarness {

    /**
     * Each line is a key, a tab, then values: a header line, two prompts flagged Y and N (shown
     * below as two different backgrounds), an H header row, an A row with a Qty pair, then 28 O
     * rows for items 3 to 30 with values 103 to 130, thirty items in all.
     */
    private static String[] listReply(String... extra) {
        List<String> lines = new ArrayList<>(Arrays.asList("ListView\t1", "Prompt 1\tYPick an Order",
                "Prompt 2\tNOpen Orders", "Item 1\t0\tH\tHeader", "Item 2\t17\tA\tApples\tQty\t4"));
        for (int i = 3; i <= 30; i++) lines.add("Item " + i + "\t" + (100 + i) + "\tO\tOrder " + i);
        lines.addAll(Arrays.asList(extra));
        return lines.toArray(new String[0]);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listScreen() throws Exception {
        // Button 1 New lands on button2 and Button 2 Done on button1; Back Button Value is what
        // back sends, and ListViewIndex 12 and ListViewTop -4 set the starting scroll and come
        // back in every answer.
        String[] reply = listReply("Button 1\t5\tNew", "Button 2\t6\tDone", "Back Button Value\t9",
                "ListViewIndex\t12", "ListViewTop\t-4");
        ListViewActivity list = openScreen(ListViewActivity.class, reply);
        TextView prompt = list.findViewById(R.id.listViewPrompt);
        assertEquals("Pick an Order", prompt.getText().toString());
        assertEquals(app.getColor(R.color.label_mildbackground_color),
                ((ColorDrawable) prompt.getBackground()).getColor());
        assertEquals(app.getColor(R.color.label_background_color),
                ((ColorDrawable) list.findViewById(R.id.listViewPrompt2).getBackground()).getColor());
        assertFalse(list.findViewById(R.id.listViewPrompt3).isShown());
        assertEquals("New", text(list.getWindow().getDecorView(), R.id.button2));
        assertEquals("Done", text(list.getWindow().getDecorView(), R.id.button1));
        assertFalse(list.findViewById(R.id.button3).isShown());

        ListView listView = list.findViewById(R.id.listView);
        assertEquals(12, listView.getFirstVisiblePosition());
        // Position 1 is Item 2; its Qty and 4 pair fills the first detail row, and the second row
        // stays gone.
        View apples = listView.getAdapter().getView(1, null, listView);
        assertEquals("Apples", text(apples, R.id.productDescription));
        assertEquals("4", text(apples, R.id.row1Right));
        assertEquals(View.VISIBLE, apples.findViewById(R.id.row1).getVisibility());
        assertEquals(View.GONE, apples.findViewById(R.id.row2).getVisibility());

        // Position 0 is the H header row, so clicking it sends nothing and the screen stays open.
        listView.performItemClick(null, 0, 0);
        assertFalse(list.isFinishing());
        // Position 12 holds Item 13 with value 113, giving L113, then the index 12 and top -4 from
        // the reply.
        listView.performItemClick(null, 12, 12);
        server.queueReply(ServerStandIn.success(reply));
        assertEquals("L113,12,-4", answer(list));

        list = openNext(ListViewActivity.class);
        // button2 is the one labelled New, from Button 1 with value 5, so the answer starts L5.
        list.findViewById(R.id.button2).performClick();
        server.queueReply(ServerStandIn.success(reply));
        assertEquals("L5,12,-4", answer(list));

        list = openNext(ListViewActivity.class);
        // Back sends the Back Button Value 9; listBackWithoutValueDoesNothing shows back ignored
        // when the reply has none.
        list.onBackPressed();
        assertEquals("L9,12,-4", answer(list));
    }

    @Test
    public void listBackWithoutValueDoesNothing() throws Exception {
        ListViewActivity list = openScreen(ListViewActivity.class, listReply());
        list.onBackPressed();
        assertFalse(list.isFinishing());
    }

    /**
     * Collects only the Button children of the modern layout, in order, leaving out labels and the
     * input field.
     */
    private static List<Button> buttons(Activity screen) {
        List<Button> found = new ArrayList<>();
        ViewGroup layout = screen.findViewById(R.id.ModernActivityLinearLayout);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof Button) found.add((Button) layout.getChildAt(i));
        return found;
    }

    @Test
    public void modernInputWithField() throws Exception {
        // Object 3 requires a value above zero: while the field is empty or zero it is disabled
        // and shows its last text, Enter a Count. Once valid it shows its first text with
        // {{INPUTVALUE}} filled in. The input's 2 matches the two decimals kept below.
        ModernInputActivityB form = openScreen(ModernInputActivityB.class, "ModernInput\t1",
                "Object 1\tLabel\tCount the Boxes\tN", "Object 2\tInput\t\t#\t2",
                "Object 3\tButton\tSave {{INPUTVALUE}}\t13\t1\t1\tEnter a Count",
                "Object 4\tButton\tWhole Boxes\t21\tU\t0\tWhole Boxes", "Object 5\tButton\tCancel\t27\t0\t0\tCancel");
        ViewGroup layout = form.findViewById(R.id.ModernActivityLinearLayout);
        assertEquals("Count the Boxes", ((TextView) layout.getChildAt(0)).getText().toString());
        EditText field = (EditText) layout.getChildAt(1);
        Button save = buttons(form).get(0);
        Button whole = buttons(form).get(1);
        assertFalse(save.isEnabled());
        assertEquals("Enter a Count", save.getText().toString());
        assertTrue(buttons(form).get(2).isEnabled());

        field.setText("0");
        assertFalse(save.isEnabled());
        // Clicking while disabled sends nothing.
        save.performClick();
        field.setText("1234.5");
        // The second append is refused, so the field keeps two decimal places: 1234.5 plus 6 gives
        // 1234.56, and the 7 is dropped.
        field.append("6");
        field.append("7");
        assertEquals("1234.56", field.getText().toString());
        assertTrue(save.isEnabled());
        // The label shows the value with digit grouping, 1,234.56, while the answer carries the
        // plain 1234.56.
        assertEquals("Save 1,234.56", save.getText().toString());
        // The U button with value 21 does not close the form here.
        whole.performClick();
        assertFalse(form.isFinishing());

        save.performClick();
        // The answer is Modern, the button value 13, then the field text, separated by colons.
        assertEquals("Modern:13:1234.56", answer(form));
    }

    @Test
    public void modernScreenWithoutField() throws Exception {
        // With no input object the reply opens form C; the Y flag gives the label the disabled
        // text colour.
        ModernInputActivityC form = openScreen(ModernInputActivityC.class, "ModernInput\t1",
                "Object 1\tLabel\tDone for Today?\tY", "Object 2\tButton\tYes\t89\t0\t0\tYes");
        TextView label = (TextView) ((ViewGroup) form.findViewById(R.id.ModernActivityLinearLayout)).getChildAt(0);
        assertEquals(app.getColor(R.color.label_text_disabled), label.getCurrentTextColor());

        buttons(form).get(0).performClick();
        // Without a field, the answer ends in an empty part after the button value.
        assertEquals("Modern:89:", answer(form));
    }

    @Test
    public void olderModernForm() {
        // This form reads its reply from the webRequest extra; its label goes on a top button, and
        // the input's default value 5 fills the edit text.
        Intent intent = new Intent(app, ModernInputActivity.class).putExtra("webRequest",
                ServerStandIn.success("Object 1\tLabel\tWeight\tN", "Object 2\tInput\t5\t#\t1",
                        "Object 3\tButton\tOK\t13\t1\t1\tOK"));
        ModernInputActivity form = Robolectric.buildActivity(ModernInputActivity.class, intent).setup().get();
        assertEquals("Weight", text(form.getWindow().getDecorView(), R.id.ModernTopButton1));
        assertFalse(form.findViewById(R.id.ModernTopButton2).isShown());
        assertEquals("5", text(form.getWindow().getDecorView(), R.id.ModernEditText));

        // a "#" field at zero and a button asking for a value above zero keep the screen open
        EditText field = form.findViewById(R.id.ModernEditText);
        field.setText("0");
        form.findViewById(R.id.ModernBottomButton1).performClick();
        assertFalse(form.isFinishing());

        field.setText("5");
        form.findViewById(R.id.ModernBottomButton1).performClick();
        // The result intent carries the same Modern:value:text line under ModernInputResponse.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Modern:13:5", shadowOf(form).getResultIntent().getStringExtra("ModernInputResponse"));
    }
}
