// Stand-in for the app's backend (part of stubs/server): sends the server's chat notices through the chat stand-in.
package server;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Sends the notices of the server's commands as the backend sends them through the chat service: each a
 * text message from the user "from" to the user "to" with its attributes (numbers as ints, the rest as
 * strings). Only a server in the app's process uses it, so only there is the chat stand-in loaded.
 */
final class ChatNotices {

    private ChatNotices() {
    }

    static void send(List<JSONObject> notices) throws JSONException {
        for (JSONObject notice : notices) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody(notice.getString("text")));
            message.setReceipt(notice.getString("to"));
            JSONObject attributes = notice.getJSONObject("attributes");
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = attributes.get(key);
                if (value instanceof Integer) {
                    message.setAttribute(key, (Integer) value);
                } else {
                    message.setAttribute(key, String.valueOf(value));
                }
            }
            EMChatManager.sendFrom(notice.getString("from"), message);
        }
    }
}
