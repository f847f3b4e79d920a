/*
 * Lists the comments for either a lover id or an emid taken from the intent, loaded through a
 * CommentDetailManager. initial serves both the first load and pull-to-refresh, and update serves
 * load-more. Results come back through refresh4Initial and refresh4Update, which stop the list's
 * spinner before passing the result to statusHandler. A successful first load builds the adapter
 * and shows the empty-state layout when there are no comments.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.CommentDetailAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseListActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.CommentDetailManager;
import com.talrivan.lover.model.action.CommentDetailActionModel;
import com.talrivan.lover.model.view.CommentDetailViewModel;

/**
 * 评论详情界面
 */

public class CommentDetailActivity extends BaseListActivity implements BaseViewInterface{

    private CommentDetailAdapter adapter;
    private LinearLayout no_data_ll;
    private CommentDetailViewModel viewModel;
    private BaseActionInterface manager;
    private CommentDetailActionModel actionModel;
    private int loverid = -1;
    private String emid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initTitlebar(getString(R.string.comment_detail),true);

        loverid = getIntent().getIntExtra("loverid",-1);
        // The field keeps its default when the extra is absent, so it is never null.
        if(getIntent().getStringExtra("emid")!=null){
            emid = getIntent().getStringExtra("emid");
        }
        actionModel = new CommentDetailActionModel();
        // A lover id wins; emid is sent only when no "loverid" extra came in (-1).
        if(loverid!=-1){
            actionModel.setLoverid(loverid);
        }else{
            actionModel.setEmid(emid);
        }
        manager = new CommentDetailManager(this);
        manager.initial(actionModel);

        no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);
        setXlistView(R.id.list_comment_detail);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {

    }

    @Override
    public void onRefresh() {
        manager.initial(actionModel);
    }

    @Override
    public void onLoadMore() {
        manager.update(actionModel);
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        onLoad(xListView);
        statusHandler(bvm, 122);
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        viewModel = (CommentDetailViewModel) bvm;
        adapter = new CommentDetailAdapter(this,viewModel.getCommentList());
        // Shows the empty-state layout only when the loaded list has no comments.
        no_data_ll.setVisibility(viewModel.getCommentList().size()==0?View.VISIBLE:View.GONE);
        xListView.setAdapter(adapter);
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        onLoad(xListView);
        statusHandler(bvm, 123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        viewModel = (CommentDetailViewModel) bvm;
        // Load-more reuses the adapter from the first load and just asks it to redraw.
        adapter.notifyDataSetChanged();
    }

}
