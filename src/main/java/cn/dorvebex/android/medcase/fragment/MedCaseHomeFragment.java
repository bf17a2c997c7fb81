/*
 * Hosts a web page in a child QuickFragment and passes platform callbacks through to it. onCreate
 * reads a QuickBean, taking it from saved state first and from the arguments otherwise, along with
 * two button flags and two strings. onViewCreated then reuses the child already in the container
 * or adds a new one. If the bean has no page URL, it finishes the activity instead. onResume
 * registers a login-refresh receiver that reloads the child's web view, and onDestroyView
 * unregisters it. Activity results and the camera, album and video permission results go to the
 * child and its file chooser.
 */
package cn.dorvebex.android.medcase.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import cn.dorvebex.android.jsBridgeApi.KnowledgeApi;

import cn.dorvebex.android.common.util.ToastUtil;
import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.FileChooser;
import com.quick.jsbridge.view.QuickFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import cn.dorvebex.android.common.util.BroadcastHelper;

import cn.dorvebex.android.R;

public class MedCaseHomeFragment extends Fragment {
    public String from;
    public QuickBean bean;
    public QuickFragment quickFragment;
    private boolean closeBackBtn;
    private boolean showCloseBtn;
    private String certifyFromSpread;
    /**
     * Non-null only while registered. onResume sets it and onDestroyView clears it, so resuming
     * again never registers a second receiver.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * The shared KnowledgeApi flag is reset even when notifications are disabled, so it is used up
     * without a toast in that case.
     */
    private void showSubscribeToast() {
        if (KnowledgeApi.shouldShowSuccess) {
            if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled())
                cn.dorvebex.android.common.util.ToastUtil.show(getActivity(), "病例库消息提醒已开启~");
            KnowledgeApi.shouldShowSuccess = false;
        }
    }

    /**
     * A saved bean takes priority, so after recreation the copy written by onSaveInstanceState is
     * used. The other values are not saved and are always re-read from the arguments. Missing
     * booleans default to false, and missing strings stay null.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (QuickBean) savedInstanceState.getSerializable("bean");
        } else if (getArguments() != null && getArguments().containsKey("bean")) {
            bean = (QuickBean) getArguments().getSerializable("bean");
        }
        Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
            closeBackBtn = args.getBoolean("close_back_btn", false);
            showCloseBtn = args.getBoolean("show_close_btn", false);
            certifyFromSpread = args.getString("certify_from_spread");
        }
    }


    public static MedCaseHomeFragment newInstance(Bundle args) {
        MedCaseHomeFragment fragment = new MedCaseHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the child from the values set in readArguments, so it must run after onCreate.
     * commit() is asynchronous: quickFragment is assigned before the child is actually attached.
     */
    public void addQuickFragment(int viewId) {
        quickFragment = QuickFragment.newInstance(bean, from, closeBackBtn, showCloseBtn, certifyFromSpread);
        getChildFragmentManager().beginTransaction().add(viewId, quickFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before a child exists are handled only by the base class.
        if (quickFragment != null) {
            quickFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_medcase_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field lets the next onResume register a fresh receiver once the view is
        // recreated.
        if (loginReceiver != null) {
            requireActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * Request codes 101, 102 and 103 are camera, album and video, as the toasts show. On a grant,
     * the chooser starts the matching picker on the child with request code 8193, 8194 or 8196,
     * and the result comes back through the forwarding in onActivityResult. Only grantResults[0]
     * is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:	//拍照
                FileChooser fileChooser = quickFragment.getWebloaderControl().getPageLoad().getFileChooser();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fileChooser != null)
                        fileChooser.getPhotoSelector().requestSysCamera(quickFragment, 8193);
                } else {
                    // Passing null to the chooser's callback finishes the web page's pending file
                    // request without a file, so the page is not left waiting.
                    ToastUtil.toastShort(getActivity(), "拍照权限被拒绝！");
                    if (fileChooser != null)
                        fileChooser.filePathCallback(null);
                }
                break;
            case 102:
                fileChooser = quickFragment.getWebloaderControl().getPageLoad().getFileChooser();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fileChooser != null)
                        fileChooser.getPhotoSelector().requestPhotoPick(quickFragment, 8194);
                } else {
                    ToastUtil.toastShort(getActivity(), "相册权限被拒绝！");
                    if (fileChooser != null)
                        fileChooser.filePathCallback(null);
                }
                break;
            case 103:
                fileChooser = quickFragment.getWebloaderControl().getPageLoad().getFileChooser();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fileChooser != null)
                        fileChooser.getPhotoSelector().requestVideoPick(quickFragment, 8196);
                } else {
                    ToastUtil.toastShort(getActivity(), "视频权限被拒绝！");
                    if (fileChooser != null)
                        fileChooser.filePathCallback(null);
                }
                break;
            // Any other request code goes to the base class unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (loginReceiver == null) {
            loginReceiver = new LoginRefreshReceiver();
            BroadcastHelper.register(getActivity(), loginReceiver, "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
        }
        // Checked on every resume, so the toast appears on the first resume after the flag is set
        // elsewhere.
        showSubscribeToast();
        FragmentTrackHelper.trackFragmentResume(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the bean is saved; the other fields come back from getArguments, which the fragment
        // keeps.
        if (bean != null)
            outState.putSerializable("bean", bean);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty pageUrl finishes the host activity, so this screen never stays open
        // without a page to load.
        if (bean != null && !TextUtils.isEmpty(bean.pageUrl)) {
            // After a configuration change the child manager restores the QuickFragment itself.
            // Reusing it avoids adding a second child to the same container.
            Fragment existing = getChildFragmentManager().findFragmentById(R.id.fragment_container);
            if (existing instanceof QuickFragment)
                quickFragment = (QuickFragment) existing;
            else
                addQuickFragment(R.id.fragment_container);
        } else {
            ToastUtil.toastShort(getActivity(), getString(R.string.missing_page_url));
            requireActivity().finish();
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private class LoginRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Broadcasts that arrive while the fragment is not added, or is detached, are ignored,
            // so getActivity and the child are available for the reload below.
            if (isAdded() && !isDetached()) {
                // Builds the fixed case-home address with parameters appended by IntentUtil. The
                // result is loaded into the child's web view, so the page reloads after every
                // login-refresh broadcast.
                String newUrl = IntentUtil.addUrlParam(getActivity(), "https://cases.example/m/");
                WebView webView = quickFragment.getQuickWebView();
                JSHookAop.loadUrl(webView, newUrl);
                webView.loadUrl(newUrl);
            }
        }

    }
}
