package com.talrivan.lover.model;

/**
 * A showcased lover of assets/show_lover.json ("showlovers"). Its entries have the shape of the
 * lover list items, so it is parsed as a LoverListItem.
 */
public class ShowLoverModel extends LoverListItem {

    private static final long serialVersionUID = 6917203357000431512L;

}
