package com.talrivan.lover.model;

/**
 * Element type of UserWalletCashLogActivity.listData, which is declared but never filled; the
 * screen lists HistoryLogVO rows instead.
 */
public class TransactionItem {

}
