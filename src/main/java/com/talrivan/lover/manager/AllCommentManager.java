/*
 * Fetches a lover's comments page by page and derives a top-tag list for display. initial loads
 * page 1 as action 122, which resets the view model with all comments, the 18 highest-count tags
 * and the total like count. update requests the next page as action 123 and appends its comments.
 * The page counter advances only when a response is analyzed; until then tmpPage holds the
 * requested page.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.common.CommentTagComparator;
import com.talrivan.lover.model.CommentModel;
import com.talrivan.lover.model.TagCommentItem;
import com.talrivan.lover.model.action.CommentActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.CommentViewModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.LXRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AllCommentManager extends BaseManager {
	
	private final int INDEX_INIT = 1;
	private final int COUNT_INIT = 30;
	private final int INT_INIT = Integer.MIN_VALUE;
	
	private final static String COMMENTLIST = "commentlist";
	
	private CommentActionModel actionModel;
	private CommentViewModel viewModel;
	
	/**
	 * Last page whose response was applied; tmpPage is the page in flight.
	 */
	private int page;
	private int tmpPage;

	public AllCommentManager(BaseViewInterface ibv) {
		this.ibv = ibv;
		viewModel = new CommentViewModel();
		this.setViewModel(viewModel);
	}
	
	@Override
	public void initial(BaseActionModel bam) {
		actionModel = (CommentActionModel) bam;
		tmpPage = INDEX_INIT;
		List<RequestItem> items = new ArrayList<RequestItem>();
		items.add(commentList(actionModel.getGender(), actionModel.getLoverid(), actionModel.getEm_id(),INDEX_INIT, COUNT_INIT));
		startConn(items, new BaseManager.ActionCallBack(122) {});
	}
	
	@Override
	public void update(BaseActionModel bam) {
		// isLoading blocks a second update while one is already marked as loading.
		if (!isLoading) {
			isLoading = true;
			tmpPage = page + 1;
			List<RequestItem> items = new ArrayList<RequestItem>();
			items.add(commentList(actionModel.getGender(), actionModel.getLoverid(), actionModel.getEm_id(),tmpPage, COUNT_INIT));
			startConnUseOldInterface(items, new BaseManager.ActionCallBack(123) {});
		}
	}
	
	@Override
	protected void requestItemAnalyze(String url, RequestItem item, int action) {
		
		// Copies the requested page on every response, so page becomes 1 after initial and n+1
		// after an update from page n.
		page = tmpPage;
		
		switch (action) {
		
			case 122:
				viewModel.getCommentList().clear();
				viewModel.getTagCommentlist().clear();
				CommentModel model = (CommentModel)item.getModel();
				// 所有评论
				viewModel.setCommentList(model.getList());
				// 置顶评论
				viewModel.setTagCommentlist(getForefrontComment(model, 18));
				viewModel.setTotalZanNum(model.getTotal_zan_num());
				setViewModel(viewModel);
				break;
				
			case 123:
				CommentModel updateModel = (CommentModel)item.getModel();
				viewModel.getCommentList().addAll(updateModel.getList());
				break;
		}
	}
	
	/**
	 * 请求评论列表
	 * 
	 * @param gender
	 *            性别
	 * @param loverId
	 *            LoverId
	 * @param emid
	 *            环信Em_id
	 * @return
	 */
	private RequestItem commentList(int gender, int loverId, String emid, int page_index, int page_count){
		
		LXRequest request = new LXRequest();
		request.setInterface(COMMENTLIST);
		request.addProperty("page_index", page_index);
		request.addProperty("comment_count", page_count);
		// A lover id other than -1 takes precedence; otherwise a non-empty easemob id is sent, and
		// with neither the request names no target.
		if(loverId != -1){
			request.addProperty("loverid", loverId);
		} else if(!UnclassifiedTools.isEmpty(emid)){
			request.addProperty("easemob_u", emid);
		}
		request.setVersion(2);
		
		RequestItem ri = new RequestItem(request, new CommentModel(gender));
		
		return ri;
	}
	
	/**
	 * Keeps up to num tags with the largest counts in one pass. min stays 0 until the list fills,
	 * so tags with a count of 0 or below are never kept. Once full, a new tag replaces the first
	 * kept tag whose count equals min, but only if its count is strictly larger. Example with num
	 * 3 and counts 5, 2, 7, 4: 5, 2 and 7 fill the list and min becomes 2; 4 then replaces 2 and
	 * min becomes 4, leaving 5, 7, 4 before sorting.
	 */
	private List<TagCommentItem> getForefrontComment(CommentModel model, int num){
		
		List<TagCommentItem> list = model.getTagCommentlist();
		List<TagCommentItem> returnList = new ArrayList<TagCommentItem>();
		List<Integer> cnl = new ArrayList<Integer>();
		int min = 0;
		
		for (Iterator<TagCommentItem> it = list.iterator(); it.hasNext();){
			TagCommentItem item = it.next();
			if(item.getCount() > min){
				if(returnList.size() < num){
					if(returnList.size() == num-1){
						addItem(returnList, cnl, item);
						min = getMinInt(cnl);
					} else {
						addItem(returnList, cnl, item);
					}
					
				} else {
					// cnl mirrors returnList index by index, so index i names the same entry in
					// both lists.
					for (int i = 0; i < cnl.size(); i++) {
						
						if(cnl.get(i) == min){
							removeItem(returnList, cnl, i);
							addItem(returnList, cnl, item);
							min = getMinInt(cnl);
							break;
						}
					}
				}
			}
		}
        CommentTagComparator cc = new CommentTagComparator();
        if(returnList.size() > 1) {
            // Switches Collections.sort to the legacy merge sort; any exception from the sort is
            // printed and the list is returned as it stands.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(returnList, cc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return returnList;
	}
	
	/**
	 * Removes from both parallel lists at the same index so counts stay aligned with their items.
	 */
	private void removeItem(List returnList, List cnl, int i){
		returnList.remove(i);
		cnl.remove(i);
		return;
	}
	
	private void addItem(List returnList, List cnl, TagCommentItem item){
		returnList.add(item);
		cnl.add(item.getCount());
		return;
	}
	
	/**
	 * Returns Integer.MAX_VALUE for an empty list.
	 */
	private int getMinInt(List<Integer> list){
		int min = Integer.MAX_VALUE;
		for (Iterator<Integer> it = list.iterator(); it.hasNext();) {
			Integer integer = it.next();
			if(integer < min){
				min = integer;
			}
		}
		return min;
	}
}
