// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, see FirebaseMessagingService): a received push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Made from the bundle a message arrives in: "from" is the sender; every other string entry,
 * except the keys reserved for the transport ("google.*", "gcm.*", "collapse_key",
 * "message_type"), is a data entry.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        Map<String, String> entries = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")
                    && !key.startsWith("gcm.") && !key.equals("collapse_key") && !key.equals("message_type"))
                entries.put(key, (String) value);
        }
        data = Collections.unmodifiableMap(entries);
    }

    public String getFrom() {
        return from;
    }

    /** The message's data entries (never null). */
    public Map<String, String> getData() {
        return data;
    }
}
