/*
 * Holds the state a guest home page view reads: a GuestHomePageModel, a ChatListItem, several
 * boolean flags, and text fields for target, topics, props and skills. Both objects are created
 * together with the view model, so they are not null at construction. Each getter and setter only
 * reads or writes its field.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GuestHomePageModel;

//提供数据
public class GuestHomePageViewModel extends BaseViewModel{
    GuestHomePageModel guestHomePageModel=new GuestHomePageModel();
    ChatListItem chatItem=new ChatListItem();
    /**
     * The flags start false until set.
     */
    boolean isHideme;
    boolean isUpdateSuccess;
    boolean inService;
    /**
     * The strings start null, not empty, so callers must check them before use.
     */
    String target;
    String topics;
    String props;
    String skills;
    boolean isLover;

    public GuestHomePageModel getGuestHomePageModel() {
        return guestHomePageModel;
    }

    public void setGuestHomePageModel(GuestHomePageModel guestHomePageModel) {
        this.guestHomePageModel = guestHomePageModel;
    }

    public boolean isHideme() {
        return isHideme;
    }

    public void setIsHideme(boolean isHideme) {
        this.isHideme = isHideme;
    }

    public ChatListItem getChatItem() {
        return chatItem;
    }

    public void setChatItem(ChatListItem chatItem) {
        this.chatItem = chatItem;
    }

    public boolean isUpdateSuccess() {
        return isUpdateSuccess;
    }

    public void setIsUpdateSuccess(boolean isUpdateSuccess) {
        this.isUpdateSuccess = isUpdateSuccess;
    }

    public boolean isInService() {
        return inService;
    }

    public void setInService(boolean inService) {
        this.inService = inService;
    }
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public boolean isLover() {
        return isLover;
    }

    public void setIsLover(boolean isLover) {
        this.isLover = isLover;
    }
}
