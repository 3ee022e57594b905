/*
 * Runs the login screen, which can be skipped. onCreate reads two stored preferences and goes
 * straight to Navigation when the user asked to be remembered and the stored status contains
 * "login". Otherwise the sign-in button checks the fields and connectivity and then calls
 * requestLogin. Its handler shows a progress dialog; on success it stores the login status and the
 * remember choice before opening Navigation. The create link opens Signup.
 */
package com.gardeza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button accountButton;
    EditText email;
    EditText password;
    TextView createAccount;
    ProgressDialog progressDialog;
    Global global;
    /**
     * Remember-me box; its state at a successful login decides whether the next launch skips this
     * screen.
     */
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        references();
        // The defaults keep a first launch on this screen: "not" holds no "login", and rem is
        // false.
        String check = global.sharedPreferences.getString("status", "not");
        Boolean rem = global.sharedPreferences.getBoolean("rem", false);
        // Both must hold; for example, a login with the box unchecked stores rem false, so the
        // next launch shows this screen again, and contains lets any status holding "login" pass.
        if (rem && check.contains("login")) {
            startActivity(new Intent(this, Navigation.class));
            // finish removes this screen, so going back from Navigation does not return to it.
            finish();
        }
        accountButton.setOnClickListener(this);
        createAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.create:
                startActivity(new Intent(this, Signup.class));
                break;


            case R.id.signin:
                // Email is checked first, then password; the first empty field gets the error and
                // the one after it is not checked.
                if (email.getText().toString().isEmpty()) {
                    email.setError("Required Field");
                    break;
                } else if (password.getText().toString().isEmpty()) {
                    password.setError("Required Field");
                    break;
                } else {
                    // Connectivity is tested before any request; offline, only a toast appears and
                    // nothing is sent.
                    if (global.isOnline()) {
                        //send request
                        String emailD = email.getText().toString();
                        String passD = password.getText().toString();
                        requestLogin(emailD, passD);
                    } else {
                        Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    private void references() {
        accountButton = findViewById(R.id.signin);
        email = findViewById(R.id.username);
        password = findViewById(R.id.password);
        createAccount = findViewById(R.id.create);
        checkBox = findViewById(R.id.checkbox);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        global = new Global(this);
    }

    public void requestLogin(String email, String password) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The email field's text is sent under the key "username".
        paramMap.put("username", email);
        paramMap.put("password", password);

        RequestParams params = new RequestParams(paramMap);
        AsyncHttpClient client = new AsyncHttpClient();
        global.configSSL(client);
        client.post(global.baseUrl + "login.php", params,
                new JsonObjectResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (progressDialog != null)
                            progressDialog.show();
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
                                // apply saves in the background; status and rem are the values
                                // onCreate reads on the next launch.
                                SharedPreferences.Editor editor = global.sharedPreferences.edit();
                                editor.putString("status", "login");
                                editor.putBoolean("rem", checkBox.isChecked());
                                editor.apply();
                                startActivity(new Intent(MainActivity.this, Navigation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                finish();


                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                // Any error flag from the server is reported as bad credentials,
                                // and the fields keep their text.
                                Toast.makeText(MainActivity.this, "Invalid Credentials! ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            // A response without a readable boolean "error" closes the dialog and
                            // reports an unknown error.
                            Toast.makeText(MainActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // On a network or HTTP failure only the dialog and a toast change; no
                        // preference is written.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(MainActivity.this, "Sorry,please try again", Toast.LENGTH_SHORT).show();

                    }

                });
    }

}
