/*
 * Shows a list screen described by the server and reports the user's choice back to the caller.
 * onCreate reads every setting from the "netRequest" extra: up to four prompts, up to five action
 * buttons, an optional back value, consecutive "Item n" entries for the list, and an optional
 * scroll position to restore. Tapping an item with a nonzero id, tapping a button, or pressing
 * back with a nonzero back value all lead to returnValues. returnValues puts the chosen key and
 * the current scroll position into the result and finishes.
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewActivity extends AppCompatActivity {
    /**
     * The last slot is filled first: setupOneButton writes each new button into button1 and shifts
     * earlier ones toward button5.
     */
    final Integer[] buttonIds = { R.id.button5, R.id.button4, R.id.button3, R.id.button2, R.id.button1 };
    String[] listViewData = new String[] { };
    ListView listView;
    /**
     * Zero means back does nothing; any other value is returned as the selection when back is
     * pressed.
     */
    Integer backButtonValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        Intent intent = getIntent();
        gbNetString netRequest = new gbNetString(intent.getStringExtra("netRequest"));

        setPrompt(netRequest, R.id.listViewPrompt, "Prompt 1");
        setPrompt(netRequest, R.id.listViewPrompt2, "Prompt 2");
        setPrompt(netRequest, R.id.listViewPrompt3, "Prompt 3");
        setPrompt(netRequest, R.id.listViewPrompt4, "Prompt 4");

        setupButtons(netRequest);

        if (netRequest.valueExists("Back Button Value"))
            backButtonValue = gbString.StrToInt(netRequest.getValue("Back Button Value"));

        listViewData = createListViewData(netRequest);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                 {
                     @Override
                     public void onItemClick
                            (AdapterView<?> adapterView, View view, int i, long l) {
                         // Position i indexes listViewData directly because the adapter was built
                         // over this same array.
                         String dataString = listViewData[i];
                         String[] dataStrings = new gbString(dataString).BuildArray("\t");
                         Integer outputClickedItemId = new gbString(dataStrings[0]).intValue();
                         // An item whose id field reads as 0 cannot be chosen, so tapping it
                         // leaves the screen open.
                         if (outputClickedItemId == 0)
                             return;
                         ListViewPosition position = new ListViewPosition(listView);
                         ListViewActivity.this.returnValues(outputClickedItemId, position.index, position.top);
                     }
                 }
        );

        ListItemAdapter adapter=new ListItemAdapter(this, listViewData);
        listView.setAdapter(adapter);

        Integer listViewIndex = 0;
        Integer listViewTop = 0;
        Boolean listViewPosResent = false;
        // Either key alone triggers a restore and the absent one stays 0; for example,
        // ListViewIndex=12 alone puts item 12 at the top edge.
        if (netRequest.valueExists("ListViewIndex")) {
            listViewIndex = gbString.StrToInt(netRequest.getValue("ListViewIndex"));
            listViewPosResent = true;
        }
        if (netRequest.valueExists("ListViewTop")) {
            listViewTop = gbString.StrToInt(netRequest.getValue("ListViewTop"));
            listViewPosResent = true;
        }
        if (listViewPosResent) {
            ListViewPosition position = new ListViewPosition();
            position.index = listViewIndex;
            position.top = listViewTop;
            position.restoreListViewPosition(listView);
        }
    }

    private void setPrompt(gbNetString netRequest, Integer id, String fieldName) {
        TextView prompt = findViewById(id);
        if (netRequest.valueExists(fieldName)) {
            gbString promptValue = new gbString(netRequest.getValue(fieldName));
            // When LExtract(1) gives "Y" the milder label background is used; otherwise the normal
            // one is used.
            if (promptValue.LExtract(1).equals("Y"))
                prompt.setBackgroundColor(getResources().getColor(R.color.label_mildbackground_color));
            else
                prompt.setBackgroundColor(getResources().getColor(R.color.label_background_color));
            prompt.setText(promptValue.getValue());
            prompt.setVisibility(View.VISIBLE);
        }
        else {
            // A prompt absent from the request is removed from the layout rather than left blank.
            prompt.setVisibility(View.GONE);
        }
    }


    private String[] createListViewData(gbNetString netRequest) {
        Integer listViewItemCount = 0;
        // Counts "Item 1", "Item 2" and so on until the first missing number, so a gap ends the
        // list: with Items 1, 2 and 4 present, only two rows appear.
        while (netRequest.valueExists("Item " + gbString.IntToStr(listViewItemCount + 1)))
            ++listViewItemCount;
        String l[] = new String[listViewItemCount];
        for (Integer i = 1; i <= listViewItemCount; ++i) {
            String s = netRequest.getValue("Item " + gbString.IntToStr(i));
            l[i - 1] = s;
        }
        return l;
    }

    private void setupButtons(gbNetString netRequest) {
        for (Integer i = 0; i < buttonIds.length; ++i) {
            Button button = findViewById(buttonIds[i]);
            // Hiding all five first means only buttons named in the request show; setupOneButton
            // carries these hidden states along as it shifts.
            button.setVisibility(View.GONE);
        }
        // Example with "Button 1" and "Button 2" set: the first call shows Button 1 in button1,
        // then the second call moves it to button2 and puts Button 2 in button1.
        for (Integer i = 1; i <= buttonIds.length; ++i) {
            String buttonString = netRequest.getValue("Button " + Integer.toString(i));
            if (!buttonString.equals(""))
                setupOneButton(buttonString);
        }
    }

    private void setupOneButton(String oneButton) {
        gbString button = new gbString(oneButton);
        // The number before the first tab becomes the button's tag and is returned as the
        // selection key when the button is clicked.
        Integer key = gbString.StrToInt(button.Extract("\t"));

        // Copy previously displayed buttons
        for (Integer i = 0; i < buttonIds.length - 1; ++i) {
            Button lastButton = findViewById(buttonIds[i]);
            Button thisButton = findViewById(buttonIds[i + 1]);
            lastButton.setVisibility(thisButton.getVisibility());
            lastButton.setText(thisButton.getText());
            lastButton.setTag(thisButton.getTag());
        }

        // Add label and key to new button
        Button button1 = findViewById(buttonIds[buttonIds.length - 1]);
        button1.setText(gbString.netFormatString(button.getValue()));
        button1.setTag(key);
        button1.setVisibility(View.VISIBLE);
    }

    private void returnValues(Integer buttonNumber, Integer index, Integer top) {
        Intent returnIntent = new Intent();
        // The result reads "key,index,top"; for example, "3,12,-40" means key 3, with item 12
        // first and scrolled 40 pixels above the list's top padding.
        returnIntent.putExtra("ListViewSelection", buttonNumber.toString() + "," + index.toString() + "," + top.toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onClickFixedButton(View fixedButton) {
        // The tag is the Integer key stored by setupOneButton.
        Integer key = (Integer) fixedButton.getTag();
        ListViewPosition position = new ListViewPosition(listView);
        ListViewActivity.this.returnValues(key, position.index, position.top);
    }

    @Override
    public void onBackPressed() {
        if (backButtonValue == 0)
            return;
        ListViewPosition position = new ListViewPosition(listView);
        returnValues(backButtonValue, position.index, position.top);
    }
}
