/*
 * Shows the gifts the user can exchange and sends exchange requests. initial loads the gift list
 * with code 122, which requestItemAnalyze stores in the view model. query builds an exchange from
 * the action model's gift id, count and user_share, and shows a short toast when it succeeds.
 * Exchange replies carry no model and are not parsed.
 */
package com.talrivan.lover.manager;

import android.widget.Toast;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.model.action.MyGiftActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.MyGiftViewModel;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class MyGiftManager extends BaseManager{

    private static final String GIFTLIST = "giftstoexchange";
    private static final String EXCHANGEGIFTS = "exchangegifts";

    private MyGiftViewModel viewModel;
    private MyGiftActionModel actionModel;

    public MyGiftManager(BaseViewInterface context) {
        ibv = context;

        viewModel = new MyGiftViewModel();
        setViewModel(viewModel);
    }

    @Override
    public void initial(BaseActionModel bam) {
        List<RequestItem> requests = new ArrayList<RequestItem>();
        requests.add(giftlist());
        startConn(requests, new ActionCallBack(122) {
        });
    }

    @Override
    public void query(BaseActionModel bam) {
        actionModel = (MyGiftActionModel) bam;
        RequestItem requestItem = exchangeGifts(actionModel.getGid(), actionModel.getNum(), actionModel.getUser_share());
        startConn(requestItem, new ActionCallBack(121) {
            @Override
            public void onSuccess() {
                // The toast uses the context held by BaseManager.
                Toast.makeText(MyGiftManager.this.context, "兑换成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 礼物列表
     */
    private RequestItem giftlist() {
        LXRequest request = new LXRequest();

        request.setInterface(GIFTLIST);
        // Both requests here use version 0 of their interfaces.
        request.setVersion(0);
        RequestItem ri = new RequestItem(request, new ArrayList<GiftModel>(), new GiftModel());

        return ri;
    }

    /**
     * 礼物兑换
     */
    private RequestItem exchangeGifts(int gid, int num, int user_share) {
        LXRequest request = new LXRequest();

        request.setInterface(EXCHANGEGIFTS);
        request.setVersion(0);
        request.addProperty("gid", gid);
        request.addProperty("num", num);
        request.addProperty("user_share", user_share);
        // No reply model is attached, so a successful exchange changes nothing in the view model.
        RequestItem ri = new RequestItem(request);

        return ri;

    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        if (requestInterface.equals(GIFTLIST)) {
            // The list is stored only for code 122, the code that initial uses.
            switch (type) {
                case 122:
                    viewModel.setGiftModels(ri.getList());
                    break;
            }
        } else if (requestInterface.equals(EXCHANGEGIFTS)) {

        }
    }

}
