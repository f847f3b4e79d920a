/*
 * Display callbacks for a ranking screen. The presenter calls at most one show method per screen,
 * hiding progress first for the network-backed ones.
 */
package com.talrivan.lover.views;

public interface IUserRanksInfoView extends IView {

    /**
     * 显示VIP信息
     */
    void showVIPInfo(int vipTitle, int vipPoints);

    /**
     * 显示财富信息
     */
    void showRichInfo(int richPoints, int richRank, int richFirst, int richNumber100);

    /**
     * 显示经验信息
     */
    void showExpInfo(int expTitle, int expPoints, int expNextNeed);

    /**
     * 显示魅力信息
     */
    void showCharmInfo(int charmPoints, int charmRank, int charmFirst, int charmNumber100);
}
