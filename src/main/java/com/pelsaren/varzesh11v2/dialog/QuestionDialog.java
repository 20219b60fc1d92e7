/*
 * Shows a contest question with four answer options and sends the user's choice. onCreateView
 * binds the views, wires the send button and starts getQuestion. getQuestion fetches the current
 * question through Ion, fills in the four radio buttons and pre-checks the option the user chose
 * before. sendAnswer maps the checked radio button to the option id stored by getQuestion and
 * posts it, then shows a result message in the dialog. The option id fields are the state the two
 * requests share, so an answer carries a real id only after the question has loaded.
 */
package com.pelsaren.varzesh11v2.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

public class QuestionDialog extends DialogFragment {

    private Button btn_send_question_answer;
    private ProgressBar pb_question;
    private TextView txt_question_question,txt_question_msg;

    private RadioGroup radio_group_question;
    private RadioButton radio_one,radio_two,radio_three,radio_four;

    /**
     * The four q_*_id fields map the radio buttons to server option ids and are filled by
     * getQuestion. sendId keeps the last chosen id across taps.
     */
    private String question_text,q_one_id,q_two_id,q_three_id,q_four_id,sendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PredictionDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_question, container, false);

        txt_question_question =(TextView)rootView.findViewById(R.id.txt_question_question);
        pb_question =(ProgressBar)rootView.findViewById(R.id.pb_question);
        txt_question_msg =(TextView)rootView.findViewById(R.id.txt_question_msg);
        btn_send_question_answer =(Button) rootView.findViewById(R.id.btn_send_question_answer);
        radio_group_question =(RadioGroup) rootView.findViewById(R.id.radio_group_question);
        radio_one =(RadioButton) rootView.findViewById(R.id.radio_one);
        radio_two =(RadioButton) rootView.findViewById(R.id.radio_two);
        radio_three =(RadioButton) rootView.findViewById(R.id.radio_three);
        radio_four =(RadioButton) rootView.findViewById(R.id.radio_four);


        btn_send_question_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAnswer();
            }
        });

        // The fetch starts only after every view is bound, because its callback writes into them.
        getQuestion();

        return rootView;
    }

    private void getQuestion() {

        // Everything except the spinner is hidden until the reply arrives, so the user cannot
        // answer before the options exist.
        pb_question.setVisibility(View.VISIBLE);
        btn_send_question_answer.setVisibility(View.GONE);
        txt_question_msg.setVisibility(View.GONE);
        radio_group_question.setVisibility(View.GONE);

        Ion.with(getActivity())
                .load("http://service.scores.example/enduser/contest/question")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e==null) {
                            try {
                                JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                JsonObject _Question_ =_Data_.get("Question").getAsJsonObject();
                                JsonArray _Options_ =_Data_.get("Options").getAsJsonArray();

                                String _UserSelectedOptionId_;
                                // A JSON null for UserSelectedOptionId becomes an empty string, so
                                // nothing is pre-checked. A missing key, rather than a null, makes
                                // get() return null. isJsonNull() then throws, and the catch below
                                // handles it.
                                if (!_Data_.get("UserSelectedOptionId").isJsonNull()) {
                                    _UserSelectedOptionId_ =_Data_.get("UserSelectedOptionId").getAsString();
                                }else {
                                    _UserSelectedOptionId_ ="";
                                }

                                question_text =_Question_.get("Text").getAsString();

                                txt_question_question.setText(question_text);

                                // Exactly four options are read by index. With fewer than four,
                                // get() throws IndexOutOfBoundsException, and the catch below
                                // handles it, leaving the controls hidden. Any options beyond the
                                // fourth are ignored. Each id is compared with the prior choice
                                // ignoring case.
                                q_one_id =_Options_.get(0).getAsJsonObject().get("Id").getAsString();
                                if (_UserSelectedOptionId_.equalsIgnoreCase(q_one_id)) {
                                    radio_one.setChecked(true);
                                }
                                radio_one.setText(_Options_.get(0).getAsJsonObject().get("Text").getAsString());

                                q_two_id =_Options_.get(1).getAsJsonObject().get("Id").getAsString();
                                if (_UserSelectedOptionId_.equalsIgnoreCase(q_two_id)) {
                                    radio_two.setChecked(true);
                                }
                                radio_two.setText(_Options_.get(1).getAsJsonObject().get("Text").getAsString());


                                q_three_id =_Options_.get(2).getAsJsonObject().get("Id").getAsString();
                                if (_UserSelectedOptionId_.equalsIgnoreCase(q_three_id)) {
                                    radio_three.setChecked(true);
                                }
                                radio_three.setText(_Options_.get(2).getAsJsonObject().get("Text").getAsString());

                                q_four_id =_Options_.get(3).getAsJsonObject().get("Id").getAsString();
                                if (_UserSelectedOptionId_.equalsIgnoreCase(q_four_id)) {
                                    radio_four.setChecked(true);
                                }
                                radio_four.setText(_Options_.get(3).getAsJsonObject().get("Text").getAsString());

                                // The controls are revealed only after all four options are filled
                                // in.
                                pb_question.setVisibility(View.GONE);
                                btn_send_question_answer.setVisibility(View.VISIBLE);
                                txt_question_msg.setVisibility(View.VISIBLE);
                                radio_group_question.setVisibility(View.VISIBLE);

                            } catch (Exception e1) {
                                // Any parse failure only hides the spinner, so the dialog shows no
                                // question, no options and no button.
                                e1.printStackTrace();
                                pb_question.setVisibility(View.GONE);
                            }
                        } else {
                            // On a network error the controls are still shown with the layout's
                            // default texts, and send can be tapped. On a first load no ids are
                            // stored, so a checked button maps to null and the guard in sendAnswer
                            // stops the send.
                            pb_question.setVisibility(View.GONE);
                            btn_send_question_answer.setVisibility(View.VISIBLE);
                            txt_question_msg.setVisibility(View.VISIBLE);
                            radio_group_question.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void sendAnswer() {

        // The four checks are independent, so if more than one button were checked, the last one
        // would win. sendId is not cleared first, so when nothing is checked it keeps the id from
        // the previous tap.
        if (radio_one.isChecked())
            sendId =q_one_id;
        if (radio_two.isChecked())
            sendId =q_two_id;
        if (radio_three.isChecked())
            sendId =q_three_id;
        if (radio_four.isChecked())
            sendId =q_four_id;
        // No option chosen: nothing is sent.
        if (sendId == null)
            return;

        // The send button is hidden during the request and, unlike in getQuestion, is not shown
        // again afterward. Each dialog therefore sends one answer.
        pb_question.setVisibility(View.VISIBLE);
        btn_send_question_answer.setVisibility(View.GONE);

        JsonObject rawData =new JsonObject();

        // The option id goes into the query string with channelId fixed at 0. The body is an empty
        // JSON object.
        Ion.with(getActivity())
                .load("http://service.scores.example/enduser/contest/answerQuestion?optionId="+sendId+"&channelId=0")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // e is tested first, so the null result of a failed request is not read.
                        // Any Status other than error, in any letter case, counts as success.
                        if (e!=null || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            pb_question.setVisibility(View.GONE);
                            txt_question_msg.setVisibility(View.VISIBLE);
                            txt_question_msg.setText("مشکلی پیش آمد دوباره امتحان کنید");
                        }else
                        {
                            pb_question.setVisibility(View.GONE);
                            txt_question_msg.setVisibility(View.VISIBLE);
                            // The success text is shown in place, and the dialog stays open.
                            txt_question_msg.setText("نظر شما با موفقیت ثبت شد");
                        }
                    }
                });
    }
}
