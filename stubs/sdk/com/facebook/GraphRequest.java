// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers on the main thread from a small in-memory graph: a POST adds its object, with a new id,
 * under its path; a GET gives {"data":[...]} with what the path holds. Without an access token
 * every request gets an error.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, JSONArray> graph = new HashMap<>();
    private static long lastId = 0;

    private final AccessToken accessToken;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, callback);
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphPath, graphObject, callback);
    }

    /** The stand-in answers whole objects, whatever fields the parameters ask for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                try {
                    response = execute();
                } catch (JSONException e) {
                    response = new GraphResponse(null, e.getMessage());
                }
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() throws JSONException {
        if (accessToken == null)
            return new GraphResponse(null, "An active access token must be used to query " + graphPath);
        JSONArray nodes = graph.get(graphPath);
        if (nodes == null) {
            nodes = new JSONArray();
            graph.put(graphPath, nodes);
        }
        if (graphObject == null)
            return new GraphResponse(new JSONObject().put("data", nodes), null);
        JSONObject node = new JSONObject(graphObject.toString()).put("id", String.valueOf(++lastId));
        nodes.put(node);
        return new GraphResponse(new JSONObject().put("id", node.getString("id")), null);
    }
}
