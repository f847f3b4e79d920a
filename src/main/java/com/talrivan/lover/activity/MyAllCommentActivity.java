/*
 * Shows a lover's received feedback: a header with the total like count and tag impressions, above
 * a paged comment list in an XListView. onCreate reads from the intent which lover to show, fills
 * a CommentActionModel and asks AllCommentManager for the first page. Pull-to-refresh repeats that
 * initial load, and load-more asks for an update with the same model. Results come back through
 * the BaseViewInterface callbacks. In detail mode, a title bar button opens CommentDetailActivity
 * for the same lover.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.MyCommentAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.AllCommentManager;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.TagCommentItem;
import com.talrivan.lover.model.action.CommentActionModel;
import com.talrivan.lover.model.view.CommentViewModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.TagViewGroup;
import com.talrivan.lover.widget.refresh.XListView;

import java.util.List;

public class MyAllCommentActivity extends BaseActivity implements
        XListView.IXListViewListener, BaseViewInterface, View.OnClickListener {
    private XListView myall_comments;
    private TextView totalZanNum;
    private LinearLayout zanNum, impression, remark, no_data_ll;
    private TagViewGroup tag_comment;

    private List<CommentListItem> commentListItems;

    private MyCommentAdapter adapter;
    private BaseActionInterface manager;

    private CommentActionModel actionModel;
    private CommentViewModel viewModel;

    /**
     * -1 means the intent carried no lover id; gender defaults to 2 when absent.
     */
    private int loverid = -1, gender;

    private String easemob_u = "";
    private boolean detail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        gender = getIntent().getIntExtra("gender", 2);
        loverid = getIntent().getIntExtra("loverid", -1);
        easemob_u = getIntent().getStringExtra("easemob_u");
        detail = getIntent().getBooleanExtra("detail", false);
        initViews();
        // detail is true when the caller passes detail=true, as MeFragment.openCommentActivity
        // does; only then does the title bar get the button handled in onClick.
        if (detail) {
            initTitlebar(getString(R.string.my_coment), true);
            setTitlebarRightButton(getString(R.string.comment_detail), this);
        } else {
            initTitlebar(getString(R.string.all_comments), true);
        }
        manager = new AllCommentManager(this);
        actionModel = new CommentActionModel();

        // A lover id takes precedence, and the easemob id is used only when no id was passed; with
        // neither, the model carries only the gender.
        if (loverid != -1) {
            actionModel.setLoverid(loverid);
        } else if (!UnclassifiedTools.isEmpty(easemob_u)) {
            actionModel.setEm_id(easemob_u);
        }
        actionModel.setGender(gender);
        manager.initial(actionModel);
    }

    private void initViews() {
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        LayoutInflater inflater = LayoutInflater.from(this);
        myall_comments = (XListView) findViewById(R.id.myall_comments);
        // The header is inflated without a parent and added before any adapter is set in
        // successInitalRefresh, which ListView requires on older platform versions.
        View view = inflater.inflate(R.layout.activity_all_comment_header, null);
        totalZanNum = (TextView) view.findViewById(R.id.total_zan_num);
        zanNum = (LinearLayout) view.findViewById(R.id.zan_num_ll);
        impression = (LinearLayout) view.findViewById(R.id.impression_ll);
        remark = (LinearLayout) view.findViewById(R.id.remark_ll);
        tag_comment = (TagViewGroup) view.findViewById(R.id.tag_comment);
        myall_comments.addHeaderView(view);
        myall_comments.setPullRefreshEnable(true);
        myall_comments.setPullLoadEnable(true);
        myall_comments.setAutoLoadEnable(true);
        myall_comments.setXListViewListener(this);
        myall_comments.setRefreshTime(getTime() + " ");
        myall_comments.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the first-page load with the same action model.
        manager.initial(actionModel);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks the manager for an update using the same action model as the initial
        // load.
        manager.update(actionModel);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        // Both result paths call onLoad on the list first and then statusHandler; they differ only
        // in the code passed, 122 here and 123 for updates.
        onLoad(myall_comments);
        statusHandler(bvm, 122);
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        CommentViewModel viewModel = (CommentViewModel) bvm;
        List<TagCommentItem> items = viewModel.getTagCommentlist();
        showInitUi(viewModel);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Cleared first so a refresh does not duplicate the tag chips; for example, a tag with
        // text T and count 5 shows as "T (5)".
        tag_comment.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TagCommentItem item = items.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.comment_tag_item, null);
            textView.setText(item.getTagText() + " (" + item.getCount() + ")");
            tag_comment.addView(textView);
        }
        totalZanNum.setText("共收到" + viewModel.getTotalZanNum() + "个赞");
        commentListItems = viewModel.getCommentList();
        // A new adapter is built on every initial load, replacing the one from any earlier
        // refresh.
        adapter = new MyCommentAdapter(this, commentListItems);
        myall_comments.setAdapter(adapter);
    }

    private void showInitUi(CommentViewModel viewModel) {
        // Each header section is hidden when its data is empty, and the no-data panel shows only
        // when all three are empty.
        zanNum.setVisibility(viewModel.getTotalZanNum() == 0 ? View.GONE : View.VISIBLE);
        impression.setVisibility(viewModel.getTagCommentlist().size() == 0 ? View.GONE : View.VISIBLE);
        remark.setVisibility(viewModel.getCommentList().size() == 0 ? View.GONE : View.VISIBLE);
        if (viewModel.getCommentList().size() == 0 && viewModel.getTagCommentlist().size() == 0 && viewModel.getTotalZanNum() == 0) {
            no_data_ll.setVisibility(View.VISIBLE);
        } else {
            no_data_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        onLoad(myall_comments);
        statusHandler(bvm, 123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        CommentViewModel viewModel = (CommentViewModel) bvm;
        commentListItems = viewModel.getCommentList();
        // Uses the adapter created in successInitalRefresh, so an update must follow an initial
        // load.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_titlebar_rightBtn:
                Intent intent = new Intent(this, CommentDetailActivity.class);
                // Same precedence as onCreate, but the easemob id is passed on under the key emid.
                if (loverid != -1) {
                    intent.putExtra("loverid", loverid);
                } else if (!UnclassifiedTools.isEmpty(easemob_u)) {
                    intent.putExtra("emid", easemob_u);
                }
                startActivity(intent);
                break;
        }
    }

}
