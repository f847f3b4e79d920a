/*
 * Serializable root of all models. initWithJsonObject does nothing here, and clone makes a deep
 * copy by writing the object to an in-memory stream and reading it back.
 */
package com.talrivan.lover.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class BaseRootModel implements Serializable {

    private static final long serialVersionUID = 7956707830506931300L;
    public void initWithJsonObject(JSONObject jsonObject) {};
    
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Stays null if serialization fails, for example when a field is not Serializable, so
        // callers get null instead of an exception.
        Object result = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
            objectOut.writeObject(BaseRootModel.this);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objectIn = new ObjectInputStream(byteIn);
            result = objectIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
