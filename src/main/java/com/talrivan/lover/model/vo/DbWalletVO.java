/*
 * Binds the xUtils table named "DbWalletVO" to the fields inherited from DbVO, adding none.
 */
package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DbWalletVO")
public class DbWalletVO extends DbVO {
}
