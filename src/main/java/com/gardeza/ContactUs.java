/*
 * Collects a contact message and posts it to the server. onClick checks name, email, subject and
 * message in that order, marks the first empty one and stops. Once all four hold text,
 * requestContactUs sends them as form fields to contact_us.php. The response handler shows the
 * blocking progress dialog when the request starts and closes it on every outcome. On success it
 * confirms with a toast, opens Navigation and finishes this screen.
 */
package com.gardeza;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class ContactUs extends AppCompatActivity implements View.OnClickListener {
    EditText name;
    EditText email;
    EditText subject;
    EditText message;
    Button send;
    ProgressDialog progressDialog;
    /**
     * Created in references; supplies the base URL and the client setup used by each request.
     */
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // references must run first, because send and global stay null until it assigns them.
        references();
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.send:
                // Only an empty string counts as missing; text made only of spaces passes and is
                // sent.
                if (name.getText().toString().isEmpty()) {
                    name.setError("Required Field");
                    break;
                } else if (email.getText().toString().isEmpty()) {
                    email.setError("Required Field");
                    break;
                } else if (subject.getText().toString().isEmpty()) {
                    subject.setError("Required Field");

                    break;
                } else if (message.getText().toString().isEmpty()) {
                    message.setError("Required Field");
                    break;
                } else {

                    //send request
                    String emailD = email.getText().toString();
                    String messageD = message.getText().toString();
                    String nameD = name.getText().toString();
                    String subjectD = subject.getText().toString();

                    requestContactUs(nameD, emailD, subjectD, messageD);
                }
                break;
        }
    }

    /**
     * Builds the form body from the four values under the keys the server reads, with a fresh
     * client per call; global must already be set by references.
     */
    public void requestContactUs(String name, String email, String subject, String message) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("name", name);
        paramMap.put("email", email);
        paramMap.put("subject", subject);
        paramMap.put("message", message);

        RequestParams params = new RequestParams(paramMap);
        AsyncHttpClient client = new AsyncHttpClient();
        // The client goes through Global before the post is issued, so that setup applies to this
        // request.
        global.configSSL(client);
        client.post(global.baseUrl + "contact_us.php", params,
                new JsonObjectResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        // onStart runs as the request begins, so the dialog covers the whole
                        // exchange; being non-cancelable, it stays up until one of the handlers
                        // below cancels it.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // getBoolean throws JSONException when "error" is missing or cannot be
                            // read as a boolean, which leads to the catch below and its "Unknown
                            // Error" toast.
                            Boolean error = response.getBoolean("error");
                            if (!error) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                Toast.makeText(ContactUs.this, "Message sent successfully!", Toast.LENGTH_SHORT).show();
                                // Navigation opens without a transition, and finish takes this
                                // form off the back stack.
                                startActivity(new Intent(ContactUs.this, Navigation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                finish();

                            } else {
                                // When the server reports an error, the dialog closes with no
                                // message and the typed form stays as it was for another try.
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            }
                        } catch (JSONException e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            Toast.makeText(ContactUs.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Network or HTTP failures close the dialog and keep the entered text so
                        // the user can send again.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(ContactUs.this, "Sorry,please try again", Toast.LENGTH_SHORT).show();

                    }

                });
    }

    public void references() {
        name = findViewById(R.id.fullname);
        email = findViewById(R.id.email);
        subject = findViewById(R.id.subject);
        message = findViewById(R.id.message);
        send = findViewById(R.id.send);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // Non-cancelable, so a back press cannot hide the dialog while a request is still pending.
        progressDialog.setCancelable(false);
        global = new Global(this);
    }
}
