/*
 * Keeps fixed lover category tables in memory and turns category ids into names, without any
 * network request. Male categories use ids 14 to 26 and female ones use ids 1 to 13. The all list
 * reuses ids 1 to 13 and differs from the female list only in its first entry's name. Id lookups
 * search the male and female lists only, so names always come from the gendered tables.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.model.LoverCategoryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获得恋人选择的Manager，此处不使用消息分发
 *
 */
public class LoverCategoryManager {

	Context context;
	private List<LoverCategoryModel> male;

	private List<LoverCategoryModel> female;
	private List<LoverCategoryModel> all;

	public LoverCategoryManager(Context context) {
		super();
		male = new ArrayList<LoverCategoryModel>();
		male.add(new LoverCategoryModel(14, "虚拟男友"));
		male.add(new LoverCategoryModel(15, "迷人声线"));
		male.add(new LoverCategoryModel(16, "两性情感"));
		male.add(new LoverCategoryModel(17, "恋爱辅导"));
		male.add(new LoverCategoryModel(18, "角色扮演"));
		male.add(new LoverCategoryModel(19, "逗你开心"));
		male.add(new LoverCategoryModel(20, "听你倾诉"));
		male.add(new LoverCategoryModel(21, "正能量"));
		male.add(new LoverCategoryModel(22, "一起吐槽"));
		male.add(new LoverCategoryModel(23, "学霸分享"));
		male.add(new LoverCategoryModel(24, "工作心得"));
		male.add(new LoverCategoryModel(25, "排忧解难"));
		male.add(new LoverCategoryModel(26, "随便聊聊"));

		female = new ArrayList<LoverCategoryModel>();
		female.add(new LoverCategoryModel(1, "虚拟女友"));
		female.add(new LoverCategoryModel(2, "声音诱惑"));
		female.add(new LoverCategoryModel(3, "情感两性"));
		female.add(new LoverCategoryModel(4, "恋爱辅导"));
		female.add(new LoverCategoryModel(5, "角色扮演"));
		female.add(new LoverCategoryModel(6, "逗你开心"));
		female.add(new LoverCategoryModel(7, "听你倾诉"));
		female.add(new LoverCategoryModel(8, "正能量"));
		female.add(new LoverCategoryModel(9, "一起吐槽"));
		female.add(new LoverCategoryModel(10, "学霸分享"));
		female.add(new LoverCategoryModel(11, "工作心得"));
		female.add(new LoverCategoryModel(12, "排忧解难"));
		female.add(new LoverCategoryModel(13, "随便聊聊"));
		
		all = new ArrayList<LoverCategoryModel>();
		all.add(new LoverCategoryModel(1, "虚拟恋人"));
		all.add(new LoverCategoryModel(2, "声音诱惑"));
		all.add(new LoverCategoryModel(3, "情感两性"));
		all.add(new LoverCategoryModel(4, "恋爱辅导"));
		all.add(new LoverCategoryModel(5, "角色扮演"));
		all.add(new LoverCategoryModel(6, "逗你开心"));
		all.add(new LoverCategoryModel(7, "听你倾诉"));
		all.add(new LoverCategoryModel(8, "正能量"));
		all.add(new LoverCategoryModel(9, "一起吐槽"));
		all.add(new LoverCategoryModel(10, "学霸分享"));
		all.add(new LoverCategoryModel(11, "工作心得"));
		all.add(new LoverCategoryModel(12, "排忧解难"));
		all.add(new LoverCategoryModel(13, "随便聊聊"));
	}

	public List<LoverCategoryModel> getMaleList() {
		return male;
	}

	public List<LoverCategoryModel> getFeMaleList() {
		return female;
	}


	public List<LoverCategoryModel> getListFromGender(int gender){
		// 0 selects male; any other value, including unexpected ones, selects female.
		return gender == 0 ? male : female;
		
	}
	
	public String toLoveGategory(String[] list) {
		String str = "";
		// Each id must parse as an int or Integer.parseInt throws; ids found in neither list are
		// skipped, and each found name is followed by a space, so {"1","99","14"} gives "虚拟女友 虚拟男友
		// ".
		for (String id : list) {
			LoverCategoryModel vo = getLoverCategoryModelById(Integer
					.parseInt(id));
			if (vo != null)
				str += vo.getName() + " ";
		}
		return str;
	}

	public LoverCategoryModel getLoverCategoryModelById(int id) {
		// The all list is not searched, so id 1 yields the female list's name; male and female ids
		// do not overlap, so at most one entry matches.
		List<LoverCategoryModel> oList = new ArrayList<LoverCategoryModel>();
		oList.addAll(male);
		oList.addAll(female);
		
		Iterator<LoverCategoryModel> iterator = oList.iterator();
		while (iterator.hasNext()) {
			LoverCategoryModel model = iterator.next();
			if(model.getId() == id){
				return model;
			}
		}
		// Null for any id outside 1 to 26.
		return null;
	}

	/**
	 * 将以"-"或"|"分隔的恋人Id转换为名称，用"、"连接
	 */
	public String getLoverCategoryModelByIds(String ids) {
		String strOut = "";
		// Blank input yields "". A single id, or ids joined by "|", give their names.
		if (ids.trim().length() < 1) {
			strOut = "";
		} else {
			String splitStr = "-";
			// Turning "|" into "-" lets one split handle both separators, so "1|14" becomes
			// ["1","14"].
			String[] ids_b = ids.replace("|", "-").split(splitStr);
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < ids_b.length; i++) {
				String id = ids_b[i];
				// Blank pieces, such as the one before a leading "-", fall back to id 1.
				if (null == id || id.trim().length() < 1) {
					id = "1";
				}
				int id_i = new Integer(id);
				// An id in neither gendered list makes the lookup return null, so getName throws
				// NullPointerException; a non-numeric id throws NumberFormatException.
				stringBuffer.append(getLoverCategoryModelById(id_i).getName());
				if (i < ids_b.length) {
					stringBuffer.append("、");
				}
			}
			// Every name, the last one included, was followed by "、", so dropping the final
			// character gives "虚拟女友、虚拟男友" for "1|14".
			strOut = stringBuffer.toString().substring(0,
					stringBuffer.toString().length() - 1);
		}
		return strOut;
	}
	public List<LoverCategoryModel> getLoverCategoryModels(){
		// Returns the all list, not the gendered lists the lookups use.
		return all;
	}
}
