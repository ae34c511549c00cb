/*
 * Shows one page built from a StubObject and a position passed in the fragment's arguments, labels
 * it with the caption and position, and wires five buttons. Four buttons ask the host activity to
 * switch to another page, and one opens a separate activity. The arguments must be set through
 * newInstance before the fragment attaches, because onAttach and onCreate both read them. Every
 * lifecycle callback logs under a TAG that onAttach extends, so each instance's log lines can be
 * told apart.
 */
package com.jaltatec.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.frame.activity.EFAppAccountActivity;
import com.jaltatec.frame.activity.EFAppAccountMainActivityInterface;
import com.jaltatec.frame.baseui.EFFragment;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.frame.xmlparse.EFRegistry;
import com.jaltatec.mobilemanager.R;

public class EFDefaultFragment extends EFFragment implements View.OnClickListener {

    /**
     * Starts as the simple class name; onAttach appends caption, hash code and position, so every
     * later log line names the instance it came from.
     */
    private String TAG = EFDefaultFragment.class.getSimpleName();

    private StubObject stubObject;

    private int position;

    private static final String ARG_POSITION = "position";

    /**
     * Packs the position and the stub into the argument bundle, which the fragment keeps when it
     * is re-created; onAttach and onCreate read both back under the same keys, so a key changed
     * here must change there too.
     */
    public static EFDefaultFragment newInstance(int position, StubObject stubObject) {
        EFDefaultFragment f = new EFDefaultFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putSerializable("stubObject", stubObject);
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the flag after the base class records it; nothing in this class reacts to the
        // visibility hint.
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("--", TAG + "_" + this.hashCode() + "------setUserVisibleHint--"
                + "isVisibleToUser:" + isVisibleToUser+"--"+"viewPager中的fragment显示隐藏时调用");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the stub straight from the arguments, because the stubObject field is filled
        // later, in onCreate.
        StubObject stubObject = (StubObject) getArguments().getSerializable("stubObject");
        // Example: caption "Home", hash code 12345 and position 2 give a TAG of
        // "EFDefaultFragment_Home_12345-2".
        TAG = TAG + "_" + stubObject.getCaption() + "_" + this.hashCode() + "-" + getArguments().getInt("position");
        Log.i("--", TAG + "------onAttach：");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("--", TAG + "------onCreate:" + savedInstanceState);

        Bundle bundle = getArguments();
        // onCreateView uses stubObject without a check, so the fragment relies on arguments
        // supplied through newInstance to fill these fields.
        if (bundle != null) {
            position = getArguments().getInt(ARG_POSITION);
            stubObject = (StubObject) bundle.getSerializable("stubObject");
        }

        getActivity();
        //嵌套fragment时，返回父Fragment
        getParentFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("--", TAG + "------onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ef_fragment_test, container, false);
        TextView captionTV = (TextView) view.findViewById(R.id.tv_caption);
        // Joins caption and position with an underscore, e.g. caption "Home" at position 0 reads
        // "Home_0".
        captionTV.setText(stubObject.getCaption() + "_" + position);
        // This fragment is the one listener for all five buttons; onClick tells them apart by view
        // id.
        view.findViewById(R.id.goto1_1).setOnClickListener(this);
        view.findViewById(R.id.goto2_2).setOnClickListener(this);
        view.findViewById(R.id.button_yyh).setOnClickListener(this);
        view.findViewById(R.id.button_yl).setOnClickListener(this);
        view.findViewById(R.id.button_yyh_activity).setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        // Every branch except the last acts only when the host activity implements
        // EFAppAccountMainActivityInterface; in any other host the click does nothing.
        int viewId = view.getId();
        if (viewId == R.id.goto1_1) {
            //使用Fragment提供的方式Activity
            Activity activity = getActivity();
            if (activity instanceof EFAppAccountMainActivityInterface) {
                EFAppAccountMainActivityInterface efAppAccountMainActivityInterface = (EFAppAccountMainActivityInterface) activity;
                // Fixed target: the two numbers are passed to gotoFragment exactly as written.
                efAppAccountMainActivityInterface.gotoFragment(1, 1);
            }
        } else if (viewId == R.id.goto2_2) {
            //使用Fragment提供的方式Activity
            Activity activity = getActivity();
            if (activity instanceof EFAppAccountMainActivityInterface) {
                EFAppAccountMainActivityInterface efAppAccountMainActivityInterface = (EFAppAccountMainActivityInterface) activity;
                efAppAccountMainActivityInterface.gotoFragment(2, 2);
            }
        } else if (viewId == R.id.button_yyh) {
            //使用Fragment提供的方式Activity
            Activity activity = getActivity();
            if (activity instanceof EFAppAccountMainActivityInterface) {
                EFAppAccountMainActivityInterface efAppAccountMainActivityInterface = (EFAppAccountMainActivityInterface) activity;
                // The target pair comes from a registry lookup by key instead of fixed numbers;
                // entries 0 and 1 of the returned array are passed on, so the registry must return
                // at least two values for this key.
                int[] positions = EFRegistry.getFragmentPositions("yingYongHao");
                efAppAccountMainActivityInterface.gotoFragment(positions[0], positions[1]);
            }
        } else if (viewId == R.id.button_yl) {
            //使用Fragment提供的方式Activity
            Activity activity = getActivity();
            if (activity instanceof EFAppAccountMainActivityInterface) {
                EFAppAccountMainActivityInterface efAppAccountMainActivityInterface = (EFAppAccountMainActivityInterface) activity;
                // Same lookup as the previous branch, under a different registry key.
                int[] positions = EFRegistry.getFragmentPositions("yuLe");
                efAppAccountMainActivityInterface.gotoFragment(positions[0], positions[1]);
            }
        } else if (viewId == R.id.button_yyh_activity) {
            // Opens a new activity through the frame utilities instead of switching pages in the
            // host, with null as the second argument.
            EFFrameUtils.pushActivity(EFAppAccountActivity.class, null);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, each lifecycle callback calls through to the base class and then only logs
        // under TAG; none of them changes state.
        Log.i("--", TAG + "------onActivityCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("--", TAG + "------onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("--", TAG + "------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("--", TAG + "------onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("--", TAG + "------onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("--", TAG + "------onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("--", TAG + "------onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("--", TAG + "------onDetach");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a marker entry to the saved state; onViewStateRestored logs the bundle it receives,
        // so the logs show whether the entry came back.
        outState.putString("test", "测试onSaveInstanceState");
        Log.i("--", TAG + "------onSaveInstanceState--outState:" + outState);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("--", TAG + "------onViewStateRestored--" +
                "savedInstanceState:" + savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs show and hide changes; these arrive here, not through setUserVisibleHint.
        Log.i("--", TAG + "------onHiddenChanged--" +
                "hidden:" + hidden+"--hide，show时调用此生命周期");
    }
}
