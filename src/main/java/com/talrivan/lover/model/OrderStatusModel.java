/*
 * Serializable holder for an order's status code, plus separate text, action label and action code
 * for the guest side and for the lover side. The public constants give named integer codes grouped
 * by hundreds: one chat code, one wallet code, two order codes in the 300s and two refund codes in
 * the 400s.
 */
package com.talrivan.lover.model;

import java.io.Serializable;

public class OrderStatusModel implements Serializable {

  public static final int CHAT = 101;
  public static final int WALLET = 201;

  public static final int ORDER_CONFIRM = 301;
  public static final int ORDER_REFUND_REQUEST = 302;

  public static final int ORDER_REFUND_PROCESS = 401;
  public static final int ORDER_REFUND_REPRESENTATION = 402;

  /**
   * Fixing the UID keeps serialized instances readable after compatible field changes, instead of
   * relying on a value computed from the class shape.
   */
  private static final long serialVersionUID = -4574474515433678753L;
  private String guestText;
  private String guestActionText;
  private int guestActon;
  private String loverText;
  private String loverActionText;
  private int loverAction;

  private int status;

  public String getGuestText() {
    return guestText;
  }

  public void setGuestText(String guestText) {
    this.guestText = guestText;
  }

  public String getGuestActionText() {
    return guestActionText;
  }

  public void setGuestActionText(String guestActionText) {
    this.guestActionText = guestActionText;
  }

  public int getGuestActon() {
    return guestActon;
  }

  public void setGuestActon(int guestActon) {
    this.guestActon = guestActon;
  }

  public String getLoverText() {
    return loverText;
  }

  public void setLoverText(String loverText) {
    this.loverText = loverText;
  }

  public String getLoverActionText() {
    return loverActionText;
  }

  public void setLoverActionText(String loverActionText) {
    this.loverActionText = loverActionText;
  }

  public int getLoverAction() {
    return loverAction;
  }

  public void setLoverAction(int loverAction) {
    this.loverAction = loverAction;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
