/*
 * View-type codes for chat rows: LEFT 0 for even positions, RIGHT 1 for odd.
 */
package com.zenvelix.chinese.view.page.chat;

public class ChatViewType {

  public static int LEFT = 0;
  public static int RIGHT = 1;

}
