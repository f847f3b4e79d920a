/*
 * Copies the signed-in user's profile from a JSON object into the shared UserInfoModel, keeps the
 * uid, nickname and lover flag through AppDataHelper, and saves the user to the database.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResult extends BaseResult {
    @Override
    public void parseData(JSONObject data) {
        UserInfoModel user = AppDataHelper.getInstance().userInfoManager.getUserInfoModel();
        // Fields are read in order, and the first missing key throws. Fields set before that point
        // stay on the shared model, UID and nickname may already be kept, and the database save
        // and isUpdate reset are skipped.
        try {
            user.setId(data.getInt("uid"));//id
            AppDataHelper.getInstance().saveUID(user.getId());
            user.setNickname(data.getString("nickname")); //昵称
            AppDataHelper.getInstance().saveNickname(user.getNickname());
            user.setPhone(data.getString("phone_num")); //手机号

            user.setBloodType(data.getString("blood_type")); //血型

            user.setDistrict(data.getString("district")); //区域
            user.setGender(data.getInt("gender")); //当前登录的用户性别
            user.setAvatar(data.getString("avatar"));

            user.setDepartment(data.getString("department"));
            user.setRemarks(data.getString("usersigh"));

            String job = data.getString("job");
            // A job of "-1" is stored as an empty string.
            if(job.equals("-1")) job = "";
            user.setJob(job);

            user.setIsLover(data.getInt("is_lover"));
            AppDataHelper.getInstance().saveIsLover(user.getIsLover());
            String birthday = data.getString("birthday");
            // An empty birthday, or one longer than 10 characters, is replaced with the fixed
            // default. For example, "1990-08-16T00" has 13 characters and is replaced.
            if(birthday.equals("") || birthday.length() > 10)
                birthday = "1990-08-16";
            user.setBirthday(birthday);
            user.setInterests(data.getString("interests"));
            user.setHideme(data.getInt("hideme"));
            user.setVipPoints(data.getInt("vip_points"));
            // Cleared only after every field has been read successfully.
            user.isUpdate = false;

            // 保存到数据库
            DbHelper.getInstance().saveUserInfo(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int errorCode) {

    }
}
