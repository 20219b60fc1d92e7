/*
 * Runs a two-step phone login against the backend. The send-number button stores the number and
 * calls registerPhone, which on success swaps the form to code entry. The send-code button then
 * calls vLogin, which sends the number and code, and on a "success" status saves the login flag
 * and the returned user data in the "MyPref" preferences, opens MainActivity and closes this
 * screen. The userPhone field links the two steps: the number and resend buttons set it, and
 * vLogin reads it. Around each request the triggering button is hidden and the progress bar is
 * shown, then restored on failure.
 */
package com.pelsaren.varzesh11v2.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {
    private EditText et_v_phone_number;
    private EditText et_v_reg_code;
    private Button btn_send_number;
    private Button btn_send_code;
    private ProgressBar pb_login;
    private TextView txt_v_login;
    private TextView txt_v_login_cost_msg;
    /**
     * Preferences "MyPref" hold user_phone_number, isLoggedIn and userDataForFantasy, all written
     * through the single editor below.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private CoordinatorLayout login_coordiantelayout;
    /**
     * Must be set before vLogin runs, since the login URL is built from it and not from the text
     * field.
     */
    private String userPhone;
    private Button btn_send_code_again;
    private LinearLayout ll_input;
    private LinearLayout ll_success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_success = (LinearLayout) findViewById(R.id.ll_success);
        login_coordiantelayout = (CoordinatorLayout) findViewById(R.id.login_coordiantelayout);
        txt_v_login = (TextView) findViewById(R.id.txt_v_login);
        et_v_phone_number = (EditText) findViewById(R.id.et_v_phone_number);
        et_v_reg_code = (EditText) findViewById(R.id.et_v_reg_code);
        btn_send_number = (Button) findViewById(R.id.btn_send_number);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        pb_login = (ProgressBar) findViewById(R.id.pb_login);
        txt_v_login_cost_msg = (TextView) findViewById(R.id.txt_v_login_cost_msg);
        btn_send_code_again = (Button) findViewById(R.id.btn_send_code_again);


        btn_send_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userPhone = et_v_phone_number.getText().toString();
                // commit writes synchronously, so the resend button can read the number back even
                // after the phone field is hidden.
                editor.putString("user_phone_number", userPhone);
                editor.commit();
                registerPhone(userPhone);


            }
        });


        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_v_reg_code.getText().toString();


                vLogin(code);

            }


        });

        btn_send_code_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend uses the stored number, not the hidden phone field. If nothing was
                // stored, an empty string is sent.
                userPhone = pref.getString("user_phone_number", ""); // getting String
                registerPhone(userPhone);
            }
        });
    }

    private void registerPhone(String userPhone) {
        // Hides the button for the duration of the request so it cannot fire a second
        // registration.
        btn_send_number.setVisibility(View.GONE);
        pb_login.setVisibility(View.VISIBLE);

        JsonObject rawData = new JsonObject();


        // The number is URL-encoded into the query string with channel=0, and the request body is
        // an empty JSON object. The timeout is 60 seconds.
        Ion.with(LoginActivity.this).load("https://service.sports-backend.example/Account/Register?cellPhoneNumber=" + Uri.encode(userPhone) + "&channel=0").setTimeout(60000).setJsonObjectBody(rawData).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Accepts only a response with no exception, both keys present, and a Status other
                // than "error". Data is read inside the try, so a missing or non-boolean Data ends
                // in the catch.
                if (e == null && result.has("Status") && result.has("Message")
                        && !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                    try {
                        String _message = result.get("Message").getAsString();
                        boolean dataFlag = result.get("Data").getAsBoolean();


                        et_v_phone_number.setVisibility(View.GONE);
                        et_v_reg_code.setVisibility(View.VISIBLE);
                        et_v_reg_code.requestFocus();

                        btn_send_number.setVisibility(View.GONE);
                        btn_send_code.setVisibility(View.VISIBLE);
                        btn_send_code_again.setVisibility(View.VISIBLE);

                        // A false Data flag reveals the cost message. When Data is true, that
                        // message keeps its layout visibility.
                        if (dataFlag == false) {
                            txt_v_login_cost_msg.setVisibility(View.VISIBLE);

                        }

                        txt_v_login.setText("ورود به برنامه");
                        txt_v_login.setText("لطفا کد فعالسازی ارسال شده را وارد نمایید");

                        pb_login.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // On failure the spinner is hidden. The send-number button comes back only
                    // while the phone field is still visible, that is, during the first step. A
                    // failed resend during code entry leaves the code buttons as they are.
                    pb_login.setVisibility(View.GONE);
                    if (et_v_phone_number.getVisibility() == View.VISIBLE) {
                        btn_send_number.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    private void vLogin(String code) {
        // Hides the send-code button until the request finishes, so the same code is not submitted
        // twice.
        btn_send_code.setVisibility(View.GONE);
        pb_login.setVisibility(View.VISIBLE);
        JsonObject rawData = new JsonObject();


        // The phone number and code are both URL-encoded. The body and timeout match the
        // registration call.
        Ion.with(LoginActivity.this).load("https://service.sports-backend.example/Account/login?cellPhoneNumber=" + Uri.encode(userPhone) + "&verificationCode=" + Uri.encode(code) + "&channel=0").setTimeout(60000).setJsonObjectBody(rawData).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null && result.has("Status") && result.has("Message")) {
                    try {

                        String _status = result.get("Status").getAsString();
                        String _message = result.get("Message").getAsString();

                        // Only a status equal to "success", in any case, logs the user in. Any
                        // other status shows the server's Message in an error dialog.
                        if (_status.equalsIgnoreCase("success")) {

                            ll_input.setVisibility(View.GONE);
                            ll_success.setVisibility(View.VISIBLE);
                            // MainActivity receives the integer extra "frag" with value 2.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("frag", 2);
                            startActivity(intent);
                            // The flag and the serialized Data object are saved by the same commit
                            // below. Data must be a JSON object, otherwise the exception jumps to
                            // the catch before commit and finish run.
                            editor.putBoolean("isLoggedIn", true);

                            JsonObject userData = result.get("Data").getAsJsonObject();
                            String userDataForFantasy = userData.toString();
                            editor.putString("userDataForFantasy", userDataForFantasy);
                            editor.commit();
                            pb_login.setVisibility(View.GONE);

                            // finish removes the login screen, so back navigation from
                            // MainActivity does not return here.
                            finish();


                        } else {

                            // Clears the rejected code so the user can type a new one. The dialog
                            // button has no listener and only dismisses the dialog.
                            et_v_reg_code.setText("");
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                            alertDialogBuilder.setPositiveButton("دوباره",
                                    null);
                            alertDialogBuilder.setTitle("خطا");
                            alertDialogBuilder
                                    .setMessage(_message);

                            alertDialogBuilder.show();
                            pb_login.setVisibility(View.GONE);
                            btn_send_code.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A network error or missing keys restores the send-code button so the user
                    // can retry.
                    pb_login.setVisibility(View.GONE);
                    btn_send_code.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Returns true only when there is an active network that reports itself both available and
     * connected.
     */
    public boolean CheckConnectivity(Context mcontext) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnectivityManager.getActiveNetworkInfo() != null
                && mConnectivityManager.getActiveNetworkInfo().isAvailable()
                && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
