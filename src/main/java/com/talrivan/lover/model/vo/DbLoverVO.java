/*
 * Binds the xUtils table named "DbLoverVO" to the fields inherited from DbVO, adding none.
 */
package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DbLoverVO")
public class DbLoverVO extends DbVO {


}
