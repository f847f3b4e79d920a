/*
 * Loads and caches the data behind a lover's home page screen and turns server replies into
 * view-model state. The BaseActionModel entry points drive it: initial shows any cached view model
 * at once, then batches the details and trial-info requests. requestItemAnalyze copies each parsed
 * reply into the view model and into shared fields such as loverid, isCollected and orderId. query
 * then fetches the chat item for the booked order, and update toggles the favorite flag. The view
 * model is saved to a named cache keyed by lover id, with alias keys for easemob_u or user id,
 * while a second, callback-style API fills the shared lover model and comment list directly.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.common.CommentTagComparator;
import com.talrivan.lover.manager.interfaces.LoverHomePageManagerInterface;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.CommentModel;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.MyTrialInfoModel;
import com.talrivan.lover.model.TagCommentItem;
import com.talrivan.lover.model.action.LoverHomePageActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.LoverHomePageViewModel;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.tag.TagUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoverHomePageManager extends BaseManager implements LoverHomePageManagerInterface{
    LoverHomePageActionModel actionModel;
    LoverHomePageViewModel viewModel;
    /**
     * Default comment page index and page size handed to the batched load in initial; they are
     * public and non-final, so any caller can change them for later loads.
     */
    public static int COMMENT_PAGE_INDEX = 1;
    public static int COMMENT_PAGE_COUNT = 3;
    /**
     * -1 means unknown here, as update and the request builders test for it, and only positive
     * values are used as cache keys; requestItemAnalyze overwrites it with the id in the details
     * reply.
     */
    private int loverid ;
    private final String addloverInterface = "addlovercollection";
    private final String removeloverInterface = "removelovercollection";
    private final String LOVERHOMEPAGE = "loverhomepage";
    private String easemob_u;
    private int userid;
    private int item_id;
    /**
     * Mirrors the reply's favorite flag, where 1 means collected, and decides whether update sends
     * the add or the remove request; it flips only after the server confirms.
     */
    private boolean isCollected;
    /**
     * Order id captured from a details reply analyzed under type 121 and read by query's callback
     * to request the chat item.
     */
    private int orderId;
    private String dealdetails = "getmastercard";
    private String commentlist = "commentlist";
    private static final String REQUEST_MYTRIALINFO = "mytrialinfo";
    /**
     * Creates only the lover model and comment list used by the callback-style query methods;
     * viewModel stays unset here.
     */
    public LoverHomePageManager(Context context) {
        lover = new LoverHomePageModel();
        clist= new ArrayList<CommentListItem>();
    }
    /**
     * Creates the view model that every action path writes into and registers it with the base
     * class before any request runs.
     */
    public LoverHomePageManager(BaseViewInterface context){
        this.ibv = context;
        this.viewModel = new LoverHomePageViewModel();
        setViewModel(viewModel);
        lover = new LoverHomePageModel();
        clist= new ArrayList<CommentListItem>();
    }
    public LoverHomePageModel getInstance(){
        return lover;
    }
    @Override
    public void initial(BaseActionModel bam) {
        // The cast throws ClassCastException if any other action model type is passed.
        actionModel = (LoverHomePageActionModel) bam;

        loverid = actionModel.getLoverid();
        userid = actionModel.getUserid();
        easemob_u = actionModel.getEasemob_u();
        // Cached state is shown first under code 122 so the screen is filled before the network
        // answers; the fresh request below then refreshes it again under the same code.
        if (loadViewModel()) {
            successRefresh(122);
        }
        // The override saves the view model in the beforeSuccessRefresh hook, so the next launch
        // finds the newest data in the cache.
        initial(loverid, userid, easemob_u, COMMENT_PAGE_INDEX, COMMENT_PAGE_COUNT, new ActionCallBack(122) {
            @Override
            public void beforeSuccessRefresh() {
                //保存
                saveViewModel();
            }
        });
    }
    //从列表中选出不大于maxCount个的使用次数最多的评论词条
    private List<TagCommentItem> getForefrontComment(LoverHomePageModel loverHomePage, int maxCount){
        List<TagCommentItem> originalList = loverHomePage.getTagCommentlist();
        List<TagCommentItem> returnList = new ArrayList<TagCommentItem>();
        List<Integer> countList = new ArrayList<Integer>();
        // min is the admission threshold. It stays 0 while the result still has room, so items
        // with a count of 0 or less are never taken. Once the result is full it is the smallest
        // kept count, so a newcomer must beat it strictly and earlier items win ties.
        int min = 0;
        for (TagCommentItem item : originalList) {
            if (item.getCount() <= min) {
                continue;
            }
            // Fill phase: when the item that takes the last slot is added, min is recomputed so
            // the replacement phase starts with the right threshold. Example with maxCount 3 and
            // counts 5, 2, 7, 4: 5 and 2 are added, then 7 fills the list and min becomes 2.
            if (returnList.size() < maxCount) {
                if (returnList.size() == maxCount-1) {
                    addItem(returnList, countList, item);
                    min = getMinInt(countList);
                    continue;
                } else {
                    addItem(returnList, countList, item);
                    continue;
                }
            }
            // Replacement phase: the first kept item whose count equals min is swapped for the new
            // one, and the threshold is recomputed. Continuing the example, 4 beats 2, so 2 is
            // removed, the list holds 5, 7, 4 and min becomes 4.
            for (int i = 0; i < countList.size(); i++) {
                if (countList.get(i) == min) {
                    removeItem(returnList, countList, i);
                    addItem(returnList, countList, item);
                    min = getMinInt(countList);
                    break;
                }
            }
        }
        //使用旧版归并排序进行排序
        CommentTagComparator cc = new CommentTagComparator();
        if (returnList.size() > 1 ) {
            // The property is global to the process and, on runtimes that honor it, makes sorting
            // use the older merge sort, which does not throw when a comparator's results are
            // inconsistent. Any exception from the sort is printed and the list is returned as the
            // sort left it.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(returnList, cc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnList;
    }
    /**
     * Both helpers change the two parallel lists at the same index, keeping each kept item aligned
     * with its count.
     */
    private void removeItem(List returnList, List countList, int index){
        returnList.remove(index);
        countList.remove(index);
    }
    private void addItem(List returnList, List countList, TagCommentItem item){
        returnList.add(item);
        countList.add(item.getCount());
    }
    /**
     * Returns Integer.MAX_VALUE for an empty list; the caller only uses it right after an add, so
     * the list then has at least one entry.
     */
    private int getMinInt(List<Integer> countList){
        int min = Integer.MAX_VALUE;
        for (Integer count : countList) {
            if (count < min) {
                min = count;
            }
        }
        return min;
    }
    @Override
    public void update(BaseActionModel bam) {
        // Fills the id only while it is still unknown, so an id already learned from the details
        // reply wins over the action model's.
        if(loverid == -1){
            LoverHomePageActionModel actionModel = (LoverHomePageActionModel) bam;
            loverid = actionModel.getLoverid();
        }
        Debug.Print(this, "isCollected = " + isCollected);
        // On success the flag flips, is saved and refresh code 123 fires; on failure the flag and
        // cache stay as they were and the error is reported under the same code.
        ViewCallBack callBack = new ViewCallBack() {
            @Override
            public void onSuccess() {
                isCollected = !isCollected;
                viewModel.setIsCollected(isCollected);
                saveViewModel();
                successRefresh(123);
            }

            @Override
            public void onFailure(String errorMsg) {
                failureRefresh(errorMsg, 123);
            }
        };
        if (isCollected){
            removeLoverFromFavorites(loverid, callBack);
        } else {
            addLoverToFavorites(loverid, callBack);
        }
    }

    @Override
    public void query(BaseActionModel bam) {
        LoverHomePageActionModel am = (LoverHomePageActionModel) bam;
        // Without loaded details, or with no order (-1), the details are fetched first using the
        // action model's ids, and the hook then asks for the chat item with orderId.
        if (loverHomePage == null || loverHomePage.getOrder_id() == -1) {
            RequestItem requestItem = dealdetails(am.getLoverid(), am.getUserid(), am.getEasemob_u());
            startConn(requestItem, new ActionCallBack(121, false) {
                @Override
                public void beforeSuccessRefresh() {
                    getChatItem(orderId);
                }
            });
        } else {
            // With an order already known, the chat item is requested straight away and the
            // details are not reloaded.
            getChatItem(loverHomePage.getOrder_id());
        }
    }
    /**
     * Decides whether the call action is enabled. With no order (-1) it is enabled. With an order,
     * in_service 0 enables it, while 1, -1, 2 and -2 disable it, and any other value leaves the
     * previous setting; status and deadline are stored only when an order exists.
     */
    private void checkOrderStatus(int order_id, int in_service, long order_deadline) {
        if (order_id != -1) { // 如果本用户对该恋人预约过
            switch (in_service) {
                case 1:
                    viewModel.setCallable(false);
                    break;
                case 0:
                    viewModel.setCallable(true);
                    break;
                case -1:
                    viewModel.setCallable(false);
                    break;
                case 2:
                    viewModel.setCallable(false);
                case -2:
                    viewModel.setCallable(false);
                    break;
                default:
                    break;
            }
            viewModel.setOrderStatus(in_service);
            viewModel.setOrder_deadline(order_deadline);
        } else {
            viewModel.setCallable(true);
        }
    }
    public void tagParseTopic(String json){
        if (json != null && !json.equals("") && !json.equals(" ") && !json.equals("13")) {
            try {
                // A malformed array or entry stops parsing at that point, while groups already set
                // on the view model keep their values.
                JSONArray array = new JSONArray(json);
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject jo = array.getJSONObject(i);
                    if (TagUtil.isListContainsName(jo, "topics")) {
                        List<LabelModel> list = TagUtil.getLabelsWithJSONObjcet(jo);
                        String labelStr = TagUtil.convertTagTextToString(list);
                        viewModel.setTopics(labelStr);
                    } else if (TagUtil.isListContainsName(jo, "hobbies")) {
                        String labelStr = TagUtil.convertTagTextToString(TagUtil.getLabelsWithJSONObjcet(jo));
                        viewModel.setHobbies(labelStr);
                    } else if (TagUtil.isListContainsName(jo, "skills")) {
                        String labelStr = TagUtil.convertTagTextToString(TagUtil.getLabelsWithJSONObjcet(jo));
                        viewModel.setSkills(labelStr);
                    } else if (TagUtil.isListContainsName(jo, "props_m")) {
                        // Props come from props_m only when the loaded gender is 0 and from
                        // props_f only when it is 1, so the view model must already hold the home
                        // page model.
                        if (viewModel.getLoverHomePage().getGender() == 0) {
                            String labelStr = TagUtil.convertTagTextToString(TagUtil.getLabelsWithJSONObjcet(jo));
                            viewModel.setProps(labelStr);
                        }
                    }  else if (TagUtil.isListContainsName(jo, "props_f")) {
                        if (viewModel.getLoverHomePage().getGender() == 1) {
                            String labelStr = TagUtil.convertTagTextToString(TagUtil.getLabelsWithJSONObjcet(jo));
                            viewModel.setProps(labelStr);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        // Dispatches on the interface name of each reply. In the details branch the home page must
        // reach the view model before tagParseTopic runs, because its props branches read the
        // gender from it.
        if (requestInterface == dealdetails) {
            loverHomePage = (LoverHomePageModel) ri.getModel();
            // Only the nine most-used tag comments are kept before the model is shown.
            loverHomePage.setTagCommentlist(getForefrontComment(loverHomePage, 9));
            viewModel.setLoverHomePage(loverHomePage);
            viewModel.setCommentModel(loverHomePage.getComment());
            isCollected =  loverHomePage.getFavorite() == 1;
            viewModel.setIsCollected(isCollected);
            tagParseTopic(loverHomePage.getCategory());
            tagParseTopic(loverHomePage.getInterests());
            // loverid is replaced by the server's id, so later cache saves and favorite calls use
            // it even when the page was opened by user id or easemob_u.
            loverid = loverHomePage.getLoverid();
            checkOrderStatus(loverHomePage.getOrder_id(), loverHomePage.getInServingMe(), loverHomePage.getOrderDeadLine());
            switch (type) {
                case 121:
                    orderId = loverHomePage.getOrder_id();
                    break;
            }
        } else if (requestInterface == commentlist) {
            // This branch stores the page on loverHomePage too, so it relies on a details reply
            // having been analyzed first.
            CommentModel commentModel = (CommentModel) ri.getModel();
            loverHomePage.setComment(commentModel);
            viewModel.setCommentModel(commentModel);
        } else if (requestInterface.equals(REQUEST_MYTRIALINFO)) {
            MyTrialInfoModel trialInfo = (MyTrialInfoModel) ri.getModel();
            viewModel.setFree_left(trialInfo.getUser_trial_num());
        }

    }

    /**
     * Builds the version-0 details request keyed by a single id, chosen in priority userid, then
     * loverid, then easemob_u sent as "id"; with all three missing, no id is added. The reply is
     * parsed into a new LoverHomePageModel.
     */
    public RequestItem dealdetails(int loverid, int userid, String easemob_u) {
        LXRequest request = new LXRequest();
        request.setInterface(dealdetails);
        request.setVersion(0);
        if (userid != -1) {
            request.addProperty("userid", userid);
        } else if (loverid != -1) {
            request.addProperty("loverid", loverid);
        } else if (easemob_u != null && !easemob_u.equals("")) {
            request.addProperty("id", easemob_u);
        }
        RequestItem ri = new RequestItem(request, new LoverHomePageModel());
        return ri;
    }
    /**
     * Keys the comment page by loverid, or by easemob_u when the id is -1; page_index and
     * comment_count are always sent.
     */
    public RequestItem commentlist(int loverid, String easemob_u, int commentIndex, int commentCount) {
        LXRequest request = new LXRequest();
        request.setInterface(commentlist);
        if (loverid != -1) {
            request.addProperty("loverid", loverid);
        } else if (easemob_u != null && !easemob_u.equals("")) {
            request.addProperty("easemob_u", easemob_u);
        }
        request.addProperty("page_index", commentIndex);
        request.addProperty("comment_count", commentCount);
        RequestItem ri = new RequestItem(request, new CommentModel());
        return ri;
    }

    /**
     * Sends the same request as addLoverToFavorites, reporting only through the callback without
     * touching isCollected or the cache; removelovercollection mirrors removeLoverFromFavorites
     * the same way.
     */
    public void addlovercollection(int loverId, ViewCallBack callback){
        Conn conn = new Conn();
        LXRequest request = new LXRequest();
        request.setInterface(addloverInterface);
        request.addProperty("loverid", loverId);
        startConn(conn, request, callback);
    }
    public void removelovercollection(int loverId, ViewCallBack callback){
        Conn conn = new Conn();
        LXRequest request = new LXRequest();
        request.setInterface(removeloverInterface);
        request.addProperty("loverid", loverId);
        startConn(conn, request, callback);
    }
    /**
     * The details and trial-info items are sent together, so a single callback covers both
     * replies.
     */
    private void initial(int loverid, int userid, String easemob_u, int commentIndex, int commentCount, ViewCallBack callback) {
        List<RequestItem> list = new ArrayList<RequestItem>();
        list.add(dealdetails(loverid, userid, easemob_u));
        list.add(mytrialinfo());
        startConn(list, callback);
    }
    @Override
    public void query(int loverid, String easemob_u, int commentIndex, int commentCount, ViewCallBack callback){
        // The base address comes from the lover.server system property, falling back to a built-in
        // default, followed by the v5 service path.
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request1 = new LXRequest();
        request1.setInterface(dealdetails);
        request1.setVersion(1);
        if (loverid != -1) {
            request1.addProperty("loverid", loverid);
        } else if(hasContent(easemob_u)){
            request1.addProperty("easemob_u", easemob_u);
        }
        conn.addRequest(request1);
        LXRequest request2 = new LXRequest();
        request2.setInterface(commentlist);
        request2.setVersion(1);
        if (loverid != -1) {
            request2.addProperty("loverid", loverid);
        } else if(easemob_u != null){
            request2.addProperty("easemob_u", easemob_u);
        }
        request2.addProperty("page_index", commentIndex);
        request2.addProperty("comment_count", commentCount);
        conn.addRequest(request2);
        // blankCallback only logs, and the ModelCallBack below does the work. Both replies must be
        // found by interface name; they are parsed into the shared lover model, which is then
        // passed to onSuccess. A success list that comes back empty triggers neither callback.
        conn.startWithCallback(blankCallback, new ModelCallBack() {
            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                if(!respListOK.isEmpty()){
                    LXResponse resp1 = new ConnUtil().getByInterfaceName(respListOK, dealdetails);
                    LXResponse resp2= new ConnUtil().getByInterfaceName(respListOK, commentlist);
                    if(resp1 != null && resp2 != null){
                        lover.initWithJsonObject(resp1.getJOFromData());
                        lover.initCommentWithJSONObject(resp2.getJOFromData());
                        callback.onSuccess(lover);
                    } else {
                        callback.onFailure(getString(R.string.cm_no_data));
                    }
                }
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {
                callback.onFailure(getString(R.string.cm_no_data));
            }
        });
    }

    /**
     * Logs the outcome only; it is handed to Conn where a ViewCallBack is required, while the real
     * handling happens in a ModelCallBack.
     */
    public 	ViewCallBack blankCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            debug("blankCallback--->Success");
        }

        @Override
        public void onFailure(String errorMsg) {
            debug("blankCallback--->Failure errorMsg = " + errorMsg);
        }
    };
    /**
     * Shared model reused by the callback-style queries; the same instance is passed to each
     * request and to each success callback.
     */
    LoverHomePageModel lover;

    public void queryByLoverid(int loverid, ViewCallBack callback){
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request = new LXRequest();
        request.setInterface(dealdetails);
        request.addProperty("loverid", loverid);
        request.setVersion(1);
        startConn(conn, request, lover, callback);
    }
    /**
     * Uses version 0 and sends easemob_u under "id", matching the easemob case of the dealdetails
     * builder, while queryByLoverid uses version 1 with "loverid".
     */
    public void queryByEasemob(String easemob_u, ViewCallBack callback){
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request = new LXRequest();
        request.setInterface(dealdetails);
        request.addProperty("id", easemob_u);
        request.setVersion(0);
        startConn(conn, request, lover, callback);
    }

    /**
     * Emptied before every comment query and handed to startConn with a new CommentListItem, so
     * items from an earlier query are dropped before the new request starts.
     */
    List<CommentListItem> clist;
    public void queryComment(int loverid, int index, int count,ViewCallBack callback){
        Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
        LXRequest request = new LXRequest();
        request.setInterface(commentlist);
        request.addProperty("loverid", loverid);
        request.addProperty("page_index", index);
        request.addProperty("comment_count", count);
        clist.clear();
        startConn(conn, request, clist, new CommentListItem(), callback);
    }

    /**
     * Both favorite requests send only the lover id; update calls them and handles the flag and
     * cache in its callback.
     */
    @Override
    public void addLoverToFavorites(int loverId, ViewCallBack callback) {
        Conn conn = new Conn();
        LXRequest request = new LXRequest();
        request.setInterface(addloverInterface);
        request.addProperty("loverid", loverId);
        startConn(conn, request, callback);
    }

    @Override
    public void removeLoverFromFavorites(int loverId, ViewCallBack callback) {
        Conn conn = new Conn();
        LXRequest request = new LXRequest();
        request.setInterface(removeloverInterface);
        request.addProperty("loverid", loverId);
        startConn(conn, request, callback);
    }

    public RequestItem mytrialinfo() {
        LXRequest request = new LXRequest();
        request.setInterface(REQUEST_MYTRIALINFO);
        request.setVersion(0);
        RequestItem ri = new RequestItem(request, new MyTrialInfoModel());
        return ri;
    }

    LoverHomePageModel loverHomePage;

    /**
     * Does nothing until the details are loaded. Only the first reply is read; its data is parsed
     * into a ChatListItem, and success or failure is reported under code 121, the same code
     * query's details step uses.
     */
    private void getChatItem(int orderId){
        if (loverHomePage != null) {
            Conn conn = new Conn();
            LXRequest request = new LXRequest();
            request.setInterface("chatitem");
            request.addProperty("orderid", orderId);
            conn.addRequest(request);
            conn.startWithCallback(blankCallback, new ModelCallBack() {
                @Override
                public void handleResponse(List<LXResponse> respListOK) {
                    LXResponse resp = respListOK.get(0);
                    String data = resp.getData();
                    ChatListItem cli = new ChatListItem();
                    try {
                        cli.initWithJsonObject(new JSONObject(data));
                        viewModel.setChatItem(cli);
                        successRefresh(121);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failureRefresh(getString(R.string.cm_no_data), 121);
                    }
                }

                @Override
                public void handleErrorResponses(List<LXResponse> respListError) {
                    failureRefresh(getString(R.string.cm_no_data), 121);
                }
            });
        }
    }
    private static final String LOVERHOMEPAGE_CACHE = "loverhomepagecache";
    private static final String VIEWMODEL_KEY = "loverhomepage";
    /**
     * Returns true when a model is present after loading. If no key applies (a positive loverid, a
     * non-empty easemob_u or a positive userid), loadViewModelFromSP leaves viewModel as it was,
     * so the result depends on its earlier value.
     */
    private boolean loadViewModel() {
        boolean result = false;
        loadViewModelFromSP();
        if (viewModel != null) {
            debug("Initial with SP!");
            result = true;
        } else {
            viewModel = new LoverHomePageViewModel();
        }
        // setViewModel runs again because loading may have replaced the instance.
        setViewModel(viewModel);
        return result;
    }
    /**
     * Stores the model under the key plus loverid, and an alias from easemob_u, or else from a
     * positive userid, to that loverid. Example: loverid 42 and userid 7 without easemob_u give
     * "loverhomepage42" holding the model and "loverhomepageuserid7" holding 42.
     */
    private void saveViewModel() {
        getCache().save(VIEWMODEL_KEY + loverid, viewModel);
        if (easemob_u != null && !easemob_u.equals("")) {
            getCache().save(VIEWMODEL_KEY + easemob_u, loverid);
        } else if(userid > 0) {
            getCache().save(VIEWMODEL_KEY + "userid" + userid, loverid);
        }
    }
    /**
     * Looks up in the same priority as the save. A positive loverid reads the model directly;
     * otherwise the alias for easemob_u or userid first yields the loverid, which is written to
     * the field, and then the model under it. A missing alias sets viewModel to null.
     */
    private void loadViewModelFromSP() {
        if (loverid > 0) {
            viewModel = (LoverHomePageViewModel) getCache().load(VIEWMODEL_KEY + loverid);
        } else if (hasContent(easemob_u)) {
            if (getCache().load(VIEWMODEL_KEY + easemob_u) != null) {
                // The alias value is cast to int, so it must be the Integer that saveViewModel
                // stored.
                loverid = (int) getCache().load(VIEWMODEL_KEY + easemob_u);
                viewModel = (LoverHomePageViewModel) getCache().load(VIEWMODEL_KEY + loverid);
            } else {
                viewModel = null;
            }
        } else if (userid > 0) {
            if (getCache().load(VIEWMODEL_KEY + "userid" + userid) != null) {
                loverid = (int) getCache().load(VIEWMODEL_KEY + "userid" + userid);
                viewModel = (LoverHomePageViewModel) getCache().load(VIEWMODEL_KEY + loverid);
            } else {
                viewModel = null;
            }
        }
    }
    /**
     * Every entry lives in one named cache shared by all lover pages.
     */
    private SimpleStorageUtil getCache() {
        return getCache(LOVERHOMEPAGE_CACHE);
    }
}
