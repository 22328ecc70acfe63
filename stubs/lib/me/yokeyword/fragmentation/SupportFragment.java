// Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentationx, not served here): an
// androidx Fragment that starts other fragments in its own container (add, hide itself, back
// stack), pops, and passes fragment results back to the fragment that started it for a result.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_RESULT_TARGET = "fragmentation_arg_result_target";
    private static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    private static final String ARG_RESULT_BUNDLE = "fragmentation_arg_result_bundle";

    /** The hosting activity, set when the fragment is attached. */
    public SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    /** Runs the action on the main thread after the current work there. */
    public void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        // No enter or exit animation is set here, unlike Fragmentation, whose start plays the
        // fragment animator (a vertical slide by default).
        getParentFragmentManager().beginTransaction()
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        getParentFragmentManager().putFragment(args, ARG_RESULT_TARGET, this);
        start(toFragment);
    }

    /** Leaves this fragment and shows the new one in its place. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        ISupportFragment pre = getPreFragment();
        int containerId = getId();
        fragmentManager.popBackStackImmediate();
        if (pre != null) {
            ((SupportFragment) pre).start(toFragment);
        } else {
            Fragment to = (Fragment) toFragment;
            String tag = to.getClass().getName();
            fragmentManager.beginTransaction()
                    .add(containerId, to, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction()
                .replace(getId(), to, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Closes this fragment and shows the one below it. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) return;
        SupportHelper.hideSoftInput(activity.getWindow().getDecorView());
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) return;
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_BUNDLE, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** A fragment started for a result hands it to its starter when it goes (RESULT_CANCELED if none was set). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE) || !isRemoving()) return;
        Fragment target;
        try {
            target = getParentFragmentManager().getFragment(args, ARG_RESULT_TARGET);
        } catch (IllegalStateException e) {
            return;
        }
        if (target instanceof ISupportFragment) {
            ((ISupportFragment) target).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, Activity.RESULT_CANCELED), args.getBundle(ARG_RESULT_BUNDLE));
        }
    }
}
