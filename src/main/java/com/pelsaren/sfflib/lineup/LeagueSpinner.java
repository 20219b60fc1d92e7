/*
 * Sets up the league spinner in the page header and switches the active league from it.
 * setupLeagueSpinner fills it with league names, restores the remembered index and styles the
 * closed and open views. Picking a league stores MainActivity.leagueId and then either reopens the
 * league on page 1 or refreshes the leaderboard page. Taps on the spinner and on dbLeague both go
 * through openLeagueSpinner, which first asks to save pending lineup changes when autoSave is on.
 */
package com.pelsaren.sfflib.lineup;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsaren.sfflib.FontManager;
import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.pages.LeaderboardPages;

public class LeagueSpinner {
    /**
     * Index into the league name and id arrays, kept across page switches; it is -1 until a league
     * is matched or picked.
     */
    static int selectedLeagueIndex = -1;
    static Spinner leagueSpinner = null;

    public static void setupLeagueSpinner() {
        // Does nothing unless the current layout contains the spinner.
        if (MainActivity.activeInstance.findViewById(R.id.spinner_leagfues) != null) {
            String[] leagueNames = MainActivity.dataManager.getLeagueNames();

            // Only the first setup maps leagueId to an index. Names and ids share indices, and if
            // an id repeats, the last match wins.
            if (MainActivity.leagueId != -1 && selectedLeagueIndex == -1) {
                for ( int x = 0 ; x < leagueNames.length ; x++ ){
                    if (MainActivity.dataManager.getLeagueIds()[x] == MainActivity.leagueId) {
                        selectedLeagueIndex = x;
                    }
                }
            }

            leagueSpinner = (Spinner) MainActivity.activeInstance.findViewById(R.id.spinner_leagfues);
            // Drop-down rows are restyled each time they are bound, so the row at
            // selectedLeagueIndex is highlighted.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MainActivity.activeInstance, R.layout.listitem_league, leagueNames) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    styleDropDownItem(view, selectedLeagueIndex, position);
                    return view;
                }
            };
            leagueSpinner.setAdapter(spinnerArrayAdapter);

            if (selectedLeagueIndex != -1) {
                leagueSpinner.setSelection(selectedLeagueIndex);
            }

            leagueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    selectedLeagueIndex = position;
                    // The id is read at the same position as the chosen name.
                    MainActivity.leagueId = MainActivity.dataManager.getLeagueIds()[selectedLeagueIndex];
                    styleSelectedItem(adapterView);

                    // Page 1 reopens the league for the new id; every other page reloads its
                    // leaderboard data.
                    switch (PageSwitcher.currentPage) {
                        case 1:
                            MainActivity.activeInstance.openLeague(MainActivity.leagueId, false);
                            break;
                        default:
                            LeaderboardPages.refreshPage();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    styleSelectedItem(adapterView);
                }
            });
            leagueSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            openLeagueSpinner();
                            break;
                    }

                    // The touch is consumed, so the list opens only through openLeagueSpinner.
                    return true;
                }
            });

            MainActivity.activeInstance.findViewById(R.id.dbLeague).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLeagueSpinner();
                }
            });
        }
    }

    // Asks to save unsaved lineup changes before the league list opens
    private static void openLeagueSpinner(){
        // With autoSave on and any pending change, the lineup is refreshed and a save prompt is
        // shown. The list opens only if the user cancels the prompt; confirming leaves it closed.
        if ( MainActivity.autoSave && (TeamLineup.formChanged || TeamLineup.lineupChanged || TeamLineup.benchChanged) ) {

            TeamLineup.refresh(true);

            MainActivity.activeInstance.showSaveConfirmation(false, new MainActivity.SaveDecisionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    leagueSpinner.performClick();
                }
            });
        }
        else {
            leagueSpinner.performClick();
        }
    }

    /**
     * Child 0 is the view showing the current choice; it can be missing before the spinner has
     * laid out its children.
     */
    private static void styleSelectedItem(AdapterView<?> adapterView) {
        FontManager.applyDefaultFont(adapterView);
        if (adapterView != null && adapterView.getChildAt(0) != null) {
            TextView leagTextView = ((TextView) adapterView.getChildAt(0));
            leagTextView.setTextColor(Color.WHITE);

            leagTextView.setBackgroundResource(R.color.colorPrimaryDark);
        }
    }

    /**
     * The selected row gets white text on the dark primary color; other rows only get black text.
     */
    private static void styleDropDownItem(View itemView, int selectedIndex, int position) {
        FontManager.applyDefaultFont(itemView);
        if (itemView instanceof TextView){
            if ( selectedIndex == position ) {
                ((TextView) itemView).setTextColor(Color.WHITE);
                itemView.setBackgroundResource(R.color.colorPrimaryDark);
            }
            else {
                ((TextView) itemView).setTextColor(Color.BLACK);
            }
        }
    }
}
