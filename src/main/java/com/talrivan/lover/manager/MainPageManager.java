/*
 * Loads and pages the home screen: banners, recommended channels and channel members. initial
 * first shows a cached view model when one exists, then fetches all three lists in one batch.
 * query fetches the same batch without reading the cache, and update fetches only the next page of
 * members. Replies come through requestItemAnalyze, which fills the view model, and each full
 * batch saves the view model back to the cache before the view refreshes. tmpPage and page track
 * the page in flight and the last analyzed page.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.ChannelLovers;
import com.talrivan.lover.model.HomeBannerItem;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.action.MainPageActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.MainPageViewModel;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class MainPageManager extends BaseManager{
    private final int TYPE_INIT = 1;
    private final int INDEX_INIT = 1;
    private final int COUNT_INIT = 20;
    /**
     * INT_INIT and STR_INIT mark optional request parameters that the builders leave out.
     */
    private final int INT_INIT = Integer.MIN_VALUE;
    private final String STR_INIT = "";

    private final String HOMEBANNERS = "homebanners";
    private final String RECOMMENDCHANNELS = "recommendchannels";
    private final String CHANNELLOVERS = "channellovers";

    MainPageViewModel viewModel;
    MainPageActionModel actionModel;

    public static final String ACTION_LVR = "lvr";
    public static final String ACTION_USR = "usr";
    public static final String ACTION_CHN = "chn";
    public static final String ACTION_SHA = "sha";
    public static final String ACTION_H5 = "h5";
    public static final String ACTION_ADV = "adv";

    private final String MAINPAGE = "mainpage";

    int tmpPage;
    int page;

    public MainPageManager(BaseViewInterface context){
        ibv = context;
        viewModel = new MainPageViewModel();
        setViewModel(viewModel);
    }

    @Override
    public void initial(BaseActionModel bam) {
        // A cached model is shown at once; the fresh batch below then overwrites its banners,
        // channels and member list when the reply arrives.
        if (loadViewModel()){
            ibv.refresh4Initial(viewModel);
        }

        tmpPage = INDEX_INIT;

        List<RequestItem> requests = new ArrayList<RequestItem>();
        requests.add(homebanners());
        requests.add(recommendchannels(STR_INIT));
        requests.add(channellovers(INT_INIT, TYPE_INIT, INT_INIT, tmpPage, COUNT_INIT));

        startConnUseOldInterface(requests, new ActionCallBack(122) {
            @Override
            public void beforeSuccessRefresh() {
                // Saves the view model to the cache before the view is refreshed with it.
                saveViewModel();
            }
        });
    }

    @Override
    public void query(BaseActionModel bam) {
        tmpPage = INDEX_INIT;
        List<RequestItem> requests = new ArrayList<RequestItem>();
        requests.add(homebanners());
        requests.add(recommendchannels(STR_INIT));
        requests.add(channellovers(INT_INIT, TYPE_INIT, INT_INIT, tmpPage, COUNT_INIT));

        startConnUseOldInterface(requests, new ActionCallBack(122) {
            @Override
            public void beforeSuccessRefresh() {
                saveViewModel();
            }
        });
    }

    @Override
    public void update(BaseActionModel bam) {
        // isLoading blocks a second page request while one runs. The next page is page + 1 and is
        // kept in tmpPage until a reply is analyzed.
        if (!isLoading){
            isLoading = true;
            tmpPage = page + 1;

            List<RequestItem> requests = new ArrayList<RequestItem>();
            requests.add(channellovers(INT_INIT, TYPE_INIT, INT_INIT, tmpPage, COUNT_INIT));
            startConnUseOldInterface(requests, new ActionCallBack(123) {
            });
        }
    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        // Set for every reply in a batch, before any empty-page check.
        page = tmpPage;
        if (requestInterface.equals(HOMEBANNERS)){
            viewModel.setBanners(ri.getList());
        } else if (requestInterface.equals(RECOMMENDCHANNELS)){
            viewModel.setChannels(ri.getList());
        } else if (requestInterface.equals(CHANNELLOVERS)){
            ChannelLovers lovers = (ChannelLovers) ri.getModel();
            viewModel.setChannelLovers(lovers);
            // 122 replaces the accumulated members; 123 appends, and an empty page reports the
            // no-more-data message instead.
            switch (type) {
                case 122:
                    viewModel.getLovers().clear();
                    break;
                case 123:
                    if (lovers.getLovers().isEmpty()){
                        failureRefresh("没有更多的数据了！", 123);
                        return;
                    }
                    break;
            }
            // Skips members already in the list, using LoverListItem equality; a page with B and C
            // after A and B leaves A, B, C.
            for (LoverListItem item : lovers.getLovers()){
                if (!viewModel.getLovers().contains(item)){
                    viewModel.getLovers().add(item);
                }
            }
        }
    }



    public RequestItem homebanners(){
        LXRequest request = new LXRequest();
        request.setInterface(HOMEBANNERS);

        RequestItem ri = new RequestItem(request, new ArrayList<HomeBannerItem>(), new HomeBannerItem());

        return ri;
    }

    public RequestItem recommendchannels(String org_ids){
        LXRequest request = new LXRequest();
        request.setInterface(RECOMMENDCHANNELS);

        // Passing STR_INIT leaves org_ids out, as the initial and query batches do.
        if (!org_ids.equals(STR_INIT)) {
            request.addProperty("org_ids", org_ids);
        }

        RequestItem ri = new RequestItem(request, new ArrayList<ChannelItem>(), new ChannelItem());

        return ri;
    }

    /**
     * 获取指定机构成员
     *
     * <pre>
     * <b>Parameters:</b>
     * id:机构ID
     * </pre>
     */
    public RequestItem channellovers(int id, int type, int gender, int page_index,
                                     int page_count) {
        LXRequest request = new LXRequest();
        request.setInterface(CHANNELLOVERS);
        // id and gender are optional and INT_INIT leaves them out, while type, page_index and
        // page_count are always sent with request version 1.
        if (id != INT_INIT) {
            request.addProperty("id", id);
        }
        request.addProperty("type", type);
        if(gender!=INT_INIT) {
            request.addProperty("gender", gender);
        }
        request.addProperty("page_index", page_index);
        request.addProperty("page_count", page_count);
        request.setVersion(1);

        RequestItem ri = new RequestItem(request, new ChannelLovers());

        return ri;
    }


    private SimpleStorageUtil getCache() {
        return getCache("mainpagecache");
    }

    private void saveViewModel(){
        getCache().save(MAINPAGE, viewModel);
    }

    /**
     * Replaces viewModel with the cached one, or with a fresh model when the cache has none, and
     * registers it again with the base class. Returns true only when the cache had one.
     */
    private boolean loadViewModel(){
        boolean result = false;

        loadViewModelFromSP();
        if (viewModel != null){
            debug("Initial with SP!");
            result = true;
        } else {
            viewModel = new MainPageViewModel();
        }

        setViewModel(viewModel);
        return result;
    }

    private void loadViewModelFromSP(){
        // Casts whatever was stored under MAINPAGE in the mainpagecache storage; a null result
        // means nothing was cached.
        viewModel = (MainPageViewModel) getCache().load(MAINPAGE);
    }
}
