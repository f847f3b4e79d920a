/*
 * Has no fields of its own and carries only what BaseActionModel provides.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class MainPageActionModel extends BaseActionModel {
}
