/*
 * Shows the blacklist that the presenter hands to showList and lets the user remove an entry by
 * long-pressing it. The dialog's single item sends the delete through the presenter and takes the
 * entry out of the adapter at once.
 */
package com.talrivan.lover.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.BlackListAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.presenters.BlackListPresenter;
import com.talrivan.lover.views.IBlackListView;
import com.talrivan.lover.widget.LXVerticalDialog;

import java.util.List;

public class BlackListActivity extends BaseActivity implements IBlackListView {
    private ListView listView;
    private BlackListAdapter adapter;
    private InputMethodManager inputMethodManager;
    private BlackListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_blacklist);
        initTitlebar(getString(R.string.black_list), true);
        initViews();

        presenter = new BlackListPresenter(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                LXVerticalDialog dialog = new LXVerticalDialog(BlackListActivity.this);
                dialog.setTitle("操作");
                dialog.setFirstItemText("从黑名单中删除");
                dialog.setOnFirstItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SquareGuestItem itemVo= (SquareGuestItem) adapterView.getItemAtPosition(position);
                        presenter.deleteBlankList(itemVo.getUid());
                        // The row leaves the list at once, without waiting for the presenter's
                        // delete to finish.
                        adapter.remove(itemVo);
                    }
                });
                dialog.show();
                return false;
            }
        });
    }

    @Override
    public void initUI() {
    }

    @Override
    public void showList(List<SquareGuestItem> list) {
        // Each call builds a new adapter on the given list; refreshList and the remove action both
        // need this to have run first.
        adapter = new BlackListAdapter(this, 1, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshList() {
        // Redraws the current adapter after its list has changed.
        adapter.notifyDataSetChanged();
    }
}
