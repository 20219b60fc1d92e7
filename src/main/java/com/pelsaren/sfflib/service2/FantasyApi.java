/*
 * Talks to a fantasy football web service in two ways. The static methods build a URL and pass it
 * to request, which calls Ion asynchronously with JSON. handleResponse then sorts each reply into
 * onSuccess or onError. The nested AsyncTask classes post form fields to fantasyPhpUrl with Apache
 * HttpClient on a background thread and return the parsed JSONObject, or null. The shared state is
 * the static URL strings and MainActivity.leagueId, which many calls read at call time as the
 * seasonId query value.
 */
package com.pelsaren.sfflib.service2;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.sfflib.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FantasyApi {
    /**
     * For each completed request, handleResponse calls exactly one of these. onSuccess gets the
     * whole response JSON as text, and onError gets a message string.
     */
    public interface ResponseCallback {
        void onSuccess(String response);
        void onError(String response);
    }

    /**
     * domain is non-final, but siteUrl and serviceUrl are built from it once, when the class
     * initializes. Reassigning domain later does not change them.
     */
    public static String domain = "league.example";
    public static String siteUrl = "http://www." + domain;
    /**
     * serviceUrl is prefixed to every relative path passed to request. For example,
     * "/FantasyFootball/GetTeamFormat" becomes serviceUrl followed by that path.
     */
    public static String serviceUrl = "http://fantasyservice." + domain;
    /**
     * All the form-post tasks below read this field when they run, so reassigning it changes where
     * later posts go.
     */
    public static String fantasyPhpUrl = "http://www.members.example/service.php";

    /**
     * Any url that starts with "http" in any letter case is used unchanged. Anything else is
     * appended to serviceUrl with no separator added, so relative paths must start with "/".
     */
    private static void request(Context context, final String url, final JsonObject body,
                                final ResponseCallback callback) {
        // Relative paths are resolved against the fantasy service host
        final String requestUrl = url.toLowerCase().startsWith("http")
                ? url
                : (serviceUrl + url);

        // With a null body, Ion loads the URL with no request body. With a non-null body, the body
        // is sent as JSON. login passes an empty JsonObject, so it always takes the second branch.
        if (body == null) {
            // Requests time out after 20000 ms. Ion reports the outcome to the FutureCallback, and
            // both branches funnel it into handleResponse.
            Ion.with(context).load(requestUrl)
                .setTimeout(20000)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        handleResponse(requestUrl, body, e, result, callback);
                    }
                });
        } else {
            Ion.with(context).load(requestUrl)
                .setTimeout(20000)
                .setJsonObjectBody(body)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        handleResponse(requestUrl, body, e, result, callback);
                    }
                });
        }
    }

    private static void handleResponse(String requestUrl, JsonObject body, Exception e,
                                       JsonObject result, ResponseCallback callback) {
        // A reply counts as success only if there is no exception, the result is non-null, it has
        // both "Status" and "Message", and Status is not "error" in any case. For example,
        // {"Status":"ok","Message":""} succeeds, while {"Status":"Error","Message":"x"} fails with
        // "x". A reply without a Message key fails even when Status is ok.
        if (e == null && result != null && result.has("Status") && result.has("Message") && !result.get("Status").getAsString().equalsIgnoreCase("error")) {
            if (callback != null) {
                callback.onSuccess(result.toString());
            }
        } else {
            if (callback != null) {
                // The error text is chosen in order: the server's Message if present, then the
                // exception's toString, then the literal "Error!" when there is neither a Message
                // nor an exception.
                callback.onError(result != null && result.has("Message") ? result.get("Message").getAsString() : (e != null ? e.toString() : "Error!"));
            }
        }
    }

    /**
     * The phone number and code are inserted into the query string as given, with no encoding. The
     * absolute URL bypasses serviceUrl.
     */
    public static void login(Context context, String cPhone, String cCode, ResponseCallback callback) {
        request(context, "http://service.league.example/Account/loginformtn?cellPhoneNumber=" + cPhone + "&verificationCode=" + cCode + "&channel=0", new JsonObject(), callback);
    }

    public static void getPlayers(Context context, String position, String keyword, ResponseCallback callback) {
        // MainActivity.leagueId is read on each call, so a change to it affects the next request.
        request(context, "/FantasyFootball/GetPlayers?position=" + position + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void getPlayer(Context context, String playerId, ResponseCallback callback) {
        request(context, "/FantasyFootball/GetPlayer?id=" + playerId, null, callback);
    }

    public static void getPlayerWeeklyScore(Context context, String playerId, ResponseCallback callback) {
        request(context, "/FantasyFootball/PlayerWeeklyScore?playerId=" + playerId + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    /**
     * info is sent as the JSON body. Every other relative-path call here passes a null body.
     */
    public static void upsertTeam(Context context, JsonObject info, ResponseCallback callback) {
        request(context, "/FantasyFootball/UpsertTeam", info, callback);
    }


    /**
     * Unlike most calls here, the season comes from the seasonId argument rather than from
     * MainActivity.leagueId.
     */
    public static void getMemberTeam(Context context, String memberId, int seasonId, ResponseCallback callback) {
        request(context, "/FantasyFootball/GetMemberTeam?memberId=" + memberId + "&seasonId=" + seasonId, null, callback);
    }
    public static void getWeekScoreHistory(Context context, String memberId, ResponseCallback callback) {
        request(context, "/FantasyFootball/WeekScoreHistory?memberId=" + memberId + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void getTeamReport(Context context, String memberId, ResponseCallback callback) {
        request(context, "/FantasyFootball/teamReport?memberId=" + memberId + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void getTeamDefaultScore(Context context, String memberId, ResponseCallback callback) {
        request(context, "/FantasyFootball/GetTeamDefaultScore?memberId=" + memberId + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void isOpenPeriod(Context context, ResponseCallback callback) {
        // The resulting query string is "?s&seasonId=" followed by the league id.
        request(context, "/FantasyFootball/IsOpenPeriod?s" + "&seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void getTeamFormat(Context context, ResponseCallback callback) {
        request(context, "/FantasyFootball/GetTeamFormat", null, callback);
    }

    public static void getAllSeasons(Context context, ResponseCallback callback) {
        request(context, "/FantasyFootball/GetAllSeasons", null, callback);
    }

    public static void getSeasonTeamLeaderBoard(Context context, ResponseCallback callback) {
        request(context, "/FantasyFootball/SeasonTeamLeaderBoard?seasonId=" + MainActivity.leagueId, null, callback);
    }

    public static void getWeekScoreTeamsLeaderboard(Context context, ResponseCallback callback) {
        request(context, "/FantasyFootball/WeekScoreTeamsLeaderboard?seasonId=" + MainActivity.leagueId, null, callback);
    }

    /**
     * Subclasses supply the UI-thread handling, such as onPostExecute. execute must be given at
     * least nine strings, in the order postAttackParameters takes them. Fewer strings throw
     * ArrayIndexOutOfBoundsException in the background thread.
     */
    public static abstract class AttackParametersTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return postArgs(args);
        }

        protected JSONObject postArgs(String... args) {
            // Arguments map by position: hash, season, adjust, speed, distance, creation,
            // pressure, anger, side.
            return postAttackParameters(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
        }

        protected JSONObject postAttackParameters(String hash, String season, String adjust, String speed, String distance, String creation, String pressure, String anger, String side) {
            // A new client is created for each post, and nothing else shares it.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fantasyPhpUrl);
            JSONObject responseJ = null;
            try {
                // The capacity of 2 is only an initial size. The list grows to hold all ten
                // fields.
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                // The "func" field names the server operation. The other fields are its
                // parameters.
                nameValuePairs.add(new BasicNameValuePair("func", "attackParameters"));
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("season", season));
                nameValuePairs.add(new BasicNameValuePair("adjust", adjust));
                nameValuePairs.add(new BasicNameValuePair("speed", speed));
                nameValuePairs.add(new BasicNameValuePair("distance", distance));
                nameValuePairs.add(new BasicNameValuePair("creation", creation));
                nameValuePairs.add(new BasicNameValuePair("pressure", pressure));
                nameValuePairs.add(new BasicNameValuePair("anger", anger));
                nameValuePairs.add(new BasicNameValuePair("side", side));
                // The fields are sent as a UTF-8 form-urlencoded body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String res = EntityUtils.toString(response.getEntity());
                // The reply body must parse as a JSON object. Network failures or non-JSON replies
                // are caught and printed, and null is returned, so callers must handle null.
                responseJ = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJ;
        }
    }

    /**
     * The caller must pass at least four strings: hash, season, player, offer.
     */
    public static abstract class AuctionPlayerTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return postArgs(args);
        }

        protected JSONObject postArgs(String... args) {
            return postAuction(args[0], args[1], args[2], args[3]);
        }

        protected JSONObject postAuction(String hash, String season, String player, String offer) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fantasyPhpUrl);
            JSONObject responseJ = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                // All the task classes post to the same URL. Only this "func" value and the field
                // set tell the operations apart.
                nameValuePairs.add(new BasicNameValuePair("func", "auctionPlayer"));
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("season", season));
                nameValuePairs.add(new BasicNameValuePair("player", player));
                nameValuePairs.add(new BasicNameValuePair("offer", offer));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String res = EntityUtils.toString(response.getEntity());
                // As in the other tasks, any failure leaves responseJ null.
                responseJ = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJ;
        }
    }

    /**
     * The caller must pass at least three strings: hash, season, player.
     */
    public static abstract class UpgradeNowTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return postArgs(args);
        }

        protected JSONObject postArgs(String... args) {
            return postUpgradeNow(args[0], args[1], args[2]);
        }

        protected JSONObject postUpgradeNow(String hash, String season, String player) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fantasyPhpUrl);
            JSONObject responseJ = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                // This has the same field layout as UpgradePlayerTask, and only the "func" value
                // differs.
                nameValuePairs.add(new BasicNameValuePair("func", "upgradeNow"));
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("season", season));
                nameValuePairs.add(new BasicNameValuePair("player", player));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String res = EntityUtils.toString(response.getEntity());
                responseJ = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJ;
        }
    }

    /**
     * The caller must pass at least three strings: hash, season, player.
     */
    public static abstract class UpgradePlayerTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return postArgs(args);
        }

        protected JSONObject postArgs(String... args) {
            return postUpgradePlayer(args[0], args[1], args[2]);
        }

        protected JSONObject postUpgradePlayer(String hash, String season, String player) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fantasyPhpUrl);
            JSONObject responseJ = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                // The server distinguishes this from upgradeNow only by this "func" value.
                nameValuePairs.add(new BasicNameValuePair("func", "upgradePlayer"));
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("season", season));
                nameValuePairs.add(new BasicNameValuePair("player", player));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String res = EntityUtils.toString(response.getEntity());
                responseJ = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJ;
        }
    }

    /**
     * The caller must pass at least three strings: hash, vName, vCode.
     */
    public static abstract class NotifTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return postArgs(args);
        }

        protected JSONObject postArgs(String... args) {
            return postNotif(args[0], args[1], args[2]);
        }

        protected JSONObject postNotif(String hash, String vName, String vCode) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fantasyPhpUrl);
            JSONObject responseJ = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                // Unlike the other tasks, this one sends no season field.
                nameValuePairs.add(new BasicNameValuePair("func", "notif"));
                nameValuePairs.add(new BasicNameValuePair("hash", hash));
                nameValuePairs.add(new BasicNameValuePair("vName", vName));
                nameValuePairs.add(new BasicNameValuePair("vCode", vCode));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String res = EntityUtils.toString(response.getEntity());
                responseJ = new JSONObject(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is null if the post or the JSON parse failed.
            return responseJ;
        }
    }
}
