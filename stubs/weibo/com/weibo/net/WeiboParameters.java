// A stand-in for the Weibo Android SDK's request parameters, written for this project.
package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters as key/value pairs, in the order added. */
public class WeiboParameters {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public WeiboParameters() {
    }

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
