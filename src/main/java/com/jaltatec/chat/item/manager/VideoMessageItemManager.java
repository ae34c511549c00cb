/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltatec.chat.item.manager;

public class VideoMessageItemManager {


}
