/*
 * Starts the English lookup in its constructor on an IO thread; on the main thread a result with
 * both data and word fills the text and then shows the dialog, while a null part or an error
 * leaves it unshown. createView builds the single TextView that bind writes into, so the view must
 * exist before a result is bound.
 */
package com.zenvelix.chinese.view.page.dictionary.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnDetail;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnWord;
import com.zenvelix.chinese.model.bean.dictionary_en.MeanItem;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.widget.dialog.BaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the Chinese meanings of an English word, one line per part of speech. The dialog appears
 * only once the entry has loaded; a failed lookup shows nothing.
 */
public class TranslateDialog extends BaseDialog {

    /**
     * Assigned only in createView; bind relies on it being set by then.
     */
    private TextView textView;

    @SuppressLint("CheckResult")
    public TranslateDialog(Context context, String word) {
        super(context);
        Repository.getInstance().getDictEnWordDetailByEnWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<DictEnDetail>>() {
                    @Override
                    public void accept(RequestResult<DictEnDetail> result) throws Exception {
                        // Both checks guard bind, since a missing entry or word has no text to
                        // show.
                        if (result.getData() != null && result.getData().getWord() != null) {
                            bind(result.getData().getWord());
                            show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    private void bind(DictEnWord word) {
        // Example: "run" with a "v." item holding meanings A and B and an "n." item holding C
        // gives "run", then "v. A; B", then "n. C" on separate lines.
        StringBuilder text = new StringBuilder().append(word.getWord());
        if (word.getMeaning() != null) {
            for (MeanItem item : word.getMeaning()) {
                // Each part of speech starts a new line with its type and a space; an item whose
                // meaning list is null keeps just that type and space.
                text.append('\n').append(item.getType()).append(' ');
                for (int i = 0; item.getMeanOneList() != null && i < item.getMeanOneList().size(); i++) {
                    // The separator goes before every meaning but the first, so no trailing "; "
                    // is left.
                    text.append(i > 0 ? "; " : "").append(item.getMeanOneList().get(i).getWord());
                }
            }
        }
        textView.setText(text);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        textView = new TextView(context);
        // 16 dp is turned into pixels for the screen density and used on all four sides.
        int padding = DensityUtil.dpToPx(context, 16f);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
