/*
 * Shows a dialog that collects a comment and posts it to a remote comment service. onCreate reads
 * the comment type and the target id from the fragment arguments. onCreateView binds the views and
 * wires the send button. addComment sends the request asynchronously through Ion and updates the
 * same views when the reply arrives. The send button and the progress bar swap visibility so that
 * only one of them shows while a request is in flight.
 */
package com.pelsaren.varzesh11v2.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

public class AddCommentDialog extends DialogFragment {

    private EditText txt_comment_title,txt_comment_text;
    private ProgressBar pb_comment;
    private TextView txt_comment_msg;
    private Button btn_send_comment;
    /**
     * Both values are read from the fragment arguments in onCreate and passed unchanged into each
     * request. getArguments() must be non-null, so the dialog has to be created with a Bundle
     * holding these keys.
     */
    private String commentType,id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PredictionDialog);
        commentType = getArguments().getString("commentType");
        id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_add_comment, container, false);

        txt_comment_title =(EditText)rootView.findViewById(R.id.txt_comment_title);
        txt_comment_text =(EditText)rootView.findViewById(R.id.txt_comment_text);
        pb_comment =(ProgressBar)rootView.findViewById(R.id.pb_comment);
        txt_comment_msg =(TextView) rootView.findViewById(R.id.txt_comment_msg);
        btn_send_comment =(Button)rootView.findViewById(R.id.test_test);

        btn_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the body text is checked, so an empty title still sends. Text made only of
                // spaces, such as three spaces, has length 3 and passes.
                if (txt_comment_text.getText().length()>0) {
                    addComment(commentType,id,txt_comment_title.getText().toString(),txt_comment_text.getText().toString());
                }else {
                    Toast.makeText(getActivity(),"لطفا نظر خود را بنویسید",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    private void addComment(String commentType,String id,String title, String text) {

        // Hiding the button before the request stops a second tap from sending a duplicate while
        // the first is pending. It is shown again only on failure.
        btn_send_comment.setVisibility(View.GONE);
        pb_comment.setVisibility(View.VISIBLE);

        JsonObject rawData =new JsonObject();
        rawData.addProperty("Type",commentType);
        rawData.addProperty("Id",id);
        rawData.addProperty("Title","");
        rawData.addProperty("Text",text);

        Ion.with(getActivity())
                .load("http://service.scores.example/EndUser/PersianComment/Upsert")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // e is tested first, so the null result of a failed request is never read.
                        // has() is checked before get(), so a missing Status never reaches
                        // getAsString(). Any Status other than error, in any letter case, counts
                        // as success; for example, ok.
                        if (e!=null || !result.has("Status") || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            pb_comment.setVisibility(View.GONE);
                            btn_send_comment.setVisibility(View.VISIBLE);
                            txt_comment_msg.setVisibility(View.VISIBLE);
                            txt_comment_msg.setText("مشکلی پیش آمد دوباره امتحان کنید");
                        }else {
                            pb_comment.setVisibility(View.GONE);
                            txt_comment_msg.setVisibility(View.VISIBLE);
                            txt_comment_msg.setText("نظر شما با موفقیت ثبت شد");
                            // The success text is set just before dismiss closes the dialog. The
                            // button is not restored on this path.
                            dismiss();
                        }
                    }
                });
    }
}
