/*
 * Loads the channel list from the server and stores it in the view model list for the requested
 * gender. initial and query both request page 1 with 30 channels. initial tags the response as
 * action 122, which empties all three lists first; query uses action 121, which only replaces the
 * matching list. update just pushes the current view model back to the view.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.action.AllChannelActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.AllChannelViewModel;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.List;

public class AllChannelManager extends BaseManager {

	private final int GENDER_INIT = -1;
	private final int INDEX_INIT = 1;
	private final int COUNT_INIT = 30;
	private final int INT_INIT = Integer.MIN_VALUE;
	private final String STR_INIT = "";
	
	private final int BOTH_GENDER = -1;
	private final int MALE_GENDER = 0;
	private final int FEMALE_GENDER = 1;
	private final String CHANNELLIST = "channellist";
	
	/**
	 * Set by initial or query and read again when the response arrives, so one of them must run
	 * before requestItemAnalyze.
	 */
	AllChannelActionModel actionModel;
	AllChannelViewModel viewModel;

	int page;
	int tmpPage;
	
	public AllChannelManager(BaseViewInterface ibv) {
		
		this.ibv = ibv;
		viewModel = new AllChannelViewModel();
		this.setViewModel(viewModel);
	}

	@Override
	public void initial(BaseActionModel bam) {
		actionModel = (AllChannelActionModel) bam;
		List<RequestItem> items = new ArrayList<RequestItem>();
		items.add(channellist(actionModel.getGender(), INDEX_INIT, COUNT_INIT));
		startConn(items, new BaseManager.ActionCallBack(122) {});
	}

	@Override
	public void query(BaseActionModel bam) {
		actionModel = (AllChannelActionModel) bam;
		List<RequestItem> items = new ArrayList<RequestItem>();
		items.add(channellist(actionModel.getGender(), INDEX_INIT, COUNT_INIT));
		startConn(items, new BaseManager.ActionCallBack(121) {});
	}

	@Override
	public void update(BaseActionModel bam) {
		ibv.refresh4Update(viewModel);
	}

	@Override
	protected void requestItemAnalyze(String url, RequestItem item, int action) {
		
		// Case 122 has no break: after clearing the lists it falls through to the 121 handling.
		switch (action) {
		
			case 122:
				viewModel.getMaleChannels().clear();
				viewModel.getFemaleChannels().clear();
				viewModel.getAllchannels().clear();
			case 121:
				setViewModelWithGender((List<ChannelItem>) item.getList());
				break;
		}
	}
	
	/**
	 * Gender -1 fills the combined list, 0 the male list and 1 the female list; any other value
	 * changes no list but still calls refreshChannelList.
	 */
	private void setViewModelWithGender(List<ChannelItem> channels){
		switch (actionModel.getGender()) {
			case BOTH_GENDER:
				viewModel.setAllchannels(channels);
				break;
			case MALE_GENDER:
				viewModel.setMaleChannels(channels);
				break;
			case FEMALE_GENDER:
				viewModel.setFemaleChannels(channels);
				break;
		}
		viewModel.refreshChannelList();
	}
	
	/**
	 * 获取所有频道
	 * @param gender 性别，-1:both,0:male,1:female
	 */
	public RequestItem channellist(int gender, int page_index, int page_count){
		
		LXRequest request = new LXRequest();
		request.setInterface(CHANNELLIST);
		request.addProperty("gender", gender);
		request.addProperty("page_index", page_index);
		request.addProperty("page_count", page_count);
		request.setVersion(0);
		// The response is parsed into ChannelItem objects collected in the new list.
		RequestItem ri = new RequestItem(request, new ArrayList<ChannelItem>(), new ChannelItem());
		return ri;
	}
}
