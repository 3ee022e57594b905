/*
 * Runs a registration form. onClick checks username, email, full name and password in that order,
 * flags the first empty one and stops. Otherwise requestSignUp posts the four values to
 * Sign_up.php. The handler shows a non-cancelable progress dialog while the request runs and
 * closes it on each outcome. On success it stores status "login", opens Navigation and finishes,
 * so the new account counts as signed in without passing through MainActivity.
 */
package com.gardeza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity implements View.OnClickListener {
    Button accountButton;
    EditText fullName;
    EditText username;
    EditText password;
    EditText email;
    ProgressDialog progressDialog;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is set.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_signup);
        // references must run before the listener is set, since accountButton and global are null
        // until then.
        references();
        accountButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.signup:
                // The checks follow username, email, full name, password, not the field
                // declaration order; only an empty string counts as missing.
                if (username.getText().toString().isEmpty()) {
                    username.setError("Required Field");
                    break;
                } else if (email.getText().toString().isEmpty()) {
                    email.setError("Required Field");
                    break;
                } else if (fullName.getText().toString().isEmpty()) {
                    fullName.setError("Required Field");

                    break;
                } else if (password.getText().toString().isEmpty()) {
                    password.setError("Required Field");
                    break;
                } else {

                    //send request
                    String emailD = email.getText().toString();
                    String passD = password.getText().toString();
                    String fullNameD = fullName.getText().toString();
                    String userNameD = username.getText().toString();

                    requestSignUp(userNameD, emailD, fullNameD, passD);
                }
                break;
        }
    }

    private void references() {
        accountButton = findViewById(R.id.signup);
        fullName = findViewById(R.id.fullName);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        email = findViewById(R.id.email);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        global = new Global(this);
    }

    /**
     * Parameters arrive as userName, email, fullName, password, matching the call in onClick; the
     * full name goes under "full_name".
     */
    public void requestSignUp(String userName, String email, String fullName, String password) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("username", userName);
        paramMap.put("email", email);
        paramMap.put("full_name", fullName);
        paramMap.put("password", password);

        RequestParams params = new RequestParams(paramMap);
        AsyncHttpClient client = new AsyncHttpClient();
        // The client goes through Global before the post is issued, so that setup applies to this
        // request.
        global.configSSL(client);
        client.post(global.baseUrl + "Sign_up.php", params,
                new JsonObjectResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        // The dialog shows as the request begins and, being non-cancelable, stays
                        // up until a handler below cancels it.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Boolean error = response.getBoolean("error");
                            if (!error) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                // Only status is written, and rem keeps whatever value it already
                                // held; MainActivity skips itself on a later launch only when rem
                                // is true and status contains "login".
                                SharedPreferences.Editor editor = global.sharedPreferences.edit();
                                editor.putString("status", "login");
                                editor.apply();
                                startActivity(new Intent(Signup.this, Navigation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                finish();

                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                // Any error flag from the server shows this message, and the form
                                // keeps its text.
                                Toast.makeText(Signup.this, "Invalid Credentials! ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response without a readable boolean "error" closes the dialog and
                            // reports an unknown error.
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            Toast.makeText(Signup.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Network or HTTP failures close the dialog and leave the form filled, so
                        // the user can submit again.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(Signup.this, "Sorry,please try again", Toast.LENGTH_SHORT).show();

                    }

                });
    }
}
