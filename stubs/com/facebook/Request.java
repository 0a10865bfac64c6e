// Stand-in for the Facebook Android SDK 3.x Request: no network; the local graph
// (com.facebook.LocalGraph) answers, and the answer is delivered later through the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
                   Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                callback.onCompleted((GraphUser) user, response);
            }
        });
    }

    /**
     * Each request runs on its own, unlike the SDK, which sends them as one batch call.
     */
    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    /**
     * Answers on the main looper; the SDK does the network call on a background thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Response response = LocalGraph.answer(session, graphPath, parameters, httpMethod);
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
