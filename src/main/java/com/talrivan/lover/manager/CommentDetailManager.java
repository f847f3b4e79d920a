/*
 * Loads the user's own comments in pages of 30 from "mycomments" and keeps them in a
 * CommentDetailViewModel. initial asks for page 1 tagged 122, update asks for the next page tagged
 * 123 while isLoading is false, and requestItemAnalyze either replaces or appends the view model's
 * comment list. The page number to ask for goes into tmpPage before a request and is copied into
 * page when the response is analysed.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.CommentModel;
import com.talrivan.lover.model.action.CommentDetailActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.CommentDetailViewModel;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailManager extends BaseManager {
    private CommentDetailViewModel viewModel;
    private CommentDetailActionModel actionModel;

    private final int INDEX_INIT = 1;
    private final int COUNT_INIT = 30;

    private String COMMENTDETAILLIST = "mycomments";

    private int page;
    private int tmpPage;

    public CommentDetailManager(BaseViewInterface context) {
        super();
        ibv = context;
        viewModel = new CommentDetailViewModel();
        setViewModel(viewModel);
    }

    @Override
    public void initial(BaseActionModel bam) {
        actionModel = (CommentDetailActionModel) bam;
        // With tmpPage at 1, page becomes 1 on the first response, so the next update asks for
        // page 2.
        tmpPage = INDEX_INIT;
        List<RequestItem> requests = new ArrayList<RequestItem>();
        requests.add(commentdetailList(INDEX_INIT, COUNT_INIT));
        startConn(requests, new ActionCallBack(122) {
        });
    }


    @Override
    public void update(BaseActionModel bam) {
        if (!isLoading) {
            isLoading = true;
            // Example: page 2 gives tmpPage 3, and page becomes 3 only once that response is
            // analysed.
            tmpPage = page + 1;
            List<RequestItem> requests = new ArrayList<RequestItem>();
            requests.add(commentdetailList(tmpPage, COUNT_INIT));
            // Pages after the first go through startConnUseOldInterface, while initial uses
            // startConn.
            startConnUseOldInterface(requests, new ActionCallBack(123) {
            });
        }
    }

    private RequestItem commentdetailList(int page_index, int page_count) {
        LXRequest request = new LXRequest();
        request.setInterface(COMMENTDETAILLIST);
        request.addProperty("page_index", page_index);
        // The page size goes out as comment_count, not page_count.
        request.addProperty("comment_count", page_count);
        request.setVersion(0);
        RequestItem ri = new RequestItem(request,
                new CommentModel(AppDataHelper.getInstance().loverManager.getLoverInfoModel().getGender()));
        return ri;
    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        // page takes tmpPage for every analysed response, whatever its tag.
        page = tmpPage;
        switch (type) {
            case 122:
                CommentModel commentModel = (CommentModel) ri.getModel();
                // The old list is cleared, then the response's list is set, so a reload drops all
                // earlier pages.
                viewModel.getCommentList().clear();
                viewModel.setCommentList(commentModel.getList());
                break;
            case 123: {
                CommentModel moreModel = (CommentModel) ri.getModel();
                viewModel.getCommentList().addAll(moreModel.getList());
            }
            break;
        }
    }
}
