// Stand-in for the push service's FirebaseMessaging: subscribeToTopic only records the topic (no
// push service here); getSubscribedTopics() reads the recorded topics back.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final List<String> TOPICS = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!TOPICS.contains(topic)) {
            TOPICS.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: the topics subscribed so far in this process. */
    public static List<String> getSubscribedTopics() {
        return new ArrayList<>(TOPICS);
    }
}
