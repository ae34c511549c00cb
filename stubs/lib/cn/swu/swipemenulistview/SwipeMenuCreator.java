// Stand-in for the cn.swu swipe-menu list library (not the real library): fills each row's swipe menu.
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
