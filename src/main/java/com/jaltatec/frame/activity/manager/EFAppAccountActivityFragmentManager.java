/*
 * Swaps content fragments in R.id.fragment_container by tab index. Each fragment is tagged with
 * the prefix plus its index so it can be found again. currentPosition starts at -1, so the first
 * showFragment always runs a transaction. In cached mode the target is added or re-shown and the
 * previous fragment is hidden. In uncached mode the container's content is replaced. A null stub
 * list selects the messages screen, whose fragment class is loaded by name with EFChatFragment as
 * the fallback.
 */
package com.jaltatec.frame.activity.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.xml.StubObject;
import com.jaltatec.frame.fragment.EFAppAccountFragment;
import com.jaltatec.frame.fragment.EFChatFragment;
import com.jaltatec.mobilemanager.R;

import java.util.List;

public class EFAppAccountActivityFragmentManager {
    private static final String FRAGMENT_TAG_PREFIX = "EFAppAccountActivity_fragment_tag_";
    /**
     * -1 matches no tab index, which forces a transaction on the first call.
     */
    private int currentPosition = -1;
    private FragmentManager fragmentManager;

    public EFAppAccountActivityFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    /**
     * 显示指定下标的Fragment
     *
     * @param targetPosition   目标下标
     * @param twoLevelStubList 显示的Fragment的数据
     * @param isCacheFragment  目标Fragment是否可缓存
     */
    public Fragment showFragment(int targetPosition, List<StubObject> twoLevelStubList, boolean isCacheFragment) {
        Fragment targetFragment;
        // Asking for the current position does no transaction and only looks up the tagged
        // fragment. This returns null if nothing with that index was ever added, for example after
        // setCurrentPosition jumps to an unseen index.
        if (currentPosition == targetPosition) {
            targetFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + currentPosition);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (isCacheFragment) {
                // The target is shown first and the old fragment hidden afterwards, both in one
                // transaction, so the switch commits as a single step.
                targetFragment = showFragmentRaw(fragmentTransaction, targetPosition, twoLevelStubList);

                Fragment currentFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + currentPosition);
                if (currentFragment != null && !currentFragment.isHidden()) {
                    fragmentTransaction.hide(currentFragment);
                }
            } else {
                if (twoLevelStubList == null) {
                    try {
                        // The class is loaded by name through reflection, so it need not be
                        // available at compile time. Any exception, including a missing class, a
                        // failed construction or a failed cast, falls back to EFChatFragment.
                        targetFragment = (Fragment) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment").newInstance();
                    } catch (Exception e) {
                        targetFragment = new EFChatFragment();
                        e.printStackTrace();
                    }
                } else {
                    targetFragment = EFAppAccountFragment.newInstance(targetPosition, twoLevelStubList);
                }
                // replace removes whatever the container holds, so returning to a tab builds a new
                // fragment from its stubs.
                fragmentTransaction.replace(R.id.fragment_container, targetFragment, FRAGMENT_TAG_PREFIX + targetPosition);
            }
            fragmentTransaction.commit();
            // Updated right after commit is queued. The commit itself runs later on the main
            // thread.
            currentPosition = targetPosition;
        }
        return targetFragment;
    }

    private Fragment showFragmentRaw(FragmentTransaction fragmentTransaction, int position, List<StubObject> twoLevelStubList) {
        // A fragment already tagged with this index is reused with its state kept. A new one is
        // created only when none is found.
        Fragment willShowFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + position);
        if (willShowFragment == null) {
            //消息界面
            if (twoLevelStubList == null) {
                try {
                    willShowFragment = (Fragment) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment").newInstance();
                } catch (Exception e) {
                    willShowFragment = new EFChatFragment();
                    e.printStackTrace();
                }
            } else {
                willShowFragment = EFAppAccountFragment.newInstance(position, twoLevelStubList);
            }
            fragmentTransaction.add(R.id.fragment_container, willShowFragment, FRAGMENT_TAG_PREFIX + position);
        } else {
            if (willShowFragment.isHidden()) {
                fragmentTransaction.show(willShowFragment);
            }
        }
        return willShowFragment;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
