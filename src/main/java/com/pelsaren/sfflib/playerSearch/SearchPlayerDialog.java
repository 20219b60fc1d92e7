/*
 * Runs the player-search dialog: it fetches players for one position from FantasyApi, keeps the
 * raw result in players, and shows a name-filtered, value-sorted copy through PlayerListAdapter.
 * show() builds the dialog, wires the search box and sort buttons, then calls search(). Typing in
 * the box only refilters the cached players through applyFilter() and does not fetch again.
 * search() must follow a show(), because it reads the search box field that show() assigns;
 * AdvancedSearchDialog calls it to fetch again after its settings change.
 */
package com.pelsaren.sfflib.playerSearch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.service2.FantasyApi;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlayerDialog {


    /**
     * Recreated by each show(); the field initializer only provides a starting value.
     */
    public static Dialog dialog = MainActivity.createDialog();

    static TextView noResultView;

    public static PlayerListAdapter adapter = new PlayerListAdapter();
    static EditText keyInput;
    /**
     * Trimmed text of the search box, which applyFilter() matches as a case-sensitive substring of
     * NameFa.
     */
    static String keyword = "";

    /**
     * Slot the search was opened for; PlayerListAdapter passes it to PlayerProfile.buyPlayer.
     */
    public static int replacedId;


    public static void show(int slotId, String sortOrder) {
        // A dialog still open from an earlier call is closed before the static fields are
        // overwritten.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        adapter = new PlayerListAdapter();
        // items is static, so this clears the rows of every adapter until search() delivers new
        // data.
        adapter.items = null;
        replacedId = slotId;
        dialog = MainActivity.createDialog();
        dialog.setContentView(R.layout.dialog_search_player);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        dialog.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        noResultView = (TextView) dialog.findViewById(R.id.tvNoResult);
        ListView lvResults = (ListView) dialog.findViewById(R.id.lvResults);
        lvResults.setDivider(null);
        lvResults.setAdapter(adapter);

        keyInput = (EditText) dialog.findViewById(R.id.etKey);
        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the last fetched players locally. An empty keyword matches
                // every name, because contains("") is true.
                keyword = s.toString().trim();
                applyFilter(players);
            }
        });


        final EditText etKey = (EditText) dialog.findViewById(R.id.etKey);
        etKey.clearFocus();
        etKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box hides the advanced-search entry and shows the cancel icon.
                // Losing focus hides only the cancel icon and does not bring the entry back.
                if (hasFocus) {
                    dialog.findViewById(R.id.loAdvancedSearch).setVisibility(View.GONE);
                    dialog.findViewById(R.id.ivCancelSearch).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.ivCancelSearch).setVisibility(View.GONE);
                }
            }
        });

        dialog.findViewById(R.id.ivCancelSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, so the full cached list returns; the soft
                // keyboard is then hidden.
                etKey.clearFocus();
                etKey.setText("");
                InputMethodManager imm = (InputMethodManager) MainActivity.activeInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etKey.getWindowToken(), 0);
            }
        });


        dialog.findViewById(R.id.loAdvancedSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedSearchDialog.show();
            }
        });


        dialog.findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.findViewById(R.id.btn_sort_ascending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByValue(true);
            }
        });
        dialog.findViewById(R.id.btn_sort_descending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByValue(false);
            }
        });


        // Runs last, after keyInput is assigned, because search() reads its text.
        search();
    }

    // Selection sort of the adapter items by "Value", skipping players already placed (by Id); a
    // player without a Value keeps his place among the others
    private static void sortByValue(boolean ascending) {
        // Each pass starts from the item at i, swaps in any later unplaced item that beats it, and
        // appends the winner. i advances only once the item at i is placed. For Values 3, 1, 2 in
        // ascending order, 1 is appended, then 2, then 3, and i then walks past the placed items.
        // Items that share an Id, or lack one (optInt gives 0), count as one, so only the first of
        // them to be chosen is kept.
        if (adapter == null) return;
        if (adapter.items == null) return;
        if (adapter.items.length() == 0) return;

        JSONArray sortedItems = new JSONArray();
        Set<Integer> sortedIndices = new HashSet<>();
        int i = 0;
        while (i < adapter.items.length()) {
            try {
                JSONObject itemToAdd = adapter.items.getJSONObject(i);
                if (sortedIndices.contains(itemToAdd.optInt("Id"))) {
                    i++;
                    continue;
                }
                for (int j = i + 1; j < adapter.items.length(); j++) {
                    JSONObject item = adapter.items.getJSONObject(j);
                    if (sortedIndices.contains(item.optInt("Id"))) continue;
                    if (ascending) {
                        // optDouble gives NaN for a missing Value, and every comparison with NaN
                        // is false. Such an item is therefore never picked over another, and once
                        // it is the item at i it is appended as it stands.
                        if (item.optDouble("Value") < itemToAdd.optDouble("Value"))
                            itemToAdd = item;
                    } else {
                        if (item.optDouble("Value") > itemToAdd.optDouble("Value"))
                            itemToAdd = item;
                    }
                }
                if (!sortedIndices.contains(itemToAdd.optInt("Id"))) {
                    sortedItems.put(itemToAdd);
                    sortedIndices.add(itemToAdd.optInt("Id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The sorted array replaces the shared items and the list is redrawn.
        adapter.items = sortedItems;
        adapter.notifyDataSetChanged();
    }


    /**
     * Raw result of the last successful search(), kept so keyword edits can refilter without a new
     * request; starts empty.
     */
    static private JSONArray players = new JSONArray();


    public static void search() {
        // The waiting dialog is hidden in both callbacks. On error this happens only while the
        // activity is still running, since the Toast needs it as context.
        MainActivity.showWaitingDialog(true);
        FantasyApi.getPlayers(MainActivity.activeInstance, positionCode(), keyInput.getText().toString(), new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                MainActivity.hideWaitingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // Storing the array before filtering lets later typing reuse it.
                    players = json.getJSONArray("Data");
                    applyFilter(players);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (MainActivity.activeInstance != null && !MainActivity.activeInstance.isFinishing()) {
                    MainActivity.hideWaitingDialog();
                    Toast.makeText(MainActivity.activeInstance, error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public static String positionCode() {
        // Picks the first enabled position in the order goalkeeper, defender, midfielder, forward,
        // and falls back to Forward when none is enabled. With every flag at its default of true
        // this gives Goalkeeper; suspendedEnabled is not consulted.
        String pos = "Forward";
        if (AdvancedSearchDialog.gkEnabled) pos = "Goalkeeper";
        else if (AdvancedSearchDialog.defEnabled) pos = "Defender";
        else if (AdvancedSearchDialog.midEnabled) pos = "Midfielder";
        else if (AdvancedSearchDialog.fwdEnabled) pos = "Forward";
        return pos;
    }

    public static void applyFilter(JSONArray players) {

        // A fetch with no players shows the no-result text. A keyword that matches nothing leaves
        // the text hidden and the list empty.
        if (players.length() == 0)
            noResultView.setVisibility(View.VISIBLE);
        else
            noResultView.setVisibility(View.GONE);

        // A fresh array is built on each call, so filtering always starts from the full fetched
        // list rather than from the previous result.
        adapter.items = new JSONArray();

        if (players != null) {
            for (int i = 0; i < players.length(); i++) {
                try {
                    if (players.getJSONObject(i).getString("NameFa").contains(keyword))
                        adapter.items.put(players.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.notifyDataSetChanged();

        // Every filter ends with a descending sort by Value, so the highest-value players come
        // first until a sort button is pressed.
        sortByValue(false);
    }

}
