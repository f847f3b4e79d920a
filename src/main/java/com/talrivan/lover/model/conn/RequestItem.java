/*
 * Binds an LXRequest to the place where its response should land, plus a type tag that records
 * which shape was chosen. The constructor picks the shape: with a list it is LIST, with only a
 * model it is OBJECT, and with the request alone it is NONE.
 */
package com.talrivan.lover.model.conn;

import com.talrivan.lover.base.BaseModel;
import com.talrivan.lover.base.BaseRootModel;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestItem {
    LXRequest request;
    BaseRootModel model;
    List list;
    int type;

    public final static int NONE = 0;
    public final static int OBJECT = 1;
    public final static int LIST = 2;

    /**
     * Keeps the caller's own list and model, so results added later appear in the caller's
     * objects.
     */
    public RequestItem(LXRequest reuqest, List list, BaseModel model) {
        this.request = reuqest;
        this.list = list;
        // The field is a BaseRootModel, so the BaseModel passed in is stored through that wider
        // type.
        this.model = model;
        type = LIST;
    }

    public RequestItem(LXRequest reuqest, BaseModel model) {
        this.request = reuqest;
        // Only a new empty list is created here, so getList never returns null for this shape.
        this.list = new ArrayList();
        this.model = model;
        type = OBJECT;
    }

    public RequestItem(LXRequest reuqest) {
        this.request = reuqest;
        this.list = new ArrayList();
        // A fresh BaseRootModel is created so getModel is non-null even when the caller supplies
        // no model.
        this.model = new BaseRootModel();
        type = NONE;
    }

    public LXRequest getRequest() {
        return request;
    }

    public void setRequest(LXRequest request) {
        this.request = request;
    }

    public BaseRootModel getModel() {
        return model;
    }

    public void setModel(BaseRootModel model) {
        this.model = model;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type does not touch list or model, so callers keep the three consistent themselves.
     */
    public void setType(int type) {
        this.type = type;
    }
}
