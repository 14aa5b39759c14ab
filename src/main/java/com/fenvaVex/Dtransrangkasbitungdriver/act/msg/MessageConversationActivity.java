/*
 * Shows one message conversation and sends new messages into it. Both the initial load and a send
 * go through message, which requires a connection and a login. It then calls messageOnline, which
 * posts the token, language and app UID along with the from/to types and recipient UID taken from
 * the intent. A successful send clears the input and reloads the conversation, and a load replaces
 * the list with one line per message. onStop cancels the request in flight, and onRestart repeats
 * the load if that left the screen without a list or with sending disabled.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageConversationActivity extends AppCompatActivity {

    private static final String TAG = MessageConversationActivity.class.getSimpleName();
    private static final String TAG_GET_MESSAGE = "get_message";
    private static final String TAG_SEND_MESSAGE = "send_message";
    private static final String TAG_CONVERSATION = "conversation";
    private static final String TAG_NAME = "name";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_FROM_TYPE = "from_type";
    private static final String TAG_TO_TYPE = "to_type";
    private static final String TAG_TO_VIEW_UID = "to_view_uid";
    /**
     * Only the most recent request is kept; onStop cancels that one.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final ListView messageList;
        public final EditText contentText;
        public final Button sendButton;

        public ViewHolder(Activity activity) {
            messageList = (ListView) activity.findViewById(R.id.item_list);
            contentText = (EditText) activity.findViewById(R.id.message_content);
            sendButton = (Button) activity.findViewById(R.id.message_send);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_conversation);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        Utility.changeBackgroundColor(this, viewHolder.sendButton);
        viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                message(Utility.URL_MESSAGE_CONVERSATION_SEND, TAG_SEND_MESSAGE);
            }

        });
        // The conversation is fetched once on creation; after that, only a successful send or
        // onRestart reloads it.
        message(Utility.URL_MESSAGE_CONVERSATION_GET, TAG_GET_MESSAGE);

    }

    /**
     * Gate for both loading and sending: offline or logged out, a toast explains and nothing is
     * sent.
     */
    private void message(String url, String tagRequest) {

        if (Utility.isOnline(this)) {
            if (prefManager.isLoggedIn()) {
                messageOnline(url, tagRequest);
            } else {
                Toast.makeText(this, R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void messageOnline(String url, final String tagRequest) {

        final Map<String, String> params = new HashMap<>();
        params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
        // Missing type extras default to 0, and a missing recipient UID puts a null value into the
        // map.
        params.put(TAG_FROM_TYPE, String.valueOf(getIntent().getIntExtra(Utility.EXTRA_SELECTED_MESSAGE_FROM_TYPE, 0)));
        params.put(TAG_TO_TYPE, String.valueOf(getIntent().getIntExtra(Utility.EXTRA_SELECTED_MESSAGE_TO_TYPE, 0)));
        params.put(TAG_TO_VIEW_UID, getIntent().getStringExtra(Utility.EXTRA_SELECTED_MESSAGE_TO_VIEW_ID));
        if (TAG_SEND_MESSAGE.equals(tagRequest)) {
            // The text is sent as typed, untrimmed and possibly empty.
            params.put(TAG_CONTENT, viewHolder.contentText.getText().toString());
            // Disabled only for sends, so a load leaves the button alone; both listeners enable it
            // again.
            viewHolder.sendButton.setEnabled(false);
        }
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_RESPONSE, response));
                viewHolder.sendButton.setEnabled(true);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(MessageConversationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (TAG_SEND_MESSAGE.equals(tagRequest)) {

                        // Cleared only after the server confirms, so a failed send keeps the text
                        // for another try.
                        viewHolder.contentText.setText("");
                        // Goes back through message, so the reload re-checks connection and login
                        // and replaces strReq.
                        message(Utility.URL_MESSAGE_CONVERSATION_GET, TAG_GET_MESSAGE);

                    } else {

                        // A reply without a conversation array throws JSONException, and the list
                        // is left unchanged.
                        JSONArray conversation = jsonObject.getJSONArray(TAG_CONVERSATION);
                        ArrayList<String> rows = new ArrayList<>();
                        for (int i = 0; i < conversation.length(); i++) {
                            JSONObject message = conversation.getJSONObject(i);
                            // Each row is name, colon, content: {"name":"A","content":"hi"}
                            // becomes "A: hi".
                            rows.add(message.getString(TAG_NAME) + ": " + message.getString(TAG_CONTENT));
                        }
                        // A new adapter is set on each successful load, so the list shows exactly
                        // the latest response.
                        viewHolder.messageList.setAdapter(new ArrayAdapter<>(MessageConversationActivity.this,
                                android.R.layout.simple_list_item_1, rows));

                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; the send button was already enabled
                    // above.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.sendButton.setEnabled(true);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // Volley delivers nothing for a cancelled request, so neither listener runs to
            // re-enable the button; onRestart covers that.
            strReq.cancel();
        }
        super.onStop();

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // The request cancelled in onStop gave no answer: enable sending again and load the conversation anew
        if (!viewHolder.sendButton.isEnabled() || viewHolder.messageList.getAdapter() == null) {
            // Both conditions are checked, so a screen stopped mid-send or before its first load
            // recovers, while a screen with a list and nothing pending is not refetched.
            viewHolder.sendButton.setEnabled(true);
            message(Utility.URL_MESSAGE_CONVERSATION_GET, TAG_GET_MESSAGE);
        }

    }

}
