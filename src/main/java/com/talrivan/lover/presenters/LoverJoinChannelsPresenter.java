/*
 * Lets a lover join or leave channels. onCreate fetches the channel list, then initData marks
 * which selectable channels the lover already belongs to, and the view shows them. selectChannel
 * decides from the channel status whether to join directly, ask for authentication first, confirm
 * an exit, or only show a message, and joinOrExitChannel sends the change and rebuilds the marks.
 * clear drops the view, and every request callback that touches the view checks for that first.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.manager.ChannelManager;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.ILoverJoinChanelsView;
import com.talrivan.lover.widget.dialog.AuthDialog;
import com.talrivan.lover.widget.dialog.AuthExitDialog;

import java.util.ArrayList;
import java.util.List;

public class LoverJoinChannelsPresenter extends BasePresenter {
    private List<ChannelItem> list;
    private ILoverJoinChanelsView view;
    private ChannelManager channelManager;
    private LoverInfoModel loverModel;
    private ArrayList<ChannelItem> joinChannels;

    public LoverJoinChannelsPresenter(ILoverJoinChanelsView view) {
        super(view);
        this.view = view;
        channelManager = AppDataHelper.getInstance().channelManager;
        // initData marks against this lover model until editLoverInfoAfter reloads it.
        loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        view.showProgress();
        AppDataHelper.getInstance().httpService.channelList(new RequestHandler() {
            @Override
            public void onSuccess() {
                // Also guards against clear having nulled the view before the response arrived.
                if (view != null && !view.isFinishing()) {
                    view.hideProgress();
                    initData();
                    initUI();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code) {
                if (view != null && !view.isFinishing()) {
                    view.hideProgress();
                }
            }
        });
    }

    private void initData() {
        // Runs before the marking below, which only sets marks and never clears them.
        channelManager.removeAllChecked();
        list = channelManager.getCanSelectChannels();
        joinChannels = loverModel.getChannels();
        setStatus(joinChannels, list);
    }

    private void setStatus(List<ChannelItem> joinChannels, List<ChannelItem> list) {
        // For each joined channel, marks the first selectable channel with the same id and copies
        // its status; joined channels missing from list are skipped. The cost is the joined count
        // times the list size.
        for (ChannelItem myvo : joinChannels) {
            for (ChannelItem vo : list) {
                if (vo.getId() == myvo.getId()) {
                    vo.setChecked(true);
                    vo.setStatus(myvo.getStatus());
                    break;
                }
            }
        }
    }

    private void initUI() {
        view.showList(list);
        view.initUI();
    }

    public void clear() {
        // Callbacks that arrive later find view null and stop, so initData is never reached with
        // these nulled fields.
        list = null;
        joinChannels = null;
        loverModel = null;
        view = null;
        channelManager.clear();
    }

    public void selectChannel(final ChannelItem vo) {
        // Checked first, so a checked channel with id 1 shows this message and never reaches the
        // exit dialog, whatever its status.
        if (vo.getId() == 1 && vo.isChecked()) {
            view.makeToast(R.string.join_channels_msg2);
        } else if (vo.getStatus() == 0) {// 加入频道
            if (vo.getType() == 1) {// 需要认证
                AuthDialog dialog = new AuthDialog(view.getContext(), vo, new CallBackHandler() {
                    @Override
                    public void onCallBack(int index) {
                        // Index 1 opens profile editing without joining, and index 2 joins; any
                        // other index does nothing.
                        if (index == 1) {// 进入认证界面
                            view.startEditLoverInfo();
                        } else if (index == 2) {// 确认加入频道
                            joinOrExitChannel(vo.getId(), 1);
                        }
                    }
                });
                dialog.show();
            } else {// 不需要认证看直接加入频道
                joinOrExitChannel(vo.getId(), 1);
            }
        } else if (vo.getStatus() == 1) {// 退出频道 表明改频道在集合中
            AuthExitDialog dialog = new AuthExitDialog(view.getContext(), vo, new CallBackHandler() {
                @Override
                public void onCallBack(int index) {
                    if (index == 1) {
                        // Only index 1 from the exit dialog leaves the channel, using action -1.
                        joinOrExitChannel(vo.getId(), -1);
                    }
                }
            });
            dialog.show();
        } else if (vo.getStatus() == 2) {// 已经申请频道
            view.makeToast(R.string.join_channels_msg1);
        }
    }

    /**
     * 加入或退出频道
     *
     * @param id     频道id
     * @param action 1 加入，-1 退出
     */
    private void joinOrExitChannel(int id, int action) {
        AppDataHelper.getInstance().httpService.joinAndExitChannel(id, action, new RequestHandler() {
            @Override
            public void onStart() {
                if (view == null) return;
                view.showProgress();
            }

            @Override
            public void onSuccess() {
                // Returns early once clear has run.
                if (view == null) return;
                view.hideProgress();
                // Rebuilds the marks from channelManager and the held loverModel, then redraws.
                initData();
                view.refreshList();
            }

            @Override
            public void onFailure(int code) {
                if (view == null) return;
                view.hideProgress();
            }
        });
    }

    public void editLoverInfoAfter() {
        // Replaces the held model with the manager's current one. The profile is sent only when
        // its isUpdate is set, with empty callbacks, and the channel list is not redrawn here.
        loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        if (loverModel.isUpdate) {
            AppDataHelper.getInstance().loverManager.fillLoverProfile(new RequestHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int code) {

                }

            });
        }
    }

}
