/*
 * Fetches one league week's match list over HTTP with Ion, parses the JSON reply with Gson into a
 * PlayTableResponse and hands it to the listener. setOnMatchListListener must be called before
 * getSelectedWeekMatchList, because the reply callback calls the listener directly.
 */
package com.pelsaren.varzesh11v2.ui.matches;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class MatchService {

    private OnMatchListListener onMatchListListener;

    public void setOnMatchListListener(OnMatchListListener onMatchListListener) {
        this.onMatchListListener = onMatchListListener;
    }

    /**
     * leagueId and weekId are written into the query string with %s, so league 3, week 7 gives
     * leagueId=3&weekId=7.
     */
    public void getSelectedWeekMatchList(Context context, int leagueId, int weekId){
        final  String url=String.format("http://service.matches.example/EndUser/Schedule/MatchesList?leagueId=%s&weekId=%s",leagueId,weekId);
        JsonObject jsonObject = new JsonObject();
        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            // request failures are ignored
                        } else {
                            // The listener is called only when Status, Message and Data are all
                            // present and Status is not "error" in any letter case; any other
                            // reply ends with no callback.
                            if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                    Gson gson = new GsonBuilder().create();
                                   PlayTableResponse response = gson.fromJson(result, PlayTableResponse.class);

                                    // e is null on this path, so listeners receive a null
                                    // exception alongside the parsed response.
                                    onMatchListListener.onMatchListComplete(e, response);
                                }
                            }
                        }
                    }
                });

    }

    public interface OnMatchListListener{
        void onMatchListComplete(Exception ex, PlayTableResponse response);
    }
}
