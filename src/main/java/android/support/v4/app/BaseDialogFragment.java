package android.support.v4.app;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment{
    // androidx keeps these private: this class keeps its own copies
    private boolean mDismissed, mShownByMe, mViewDestroyed;
    private int mBackStackId = -1;

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss lets this run after the host saved its state without
        // throwing, but the add may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        mShownByMe = true;
        transaction.add(this, tag);
        mViewDestroyed = false;
        // The back stack id comes from a state-loss commit, so the entry may not survive a
        // restore.
        mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void dismiss() {
        if (!popOwnBackStackEntry()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // popBackStack throws once the state is saved; then the base class removes the fragment.
        if (isStateSaved() || !popOwnBackStackEntry()) {
            super.dismissAllowingStateLoss();
        }
    }

    // The base class cannot see the back stack id kept here, so pop the entry from this class.
    private boolean popOwnBackStackEntry() {
        FragmentManager manager = getFragmentManager();
        if (mBackStackId < 0 || manager == null) {
            return false;
        }
        int id = mBackStackId;
        mBackStackId = -1;
        mDismissed = true;
        mShownByMe = false;
        manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }
}
