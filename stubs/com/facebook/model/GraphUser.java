// Stand-in for the Facebook Android SDK 3.x GraphUser: an account of the local graph
// (com.facebook.LocalGraph).
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
