/*
 * Binds the xUtils table named "DbGiftVO" to the fields inherited from DbVO, adding none.
 */
package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DbGiftVO")
public class DbGiftVO extends DbVO {

}
