/*
 * Fetches paged channel lover lists from the "channellovers" interface and keeps two lists in the
 * view model, one for the ONLINE type and one for the ZAN_NUM type. initial and query both reload
 * page 1 through getList, and update asks for the next page while isLoading is false; each first
 * copies id, type and gender from the action model into fields. Responses come back through
 * requestItemAnalyze tagged 121, 122 or 123, and the current type field picks which list is
 * replaced or appended. page is set only in the callbacks' beforeSuccessRefresh hooks, never when
 * a request is sent.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.ChannelLovers;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.action.ChannelActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.ChannelViewModel;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class ChannelLoversManager extends BaseManager {
    ChannelViewModel viewModel;

    private final int INDEX_INIT = 1;
    private final int COUNT_INIT = 10;
    /**
     * Marks "not set": channellovers leaves out id or gender when they equal Integer.MIN_VALUE.
     */
    private final int INT_INIT = Integer.MIN_VALUE;

    private final String CHANNELLOVERS = "channellovers";

    /**
     * Type values that pick the view-model list a response goes into. Any other type leaves both
     * lists as they are but still rebuilds the combined list.
     */
    public static final int ONLINE = 1;
    public static final int ZAN_NUM = 2;

    public ChannelLoversManager(BaseViewInterface context) {
        super();
        ibv = context;
        viewModel = new ChannelViewModel();
        setViewModel(viewModel);
    }

    @Override
    public void initial(BaseActionModel bam) {
        // Tag 122 makes requestItemAnalyze clear the like list before storing the response.
        getList(bam, 122);
    }

    @Override
    public void query(BaseActionModel bam) {
        // Tag 121 replaces the list for the current type without clearing the like list first.
        getList(bam, 121);
    }

    private void getList(BaseActionModel bam, int action) {
        // bam must be a ChannelActionModel, or the cast throws ClassCastException.
        actionModel = (ChannelActionModel) bam;
        setPropsFromActionModel();
        List<RequestItem> requests = new ArrayList<RequestItem>();
        requests.add(channellovers(id, type, gender, INDEX_INIT, COUNT_INIT));
        startConn(requests, new ActionCallBack(action) {
            @Override
            public void beforeSuccessRefresh() {
                // A reload resets page to 1, so the next update asks for page 2.
                page = INDEX_INIT;
            }
        });
    }

    @Override
    public void update(BaseActionModel bam) {
        // While a page load is marked in progress, further update calls are dropped rather than
        // queued.
        if (!isLoading) {
            isLoading = true;
            actionModel = (ChannelActionModel) bam;
            setPropsFromActionModel();
            // The requested page waits in tmpPage and only becomes page in beforeSuccessRefresh.
            // Example: after a reload page is 1, so this asks for page 2.
            tmpPage = page + 1;
            List<RequestItem> requests = new ArrayList<>();
            requests.add(channellovers(id, type, gender, tmpPage, COUNT_INIT));
            startConn(requests, new ActionCallBack(123) {
                @Override
                public void beforeSuccessRefresh() {
                    setPropsFromTmpProps();
                }
            });
        }
    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        // Responses for other interfaces are ignored. The raw response is stored in the view model
        // before the tag-specific step runs.
        if (requestInterface.equals(CHANNELLOVERS)) {
            ChannelLovers lovers = (ChannelLovers) ri.getModel();
            viewModel.setChannelLovers(lovers);
            switch (type) {
                case 121:
                    setChannelLovers(lovers);
                    break;

                case 122:
                    viewModel.getLoversLike().clear();
                    setChannelLovers(lovers);
                    break;

                case 123:
                    // An empty page adds nothing and leaves the combined list unrebuilt.
                    if (!lovers.getLovers().isEmpty()) {
                        addChannelLovers(lovers);
                    }
                    break;
            }
        }
    }

    /**
     * Appends only items that contains (equals) does not already find in the target list, so a
     * repeated item is not added twice.
     */
    private void addChannelLovers(ChannelLovers lovers) {
        switch (type) {
            case ONLINE:
                for (LoverListItem item : lovers.getLovers()) {
                    if (!viewModel.getLoversOnline().contains(item)) {
                        viewModel.getLoversOnline().add(item);
                    }
                }
                break;
            case ZAN_NUM:
                for (LoverListItem item : lovers.getLovers()) {
                    if (!viewModel.getLoversLike().contains(item)) {
                        viewModel.getLoversLike().add(item);
                    }
                }
                break;
        }
        setLovers();
    }

    /**
     * Replaces the whole list for the current type with the response's list; the other type's list
     * is kept.
     */
    private void setChannelLovers(ChannelLovers lovers) {
        switch (type) {
            case ONLINE:
                viewModel.setLoversOnline(lovers.getLovers());
                break;
            case ZAN_NUM:
                viewModel.setLoversLike(lovers.getLovers());
                break;
        }
        setLovers();
    }

    /**
     * The combined list always has the online list at index 0 and the like list at index 1,
     * whatever the current type.
     */
    private void setLovers() {
        List<List<LoverListItem>> loversList = new ArrayList<>();
        loversList.add(viewModel.getLoversOnline());
        loversList.add(viewModel.getLoversLike());
        viewModel.setLovers(loversList);
    }

    ChannelActionModel actionModel;
    int page;
    int tmpPage;
    int gender;
    int id;
    int type;

    private void setPropsFromActionModel() {
        id = actionModel.getId();
        type = actionModel.getType();
        debug("channellovers type = " + actionModel.getType());
        gender = actionModel.getGender();
    }

    private void setPropsFromTmpProps() {
        page = tmpPage;
    }

    /**
     * Example: with id equal to Integer.MIN_VALUE and gender 2, the request carries type, gender,
     * page_index and page_count but no id.
     */
    public RequestItem channellovers(int id, int type, int gender, int page_index, int page_count) {
        LXRequest request = new LXRequest();
        request.setInterface(CHANNELLOVERS);
        if (id != INT_INIT) {
            request.addProperty("id", id);
        }
        request.addProperty("type", type);
        if (gender != INT_INIT) {
            request.addProperty("gender", gender);
        }
        request.addProperty("page_index", page_index);
        request.addProperty("page_count", page_count);
        request.setVersion(1);
        RequestItem ri = new RequestItem(request, new ChannelLovers());
        return ri;
    }
}
