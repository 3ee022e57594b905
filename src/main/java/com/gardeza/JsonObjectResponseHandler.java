package com.gardeza;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forms' response handler: an answer that is no JSON object, such as an error page or a JSON array,
 * fails the same way as an error answer, through onFailure with a JSONObject.
 */
public class JsonObjectResponseHandler extends JsonHttpResponseHandler {
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A body that is not JSON, such as an HTML error page, ends here. Passing it on as a null
        // JSONObject lets a form override only that one failure method.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // A 200 answer holding a JSON array becomes a failure too, so the form's wait still ends.
        onFailure(statusCode, headers, new JSONException("Not a JSON object"), (JSONObject) null);
    }
}
