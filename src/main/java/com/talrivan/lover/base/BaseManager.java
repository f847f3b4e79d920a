/*
 * Base class for data managers that send LXRequest batches through Conn, parse the matching
 * responses into model objects or lists, optionally call save, and pass the outcome to a
 * BaseViewInterface through a BaseViewModel. There are two request paths. The protected startConn
 * overloads take a Conn and one request, with the sentinels blankModel and blankList selecting
 * object, list or no parsing. The public overloads take RequestItem objects whose type chooses
 * object or list parsing, and they may set the request version to 1. ActionCallBack links results
 * to responsesAnalyze, the requestItemAnalyze hook and the query, initial or update refresh.
 * isLoading, set by canLoad and cleared after each refresh, prevents loads from overlapping.
 */
package com.talrivan.lover.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.FilesUploadUtil;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.FileUploadCallBack;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseManager implements BaseActionInterface{
    /**
     * Action codes given to ActionCallBack; startRefresh maps each one to a single refresh method
     * of ibv, and any other value refreshes nothing.
     */
    public static final int ACTION_QUERY = 0x79;
    public static final int ACTION_INITIAL = 0x7a;
    public static final int ACTION_UPDATE = 0x7b;
    protected KKLoverApplication app;
    protected Context context;
    protected BaseViewInterface ibv;
    protected BaseViewModel baseViewModel;
    /**
     * Passed as the needSave flag of startConnRoot; NEED makes it call save after parsing.
     */
    private boolean NEED = true;
    private boolean NO_NEED = false;
    /**
     * Sentinels compared by identity in startConnRoot: blankModel means parse nothing, and
     * blankList means parse a single object instead of a list.
     */
    private BaseRootModel blankModel = new BaseRootModel();
    private List blankList = new ArrayList();
    /**
     * Created lazily by getCache and returned by every later getCache call.
     */
    SimpleStorageUtil storageUtil ;
    /**
     * True while a load started through canLoad has not yet reached startRefresh.
     */
    protected boolean isLoading = false;
    /**
     * Callback that only logs, for callers that need a ViewCallBack but ignore the result.
     */
    public ViewCallBack blankCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            debug("blankCallback--->Success");
        }

        @Override
        public void onFailure(String errorMsg) {
            debug("blankCallback--->Failure errorMsg = " + errorMsg);
        }
    };

    protected BaseManager() {
        // Uses the application singleton's context, so this field holds no activity.
        this.app = KKLoverApplication.getInstannce();
        this.context = app.getApplicationContext();
    }
    
    protected String getString(int Rid) {
        return context.getResources().getString(Rid);
    }

    protected void startConn(Conn conn, LXRequest request, ViewCallBack callback) {
        // Passes blankModel, so handleResponse skips all parsing and calls neither onSuccess nor
        // onFailure.
        startConnRoot(conn, request, blankList, blankModel, callback, NO_NEED);
    }
    
    protected void startConn(Conn conn, LXRequest request, List list, BaseModel object,
            ViewCallBack callback) {
        startConnRoot(conn, request, list, object, callback, NO_NEED);
    }

    protected void startConn(Conn conn, LXRequest request, BaseModel object,
                             ViewCallBack callback) {
        startConnRoot(conn, request, blankList, object, callback, NO_NEED);
    }

    protected void startConnAndSave(Conn conn, LXRequest request, List list, BaseModel object,
            ViewCallBack callback) {
        startConnRoot(conn, request, list, object, callback, NEED);
    }

    protected void startConnAndSave(Conn conn, LXRequest request, BaseModel object,
                                    ViewCallBack callback) {
        startConnRoot(conn, request, blankList, object, callback, NEED);
    }
    
    /**
     * Only the response whose interface name matches request.getInterface() is used; other entries
     * in respListOK are ignored.
     */
    private void startConnRoot(Conn conn, final LXRequest request, final List list, final BaseRootModel object,
            final ViewCallBack callback, final boolean needSave) {
        conn.addRequest(request);
        conn.startWithCallback(callback, new ModelCallBack() {
            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                // An empty OK list also leads to no callback from this handler.
                if(object != blankModel && !respListOK.isEmpty()) {
                    LXResponse resp = new ConnUtil().getByInterfaceName(
                            respListOK, request.getInterface());
                    if (resp != null) {
                        try {
                            if (object != null) {
                                // Example: startConn(conn, req, user, cb) passes blankList, so the
                                // data is read as one JSON object into user and cb.onSuccess(user)
                                // runs; with a list argument, each array element is parsed into a
                                // clone of the prototype and cb.onSuccess(list) runs.
                                if(list == blankList) {
                                    JSONObject jo = resp.getJOFromData();
                                    object.initWithJsonObject(jo);
                                    callback.onSuccess(object);
                                }else {
                                    JSONArray ja = resp.getJAFromData();
                                    if (ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            // Each element gets its own deep copy of the
                                            // prototype; elements equal to existing entries are
                                            // skipped, and existing entries are kept, so the list
                                            // grows rather than being replaced.
                                            BaseModel bm = (BaseModel) object.clone();
                                            bm.initWithJsonObject(ja.getJSONObject(i));
                                            if (!list.contains(bm)) {
                                                list.add(bm);
                                            }
                                        }
                                    }
                                    callback.onSuccess(list);
                                }
                            } else {
                                Debug.Print(this, "<<<<<<<<<< null >>>>>>>>>>");
                            }
                            // save runs after the success callback inside the try block, so a
                            // parse exception skips it.
                            if(needSave) {
                                save();
                            }
                        } catch (Exception e) {
                            // A parse error is printed and reported to the callback as a failure.
                            e.printStackTrace();
                            callback.onFailure(getString(R.string.cm_no_data));
                        }
                    }else {
                        // Failure is also reported when no response matches this request's
                        // interface.
                        callback.onFailure(getString(R.string.cm_no_data));
                    }
                }
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {
            }
        });
    }

    public void startConn(RequestItem item, ViewCallBack callback) {
        List<RequestItem> list = new ArrayList<RequestItem>();
        list.add(item);
        startConnRoot(list, callback, false,true);
    }

    public void startConnAndSave(RequestItem item, ViewCallBack callback) {
        List<RequestItem> list = new ArrayList<RequestItem>();
        list.add(item);
        startConnRoot(list, callback, true,true);
    }

    public void startConn(List<RequestItem> list, ViewCallBack callback) {
        startConnRoot(list, callback, false,true);
    }

    public void startConnAndSave(List<RequestItem> list, ViewCallBack callback) {
        startConnRoot(list, callback, true,true);
    }
    /**
     * 使用旧接口开始连接，不将版本设为1
     *
     * @param item
     * @param callback
     */
    public void startConnUseOldInterface(RequestItem item, ViewCallBack callback) {
        List<RequestItem> list = new ArrayList<RequestItem>();
        list.add(item);
        startConnRoot(list, callback, false,false);
    }

    /**
     * 使用旧接口开始连接，之后保存
     *
     * @param item
     * @param callback
     */
    public void startConnAndSaveUseOldInterface(RequestItem item, ViewCallBack callback) {
        List<RequestItem> list = new ArrayList<RequestItem>();
        list.add(item);
        startConnRoot(list, callback, true,false);
    }

    /**
     * 使用旧接口开始连接，不将版本设为1
     *
     * @param list
     * @param callback
     */
    public void startConnUseOldInterface(List<RequestItem> list, ViewCallBack callback) {
        startConnRoot(list, callback, false,false);
    }

    /**
     * 使用旧接口开始连接，之后保存
     *
     * @param list
     * @param callback
     */
    public void startConnAndSaveUseOldInterface(List<RequestItem> list, ViewCallBack callback) {
        startConnRoot(list, callback, true,false);
    }
    public void startConnRoot(final List<RequestItem> list, final ViewCallBack callback,
                               final boolean needSave,boolean isV1) {
        try {
            Conn conn = new Conn();
            for(RequestItem item: list) {
                // Only requests whose version is still Integer.MIN_VALUE get version 1, and only
                // when isV1 is true; the UseOldInterface variants pass false and leave the version
                // unchanged. Example: MIN_VALUE with isV1 true becomes 1, while 3 stays 3.
                if(item.getRequest().getVersion() == Integer.MIN_VALUE && isV1) {
                    item.getRequest().setVersion(1);
                }
            }
            // An empty list sends nothing and never calls the callback.
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    LXRequest request = list.get(i).getRequest();
                    conn.addRequest(request);
                }
                conn.startWithCallback(callback, new ModelCallBack() {
                    @Override
                    public void handleResponse(List<LXResponse> respListOK) {
                        if (!respListOK.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                RequestItem requestItem = list.get(i);
                                LXResponse resp = new ConnUtil()
                                        .getByInterfaceName(respListOK, requestItem.getRequest()
                                                .getInterface());
                                 // Processing stops at the first item with no matching response;
                                 // earlier items are already parsed and may have been saved, but
                                 // no onSuccess follows.
                                 if (resp == null) {
                                    callback.onFailure(getString(R.string.cm_no_data));
                                    return;
                                 }
                                try {
                                    if (requestItem.getModel() != null) {
                                        // Type 1 fills the model as one object, and type 2 appends
                                        // parsed clones to the item's list; any other type parses
                                        // nothing but still reaches save.
                                        switch (requestItem.getType()) {
                                            case 1:
                                                setObject(resp, requestItem.getModel());
                                                break;
                                            case 2:
                                                setList(resp, requestItem.getList(),
                                                        requestItem.getModel());
                                                break;
                                        }
                                        if(needSave) {
                                            save();
                                        }
                                    } else {
                                        Debug.Print(this, "<<<<<<<<<< null >>>>>>>>>>");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onFailure(getString(R.string.cm_no_data));
                                    return;
                                }
                            }
                            // A single-item batch first gets onSuccess with that RequestItem and
                            // then onSuccess with the whole list; a multi-item batch gets only the
                            // list call.
                            if (list.size() == 1) {
                                callback.onSuccess((Object) list.get(0));
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void handleErrorResponses(List<LXResponse> respListError) {

                    }
                });
            }
        } catch (NullPointerException e) {
            // 出现空指针异常
        }
    }

    /**
     * 分析Response responcesList 为空时返回
     * 
     * @param list 用来分析
     */
    protected void responsesAnalyze(List<RequestItem> list,int type) {
        // Items of type 1 with no model or type 2 with no list are skipped; every other item goes
        // to requestItemAnalyze with its interface name and the action code passed in as type.
        if (!list.isEmpty()) {
            LXRequest request;
            for (int i = 0; i < list.size(); i++) {
                RequestItem ri = list.get(i);
                if (ri.getType() == 1 && ri.getModel() == null) {
                    continue;
                } else if (ri.getType() == 2 && ri.getList() == null) {
                    continue;
                } else {
                    request = ri.getRequest();
                    requestItemAnalyze(request.getInterface(), ri,type);
                }
            }
        } else {
            Debug.Print(this, "BaseManager response is empty!");
        }
    }

    /**
     * 分析单个请求的结果，子类重写此方法实现分发规则
     *
     * @param requestInterface  接口名称
     * @param ri 当前请求
     */
    protected void requestItemAnalyze(String requestInterface, RequestItem ri,int type) {

    }

    /**
     * 对象分析放入
     * 
     * @param resp
     * @param bm
     */
    public void setObject(LXResponse resp, BaseRootModel bm) {
        // Fills bm in place from the response's data object.
        JSONObject jo = resp.getJOFromData();
        bm.initWithJsonObject(jo);
    }

    /**
     * 集合分析放入
     * 
     * @param resp
     * @param list
     * @param object
     */
    public void setList(LXResponse resp, List list, BaseRootModel object)
            throws Exception {
        // Same parsing as the list branch of the Conn-based path: clones of object are appended,
        // entries equal to existing ones are skipped, and the list is not cleared first;
        // exceptions reach the caller.
        JSONArray ja = resp.getJAFromData();
        if (ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                BaseModel bm = (BaseModel) object.clone();
                bm.initWithJsonObject(ja.getJSONObject(i));
                if (!list.contains(bm)) {
                    list.add(bm);
                }
            }
        }
    }

    public void uploadImage(String filePath, final ViewCallBack callback) {
        // The type given to FilesUploadUtil is 1 for images, 0 for icons and 2 for voice.
        uploadFile(filePath, callback, 1);
    }
    public void uploadImage(byte[] filePath, final ViewCallBack callback) {
        uploadFile(filePath, callback, 1);
    }

    public void uploadIcon(String filePath, final ViewCallBack callback) {
        uploadFile(filePath, callback, 0);
    }

    public void uploadIcon(byte[] filePath, final ViewCallBack callback) {
        uploadFile(filePath, callback, 0);
    }
    public void uploadVoice(String filePath, final ViewCallBack callback) {
        uploadFile(filePath, callback, 2);
    }
    private void uploadFile(final String filePath,final ViewCallBack callback,final int type) {
        FilesUploadUtil.upload(filePath, type, new FileUploadCallBack() {

            @Override
            public void onSuccess(String file) {
                callback.onSuccess(file);
            }

            @Override
            public void onFailure(int errorCode) {
                // The int error code becomes its decimal string, for example 7 becomes "7",
                // because onFailure takes a String.
                callback.onFailure(""+errorCode);
            }
        });
    }
    private void uploadFile(final byte[] filePath,final ViewCallBack callback,final int type) {
        FilesUploadUtil.upload(filePath, type, new FileUploadCallBack() {

            @Override
            public void onSuccess(String file) {
                callback.onSuccess(file);
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(""+errorCode);
            }
        });
    }
    /**
     * Hook called after parsing when a save variant was used; it does nothing here.
     */
    public void save() {
        
    }

    @Override
    public void query(BaseActionModel bam) {
    }

    @Override
    public void initial(BaseActionModel bam) {
    }

    @Override
    public void update(BaseActionModel bam) {
    }

    public void setViewModel(BaseViewModel viewModel) {
        this.baseViewModel = viewModel;
    }

    /**
     * ob must be a RequestItem, such as the one passed to the single-item onSuccess; any other
     * type throws ClassCastException.
     */
    protected BaseRootModel getObjectFromRequestItem(Object ob) {
        RequestItem ri = (RequestItem) ob;
        return ri.getModel();
    }

    protected List getListFromRequestItem(Object ob) {
        RequestItem ri = (RequestItem) ob;
        return ri.getList();
    }

    /**
     * Connects network results to the view. Success runs responsesAnalyze with the action code,
     * then the beforeSuccessRefresh hook, then successRefresh unless isRefresh is false. Failure
     * runs beforeFailureRefresh and then always runs failureRefresh. The no-argument onSuccess is
     * ignored.
     */
    public abstract class ActionCallBack extends ViewCallBack {
        int action;
        boolean isRefresh = true;
        public ActionCallBack(int action) {
            this.action = action;
        }
        public ActionCallBack(int action,boolean isRefresh) {
            this.action = action;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(List<RequestItem> list) {
            // Requires that the request path called onSuccess with the RequestItem list.
            responsesAnalyze(list,action);
            beforeSuccessRefresh();
            if(isRefresh) {
                successRefresh(action);
            }
        }
        public void beforeSuccessRefresh() {};
        public void beforeFailureRefresh() {};
        @Override
        public void onFailure(String errorMsg) {
            beforeFailureRefresh();
            failureRefresh(errorMsg, action);
        }
    }

    public void makeToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            // Unlike the activity helper, this builds a new Toast with the application context on
            // every call.
            Toast toast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    public void debug(String message) {
        Debug.Print(this, "wangz " + message);
    }
    
    public boolean hasContent(String text) {
        boolean result = false;
        // Same as a null-or-empty check, so text made only of whitespace counts as content.
        if(text != null && !text.equals("")) {
            result = true;
        }
        
        return result;
    }
    
    protected SimpleStorageUtil getCache(String cacheName) {
        // Only the first cacheName is used; later calls with any name return that same instance.
        if(storageUtil == null){
            storageUtil = new SimpleStorageUtil(cacheName);
        }
        return storageUtil;
    }
    
    protected void successRefresh(int action) {
        // Success sets status 666 on the shared view model, while failureRefresh records the
        // message and sets status 555; both then refresh the view, so baseViewModel must be set
        // through setViewModel and ibv must be assigned first.
        baseViewModel.setResultStatus(666);
        startRefresh(action);
    }
    protected void failureRefresh(String errorMsg,int action) {
        baseViewModel.setErrorInfo(errorMsg);
        baseViewModel.setResultStatus(555);
        startRefresh(action);
    }
    private void startRefresh(int action) {
        switch (action) {
        case ACTION_QUERY:
            ibv.refresh4Query(baseViewModel);
            break;
        case ACTION_INITIAL:
            ibv.refresh4Initial(baseViewModel);
            break;
        case ACTION_UPDATE:
            ibv.refresh4Update(baseViewModel);
            break;
        default:
            break;

        }
        // Cleared after every refresh, even for an unknown action, so canLoad allows the next
        // load.
        isLoading = false;
    }
    protected boolean canLoad() {
        // Test-and-set: returns true and marks loading when idle, and returns false while a load
        // is pending. Example: two calls before any refresh return true and then false; after
        // startRefresh, a third call returns true again.
        boolean result = isLoading;
        isLoading = true;
        return !result;
    }
}
