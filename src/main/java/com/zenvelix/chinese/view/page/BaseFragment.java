/*
 * Serves as the common base for the app's fragment pages. It handles per-page toasts, a shared
 * loading dialog plus one loading dialog per string key, retry and network-error dialogs, a
 * load-failure snackbar, keyboard detection and route-aware activity launches. Lifecycle and
 * visibility calls are forwarded to a LifecycleDelegate, which is given this fragment as its
 * callback so subclasses receive onShown and onHidden. onResume records the resume time and screen
 * height and registers the layout listener. onPause unregisters it, saves a timed practice event
 * for child pages of the practice fragments and cancels the toast. onDestroy dismisses the loading
 * dialogs and the toast before handing the fragment to the leak watcher.
 */
package com.zenvelix.chinese.view.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.leakcanary.RefWatcher;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.chat.ChatFragment;
import com.zenvelix.chinese.view.page.coursedetail.CourseDetailFragment;
import com.zenvelix.chinese.view.page.dictionary.popup.PopupManager;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.practice.PracticeFragment;
import com.zenvelix.chinese.view.page.practice.result.ResultFragment;
import com.zenvelix.chinese.view.page.search.SearchFragment;
import com.zenvelix.chinese.view.page.settings.feedback.FeedBackFragment;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.zenvelix.chinese.view.widget.dialog.LoadingDialog;

import me.drakeet.support.toast.ToastCompat;

import java.util.Hashtable;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements LoginView, LoadingView, LifecycleDelegate.LifecycleCallback {
    /**
     * Simple class name of the parent fragment, or an empty string for a top-level page. It is set
     * in onCreate and read in onPause, which compares it with simple class names to decide whether
     * to save a practice event.
     */
    String parentName;

    /**
     * Set in onViewCreated. onResume, onPause, the layout listener and the snackbar all use it, so
     * those paths expect the view to exist.
     */
    protected View rootView;
    /**
     * Reused by every showToast call, so a new message replaces the text of the current toast. It
     * is cancelled in onPause and cleared in onDestroy.
     */
    private Toast toast;
    /**
     * Created lazily in onPause the first time a practice event is saved.
     */
    private AccountPresenter2 statisticTracker;
    /**
     * Intent handed in through setRouteIntent. getRouteIntent substitutes an empty Intent when
     * none was set.
     */
    private Intent routeIntent;
    /**
     * The single shared dialog behind showLoadingDialog() and hideProgress(). Keyed dialogs live
     * in dialogMap instead.
     */
    private LoadingDialog loadingDialog;

    //开始和暂停的时间
    private long resumeTime , pauseTime;
    //高度
    int screenHeight;
    protected boolean isPrepared = false;
    /**
     * Defaults to true. It is only read and written through isNeedsLogin and setNeedsLogin.
     */
    private boolean needsLogin = true;

    /**
     * Built with this fragment both as owner and as callback. It receives onActivityCreated,
     * onResume, onPause, setUserVisibleHint and onVisibleStateChanged from this class.
     */
    private LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this, this);
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleDelegate.onActivityCreated();
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        //不调用super，不保存fragment状态
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A top-level page gets an empty name, so onPause can tell it from a child page with one
        // equals check.
        if (getParentFragment() == null) {
            parentName = "";
        } else {
            parentName = getParentFragment().getClass().getSimpleName();
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored here rather than in onCreateView, so subclasses with their own onCreateView still
        // get rootView set as long as they call super.
        this.rootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the visit. onPause subtracts this from pauseTime for the saved duration; for
        // example, a resume at 10000 ms and a pause at 13500 ms gives 3500.
        resumeTime = System.currentTimeMillis();
        Context context = getContext();
        if (context != null) {
            // Refreshed on each resume so the keyboard check compares against the current screen
            // height. It stays unchanged when the fragment has no context.
            screenHeight = DeviceUtil.getScreenHeight(context);
        }
        // A subclass can pass null to setLayoutListener to turn keyboard detection off.
        if (layoutListener != null) {
            // Registered on the window's root view rather than the fragment view, so it hears
            // layout passes of the whole window, such as when the soft keyboard resizes it.
            rootView.getRootView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        }
        lifecycleDelegate.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Removed on every pause so a paused page gets no keyboard callbacks. This also keeps the
        // next onResume, which adds the listener again, from registering it twice.
        if (layoutListener != null) {
            //>=16
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // removeOnGlobalLayoutListener exists only from API 16. Older versions use the
                // earlier removeGlobalOnLayoutListener name.
                rootView.getRootView().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } else {
                rootView.getRootView().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(layoutListener);
            }
        }
        pauseTime = System.currentTimeMillis();
        if (!parentName.equals("")) {//二级页面

            // Only child pages of the two practice fragments save a practice event.
            if (parentName.equals(PracticeFragment.class.getSimpleName())
                    || parentName.equals(WordPracticeFragment.class.getSimpleName())) {

                // A ResultFragment child saves no event.
                if (getClass().getSimpleName().equals(ResultFragment.class.getSimpleName())) {
                    ResultFragment f = (ResultFragment) this;
                    boolean isSuccess = f.passed;
                } else {
                    if (statisticTracker == null) {
                        statisticTracker = new AccountPresenter2();
                    }
                    // Object id, practice name, success flag and user input are read from the app
                    // preferences under fixed keys. The duration is pauseTime minus resumeTime.
                    statisticTracker.savePracticeEvent(new PracticeEvent(PandaApplication.getPrefs().getString("key_practice_object_id", ""), PandaApplication.getPrefs().getString("key_practice_practice_name", ""), PandaApplication.getPrefs().getBoolean("key_practice_is_success"), resumeTime, pauseTime,pauseTime-resumeTime , PandaApplication.getPrefs().getString("key_practice_user_input", "")));
                }

            } else if (parentName.equals(HomeFragment.class.getSimpleName())) {
            }
        } else {
            if (this instanceof HomeFragment) {
            } else if (this instanceof PracticeFragment) {
            } else if (this instanceof FeedBackFragment) {//反馈
            } else if (this instanceof ChatFragment) { //chat
                String catName = ((ChatFragment) this).catName;
                int position = ((ChatFragment) this).position;
                int courseId = ((ChatFragment) this).courseId;
            } else if (this instanceof CourseDetailFragment) {
                String catName = ((CourseDetailFragment) this).catName;
                int position = ((CourseDetailFragment) this).position;
                int courseId = ((CourseDetailFragment) this).courseId;
            } else if (this instanceof SearchFragment) {//search
            }
        }

        // Cancelling the toast keeps it from staying on screen after the page leaves.
        if (toast != null) {
            toast.cancel();
        }
        lifecycleDelegate.onPause();
    }

    /**
     * Does nothing when there is no activity, the activity is finishing or the fragment is not
     * added. The toast is built once against the application context rather than the activity, and
     * later calls only change its text. Any exception while showing it is printed and swallowed.
     */
    @Override
    public void showToast(final String msg) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (!isAdded()) return;

        try {
            if (toast == null) {
                toast = ToastCompat.makeText(PandaApplication.getInstance(), msg,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast=null;
        }
        //销毁popup
        PopupManager.getInstance().dismissPopup();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Keyed dialogs are dismissed and the map emptied, so none outlives the page.
        for (LoadingDialog d : dialogMap.values()) {
            d.dismiss();
        }
        dialogMap.clear();
        // When a leak watcher is available, the destroyed fragment is handed to it so it can be
        // reported if it stays reachable.
        RefWatcher refWatcher = PandaApplication.getRefWatcher();
        if (refWatcher != null) {
            refWatcher.watch(this);
        }

        super.onDestroy();
    }

    /**
     * An intent carrying a route_id extra is redirected to RouteActivity and launched only while
     * the fragment is added and not detached; otherwise it is dropped without notice. Intents
     * without the extra go straight to the framework.
     */
    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // 判断是否需要跳转到路由Activity
        if (intent.hasExtra("route_id")) {
            if (isAdded() && !isDetached()) {
                // setClass replaces any component the caller set, while the intent's extras travel
                // with it to RouteActivity.
                intent.setClass(PandaApplication.getInstance(),
                        RouteActivity.class);
                super.startActivity(intent, options);
            }
        } else {
            super.startActivity(intent, options);
        }
    }

    /**
     * Same route_id redirection as the two-argument startActivity.
     */
    @Override
    public void startActivity(Intent intent) {
        // 判断是否需要跳转到路由Activity
        if (intent.hasExtra("route_id")) {
            if (isAdded() && !isDetached()) {
                intent.setClass(PandaApplication.getInstance(),
                        RouteActivity.class);
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Same route_id redirection, keeping the request code so the result still comes back to this
     * fragment.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 判断是否需要跳转到路由Activity
        if (intent.hasExtra("route_id")) {
            if (isAdded() && !isDetached()) {
                intent.setClass(PandaApplication.getInstance(),
                        RouteActivity.class);
                super.startActivityForResult(intent, requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same route_id redirection, with both the request code and options passed on.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // 判断是否需要跳转到路由Activity
        if (intent.hasExtra("route_id")) {
            if (isAdded() && !isDetached()) {
                intent.setClass(PandaApplication.getInstance(),
                        RouteActivity.class);
                super.startActivityForResult(intent, requestCode, options);
            }
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 设置路由传入的意图数据
     *
     * @param intent 意图
     */
    public void setRouteIntent(Intent intent) {
        this.routeIntent = intent;
    }

    /**
     * 获取路由意图
     *
     * @return intent
     */
    public Intent getRouteIntent() {
        // The fallback Intent is stored, so later calls return the same object and any extras put
        // into it persist.
        if (routeIntent == null) {
            routeIntent = new Intent();
        }
        return routeIntent;
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * Creates the shared dialog on first use with the current activity and reuses it afterwards.
     * It is skipped when there is no activity or the activity is finishing.
     */
    @Override
    public void showLoadingDialog() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        // Only dismisses. The dialog object is kept for the next showLoadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void showErrorMessage(String message) {
        // Null messages are ignored, so error paths can pass text that may be absent.
        if (message != null) {
            showToast(message);
        }
    }

    /**
     * Shows the same loading dialog as showLoadingDialog.
     */
    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    /**
     * RouteActivity calls this on the current page when the app's NetworkChange broadcast
     * arrives.
     */
    public void onNetworkChanged() {
    }

    /**
     * One LoadingDialog per key. Hashtable throws NullPointerException on a null key, so keys
     * must be non-null.
     */
    private Hashtable<String,LoadingDialog> dialogMap=new Hashtable<>();
    /**
     * A key seen before reuses its dialog. A new key gets its own dialog tied to the current
     * activity, so several loads can each show and dismiss their own indicator.
     */
    @Override
    public void showLoadingDialog(String key) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // Showing the same key again reuses its dialog instead of stacking a new one.
        if (dialogMap.containsKey(key)&&dialogMap.get(key)!=null){
            dialogMap.get(key).show();
        }else{
            LoadingDialog d = new LoadingDialog(getActivity());
            dialogMap.put(key,d);
            d.show();
        }
    }


    @Override
    public void dismissLoadingDialog(String key) {
        //移除并关闭对应的dialog
        if (dialogMap.containsKey(key)){
            // Removing the entry means the next showLoadingDialog with this key builds a fresh
            // dialog.
            LoadingDialog l= dialogMap.remove(key);
            if (l!=null){
                l.dismiss();
            }
        }
    }

    /**
     * The positive button calls this fragment's onRetry, which subclasses override. The negative
     * button only closes the dialog, and touches outside do not close it.
     */
    protected void showNetErrorDialog() {
        if (getActivity() == null && getContext() == null) {
            return;
        }
        if (getActivity().isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.check_net).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRetry();
            }
        }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // An AlertDialog creates its buttons only when shown, so getButton and the coloring must
        // come after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#59c1ce"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#59c1ce"));
    }


    /**
     * Same dialog as showNetErrorDialog, but both buttons report to the given callback instead of
     * this fragment. With a null callback, both buttons only close the dialog.
     */
    protected void showRetryDialog(final FragmentCallback callback) {
        if (getActivity() == null && getContext() == null) {
            return;
        }
        if (getActivity().isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.check_net).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#59c1ce"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#59c1ce"));
    }

    /**
     * Returns the string only while the fragment is added to an activity that is not finishing.
     * Otherwise, or if the lookup throws, it returns an empty string, so callers always get a
     * non-null value.
     */
    protected String getStringSafe(@StringRes int stringId) {
        try {
            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                return getResources().getString(stringId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called by the retry button of showNetErrorDialog; empty by default.
     */
    public void onRetry() {

    }

    public void onCancel() {

    }

    /**
     * Receives the two button presses of showRetryDialog.
     */
    public interface FragmentCallback {
        void onRetry();

        void onCancel();
    }


    /**
     * Returns false by default, meaning the event is not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns false by default, meaning this page does not take over the back press.
     */
    public boolean isInterceptingBack() {
        return false;
    }

    protected void onPrepare() {

    }

    protected void onShown() {

    }

    protected void onHidden() {

    }

    /**
     * The hint goes to the framework first and then to the delegate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser);

    }
    /**
     * Lets subclasses override either onVisible or only onShown.
     */
    protected void onVisible() {
        onShown();
    }



    @Override
    public void onVisibleStateChanged(boolean isVisible) {
        lifecycleDelegate.onVisibleStateChanged(isVisible);
    }

    @Override
    public boolean isLifecycleActive() {
        return lifecycleDelegate.isActive();
    }

    public boolean isLifecycleReady() {
        return lifecycleDelegate.isReady();
    }
    /**
     * Calls the framework setter directly, skipping this class's setUserVisibleHint override, so
     * the delegate can set the hint without being notified of it again.
     */
    @Override
    public void applyUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Logs an input_write analytics event with the device id, the current time, count as
     * action_flag and the app key. Extras are copied in only when the host is a BaseActivity. Any
     * exception, including one from a null extras map, is swallowed, so analytics failures do not
     * reach the page.
     */
    protected void trackEvent(int count, Map<String, String> extras) {
        try {
            Bundle params = new Bundle();
            params.putString("id", PandaApplication.getUuid());
            params.putLong("timestamp", System.currentTimeMillis());
            params.putInt("action_flag", count);
            params.putString("session_flag", PandaApplication.getAppKey());
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    params.putString(entry.getKey(), entry.getValue());
                }
            }
            FirebaseAnalytics.getInstance(getContext()).logEvent("input_write", params);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards to the host's logEvent3 only when the host is a BaseActivity. Other hosts, and any
     * exception, are ignored.
     */
    public void forwardEvent(String eventName, Bundle params) {
        try {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).logEvent3(eventName, params);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromResumeOrPause) {
        // Becoming visible runs onVisible, and so onShown. Becoming hidden runs onHidden.
        // fromResumeOrPause is not used.
        if (visible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    /**
     * Shown only when findSnackbarParent finds a container above rootView. LENGTH_INDEFINITE keeps
     * the snackbar up until it is dismissed or replaced, and tapping runs the action when it is
     * non-null.
     */
    @Override
    public void showSnackBarOnLoadFail(final RetryAction action) {
        ViewGroup parent = findSnackbarParent(rootView);
        if (parent == null) return;

        Snackbar snackbar = Snackbar.make(rootView, R.string.snackbar_failed_load, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.parseColor("#ee7534"))
                .setAction(R.string.snackbar_tap_to_try, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action != null) {
                            action.onAction();
                        }
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                    }
                });

        // Looks up the message view by the support library's snackbar_text id to change its color.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    /**
     * Walks up from the view. The first CoordinatorLayout or android.R.id.content FrameLayout is
     * returned at once; otherwise the last other FrameLayout passed, which is the one nearest the
     * top, is returned, or null. For example, view, then FrameLayout A, then LinearLayout, then
     * FrameLayout B, then a non-View parent returns B.
     */
    private ViewGroup findSnackbarParent(View parent) {
        ViewGroup tempParent = null;

        do {
            if (parent instanceof CoordinatorLayout) {
                return (ViewGroup) parent;
            } else if (parent instanceof FrameLayout) {
                if (parent.getId() == android.R.id.content) {
                    return (ViewGroup) parent;
                } else {
                    tempParent = (ViewGroup) parent;
                }
            }

            if (parent != null) {
                ViewParent nextParent = parent.getParent();
                // The walk stops at the first parent that is not a View, such as the root of the
                // window.
                parent = (nextParent instanceof View) ? (View) nextParent : null;
            }
        } while (parent != null);

        return tempParent;
    }

    /**
     * The intent has no route_id extra, so this class's startActivity passes it straight through.
     * Only a missing handler activity is caught, and it is reported by toast.
     */
    protected void openUrl(String urlString) {
        try {
            final Uri uri = Uri.parse(urlString);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (ActivityNotFoundException anf) {
            Resources resources = PandaApplication.getInstance().getResources();
            if (resources != null) {
                String string = resources.getString(R.string.open_browser_error_hint);
                showToast(string);
            }
        }
    }

    public boolean isNeedsLogin() {
        return needsLogin;
    }

    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }


    protected void enterFullscreen() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Clears the fullscreen bit in the window attributes and also drops FLAG_LAYOUT_NO_LIMITS, so
     * a layout that extended under the system bars is laid out within them again.
     */
    protected void exitFullscreen() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * The token should come from a view in this activity's window, as from getWindowToken. Flags
     * of 0 request no restriction such as hiding only an implicitly shown keyboard.
     */
    protected void hideKeyboard(IBinder windowToken) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Default keyboard detector. After each layout pass it compares the bottom of the visible
     * frame with the screen height read in onResume; a smaller bottom means something such as the
     * keyboard covers the lower part. For example, a height of 1920 and a bottom of 1100 report
     * true, and a bottom of 1920 reports false. It runs on every layout pass, so the same value
     * can arrive repeatedly.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            if (screenHeight > r.bottom) {
                BaseFragment.this.onKeyboardVisibilityChanged(true);
            } else {
                BaseFragment.this.onKeyboardVisibilityChanged(false);
            }
        }
    };

    protected void onKeyboardVisibilityChanged(boolean visible) {

    }

    /**
     * Takes effect at the next onResume. Replacing the listener while resumed leaves the old one
     * registered, because onPause removes only the current one.
     */
    public void setLayoutListener(ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    protected void showRateDialog(String typeId) {
        FragmentActivity activity = getActivity();
        // Other hosts ignore the request.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showRateDialog(typeId);
        }
    }
}
