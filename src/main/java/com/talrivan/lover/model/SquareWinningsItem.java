package com.talrivan.lover.model;

/**
 * An entry of the square page's "lightnings" array. A lightning is what WinningModel parses, so it
 * is read the same way.
 */
public class SquareWinningsItem extends WinningModel {

    private static final long serialVersionUID = -4511843993950613794L;

}
