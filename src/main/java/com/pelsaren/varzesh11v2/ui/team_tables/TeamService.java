/*
 * Requests a league's table with Ion and parses the JSON into a TeamResponse with Gson. It reports
 * the result through one stored listener. The listener must be set before getTeamList is called,
 * because the callback calls it without a null check. Each request ends in exactly one listener
 * call, either with the parsed response or with null after a toast.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class TeamService {
    /**
     * Only one listener is kept; setting another replaces it for every response that has not yet
     * arrived.
     */
    public void setOnTeamListListener(OnTeamListListener onTeamListListener) {
        this.onTeamListListener = onTeamListListener;
    }

    private OnTeamListListener onTeamListListener;

    public void getTeamList(Context context, int leagueId )
    {
        // %s formats the int in decimal, so leagueId 7 puts "7" in the query.
        String url=String.format("http://api.sports-tables.example/league/table/?leagueId=%s",leagueId);
        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // The listener gets the table when there is no error, all three keys are
                        // present, and parsing succeeds. After a network error, a missing key or a
                        // JSON syntax error it gets no table, once the failure text is shown.
                        if( e == null && result.has("Status") && result.has("Message") && result.has("Data") )
                        {
                            try {
                                // A new Gson is built for each response, using default settings
                                // apart from the field annotations.
                                Gson gson = new GsonBuilder().create();
                                // A Data value that cannot map to a list of TeamModel raises
                                // JsonSyntaxException, which falls through to the failure path.
                                TeamResponse response = gson.fromJson(result, TeamResponse.class);
                                onTeamListListener.onTeamListComplete(e, response);
                                // Returning here stops control from reaching the toast and the
                                // second listener call below.
                                return;
                            }
                            catch (JsonSyntaxException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                        // Ion delivers this callback on the UI thread, which Toast requires.
                        Toast.makeText(context, "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                        // The exception is passed on, so on a network failure it is non-null,
                        // while in the other failure cases it is null.
                        onTeamListListener.onTeamListComplete(e, null);
                    }
                });
    }

    /**
     * The Exception argument is filled only for network errors; a null TeamResponse marks any
     * failure.
     */
    public interface OnTeamListListener {
        void onTeamListComplete(Exception e, TeamResponse result);
    }
}
