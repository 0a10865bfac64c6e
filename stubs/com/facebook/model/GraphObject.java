// Stand-in for the Facebook Android SDK 3.x GraphObject: an object of the local graph
// (com.facebook.LocalGraph) as JSON.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Only the JSON; the SDK interface also has getProperty, setProperty and cast.
 */
public interface GraphObject {
    JSONObject getInnerJSONObject();
}
