/*
 * Helpers that attach styling and clickable spans to a SpannableStringBuilder. Every span uses
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not covered. applyWordLinks builds
 * a builder from reply content and, for each word link in the reply data, adds a clickable
 * underlined range. Tapping that range opens NameActivity when the link type is "name" and
 * otherwise shows a dictionary popup for the link's slug. The underline is drawn by
 * UnderlineReplacementSpan, not by the paint's own underline.
 */
package com.zenvelix.chinese.util.Span;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.view.page.dictionary.popup.PopupManager;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;

public class SpanUtils {

    /**
     * Receives the tapped view and span as well as the link data, so a handler can anchor a popup
     * to that exact span.
     */
    public interface WordLinkClickListener {
        void onWordLinkClick(View view, ClickableSpan clickableSpan, WordLinkInfo wordLinkInfo);
    }

    public static void setForegroundColor(SpannableStringBuilder spannableStringBuilder, int start, int end, int color) {
        spannableStringBuilder.setSpan( new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    }

    public static void setAbsoluteSize(SpannableStringBuilder spannableStringBuilder, int start, int end, int size, boolean vertical) {
        spannableStringBuilder.setSpan( new AbsoluteSizeSpan( size, vertical ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    }

    /**
     * The given colour replaces the default link colour, and the paint underline is switched off.
     */
    public static void setClickableSpan(SpannableStringBuilder spannableStringBuilder, final WordLinkInfo info, final int color, final WordLinkClickListener listener) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                listener.onWordLinkClick(widget, this, info);
            }
        },info.getStart(), info.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Puts two spans on the same range: a ClickableSpan that keeps the link colour but drops the
     * paint underline, and a replacement span that draws a rounded underline instead. The context
     * is used only for colour and dp sizes.
     */
    public static void setClickableUnderlineSpan(Context context, SpannableStringBuilder spannableStringBuilder, final WordLinkInfo info, final WordLinkClickListener listener) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                listener.onWordLinkClick(widget, this, info);
            }
        },info.getStart(), info.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan( UnderlineReplacementSpan.create( context, info.getStart(), info.getEnd() ), info.getStart(), info.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    }

    /**
     * Always returns a builder and never null. Null content gives an empty builder with no links,
     * and a null activity returns the plain text, because tapping a link needs an activity to
     * start screens from.
     */
    public static SpannableStringBuilder applyWordLinks( Activity activity, String content, Reply.ContentWordsLinkBean words_link ) {
        SpannableStringBuilder builder = null;
        if ( content != null ) {
            builder = new SpannableStringBuilder( content );
        } else {
            builder = new SpannableStringBuilder();
        }
        if(activity == null){
            return builder;
        }
        // setSpan throws IndexOutOfBoundsException for a range outside the text; links added
        // before that failure stay, and later ones are skipped.
        try{
            int length = 0;
            if(words_link != null && words_link.getWords_link() != null && content != null){
                length = words_link.getWords_link().size();
            }
            for ( int i = 0; i < length; i++ ) {
                Reply.ContentWordsLinkBean.WordsLinkBean linkBean = (Reply.ContentWordsLinkBean.WordsLinkBean) words_link.getWords_link().get( i );
                int start = linkBean.getPos_len().getPos();
                // The range is end-exclusive, so pos 3 with len 2 covers characters 3 and 4,
                // ending at 5.
                int end = linkBean.getPos_len().getPos() + linkBean.getPos_len().getLen();
                // WordLinkInfo is a non-static inner class, so a throwaway SpanUtils instance is
                // needed to create it.
                setClickableUnderlineSpan(activity, builder, new SpanUtils().new WordLinkInfo( start, end, linkBean.getSlug(), linkBean.getType() ), new WordLinkClickListener() {
                    @Override
                    public void onWordLinkClick(View view, ClickableSpan clickableSpan, WordLinkInfo wordLinkInfo) {
                        if(activity != null){
                            if(wordLinkInfo.getType().equals("name")){
                                Intent intent = new Intent( activity, NameActivity.class);
                                activity.startActivity( intent );
                            } else {
                                // Passing the view and span lets the popup position itself at the
                                // tapped word.
                                PopupManager.getInstance().showForSpan( activity, wordLinkInfo.getSlug(), view, clickableSpan);
                            }
                        }
                    }
                } );
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        return builder;
    }

    /**
     * Holds a link's character range [start, end) together with the slug and type the click
     * handler acts on.
     */
    public class WordLinkInfo {
        private int start;
        private int end;
        private String slug;
        private String type;

        public WordLinkInfo( int start, int end, String slug, String type ) {
            this.start = start;
            this.end = end;
            this.slug = slug;
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getSlug() {
            return slug;
        }

        public String getType() {
            return type;
        }
    }
}
