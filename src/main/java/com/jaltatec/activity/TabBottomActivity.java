package com.jaltatec.activity;

/**
 * The main screen that login opens (LoginManager) and the chat screens return to by name: the
 * tab screen of TabBottomActivityWithCache, whose menus come from the Registry when no
 * "listobj" extra is given.
 */
public class TabBottomActivity extends TabBottomActivityWithCache {
}
