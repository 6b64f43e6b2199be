/*
 * Runs a dictionary search screen whose query field can be filled from the soft keyboard or from a
 * handwriting panel that slides up from the bottom. Text changes are debounced by 300 ms and
 * passed to the presenter, which answers through showResults, showHistory and the loading
 * callbacks; tapping a result saves it and opens its detail page. Handwriting touches reach
 * onTouch from the host activity, are drawn onto a SurfaceView and collected as a coordinate
 * string, and a polling thread sends that string for recognition once the pen has rested for a
 * second, handing the answer back through handler. The flags keyboardVisible, inputMethodShown,
 * showAfterAnimation and closeAfterAnimation, set by the window layout listener and the two panel
 * animators, let one input close before the other opens.
 */
package com.zenvelix.chinese.view.page.search;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.HandwritingManager;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.KeyboardUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.dictionary.WordListAdapter;
import com.zenvelix.chinese.view.page.search.adapter.WriteBoardAdapter;
import com.zenvelix.chinese.view.widget.QaCommentEditText;
import com.zenvelix.chinese.view.widget.InputMethodView;
import com.zenvelix.chinese.view.widget.MultiItemDivider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the search view for the presenter and also listens to the host activity's back presses
 * and touches, the surface lifecycle, candidate taps, the field's back key and the input-method
 * switch. The monitor of this instance is shared by the UI thread and the polling thread.
 */
public class SearchFragment extends BaseFragment implements SurfaceHolder.Callback, RouteActivity.OnPressBackListener, RouteActivity.OnTouchListener, SearchContract.SearchView, WriteBoardAdapter.OnWordClickListener, QaCommentEditText.BackListener, InputMethodView.OnInputMethodListener {

    private RouteActivity routeActivity;
    //历史搜索为空提示
    private TextView noResultHint;
    //薄层
    private LinearLayout loadingView;

    private ScrollView contentScroll;
    //view decor
    private View decorView;
    //搜索
    private RelativeLayout searchLayout;
    /**
     * Screen y of the search bar's top and bottom, taken once after the first layout; searchBottom
     * stays 0 until then.
     */
    private int searchTop, searchBottom;
    private QaCommentEditText queryEditText;
    private ImageView deleteWriteIcon;
    //展开提示
    private TextView hintText;
    private ImageView clearQueryIcon;

    //写字板
    private RecyclerView writeShowRecycler;
    private WriteBoardAdapter writeAdapter;
    private LinearLayoutManager writeLayoutManager;

    private SurfaceView writeBoardSurface;
    private SurfaceHolder surfaceHolder;
    private Canvas boardCanvas;
    private Path strokePath;
    private Paint strokePaint;
    //切换输入方式（手写／联想键盘）
    private InputMethodView inputMethodView;
    //展开输入区域
    private LinearLayout inputMethodLayout;
    private RelativeLayout.LayoutParams inputMethodParams;
    //方法面板展开缩放动画
    private ValueAnimator hideAnimator, showAnimator;

    /**
     * True while the soft keyboard is judged open by keyboardLayoutListener.
     */
    private boolean keyboardVisible = false;
    /**
     * True while the handwriting panel is sliding in or fully shown; hideAnimator clears it on
     * every frame.
     */
    private boolean inputMethodShown = false;
    /**
     * When set, the keyboard is shown once hideAnimator reaches its end, so the panel closes
     * before the keyboard opens.
     */
    private boolean closeAfterAnimation = false;
    /**
     * When set, showAnimator is started once the keyboard is seen to close, so the keyboard closes
     * before the panel opens.
     */
    private boolean showAfterAnimation = false;

    //上次可见窗口高度，用于判断软键盘开合
    private int lastWindowHeight = 0;

    /**
     * Detects keyboard opening and closing from changes in the visible window height. The first
     * call only records a baseline. A shrink of more than 200 px counts as opening, a growth of
     * more than 200 px as closing; for example, going from 1800 to 1100 px is a 700 px drop and
     * sets keyboardVisible. Smaller changes leave both the flag and the baseline unchanged.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int windowHeight = rect.height();
            if (lastWindowHeight == 0) {
                lastWindowHeight = windowHeight;
                return;
            }
            if (lastWindowHeight == windowHeight) {
                return;
            }
            // current keyboard heiht = last window height - current window Heiht
            if (lastWindowHeight - windowHeight > 200) {
                // open keyboard
                lastWindowHeight = windowHeight;
                keyboardVisible = true;

            } else if (windowHeight - lastWindowHeight > 200) {
                // close keyboard
                keyboardVisible = false;
                // On close, a switch started by onHandwritingSelected while the keyboard was up
                // continues here by sliding the panel in.
                lastWindowHeight = windowHeight;
                if (inputMethodView.isBothVisible())
                    inputMethodView.hideTopButton();

                if (showAfterAnimation) {
                    showAfterAnimation = false;
                    showAnimator.start();
                }
            }
        }
    };


    //for write input
    private boolean running = true;
    /**
     * Marks which thread is the live polling thread; a thread whose identity no longer matches
     * stops its loop. Volatile because surfaceDestroyed writes it on the UI thread while the
     * polling thread reads it.
     */
    private volatile Thread writeThread;
    /**
     * True once a stroke point has landed on the board and no commit has happened yet; the polling
     * thread commits only while it is set.
     */
    private boolean strokeActive = false;

    /**
     * Points of the current strokes as "x,y," pairs with y relative to the board top, each stroke
     * ended by "-1,0,". Two points (10,20) and (15,25) give "10,20,15,25,-1,0,", and the commit
     * appends "-1,0".
     */
    private StringBuilder strokeData = new StringBuilder();
    /**
     * Scratch copy of the field's text, rebuilt by applyText and the delete button before being
     * written back.
     */
    private String queryText = "";

    private long previousTouchTime;
    /**
     * Time of the most recent board touch; the polling thread measures the 1000 ms pause from it.
     */
    private long lastTouchTime;

    /**
     * Screen y bounds of the input panel and of the drawing surface, recorded when showAnimator
     * finishes; onTouch compares event y against them.
     */
    private int inputPanelTop;
    private int inputPanelBottom;
    private int writeBoardTop;
    private int writeBoardBottom;

    /**
     * 保存正在请求的查询字符串
     */
    private String currentQuery;

    protected SearchContract.SearchPresenter presenter;

    /**
     * 记录查询事件
     */
    Disposable disposable;

    private SearchWord[] searchWords;

    private RecyclerView wordListRecycler;

    private WordListAdapter wordListAdapter;

    private CardView wordListCard;

    //历史搜索title
    private RelativeLayout recentTitleLayout;

    /**
     * Only set here and not read elsewhere in this class.
     */
    private boolean initialized = true;

    /**
     * Value of the "METHOD" argument; 1 opens the handwriting panel at start, and any other value
     * opens the keyboard.
     */
    private int inputMethodType;

    private ImageView clearHistoryIcon;
    private ImageView backIcon;

    private ScrollView contentScrollView;

    private HandwritingManager handwritingManager;
    /**
     * Set when a touch falls outside the board so the next move on the board starts a new subpath
     * instead of joining the old point with a line.
     */
    private boolean needsMoveTo = false;

    /**
     * Stores the starting input method in the arguments so it survives the fragment being
     * recreated; onCreate reads it back.
     */
    public static SearchFragment newInstance(int inputMethod) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("METHOD", inputMethod);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputMethodType = getArguments().getInt("METHOD");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            decorView = getActivity().getWindow().getDecorView();
            // Registered on the decor view so window height changes caused by the keyboard are
            // seen; onDestroy removes it.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            ((RouteActivity) getActivity()).setOnFragmentTouchListener(this);
        }

        handwritingManager = new HandwritingManager(getContext(), "YOUR_HANDWRITING_APP_KEY");

        queryEditText = (QaCommentEditText) view.findViewById(R.id.et_query_content);
        queryEditText.setBackListener(this);
        backIcon = (ImageView) view.findViewById(R.id.back_iv);
        clearQueryIcon = (ImageView) view.findViewById(R.id.iv_close);
        hintText = (TextView) view.findViewById(R.id.txt_hint);
        view.findViewById(R.id.temp_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity first, then hides the inputs and clears all flags so no
                // pending follow-up animation runs.
                getActivity().finish();
                collapseInput();
                resetState();
            }
        });

        clearQueryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryEditText.setText("");
            }
        });
        queryEditText.setOnClickListener(new View.OnClickListener() {
            // Tapping the field reopens whichever input the switch currently shows: 2 goes to the
            // keyboard path and 1 to the handwriting path.
            @Override
            public void onClick(View v) {
                int method = inputMethodView.getSwitchMethod();
                if (method == 2)
                    onKeyboardSelected();
                else if (method == 1)
                    onHandwritingSelected();
            }
        });
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key opens the first result only when the history title is hidden,
                // which showResults does when a search returned words; returning false otherwise
                // lets the default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //stay in form and redirect to first word's detail page
                    if (recentTitleLayout != null && recentTitleLayout.getVisibility() == View.GONE) {
                        hideKeyboard(v.getWindowToken());
                        openWord(0);
                        return true;
                    }
                }
                return false;
            }
        });

        deleteWriteIcon = (ImageView) view.findViewById(R.id.iv_write_delete);

        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_search);
        searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The search bar's screen position is taken once, and the listener then removes
                // itself. onTouch uses searchBottom as the upper edge of the tap-to-close area.
                if (searchBottom == 0) {
                    int location[] = new int[2];
                    //利用 getLocationOnScreen 获取控件的坐标
                    searchLayout.getLocationOnScreen(location);
                    searchTop = location[1];
                    searchBottom = searchTop + searchLayout.getHeight();
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    searchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    searchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        writeBoardSurface = (SurfaceView) view.findViewById(R.id.sfv_write_board);

        contentScroll = (ScrollView) view.findViewById(R.id.content_sv);
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Keeps ancestors from taking the gesture, and returning false still lets the
                // scroll view scroll itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    // A touch starting in the content area closes whichever input is open; the
                    // case falls through into the move case's break without other effect.
                    case MotionEvent.ACTION_DOWN:
                        collapseInput();
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        surfaceHolder = writeBoardSurface.getHolder();
        // Places the surface above the window and makes it transparent so only the drawn strokes
        // cover the content below.
        writeBoardSurface.setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);

        strokePaint = new Paint();
        strokePath = new Path();

        writeShowRecycler = (RecyclerView) view.findViewById(R.id.rl_write_show_text);
        writeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        writeAdapter = new WriteBoardAdapter();
        writeAdapter.setOnItemClickListener(this);
        writeShowRecycler.setLayoutManager(writeLayoutManager);
        writeShowRecycler.setAdapter(writeAdapter);

        inputMethodView = (InputMethodView) view.findViewById(R.id.input_method_switch);

        inputMethodView.setMethod(inputMethodType);
        inputMethodView.setOnInputMothodListener(this);

        inputMethodLayout = (LinearLayout) view.findViewById(R.id.ll_input_method);
        inputMethodParams = (RelativeLayout.LayoutParams) inputMethodLayout.getLayoutParams();

        // The animated value is a downward offset in dp: hiding runs 0 to 280 and pushes the
        // panel's bottom margin to -280 dp, off screen, and showing runs it back to 0. Both take
        // 200 ms.
        hideAnimator = ValueAnimator.ofInt(0, 280);
        showAnimator = ValueAnimator.ofInt(280, 0);

        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The panel is made invisible from the first hiding frame, so only its margin is
                // animated after that.
                inputMethodLayout.setVisibility(View.INVISIBLE);
                inputMethodParams.bottomMargin = DensityUtil.dpToPx(0 - value);
                inputMethodLayout.setLayoutParams(inputMethodParams);
                // At the last hiding frame, a switch to the keyboard started by onKeyboardSelected
                // finishes by focusing the field and showing the keyboard.
                if (value == 280) {
                    if (closeAfterAnimation) {
                        focusQueryInput();
                    }
                }
                inputMethodShown = false;
            }
        });

        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                inputMethodLayout.setVisibility(View.VISIBLE);
                inputMethodParams.bottomMargin = DensityUtil.dpToPx(0 - value);
                inputMethodLayout.setLayoutParams(inputMethodParams);

                inputMethodShown = true;
                hintText.setVisibility(View.VISIBLE);

                // Panel and board bounds are recorded only once the panel is fully in place;
                // onTouch tests against them.
                if (value == 0) {
                    int loc1[] = new int[2];
                    inputMethodLayout.getLocationOnScreen(loc1);
                    inputPanelTop = loc1[1];
                    inputPanelBottom = inputPanelTop + inputMethodLayout.getHeight();

                    int loc2[] = new int[2];
                    writeBoardSurface.getLocationOnScreen(loc2);
                    writeBoardTop = loc2[1];
                    writeBoardBottom = writeBoardTop + writeBoardSurface.getHeight();
                }
            }
        });

        showAnimator.setDuration(200);
        hideAnimator.setDuration(200);

        recentTitleLayout = (RelativeLayout) view.findViewById(R.id.recently_searched_title_rl);
        clearHistoryIcon = (ImageView) view.findViewById(R.id.clear_search_history_iv);

        clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseInput();
                confirmClearHistory();
            }
        });

        noResultHint = (TextView) view.findViewById(R.id.no_search_result_hint_tv);

        initSearchInput();

        wordListCard = (CardView) view.findViewById(R.id.word_list_cv);
        wordListRecycler = (RecyclerView) view.findViewById(R.id.word_list_rv);
        //substitute recycler with inner scrollview will avid indiscribale conflict with main scrollview
        //LinearLayoutManager can inject the function to forbid vertically scrolling
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        wordListRecycler.setLayoutManager(layoutManager);
        MultiItemDivider itemDivider = new MultiItemDivider(getContext(), DividerItemDecoration.VERTICAL, R.drawable.divider);
        // No divider is drawn for the first two items.
        itemDivider.ignorePosition(0);
        itemDivider.ignorePosition(1);
        wordListRecycler.addItemDecoration(itemDivider);
        wordListAdapter = new WordListAdapter(getActivity());
        wordListAdapter.setOnItemClickListener(new WordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openWord(position);
            }
        });
        wordListRecycler.setAdapter(wordListAdapter);

        // The presenter is created after all views exist, since loadHistory answers through
        // showHistory, which touches them.
        presenter = new SearchPresenterImpl(this);
        presenter.loadHistory();

        if (inputMethodType == 1) {
            showAnimator.start();
        } else {
            // The keyboard is requested after 600 ms, once the view has been laid out and
            // attached.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    focusQueryInput();
                }
            }, 600);
        }

        deleteWriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character of the field's current content, taken into queryText.
                // "abc" becomes "ab". The field is emptied first so applyText rebuilds it from the
                // shortened text alone.
                queryText = queryEditText.getText().toString();
                if (queryText.length() > 0) {
                    String query = queryText.substring(0, queryText.length() - 1);
                    queryEditText.setText("");
                    queryText = "";
                    applyText(query, 1);
                }
            }
        });

        loadingView = (LinearLayout) view.findViewById(R.id.loading_view);
        contentScrollView = (ScrollView) view.findViewById(R.id.content_sv);

        // Reports that the search page was opened, marks dictionary search as the referrer for
        // later pages, and declares that this page does not need a login.
        forwardEvent("search", null);
        PandaApplication.referer = "dict_search";
        setNeedsLogin(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof RouteActivity) {
            routeActivity = (RouteActivity) getActivity();
            routeActivity.setOnFragmentPressBackListener(this);
        }
    }

    /**
     * Clears all input flags; resetting lastWindowHeight to 0 makes the next layout pass take a
     * new baseline instead of comparing with an old height.
     */
    private void resetState() {
        keyboardVisible = false;
        inputMethodShown = false;
        closeAfterAnimation = false;
        showAfterAnimation = false;
        lastWindowHeight = 0;
    }

    /**
     * Hides whichever input is open and cancels the follow-up that would open the other one
     * afterwards. With both closed it does nothing.
     */
    private void collapseInput() {
        if (inputMethodShown) {
            hideAnimator.start();
            closeAfterAnimation = false;
        }
        if (keyboardVisible) {
            KeyboardUtils.hideSoftInput(queryEditText);
            showAfterAnimation = false;
        }
    }

    /**
     * 手写切换为键盘的焦点
     */
    private void focusQueryInput() {
        queryEditText.setFocusable(true);
        queryEditText.requestFocusFromTouch();
        queryEditText.requestFocus();
        KeyboardUtils.showSoftInput(queryEditText);
    }

    @Override
    public void showResults(SearchWord[] searchWords) {
        if (searchWords != null && searchWords.length > 0) {
            noResultHint.setVisibility(View.GONE);
            recentTitleLayout.setVisibility(View.GONE);
            wordListCard.setVisibility(View.VISIBLE);
            showWords(searchWords);
        } else {
            wordListCard.setVisibility(View.GONE);
            noResultHint.setVisibility(View.VISIBLE);
            this.searchWords = null;
        }
    }

    /**
     * 展示搜索结果
     * @param searchWords 返回数据
     */
    protected void showWords(SearchWord[] searchWords) {
        // Kept so openWord and the search key can map a tapped position back to its word; history
        // and results share this array.
        this.searchWords = searchWords;

        for (int i = 0; i < searchWords.length; i++) {
            String template = "";
            if (currentQuery == null || currentQuery.equals("")) {
                template = searchWords[i].getMWordChinese();
            } else {
                template = searchWords[i].getMWordChinese().replace("" + currentQuery, "" + currentQuery);
            }
            searchWords[i].setMWordChinese(template);
        }
        wordListAdapter.setWords(searchWords);
    }

    @Override
    public void showHistory(SearchWord[] historyWords) {
        if (historyWords != null && historyWords.length > 0) {
            recentTitleLayout.setVisibility(View.VISIBLE);
            wordListCard.setVisibility(View.VISIBLE);
            showWords(historyWords);
        } else {
            wordListCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        showErrorMessage(message);
    }

    /**
     * Does nothing but log when no list is held or the position is past its end. Otherwise the
     * word is saved to history through the presenter and both inputs are closed before the detail
     * page starts.
     */
    protected void openWord(int i) {
        if (searchWords != null && i < searchWords.length) {
            presenter.saveWord(searchWords[i]);
            collapseInput();
            resetState();

            Intent intent = new Intent();
            intent.putExtra("need_show_status_bar", true);

            // English entries carry route_id 307 and their slug; other entries carry route_id 301,
            // the word id and the query that found them.
            if (searchWords[i].isEn()) {
                intent.putExtra("route_id", 307);
                intent.putExtra("dict_word_en", searchWords[i].getMSlug());
            } else {
                intent.putExtra("route_id", 301);
                intent.putExtra("dict_word_id", searchWords[i].getWordId());
                intent.putExtra("search_word", currentQuery);
            }

            startActivity(intent);
        } else
            KLog.e("mSearchWordArray is no data");
    }

    @SuppressLint("CheckResult")
    protected void initSearchInput() {
        /**
         * Define Observable -> Searech
         */
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                queryEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear icon is shown only while the field holds text.
                        if (s.toString().isEmpty()) {
                            clearQueryIcon.setVisibility(View.GONE);
                        } else {
                            clearQueryIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String query = s.toString();
                        emitter.onNext(query);
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).throttleWithTimeout(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onQueryChanged(((String) o));
                    }

                    public void onQueryChanged(String s) throws Exception {
                        KLog.e("Search: " + s);
                        currentQuery = s;
                        presenter.search(s);
                    }
                }
        );
    }

    private void confirmClearHistory() {
        DialogUtil.showMessageDialog(getContext(), R.string.verify_clear_search_history,
                R.string.cancel, null, R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.clearHistory();
                    }
                });

    }

    @Override
    public synchronized boolean onTouch(MotionEvent event) {

        if ((event.getY() >= inputPanelTop && event.getY() <= inputPanelBottom && inputMethodShown)) {
            if ((event.getY() >= writeBoardTop && event.getY() <= writeBoardBottom && inputMethodShown)) {
                strokeActive = true;
                previousTouchTime = lastTouchTime;
                // Every board event pushes back the moment the polling thread will commit.
                lastTouchTime = System.currentTimeMillis();
                // handle motion
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hintText.setVisibility(View.GONE);
                        // Path and stored y are made relative to the board's top because the
                        // surface draws in its own coordinates.
                        strokePath.moveTo(event.getX(), event.getY() - writeBoardTop);
                        strokeData.append((int) event.getX()).append(",").append((int) (event.getY() - writeBoardTop)).append(",");
                        drawStroke();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (needsMoveTo) {
                            needsMoveTo = false;
                            strokePath.moveTo(event.getX(), event.getY() - writeBoardTop);
                        } else {
                            strokePath.lineTo(event.getX(), event.getY() - writeBoardTop);
                            strokeData.append((int) event.getX()).append(",").append((int) (event.getY() - writeBoardTop)).append(",");
                        }
                        drawStroke();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Ends the stroke in strokeData; the path is kept so the next stroke is
                        // drawn beside it until the commit clears the board.
                        strokeData.append("-1,").append("0,");
                        break;
                    default:
                        break;
                }
            } else {
                needsMoveTo = true;
            }
        } else {
            needsMoveTo = true;
            if (event.getY() < inputMethodView.getTop() - 100 && event.getY() > searchBottom && event.getX() < inputMethodView.getLeft() - 5) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    strokeActive = false;
                    clearBoard();
                    showAfterAnimation = false;
                    closeAfterAnimation = false;
                    collapseInput();
                }
            }
        }

        return true;
    }

    /**
     * Locks the surface, draws the whole accumulated path with a round 16 px black stroke, and
     * posts the frame. Any failure is printed, and the canvas is posted in finally whenever one is
     * held.
     */
    private synchronized void drawStroke() {

        try {
            if (surfaceHolder != null) {
                boardCanvas = surfaceHolder.lockCanvas();
                boardCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                strokePaint.setColor(Color.BLACK);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeWidth(16);

                boardCanvas.drawPath(strokePath, strokePaint);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (boardCanvas != null) {
                surfaceHolder.unlockCanvasAndPost(boardCanvas);
            }
        }

    }

    /**
     * Locks, clears to transparent and posts four frames in a row, resetting the path each time,
     * so the board starts empty for the next character.
     */
    private synchronized void clearBoard() {
        for (int i = 0; i < 4; i++) {
            try {
                if (surfaceHolder != null) {
                    boardCanvas = surfaceHolder.lockCanvas();
                    boardCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    strokePath.reset();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (boardCanvas != null) {
                    surfaceHolder.unlockCanvasAndPost(boardCanvas);
                }
            }
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts a new polling thread; a previous one sees that writeThread no
        // longer points to it and stops.
        writeThread = new Thread(writeRunnable);
        writeThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits only for a board update in progress, not for a recognition request; the polling
        // thread touches the board no more and ends on its next check.
        synchronized (this) {
            writeThread = null;
        }
    }

    /**
     * Polls every 80 ms on its own thread. Once 1000 ms pass with no touch on the board, the
     * collected strokes are sent for recognition and the result is passed to handler, because
     * handleRecognitionResult changes views. The loop ends when running turns false in onStop or
     * when the surface is destroyed.
     */
    Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the latest commit is read inside the lock; the recognition call runs outside it
            // so touches are not held up while it waits.
            while (running && writeThread == Thread.currentThread()) {
                String strokes = null;
                synchronized (SearchFragment.this) {
                    if (strokeActive && writeThread == Thread.currentThread()) {
                        // A second with no board touch means the character is finished: the stroke
                        // string is closed with "-1,0", taken for recognition, and the board and
                        // buffer are reset for the next character.
                        if ((System.currentTimeMillis() - lastTouchTime) > 1000) {
                            // expired , commit writing

                            if (handwritingManager != null) {
                                strokeData.append("-1").append(",").append("0");
                                strokes = strokeData.toString();
                            }
                            strokeActive = false;
                            clearBoard();
                            strokeData = new StringBuilder();
                        }
                    }
                }
                if (strokes != null) {
                    String result = "";
                    // The result string is passed to handler so it is handled on the looper thread
                    // of the fragment's creation.
                    result = handwritingManager.recognize("chns", strokes);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("content");
            handleRecognitionResult(result);
        }
    };

    /**
     * Clears the board and strokes under the lock, then reads a JSON reply. When "code" is "0",
     * "result" is split on ",0," into groups, each number becomes a char, and one candidate is
     * kept per group; "65,0,66" gives "A" and "B". The first candidate is appended to the field
     * and all are shown in writeAdapter. Any other code uses a fixed candidate list the same way.
     * Parse errors are printed and the field is left alone.
     */
    private void handleRecognitionResult(String result) {
        synchronized (this) {
            strokeActive = false;
            clearBoard();
            strokeData = new StringBuilder();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("0".equals(jsonObject.getString("code"))) {
                String candidate = jsonObject.getString("result");
                if (candidate == null) {
                    Toast.makeText(getActivity(), "write again", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String[] arr = candidate.split(",0,");

                    String[] result_str = new String[arr.length];
                    int count = 0;

                    for (String str : arr) {
                        String[] arr_each = str.split(",");
                        for (int j = 0; j < arr_each.length; j++) {
                            result_str[count] = String.valueOf((char) Integer.parseInt(arr_each[j]));
                        }
                        count += 1;
                    }

                    applyText(result_str[0], 1);
                    writeAdapter.setWords(result_str);
                }
            } else {
                String[] defaultCandidates = new String[]{".", ",", "一", "、"};
                applyText(defaultCandidates[0], 1);
                writeAdapter.setWords(defaultCandidates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A polling thread that has already stopped is not restarted here; surfaceCreated starts a
        // new one.
        running = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Makes the polling loop end at its next check, so no recognition is started while the
        // fragment is stopped.
        running = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the search stream so no search reaches the presenter after the view is gone, and
        // removes the keyboard listener, whose removal method needs API 16.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * Does nothing when the panel is already shown. With the keyboard open it only hides the
     * keyboard, and keyboardLayoutListener starts showAnimator once the close is detected.
     */
    @Override
    public void onHandwritingSelected() {
        focusQuery();

        if (!inputMethodShown && !keyboardVisible) {
            showAnimator.start();

        } else if (!inputMethodShown) {
            showAfterAnimation = true;
            KeyboardUtils.hideSoftInput(queryEditText);
        }
    }

    @Override
    public void onKeyboardSelected() {
        focusQuery();

        if (!inputMethodShown && !keyboardVisible) {
            focusQueryInput();

        } else if (!keyboardVisible) {
            // handwriting keeps showing
            closeAfterAnimation = true;
            hideAnimator.start();
        }
    }

    /**
     * Gives the field focus without raising the keyboard, so the handwriting path can use it.
     */
    private void focusQuery() {
        queryEditText.setFocusable(true);
        queryEditText.requestFocusFromTouch();
        queryEditText.requestFocus();
    }

    @Override
    public void onWordClick(String word) {
        applyText(word, 2); //2： 组词/选字
    }

    /**
     * 展示输入结果
     * @param str
     * @param type
     */
    private void applyText(String str, int type) {
        if (type == 1) { // 写字
            queryText = queryEditText.getText().toString();
            if (str != null) {
                queryText += str;
            }
            queryEditText.setText(queryText);
            queryEditText.setSelection(queryText.length());
        } else if (type == 2) { // 组词/选字
            if (str != null) {
                if (queryEditText.getText().toString().length() > 0) {
                    queryText = queryEditText.getText().toString().substring(0, queryEditText.getText().toString().length() - str.length()); // 组词， 截取末尾 指定词语的长度
                } else { // 选字
                    queryText = queryEditText.getText().toString();
                }
                queryText += str;
            }
            queryEditText.setText(queryText);
            queryEditText.setSelection(queryText.length());
        }
    }

    @Override
    public void onPressBack() {
        if (inputMethodView.isBothVisible()) {
            inputMethodView.hideTopButton();
        }

        if (inputMethodShown || keyboardVisible) {
            showAfterAnimation = false;
            closeAfterAnimation = false;
            collapseInput();
        } else {
            if (routeActivity != null) {
                routeActivity.finish();
            }
        }
    }

    @Override
    public void onBack(TextView query) {
        showAfterAnimation = false;
        closeAfterAnimation = false;
    }


}
