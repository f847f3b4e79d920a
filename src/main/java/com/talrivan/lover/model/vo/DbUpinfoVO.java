/*
 * Binds the xUtils table named "DbUpinfoVO" to the fields inherited from DbVO, adding none.
 */
package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DbUpinfoVO")
public class DbUpinfoVO extends DbVO {

}
