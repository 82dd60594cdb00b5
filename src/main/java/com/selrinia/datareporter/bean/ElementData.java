/*
 * Holds one report entry for DataReporter's queues: the user, the element name, an untyped
 * payload, a creation time and optional extra JSON.
 */
package com.selrinia.datareporter.bean;

import org.json.JSONObject;

/**
 * One reported event: who, what, its data and when it happened. Subclasses add ad fields.
 */
public class ElementData {

    public String userId;
    public String elementName;
    public Object data;
    /**
     * Set when the object is built, so it records when the report was made, not when its batch
     * goes out.
     */
    public long time = System.currentTimeMillis();
    public JSONObject extra;

    public ElementData(String userId) {
        this.userId = userId;
    }

    public ElementData(String userId, String elementName, Object data) {
        this.userId = userId;
        this.elementName = elementName;
        this.data = data;
    }
}
