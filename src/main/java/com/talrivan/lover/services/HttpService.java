/*
 * Builds batches of named server commands and sends each batch through one shared WebHttpClient.
 * Every public method creates a RequestVO, adds one or more CmdVO entries (a command string, its
 * params and sometimes a result object), then calls httpSender with the caller's RequestHandler.
 * Many write methods append an upinfo command with an UpInfoResult after their main command, so
 * one request carries both. AppDataHelper is the only other state touched: chatList reads its
 * token, and loadInitializeData reads and clears its charge id. Some methods send nothing and call
 * onSuccess directly when there is nothing to send.
 */
package com.talrivan.lover.services;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.result.ChannelListResult;
import com.talrivan.lover.model.result.ChatListResult;
import com.talrivan.lover.model.result.CreatePingxxResult;
import com.talrivan.lover.model.result.GetAllBlackListResult;
import com.talrivan.lover.model.result.GetAllGiftsResult;
import com.talrivan.lover.model.result.GetLoverInfoResult;
import com.talrivan.lover.model.result.HistoryLogResult;
import com.talrivan.lover.model.result.JoinChannelsResult;
import com.talrivan.lover.model.result.LoginResult;
import com.talrivan.lover.model.result.ModprivateinfoResult;
import com.talrivan.lover.model.result.OrderLogResult;
import com.talrivan.lover.model.result.RanksResult;
import com.talrivan.lover.model.result.UpInfoResult;
import com.talrivan.lover.model.vo.CmdVO;
import com.talrivan.lover.model.vo.RequestVO;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.WebHttpClient;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Instances keep no state between calls besides the two fields, so each method builds a fresh
 * RequestVO and the methods can be called in any order; only loadInitializeData changes stored
 * data.
 */
public class HttpService {

    /**
     * Every method sends through this one client, using the httpSender overload with two, three or
     * four arguments.
     */
    private WebHttpClient client = new WebHttpClient();
    /**
     * Singleton helper that loadInitializeData reads the pending charge id from and then clears it
     * through.
     */
    private AppDataHelper appDataHelper = AppDataHelper.getInstance();

    //app初始化，初始化数据方法
    public void loadInitializeData(RequestHandler requestHandler){
        // One batch carries all startup commands: getallgifts first, then an optional
        // completepingxx, then upinfo and getprivateinfo. The whole batch is sent in a single
        // httpSender call with "v1".
        RequestVO requestVO = new RequestVO();

        //获取礼物白名单 （第一步）
        CmdVO cmdVO00 = new CmdVO("getallgifts",new GetAllGiftsResult());
        requestVO.add(cmdVO00);

        //检查是否需要完成下充值单
        if (appDataHelper.getChargeId() != null) {
            CmdVO cmdVO3 = new CmdVO("completepingxx",1);
            // The stored id is copied into the command's params before the stored value is set to
            // null, so the request still carries it. With a null id the batch has three commands
            // instead of four.
            cmdVO3.addParams("chargeid", appDataHelper.getChargeId());
            requestVO.add(cmdVO3);

            // 把充值id清空
            appDataHelper.saveChargeId(null);
        }

        //加载自己账户信息
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);

        //加载自己情侣信息
        CmdVO cmdVO2 = new CmdVO("getprivateinfo",new GetLoverInfoResult());
        requestVO.add(cmdVO2);

        client.httpSender(requestVO, requestHandler, "v1");
    }

    /**
     * 获得用户自己的私密信息
     */
    public void getLoverInfo(RequestHandler requestHandler){
        // Sends only the getprivateinfo command from the startup batch, through the two-argument
        // httpSender form rather than the "v1" form used there.
        RequestVO requestVO = new RequestVO();
        //加载自己情侣信息
        CmdVO cmdVO2 = new CmdVO("getprivateinfo",new GetLoverInfoResult());
        requestVO.add(cmdVO2);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 第三方账号登陆,第一版cmdVO
     */
    public void openlogin(String oid,
                             int otype,
                             String nickname,
                             String avatar,
                             int gender,
                             RequestHandler requestHandler){
        // Each argument becomes a param under its own key, in the order added; otype and gender
        // stay ints.
        CmdVO cmdVO = new CmdVO("openlogin",new LoginResult(),2);
        cmdVO.addParams("oid",oid);
        cmdVO.addParams("otype",otype);
        cmdVO.addParams("nickname",nickname);
        cmdVO.addParams("avatar",avatar);
        cmdVO.addParams("gender",gender);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        // Uses the four-argument form with "v1" and an empty string, shared with ngLogin, register
        // and resetPasswd; verifyPhone uses the same form with "v0".
        client.httpSender(requestVO, requestHandler,"v1","");
    }

    /**
     * The password is hashed with MD5.getMD5 before it is added, so the server receives only the
     * digest under "passwd". register applies the same hash, so both send the same value for the
     * same password.
     */
    public void ngLogin(String userName,
                             String passwd,
                             RequestHandler requestHandler){
        CmdVO cmdVO = new CmdVO("ng_login",new LoginResult(),2);
        cmdVO.addParams("username",userName);
        cmdVO.addParams("passwd", MD5.getMD5(passwd));
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler,"v1","");
    }

    /**
     * Same shape and LoginResult as ngLogin; only the command name differs.
     */
    public void register(String userName,String passwd,RequestHandler requestHandler){
        CmdVO cmdVO = new CmdVO("ng_register",new LoginResult(),2);
        cmdVO.addParams("username",userName);
        cmdVO.addParams("passwd", MD5.getMD5(passwd));
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler,"v1","");
    }

    /**
     * Fixed query: gender -1, page 1, 30 per page. upinfo is added to the batch before
     * channellist, so it comes first.
     */
    public void channelList(RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("channellist", new ChannelListResult());
        cmdVO.addParams("gender", -1);
        cmdVO.addParams("page_index", 1);
        cmdVO.addParams("page_count", 30);

        RequestVO requestVO = new RequestVO();
        CmdVO cmdVO000 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO000);
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }
    /**
     * upinfo is placed after buyservice in the same batch, so one request carries the purchase and
     * the account-info command.
     */
    public void buyService(int itemId,
                           RequestHandler requestHandler){
        CmdVO cmdVO2 = new CmdVO("buyservice",1);
        cmdVO2.addParams("item_id",itemId);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO2);
        CmdVO cmdVO = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    public void buyService(int itemId, int cid, RequestHandler requestHandler) {
        // A cid of -1 means "no cid": the call goes to the two-argument overload, which builds the
        // same batch without a "cid" param. Any other value, including 0, is sent.
        if (cid == -1) {
            buyService(itemId, requestHandler);
            return;
        }

        CmdVO cmdVO2 = new CmdVO("buyservice",1);
        cmdVO2.addParams("item_id", itemId);
        cmdVO2.addParams("cid", cid);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO2);
        CmdVO cmdVO = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 验证手机号是否存在
     */
    public void verifyPhone(String phoneNumber, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("verifyphone");
        cmdVO.addParams("username", phoneNumber);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        // The only call here that passes "v0".
        client.httpSender(requestVO, requestHandler, "v0", "");
    }

    /**
     * 申请退款
     * @param chargeid 订单id
     * @param refundReason 退款原因
     */
    public void applyRefund(int chargeid, String refundReason, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("applyrefund");
        // The int argument is sent under "order_id", not under "chargeid".
        cmdVO.addParams("order_id", chargeid);
        cmdVO.addParams("refund_reason", refundReason);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 用户修改自己啊隐藏状态
     * @param hidden 隐藏状态
     */
    public void loverHide(int hidden, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("modprivateinfo");
        // The int is passed through unchanged as "status"; no range check is done here.
        cmdVO.addParams("status", hidden);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    public void delLoverImage(ArrayList<GalleryItem> oldGallery, RequestHandler requestHandler) {
        // An empty list sends nothing and reports success at once through onSuccess. A null list
        // throws here, since size() is called on it.
        if (oldGallery.size() == 0) {
            requestHandler.onSuccess();
            return;
        }

        JSONArray oJson = new JSONArray();

        try {
            for (GalleryItem g : oldGallery) {
                // Items go into the array in list order through toJSONObject.
                oJson.put(g.toJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestVO requestVO = new RequestVO();

        // The whole list goes as one "image_list" array param in a single command, sent with "v1".
        CmdVO cmdVO =  new CmdVO("delloverimage",1);
        cmdVO.addParams("image_list", oJson);
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler, "v1");
    }

    /**
     * 添加图像
     * @param newGallery 需要添加的图片url对象
     * @param requestHandler 回调接口
     */
    public void addLoverImage(ArrayList<GalleryItem> newGallery, RequestHandler requestHandler) {
        // Same empty-list shortcut as delLoverImage: onSuccess is called and no request is made.
        if (newGallery.size() == 0) {
            requestHandler.onSuccess();
            return;
        }

        JSONArray nJson = new JSONArray();

        try {
            for (GalleryItem g : newGallery) {
                nJson.put(g.toJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestVO requestVO = new RequestVO();

        // Mirrors delLoverImage except for the command name.
        CmdVO cmdVO =  new CmdVO("addloverimage", 1);
        cmdVO.addParams("image_list", nJson);
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler, "v1");
    }

    //获取黑名单列表
    public void getAllBlackList(RequestHandler requestHandler){
        RequestVO requestVO = new RequestVO();
        CmdVO cmdVO5 = new CmdVO("getallblacklist",new GetAllBlackListResult());
        requestVO.add(cmdVO5);
        client.httpSender(requestVO, requestHandler);
    }

    //从黑名单移除
    public void removeBlackItem(int uid, RequestHandler requestHandler) {
        RequestVO requestVO = new RequestVO();
        // Removal is keyed by user id, while addblackitem takes an order id.
        CmdVO cmdVO = new CmdVO("removeblackitem");
        cmdVO.addParams("uid", uid);
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    //获取聊天列表
    public void chatList(int pageIndex,
                         int chatCount,
                         int chatType,
                         RequestHandler requestHandler){
        // Runs only when a token is stored. With a null token nothing is sent and requestHandler
        // gets no callback at all.
        if(AppDataHelper.getInstance().getToKen() != null) {
            RequestVO requestVO = new RequestVO();
            // chatType is not sent to the server; it only goes into ChatListResult.
            CmdVO cmdVO = new CmdVO("chatlist", new ChatListResult(chatType));
            cmdVO.addParams("page_index",pageIndex);
            cmdVO.addParams("chat_count",chatCount);
            requestVO.add(cmdVO);
            client.httpSender(requestVO, requestHandler);
        }
    }

    //隐藏订单
    public void chatHidden(ChatListItem chatListItem, RequestHandler requestHandler){
        RequestVO requestVO = new RequestVO();
        CmdVO cmdVO = new CmdVO("chathidden");
        // Only the item's order id is taken from the ChatListItem.
        cmdVO.addParams("order_id", chatListItem.getOrderid());
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    //加载订单历史记录
    public void orderHistoryLog(int actionType,
                         int index,
                         int count,
                         int tabType,
                         RequestHandler requestHandler){
        RequestVO requestVO = new RequestVO();
        String cmdStr;
        // actionType 0 selects buyorderhistory; any other value, for example 1 or -1, selects
        // sellorderhistory. actionType and tabType both go only into OrderLogResult; the server
        // gets just index and count.
        if(actionType == 0){
            cmdStr = "buyorderhistory";
        } else {
            cmdStr = "sellorderhistory";
        }
        CmdVO cmdVO = new CmdVO(cmdStr,new OrderLogResult(actionType,tabType));
        cmdVO.addParams("index",index);
        cmdVO.addParams("count",count);
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);

    }

    //加载历史记录
    public void loadHistoryLog(int actionType,
                         RequestHandler requestHandler){
        RequestVO requestVO = new RequestVO();
        String cmdStr;
        // 0 gives chargehistory and any other value gives withdrawhistory. No params are added,
        // and actionType reaches only HistoryLogResult.
        if(actionType == 0){
            cmdStr = "chargehistory";
        } else {
            cmdStr = "withdrawhistory";
        }
        CmdVO cmdVO = new CmdVO(cmdStr,new HistoryLogResult(actionType));
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 请求创建ping++支付凭证
     * @param channel 支付渠道
     */
    public void createPingxx(
            int channel,
            int orderId,
            int amount,
            String ipAddr,
            RequestHandler requestHandler) {
        // Channel, order id and amount are sent as given. The caller supplies the client IP as a
        // string, and the batch is sent with "v1".
        CmdVO cmdVO = new CmdVO("createpingxx", new CreatePingxxResult(), 1);
        cmdVO.addParams("channel", channel);
        cmdVO.addParams("order_id", orderId);
        cmdVO.addParams("amount", amount);
        cmdVO.addParams("client_ip", ipAddr);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler, "v1");
    }
    /**
     * 完成充值
     * @param pingxxId pingxx的ID号
     */
    public void completePingxx(String pingxxId, RequestHandler requestHandler) {
        // Unlike the completepingxx built in loadInitializeData, this CmdVO has no number
        // argument. It also gets an upinfo after it and is sent without "v1".
        CmdVO cmdVO = new CmdVO("completepingxx");
        cmdVO.addParams("chargeid", pingxxId);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);

        client.httpSender(requestVO, requestHandler);
    }
    /**
     * 加载钱包（账户）信息
     */
    public void showWallet(RequestHandler requestHandler) {
        // The batch holds only upinfo, parsed by UpInfoResult.
        RequestVO requestVO = new RequestVO();
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 我要提现
     */
    public void withdrawMoney(int currentMoney, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("withdrawmoney");
        // currentMoney is sent as "amount", and upinfo follows in the same batch.
        cmdVO.addParams("amount", currentMoney);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);

        client.httpSender(requestVO, requestHandler);
    }


    /**
     * 设置提现账户
     * @param account 提现账号
     * @param userName 真实姓名
     * @param passwd 支付密码
     */
    public void updateBankAccount(String account, String userName, String passwd, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("ng_updatebankaccount");
        cmdVO.addParams("withdraw_account", account);
        cmdVO.addParams("real_name", userName);
        cmdVO.addParams("passwd", passwd);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 把对方加入黑名单
     * @param orderid orderid
     * @param requestHandler 回调
     */
    public void addblackitem(int orderid, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("addblackitem");
        // Keyed under "orderid" with no underscore, unlike the "order_id" key used by applyRefund,
        // chatHidden and extendService.
        cmdVO.addParams("orderid", orderid);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 举报用户
     * @param orderid orderid
     * @param reason 举报原因
     */
    public void reportRecord(int orderid, String reason, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("reportrecord");
        cmdVO.addParams("orderid", orderid);
        // The reason string is sent under "report_type".
        cmdVO.addParams("report_type", reason);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 用户响应举报和骚扰
     * @param orderid orderid
     * @param reason 举报响应 类型
     * @param requestHandler 回调
     */
    public void reportResponse(int orderid, int reason, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("reportresponse");
        cmdVO.addParams("orderid", orderid);
        // The int reason is sent as "user_response".
        cmdVO.addParams("user_response", reason);

        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 设置密友 计费方案
     * @param model 数据模型
     * @param oldStatus 旧的ChargeStatus
     * @param chargeItem 免费陪聊数据
     * @param requestHandler 回调
     */
    public void updateChargeItem(LoverInfoModel model, int oldStatus, ChargeItem chargeItem, RequestHandler requestHandler) {
        RequestVO requestVO = new RequestVO();

        // Each of the three checks below can add its own command, so the batch holds zero to three
        // commands. addchargeitem is added whenever the status is 1, even if it was already 1.
        if (model.getChargeStatus() == 1) {
            CmdVO cmdVO = new CmdVO("addchargeitem", 1);
            cmdVO.addParams("charges", model.getCharges());
            requestVO.add(cmdVO);
        }

        // The charge_status modprivateinfo is added only when the status differs from oldStatus.
        if (model.getChargeStatus() != oldStatus) {
            CmdVO cmdVO1 = new CmdVO("modprivateinfo");
            cmdVO1.addParams("charge_status", model.getChargeStatus());
            requestVO.add(cmdVO1);
        }
        // A non-null chargeItem adds a second, separate modprivateinfo: checked sends hide_trial
        // 0, unchecked sends 1. For status 1 changed from 0 with a checked item, the batch is
        // addchargeitem, modprivateinfo(charge_status=1), then modprivateinfo(hide_trial=0).
        if(chargeItem != null){
            CmdVO cmdVO1 = new CmdVO("modprivateinfo");
            cmdVO1.addParams("hide_trial", chargeItem.isChecked() ? 0 : 1);
            requestVO.add(cmdVO1);
        }

        // If no branch added a command, for example status 0 unchanged and chargeItem null, no
        // request is made and onSuccess is called directly.
        if (requestVO.getCmdList().size() > 0) {
            client.httpSender(requestVO, requestHandler);
        }else{
            requestHandler.onSuccess();
        }
    }

    /**
     * 用户自己完善个人信息
     * @param model 数据模型
     * @param requestHandler 回调
     */
    public void fillLoverProfile(LoverInfoModel model, RequestHandler requestHandler) {
        RequestVO requestVO = new RequestVO();
        // All eleven fields go into one modprivateinfo command with a ModprivateinfoResult, with
        // no filtering of their values; "sign" is taken from getLoversign.
        CmdVO cmdVO = new CmdVO("modprivateinfo",new ModprivateinfoResult());
        cmdVO.addParams("avatar", model.getAvatar());
        cmdVO.addParams("nickname", model.getNickname());
        cmdVO.addParams("birthday", model.getBirthday());
        cmdVO.addParams("location", model.getLocation());
        cmdVO.addParams("job", model.getJob());
        cmdVO.addParams("interests", model.getInterests());
        cmdVO.addParams("sign", model.getLoversign());
        cmdVO.addParams("audio_url", model.getAudioUrl());
        cmdVO.addParams("audio_sec", model.getAudioSec());
        cmdVO.addParams("hide_trial", model.getHideTrial());
        cmdVO.addParams("remarks", model.getRemarks());
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }


    /**
     * 补充基本信息（头像、昵称、生日、性别）
     * @param model 数据模型
     * @param requestHandler 回调
     */
    public void finishInfo(LoverInfoModel model,RequestHandler requestHandler) {
        RequestVO requestVO = new RequestVO();
        // Sends only these four fields, including gender, which fillLoverProfile does not send,
        // and passes no result object.
        CmdVO cmdVO = new CmdVO("modprivateinfo");
        cmdVO.addParams("avatar", model.getAvatar());
        cmdVO.addParams("nickname", model.getNickname());
        cmdVO.addParams("birthday", model.getBirthday());
        cmdVO.addParams("gender", model.getGender());
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 延时服务
     */
    public void extendService(String id,long ms,RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("extendservice");
        // The order id is a String here, while the other order-keyed calls take an int.
        cmdVO.addParams("order_id", id);
        cmdVO.addParams("extendsec", ms);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);

        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 重置密码,参数为电话和重置密码，重置密码在前端使用前md5下
     */
    public void resetPasswd(String newPwd,String telNumber,RequestHandler handler) {
        CmdVO cmdVO = new CmdVO("ng_resetpasswd");
        // Unlike updatePasswd, this is sent with the four-argument "v1" and empty-string form.
        cmdVO.addParams("new_passwd", MD5.getMD5(newPwd)); //新密码
        cmdVO.addParams("phone_number", telNumber); //手机号
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, handler, "v1", "");
    }

    /**
     * 更改密码
     */
    public void updatePasswd(String orgPwd, String newPasswd, RequestHandler handler) {
        // Both the old and the new password are hashed with MD5.getMD5 before sending.
        CmdVO cmdVO = new CmdVO("ng_changepasswd");
        cmdVO.addParams("org_passwd", MD5.getMD5(orgPwd)); //旧密码 md5
        cmdVO.addParams("new_passwd", MD5.getMD5(newPasswd)); //新密码 md5
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, handler);
    }

    /**
     * 绑定手机号
     */
    public void phoneBind(String oid, String phoneNumber, RequestHandler requestHandler) {
        CmdVO cmdVO = new CmdVO("bindphonenum");
        cmdVO.addParams("oid", oid); //oid
        cmdVO.addParams("phonenum", phoneNumber); //手机号
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 进入/关闭频道
     * @param id 频道id
     * @param action 进入或关闭频道的操作类型
     * @param requestHandler 回调函数
     */
    public void joinAndExitChannel(int id, int action, RequestHandler requestHandler) {
        // The single id is wrapped in a one-element JSONArray, so "id" is always an array here;
        // action is sent as given.
        CmdVO cmdVO = new CmdVO("joinchannels", new JoinChannelsResult());
        JSONArray ids = new JSONArray();
        ids.put(id);
        cmdVO.addParams("id", ids);
        cmdVO.addParams("action", action);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 送礼物接口
     * @param orderid 通话的orderid
     * @param gid 礼物的id号
     * @param num 赠送礼物数量
     * @param requestHandler 回调
     */
    public void sendGift(int orderid, int gid, int num, RequestHandler requestHandler) {
        // upinfo follows sendgifts in the same batch.
        CmdVO cmdVO = new CmdVO("sendgifts");
        cmdVO.addParams("orderid", orderid);
        cmdVO.addParams("gid", gid);
        cmdVO.addParams("num", num);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 兑换礼物接口
     * @param gid 礼物的id号
     * @param num 兑换礼物数量
     * @param requestHandler 回调
     */
    public void exchangeGifts(int gid, int num, int user_share, RequestHandler requestHandler) {
        // user_share is passed through unchanged, and upinfo is appended after it.
        CmdVO cmdVO = new CmdVO("exchangegifts");
        cmdVO.addParams("gid", gid);
        cmdVO.addParams("num", num);
        cmdVO.addParams("user_share", user_share);
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        CmdVO cmdVO1 = new CmdVO("upinfo",new UpInfoResult(),3);
        requestVO.add(cmdVO1);
        client.httpSender(requestVO, requestHandler);
    }

    /**
     * 财富排行，结果写入 UserExpandInfoModel
     */
    public void richrank(RequestHandler requestHandler) {
        // The three rank methods differ only in the command string they pass to ranks.
        ranks("richrank", requestHandler);
    }

    /**
     * 经验等级，结果写入 UserExpandInfoModel
     */
    public void exprank(RequestHandler requestHandler) {
        ranks("exprank", requestHandler);
    }

    /**
     * 魅力排行，结果写入 UserExpandInfoModel
     */
    public void charmrank(RequestHandler requestHandler) {
        ranks("charmrank", requestHandler);
    }

    private void ranks(String cmd, RequestHandler requestHandler) {
        // The same string names the command and is given to RanksResult, so one result class
        // serves all three rank commands.
        CmdVO cmdVO = new CmdVO(cmd, new RanksResult(cmd));
        RequestVO requestVO = new RequestVO();
        requestVO.add(cmdVO);
        client.httpSender(requestVO, requestHandler);
    }
}
