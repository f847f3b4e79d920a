/*
 * Carries the userid and easemob_u of a guest home-page action.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class GuestHomePageActionModel extends BaseActionModel {

    String userid;
    String easemob_u;

    public String getEasemob_u() {
        // A null easemob_u is replaced by "" and stored, so this getter never returns null, while
        // getUserid still can.
        if(easemob_u == null)
            easemob_u = "";
        return easemob_u;
    }

    public void setEasemob_u(String easemob_u) {
        this.easemob_u = easemob_u;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
