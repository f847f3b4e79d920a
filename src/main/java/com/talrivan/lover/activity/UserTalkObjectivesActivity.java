/*
 * Shows a grid of selectable labels that the user toggles and then saves or abandons. The
 * presenter supplies the labels through initHobbiesGrid, and each tap flips one label's checked
 * flag and sets the presenter's isChange flag. The title bar's save button routes to
 * presenter.save, and the back arrow routes to presenter.close. showDialog builds an abandon-edit
 * confirmation on first use; its right button closes the screen with RESULT_CANCELED.
 */
package com.talrivan.lover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LabelAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.presenters.UserTalkObjectivesPresenter;
import com.talrivan.lover.views.IUserTalkObjectivesView;
import com.talrivan.lover.widget.LXDialog;

import java.util.List;

public class UserTalkObjectivesActivity extends BaseActivity implements IUserTalkObjectivesView,
        View.OnClickListener {

    private UserTalkObjectivesPresenter presenter;
    private GridView hobbiesGrid;
    /**
     * Created on the first showDialog call and reused by every later call.
     */
    LXDialog dialogCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_talk_objectives);
        initTitlebar(this.getString(R.string.interest), true);
        // Passing this as the listener makes the right button's clicks arrive in onClick under the
        // Button_titlebar_rightBtn case.
        this.setTitlebarRightButton(getString(R.string.save), this);

        initViews();

        // The presenter is created after initViews, so any view callback it makes with this
        // activity already finds hobbiesGrid assigned.
        presenter = new UserTalkObjectivesPresenter(this);
    }

    private void initViews() {
        hobbiesGrid = (GridView) this.findViewById(R.id.hobbies_grid);
    }

    @Override
    public void initUI() {
        
    }

    @Override
    public void initHobbiesGrid(List<LabelModel> list) {
        // Declared final so the anonymous item listener below can refresh this same adapter.
        final LabelAdapter adapter = new LabelAdapter(this, R.layout.common_grid_item, list);
        hobbiesGrid.setAdapter(adapter);
        hobbiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flipping the checked flag and notifying the adapter redraws the cell. isChange
                // is set on every tap, so tapping a label twice leaves it as it started but still
                // reports a change.
                LabelModel vo = (LabelModel) parent.getItemAtPosition(position);
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                presenter.isChange = true;
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_titlebar_back_arrow:
                presenter.close();
                break;
            case R.id.Button_titlebar_rightBtn:
                presenter.save();
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        // Lazy creation means the message and the right-button listener are attached only once.
        if (dialogCancel == null) {
            dialogCancel = new LXDialog(this);
            dialogCancel.setMessage(getString(R.string.abandon_edit));
            dialogCancel.setRightButtonClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the activity closes with RESULT_CANCELED and
                    // no result data.
                    dialogCancel.dismiss();
                    closeActivity(Activity.RESULT_CANCELED, null);
                }
            });
        }
        dialogCancel.show();
    }

}
