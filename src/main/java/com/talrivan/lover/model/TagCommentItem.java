/*
 * Holds a tag's text and a count, set through a constructor, the setters or JSON.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class TagCommentItem extends BaseModel {

  public TagCommentItem(String tagText) {
    this.tagText = tagText;
  }

  /**
   * Without an argument, the tag text starts as this fixed default literal rather than null.
   */
  public TagCommentItem() {
    tagText = "长得帅";
  }

  private String tagText;
  /**
   * Starts at 0. It changes only through setCount or initWithJsonObject.
   */
  private int count = 0;
  private boolean checked;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getTagText() {
    return tagText;
  }

  public void setTagText(String tagText) {
    this.tagText = tagText;
  }

  @Override public void initWithJsonObject(JSONObject jo) {
    // Reads the text from the name key and the count from the count key.
    tagText = setJO2Prop(jo, tagText, "name");
    count = setJO2Prop(jo, count, "count");
  }
}
