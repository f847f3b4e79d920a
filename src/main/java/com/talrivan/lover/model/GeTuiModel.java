/*
 * Holds one push message read from JSON: initWithJsonObject copies the "subject" and "body" keys
 * into the two fields, and the getters return them unchanged.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * Pass-through push message: the notification title (subject) and text (body).
 */
public class GeTuiModel extends BaseModel {

    private static final long serialVersionUID = -2049390839006451297L;

    private String subject;
    private String body;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        subject = setJO2Prop(jo, subject, "subject");
        body = setJO2Prop(jo, body, "body");
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
