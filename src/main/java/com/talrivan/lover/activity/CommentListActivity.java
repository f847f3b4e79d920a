/*
 * Shows a paged list of comments for one lover, fetched 20 at a time by CommentManager and
 * gathered into listData. onCreate and the pull-to-refresh gesture both call onRefresh, which
 * clears the list and requests page 1. Scrolling to the bottom makes AutoLoadListener call
 * nextPage, which requests curPage again. The shared ViewCallBack appends each returned page and
 * advances curPage only when the page had items. It then asks the adapter to refresh and ends the
 * refresh indicator when the connection finishes.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.CommentListAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.manager.CommentManager;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.utils.AutoLoadListener;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AutoLoadListener.AutoLoadCallBack {
    //用户信息
    int loverid = -1;
    /**
     * Used as the query key only when loverid is still -1, meaning the intent carried no loverid
     * extra; if this is also null, getData sends no request.
     */
    String easemob_u = "";

    ListView lvComment;

    CommentListAdapter adapter;
    PullRefreshLayout pullRefreshLayout;

    //数据管理
    CommentManager commentManager;

    //当前获取数据的页数
    int curPage = 0;
    //每页获取的数据数
    private final int PAGE_SIZE = 20;

    //列表数据
    public List<CommentListItem> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initTitlebar(getString(R.string.comment_list), true);
        loverid = getIntent().getIntExtra("loverid", -1);
        easemob_u = getIntent().getStringExtra("easemob_u");

        //初始化数据管理器、列表数据等
        commentManager = new CommentManager(this);

        listData = new ArrayList<>();

        adapter = new CommentListAdapter(this);

        initView();
        onRefresh();
    }

    private void initView() {
        lvComment = (ListView) findViewById(R.id.ListView_CommentListActivity_commentList);
        //滚动到底部时自动加载下一页
        AutoLoadListener listener = new AutoLoadListener(this,false);
        lvComment.setOnScrollListener(listener);

        lvComment.setAdapter(adapter);

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.PullRefreshLayout_CommentListActivity_pullToRefresh);
        pullRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Pages are numbered from 1 here. curPage moves on only in onSuccess after a non-empty
        // page, so a page that came back empty is requested again by the next nextPage call.
        curPage = 1;
        if (listData == null) listData = new ArrayList<>();
        listData.clear();

        getData();
    }

    @Override
    public void nextPage() {
        getData();
    }

    private void getData(){
        if (loverid != -1)
            commentManager.query(loverid, curPage, PAGE_SIZE, callback);
        else if (easemob_u != null) commentManager.queryByEasemob(easemob_u, curPage, PAGE_SIZE, callback);
    }

    private void refreshUI() {
        adapter.refresh();
    }

    ViewCallBack callback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            // The callback carries no rows itself; they are read from the list held by the
            // manager's shared instance after the query completes.
            List<CommentListItem> queryList = commentManager.getInstance().getList();

            Debug.Print(this, "评论列表数据请求成功");

            if (queryList.size() > 0){
                // Example: after a refresh curPage is 1; a first page of 20 rows raises it to 2,
                // so the next nextPage asks for page 2.
                curPage++;
                for (CommentListItem element : queryList) {
                    listData.add(element);
                }

                refreshUI();
            } else {
                Debug.Print(this, "评论列表没有更多数据了");
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            Debug.Print(this, "评论列表数据请求失败：" + errorMsg);
            makeToast(getString(R.string.comment_list) + getString(R.string.load) + getString(R.string.failed) + ": " + errorMsg);
        }

        @Override
        public void onConnectionFinish() {
            // The current time in milliseconds is divided by 1000, so DateTimeUtil.getDate is
            // given seconds; the label records when the last load ended.
            pullRefreshLayout.onComplete(getString(R.string.last_refresh) + DateTimeUtil.getDate(System.currentTimeMillis()/1000));
        }
    };
}
