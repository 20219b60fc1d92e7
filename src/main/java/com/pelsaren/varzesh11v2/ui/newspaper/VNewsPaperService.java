/*
 * Fetches the newspaper list. getNewsPapers starts an Ion request, and its callback reports
 * through the listener set by setOnVNewsPaperListener, which must be set before the reply arrives.
 * Success delivers a response parsed by Gson; every other outcome delivers null, so callers can
 * end their loading state.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class VNewsPaperService {

    private OnVNewsPaperListener onVNewsPaperListener;

    public void setOnVNewsPaperListener(OnVNewsPaperListener onVNewsPaperListener) {
        this.onVNewsPaperListener = onVNewsPaperListener;
    }

    public void getNewsPapers(Context context) {

        String url = "http://service.news-portal.example/newspaper/list";
        Ion.with(context).load(url).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Accepted only with no exception, all three keys present, and a Status
                        // other than "error" in any letter case.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                                && !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            Gson gson = new GsonBuilder().create();
                            // The list is nested: the top-level Data is itself an object whose own
                            // Data field holds the array mapped by VNewsPaperResponse.
                            JsonObject data_result = result.get("Data").getAsJsonObject();

                            VNewsPaperResponse newsPaperResponse = gson.fromJson(data_result, VNewsPaperResponse.class);


                            onVNewsPaperListener.onVNewsPaperComplete(e, newsPaperResponse);
                        } else {
                            // report failures too, so the listener can stop its loading state
                            onVNewsPaperListener.onVNewsPaperComplete(e, null);
                        }
                    }
                });

    }

    public interface OnVNewsPaperListener {
        void onVNewsPaperComplete(Exception e, VNewsPaperResponse vNewsPaperResponse);
    }
}
