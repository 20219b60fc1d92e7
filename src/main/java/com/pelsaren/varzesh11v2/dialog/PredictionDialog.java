/*
 * Shows a dialog where a logged-in user picks a score for each team of a match and submits it as a
 * prediction. onCreate reads the match details from the fragment arguments. onCreateView checks a
 * login flag in shared preferences. When it is false, it shows only a button that opens
 * LoginActivity. Otherwise it fills in the team logos and names and wires the predict button.
 * predictMatch sends the scores and match details as query parameters through Ion, shows the
 * server's outcome in the dialog, and on success tells the OnAddPredictionListener and closes the
 * dialog.
 */
package com.pelsaren.varzesh11v2.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.shawnlin.numberpicker.NumberPicker;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PredictionDialog extends DialogFragment {
    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null.
     */
    private OnAddPredictionListener callback;
    private Button mPositiveButton,btn_goto_login;
    /**
     * mHostScore and mGuestScore are refreshed from the pickers on each predict tap. The other
     * strings come from the arguments and are sent with every request.
     */
    private String mHostScore, mGuestScore,match_id,host_logo, guest_logo,host_name,guest_name,mDate;
    private ImageView prediction_home_iv,prediction_guest_iv;
    private TextView prediction_home_tv,prediction_guest_tv,txt_prediction_msg,txt_prediction_teams_ranks;
    private NumberPicker npHostScore,npGuestScore;
    private ProgressBar pb_prediction;
    private SharedPreferences pref;
    private LinearLayout ll_dialog_prediction;
    private boolean isloggedIn = false;


    /**
     * Android uses the empty constructor when it re-creates the fragment, and a dialog built this
     * way has no callback.
     */
    public PredictionDialog() {
    }

    /**
     * Lint flags fragments with constructor arguments because those arguments are lost when the
     * system re-creates the fragment. After such a re-creation, callback stays null.
     */
    @SuppressLint("ValidFragment")
    public PredictionDialog(OnAddPredictionListener predictionSubmitCallBack) {
        this.callback = predictionSubmitCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PredictionDialog);

        // Every value is read as a string. A missing key yields null.
        match_id =getArguments().getString("match_id");
        host_logo=getArguments().getString("host_logo");
        guest_logo=getArguments().getString("guest_logo");
        host_name=getArguments().getString("host_name");
        guest_name=getArguments().getString("guest_name");
        mDate=getArguments().getString("match_date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_prediction, container, false);
        ll_dialog_prediction =(LinearLayout)rootView.findViewById(R.id.ll_dialog_prediction);
        btn_goto_login =(Button) rootView.findViewById(R.id.btn_goto_login);
        mPositiveButton = (Button) rootView.findViewById(R.id.btn_predict);
        npHostScore =(NumberPicker)rootView.findViewById(R.id.prediction_np_host);
        npGuestScore =(NumberPicker)rootView.findViewById(R.id.prediction_np_guest);
        // A wheel item count of three shows the chosen score with one neighbour above it and one
        // below.
        npHostScore.setWheelItemCount(3);
        npGuestScore.setWheelItemCount(3);
        prediction_home_iv =(ImageView)rootView.findViewById(R.id.prediction_home_iv);
        prediction_guest_iv =(ImageView)rootView.findViewById(R.id.prediction_guest_iv);
        prediction_home_tv =(TextView)rootView.findViewById(R.id.prediction_home_tv);
        prediction_guest_tv =(TextView)rootView.findViewById(R.id.prediction_guest_tv);
        pb_prediction =(ProgressBar)rootView.findViewById(R.id.pb_prediction);
        txt_prediction_msg =(TextView)rootView.findViewById(R.id.txt_prediction_msg);
        txt_prediction_teams_ranks =(TextView)rootView.findViewById(R.id.txt_prediction_teams_ranks);
        txt_prediction_teams_ranks.setText("     ");


        // Login state comes from the app-wide MyPref preferences under isLoggedIn and defaults to
        // false, so a missing key counts as logged out.
        pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        isloggedIn =pref.getBoolean("isLoggedIn",false);
        // When the user is logged out, the form is hidden and the predict listener is never set,
        // so predictMatch cannot run. The check runs once per view creation, so logging in while
        // the dialog is open does not refresh it.
        if (!isloggedIn) {
            ll_dialog_prediction.setVisibility(View.GONE);
            btn_goto_login.setVisibility(View.VISIBLE);
            btn_goto_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
            });
        }else {
            Picasso.with(getActivity())
                    .load(host_logo)
                    .into(prediction_home_iv);

            Picasso.with(getActivity())
                    .load(guest_logo)
                    .into(prediction_guest_iv);

            prediction_home_tv.setText(host_name);
            prediction_guest_tv.setText(guest_name);

            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker values are read at tap time, so the latest wheel positions are
                    // sent. For example, wheels at 2 and 1 become the strings "2" and "1".
                    mHostScore = String.valueOf(npHostScore.getValue());
                    mGuestScore = String.valueOf(npGuestScore.getValue());
                    predictMatch(match_id, mHostScore,mGuestScore,guest_name,host_name,guest_logo,host_logo,mDate);
                }
            });
        }

        return rootView;
    }

    public interface OnAddPredictionListener {
        void onPredictionSubmit();
    }

    /**
     * The names and logos take the guest first and the host second, which is the reverse of the
     * score order. The call above follows this order.
     */
    private void predictMatch(String match_id, String mHostScore, String mGuestScore, String guestName, String hostName, String guestLogo, String hostLogo, String mDate) {

        // The predict button is hidden for the whole request and is not shown again on any path.
        // One dialog therefore submits at most once.
        mPositiveButton.setVisibility(View.GONE);
        pb_prediction.setVisibility(View.VISIBLE);

        // The body is an empty JSON object, and all the data travels in the query string.
        JsonObject rawData =new JsonObject();

        try {
            // Percent-encoding lets spaces and non-ASCII letters survive in the URL; for example,
            // a space becomes a plus sign. Java guarantees UTF-8 support, so the catch is not
            // reached in practice.
            guestName = URLEncoder.encode(guestName, "utf-8");
            hostName = URLEncoder.encode(hostName,"utf-8");
            mDate = URLEncoder.encode(mDate,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Ion.with(getActivity())
                .load("http://service.scores.example/EndUser/ScorePrediction/Upsert?matchId=" + match_id + "&hostScore=" + mHostScore + "&guestScore=" + mGuestScore
                        + "&hostName=" + hostName + "&guestName=" + guestName + "&hostLogo=" + hostLogo + "&guestLogo=" + guestLogo + "&Date=" + mDate)
                .setHeader("content-type", "application/json; charset=utf-8")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a transport error only the message is shown. The button stays hidden
                        // and the listener is not called.
                        if (e!=null) {
                            pb_prediction.setVisibility(View.GONE);
                            txt_prediction_msg.setVisibility(View.VISIBLE);
                            txt_prediction_msg.setText("مشکلی پیش آمد دوباره امتحان کنید");
                        }else {
                            try {
                                // A reply that lacks Status or Message throws here. The catch
                                // below prints the error, and control falls through to the
                                // callback and dismiss, just as on success.
                                String _Status_ =result.get("Status").getAsString();
                                String _Message_ =result.get("Message").getAsString();
                                // Status is compared ignoring case, so Success and SUCCESS also
                                // count.
                                if (_Status_.equalsIgnoreCase("success")) {
                                    pb_prediction.setVisibility(View.GONE);
                                    txt_prediction_msg.setVisibility(View.VISIBLE);
                                    txt_prediction_msg.setText("پیش بینی شما با موفقیت ثبت شد");
                                }
                                else {
                                    pb_prediction.setVisibility(View.GONE);
                                    txt_prediction_msg.setVisibility(View.VISIBLE);
                                    // The server's own Message is shown as the reason.
                                    txt_prediction_msg.setText(_Message_);
                                    // Refused: the dialog stays open with the reason.
                                    return;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Reached after success or after a parse failure above. The listener
                            // is told before the dialog closes. An exception here, such as a null
                            // callback, is printed, and dismiss is then skipped.
                            try {
                                callback.onPredictionSubmit();
                                dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
}
