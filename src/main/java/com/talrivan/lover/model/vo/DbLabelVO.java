package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Declares the xUtils table "DbLabelVO"; all fields are inherited from DbVO.
 */
@Table(name = "DbLabelVO")
public class DbLabelVO extends DbVO {

}
