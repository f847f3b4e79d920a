/*
 * Manages the paged lover list screen: it builds "loverlist" and "loverbanners" requests, merges
 * the responses into a LoverListViewModel and hands that model to the view through ibv. initial()
 * first shows any view model cached under "loverlistcache", then fetches page one plus the
 * banners. query() refetches page one only when a refresh is asked for or a filter changed.
 * update() prefetches the next page, so each call shows the page fetched by the call before it.
 * Requested filters live in the tmp* fields and are copied into the committed fields only when a
 * list response is analyzed, which is how query() detects changes, while the list(...) overloads
 * are a separate path that fills list or listForResult directly.
 */
package com.talrivan.lover.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.manager.interfaces.LoverListManagerInterface;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.action.LoverListActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.CategoryViewItem;
import com.talrivan.lover.model.view.LoverListViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoverListManager extends BaseManager implements LoverListManagerInterface {

    /**
     * Interface names sent in requests; requestItemAnalyze compares a response's interface with
     * these to decide how to merge it.
     */
    private final String listInterface = "loverlist";
    private final String bannersInterface = "loverbanners";

    LoverListActionModel actionModel;
    LoverListViewModel viewModel;

    /**
     * Filled through loadCachedData by the cache-backed list(...) overload and handed out by
     * getInstance; the view-model path never touches it.
     */
    List<LoverListItem> list;
    /**
     * Destination of the gender-aware list(...) overload; it is cleared at the start of each such
     * call, so callers read it after their callback fires.
     */
    public List<LoverListItem> listForResult;

    private final String LOVERLIST = "loverlist";

    public static int LOVERS_INIT = 10;//数据个数初始
    public static int LOVERS_COUNT = 10;//数据个数更新

    /**
     * Committed filters and page, meaning the values of the last list response that was analyzed;
     * update() derives the next page from page_index.
     */
    int type = 5, gender = -1, page_index = 1;
    String stext = "", stype = "";
    /**
     * Pending filters and page for the request in flight, copied from the action model by
     * setModel; tmpPage is not read from the action model but reset to 1 there.
     */
    int tmpType = 5, tmpGender = -1, tmpPage;
    String tmpStext = "", tmpStype = "";

    private final int PAGE_INIT = 1;
    private final int TYPE_INIT = 5;
    private final int GENDER_INIT = -1;

    /**
     * loverList accumulates every item already placed in the view model so later pages can drop
     * duplicates; it is cleared whenever page one reloads.
     */
    List loverList;
    List tmpList;

    public static final int SEARCH_TYPE_MALE = 0;
    public static final int SEARCH_TYPE_FEMALE = 1;
    public static final int SEARCH_TYPE_NEW = 2;
    public static final int SEARCH_TYPE_FAVORATE = 3;
    public static final int SEARCH_TYPE_PROMOTED = -1;

    @Override
    @Deprecated
    public List<LoverListItem> getInstance() {
        if (list == null) {
            list = new ArrayList<LoverListItem>();
        }
        return list;
    }

    /**
     * Sets neither ibv nor viewModel nor the loverList/tmpList collections; only the
     * BaseViewInterface constructor sets those.
     */
    public LoverListManager(Context context) {
        list = new ArrayList<>();
        listForResult = new ArrayList<>();
    }

    public LoverListManager(BaseViewInterface context) {

        this.ibv = context;
        list = new ArrayList<LoverListItem>();
        listForResult = new ArrayList<>();
        viewModel = new LoverListViewModel();
        setViewModel(viewModel);
        loverList = new ArrayList();
        tmpList = new ArrayList();

    }

    /**
     * Action 122 makes requestItemAnalyze reset loverList and start a prefetch of page two; the
     * merged model is then saved to the cache and shown again.
     */
    @Override
    public void initial(BaseActionModel bam) {

        if (loadViewModel()) {
            ibv.refresh4Initial(viewModel);
        }

        // setModel must run before the requests are built, because it fills tmpType, tmpGender,
        // tmpStext and tmpStype and resets tmpPage to 1.
        setModel(bam);

        List<RequestItem> requestList = new ArrayList<RequestItem>();
        requestList.add(loverlist(tmpType, tmpGender, tmpPage, LOVERS_INIT, tmpStext, tmpStype));
        requestList.add(loverbanners());

        startConn(requestList, new ActionCallBack(122) {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccess(List<RequestItem> requestItems) {

                responsesAnalyze(requestItems, 122);
                saveViewModel();
                ibv.refresh4Initial(viewModel);

            }
        });

    }

    /**
     * Reloads page one only when the action model asks for a refresh or a filter differs from the
     * committed one, e.g. type 5 committed and type 2 requested. Action 121 makes
     * requestItemAnalyze clear both loverList and tmpList, reset the refresh flag and prefetch
     * page two.
     */
    @Override
    public void query(BaseActionModel bam) {

        setModel(bam);

        if (actionModel.isRefresh() ||
                tmpType != type || tmpGender != gender || !TextUtils.equals(tmpStype, stype) || !TextUtils.equals(tmpStext, stext)) {

            startConn(loverlist(tmpType, tmpGender, tmpPage, LOVERS_INIT, tmpStext, tmpStype),
                    new ActionCallBack(121) {
                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });

        }

    }

    /**
     * Shows the page prefetched by the previous call, if there is one, then requests the following
     * page with LOVERS_COUNT items. With page_index 1 after initial, the first call requests page
     * 2; when it arrives, hasTmpList turns true and page_index becomes 2, and the next call
     * displays it and requests page 3.
     */
    @Override
    public void update(BaseActionModel bam) {

        debug("hasTmpList = " + hasTmpList);
        // isUpdate keeps a second page request from starting while one is pending. It is cleared
        // in onSuccess and onFailure.
        if (!isUpdate) {

            isUpdate = true;
            if (hasTmpList) {

                ibv.refresh4Update(viewModel);//前端显示服务器返回的更新数据
                hasTmpList = false;

            }

            // Because page_index only moves when a response is analyzed, a failed request is
            // retried with the same page on the next call.
            tmpPage = page_index + 1;//用前端的page_index，而不是模型的tmpPage
            startConn(loverlist(tmpType, tmpGender, tmpPage, LOVERS_COUNT, tmpStext, tmpStype),
                    new ViewCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onSuccess(List<RequestItem> requestItems) {

                            isUpdate = false;
                            hasTmpList = true;
                            debug("hasTmpList = " + hasTmpList);
                            // Action 123 falls to the default branch, so the new page is
                            // de-duplicated and stored in the view model without clearing
                            // loverList.
                            responsesAnalyze(requestItems, 123);

                        }

                        @Override
                        public void onFailure(String errorMsg) {

                            isUpdate = false;

                        }
                    });
        }

    }

    /**
     * hasTmpList is true while a fetched page sits in viewModel but has not yet been passed to
     * refresh4Update.
     */
    boolean isUpdate = false;
    boolean hasTmpList = false;

    /**
     * A null action model is replaced by a default LoverListActionModel; any other BaseActionModel
     * must be a LoverListActionModel, or the cast throws ClassCastException.
     */
    private void setModel(BaseActionModel bam) {

        if (bam == null) {
            actionModel = new LoverListActionModel();
        } else {
            actionModel = (LoverListActionModel) bam;
        }
        tmpPage = PAGE_INIT;
        setTmpPropsFromActionModel();

    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem requestItem, int action) {

        if (requestInterface == listInterface) {

            // Committing the pending filters first means update(null) below computes the next page
            // from the page just loaded.
            setPropsFromTmpProps();

            switch (action) {
                case 122:
                    // update(null) runs before this page is added to loverList; if an earlier
                    // update is still pending, isUpdate makes the call do nothing, and no prefetch
                    // starts.
                    loverList.clear();
                    hasTmpList = false;
                    update(null);
                    break;
                case 121:
                    loverList.clear();
                    tmpList.clear();
                    actionModel.setIsRefresh(false);
                    hasTmpList = false;
                    update(null);
                    break;
                default:
                    break;
            }

            List temp = new ArrayList();
            List result = requestItem.getList();
            // 剔除已经显示过的条目
            for (Iterator it = result.iterator(); it.hasNext(); ) {
                if (loverList.contains(it.next())) {
                    it.remove();
                }
            }
            viewModel.setLoverList(result);
            loverList.addAll(result);

        }

        // Banners are appended after the fixed local entry built by getCategory, so that entry
        // always comes first.
        if (requestInterface == bannersInterface) {

            List<CategoryViewItem> categoryList = getCategory();
            categoryList.addAll(requestItem.getList());
            viewModel.setCategoryList(categoryList);

        }

    }

    private void setTmpPropsFromActionModel() {
        tmpType = actionModel.getType();
        tmpGender = actionModel.getGender();
        tmpStext = actionModel.getKeyword();
        tmpStype = actionModel.getStype();
    }

    /**
     * Runs only when a list response arrives, turning the pending request into the committed state
     * that query() compares against.
     */
    private void setPropsFromTmpProps() {
        type = tmpType;
        gender = tmpGender;
        page_index = tmpPage;
        stext = tmpStext;
        stype = tmpStype;
    }

    private List<CategoryViewItem> getCategory() {
        List<CategoryViewItem> category = new ArrayList<CategoryViewItem>();
        category.add(new CategoryViewItem("速配聊天", "http://images.app.example/images/supei.png"));
        return category;
    }

    private List<TypeItem> getType() {
        List<TypeItem> type = new ArrayList<TypeItem>();

        return type;
    }

    /**
     * Banner request with no parameters, paired with an empty list and a CategoryViewItem in its
     * RequestItem.
     */
    public RequestItem loverbanners() {

        LXRequest request = new LXRequest();
        request.setInterface(bannersInterface);

        RequestItem ri = new RequestItem(request, new ArrayList(), new CategoryViewItem());
        return ri;

    }

    /**
     * Builds one list request carrying all six filters; query() and update() fill them from the
     * tmp* fields.
     */
    public RequestItem loverlist(int type, int gender, int page, int volumn, String keyword, String catetory) {

        LXRequest request = new LXRequest();
        request.setInterface(listInterface);
        request.addProperty("type", type);
        request.addProperty("gender", gender);
        request.addProperty("page_index", page);
        request.addProperty("lovers_count", volumn);
        request.addProperty("stext", keyword);
        request.addProperty("stype", catetory);

        RequestItem ri = new RequestItem(request, new ArrayList(), new LoverListItem());
        return ri;

    }

    /**
     * Path without gender or keyword: on success the responses are written to the cached-data
     * store and read back into list through loadCachedData, while error responses are ignored.
     */
    @Override
    public void list(int type, int page, int volumn, final ViewCallBack callback) {

        final Conn conn = new Conn();

        final LXRequest request = new LXRequest();
        request.setInterface("loverlist");
        request.addProperty("type", type);
        request.addProperty("page_index", page);
        request.addProperty("lovers_count", volumn);

        conn.addRequest(request);

        conn.startWithCallback(callback, new ModelCallBack() {

            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                conn.saveCachedData(conn.getRequestList());
                loadCachedData(request);
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {

            }
        });

    }

    /**
     * Parses the cached JSON array for the request and appends each item that list does not
     * already contain. Null or empty data leaves list unchanged, and on a JSONException the items
     * parsed before the bad entry stay added.
     */
    @Override
    public void loadCachedData(LXRequest request) {

        String data = app.cachedDataUtil.getDataContentByRequest(request);
        Debug.Print(this, "Catched Data:" + data);

        if (data != null && !data.isEmpty()) {

            JSONArray ja;

            try {

                ja = new JSONArray(data);
                for (int i = 0; i < ja.length(); i++) {
                    LoverListItem lli = new LoverListItem();
                    lli.initWithJsonObject(ja.getJSONObject(i));

                    if (!list.contains(lli)) {
                        list.add(lli);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void list(int type, int page, int volumn, String keyword, String catetory, final ViewCallBack callback) {

        final Conn conn = new Conn();

        final LXRequest request = new LXRequest();
        request.setInterface("loverlist");
        request.addProperty("type", type);
        request.addProperty("page_index", page);
        request.addProperty("lovers_count", volumn);
        request.addProperty("stext", keyword);
        request.addProperty("stype", catetory);

        startConn(conn, request, new ArrayList<LoverListItem>(), new LoverListItem(), callback);

    }

    /**
     * Gender-aware variant whose results land in listForResult, which is emptied before the
     * request starts.
     */
    public void list(int type, int gender, int page, int volumn, String keyword, String catetory, final ViewCallBack callback) {

        final Conn conn = new Conn();

        final LXRequest request = new LXRequest();
        request.setInterface("loverlist");
        request.addProperty("type", type);
        request.addProperty("gender", gender);
        request.addProperty("page_index", page);
        request.addProperty("lovers_count", volumn);
        request.addProperty("stext", keyword);
        request.addProperty("stype", catetory);

        listForResult.clear();

        startConn(conn, request, listForResult, new LoverListItem(), callback);

    }

    /**
     * Stored under the LOVERLIST key in the "loverlistcache" storage, the same slot
     * loadViewModelFromSP reads.
     */
    private void saveViewModel() {
        getCache().save(LOVERLIST, viewModel);
    }

    /**
     * Returns true only when a view model was found in the cache; otherwise a new empty one is
     * created. Either way the model is registered with setViewModel, so later merges write into
     * it.
     */
    private boolean loadViewModel() {

        boolean result = false;

        loadViewModelFromSP();

        if (viewModel != null) {
            debug("Initial with SP!");
            result = true;
        } else {
            viewModel = new LoverListViewModel();
        }

        setViewModel(viewModel);
        return result;
    }

    private void loadViewModelFromSP() {
        viewModel = (LoverListViewModel) getCache().load(LOVERLIST);
    }

    private SimpleStorageUtil getCache() {
        return getCache("loverlistcache");
    }
}
