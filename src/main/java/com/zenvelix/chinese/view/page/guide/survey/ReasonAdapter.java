/*
 * Renders a single-choice list of survey reasons in a RecyclerView, and can turn the last row into
 * a free-text "other" entry. setReasons copies the list and redraws it. Tapping a row stores
 * selectedPosition, redraws every row so only that one shows the checked radio image, and reports
 * the position and label to the listener. When the "other" row is selected its EditText appears,
 * and each keystroke reports the typed text under that same position. getOtherText reads that
 * EditText back only while it is visible.
 */
package com.zenvelix.chinese.view.page.guide.survey;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is not typed by holder, so onBindViewHolder casts each holder according to the view
 * type returned for its position.
 */
public class ReasonAdapter extends RecyclerView.Adapter {
    private List<String> reasons = new ArrayList<>();
    private boolean hasOtherOption;
    /**
     * Set by InputViewHolder's constructor so getOtherText can reach the free-text field; stays
     * null until an input row has been created.
     */
    private EditText inputEditText;
    /**
     * -1 means nothing is chosen; each row compares its own position against this value when
     * bound.
     */
    private int selectedPosition = -1;

    private Context context;
    private LayoutInflater inflater;
    protected OnReasonSelectedListener listener;

    private static final int TYPE_REASON = 1;
    private static final int TYPE_INPUT = 2;


    /**
     * hasOtherOption decides whether the last row is built as an input row.
     */
    public ReasonAdapter(Context context, boolean hasOtherOption) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.hasOtherOption = hasOtherOption;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setReasons is called again.
     */
    public void setReasons(List<String> reasons) {
        this.reasons.clear();
        this.reasons.addAll(reasons);
        notifyDataSetChanged();
    }

    public ReasonAdapter setListener(@NonNull OnReasonSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_REASON:
                holder = new ReasonViewHolder(inflater.inflate(R.layout.item_survey_reason, parent, false));
                break;
            case TYPE_INPUT:
                holder = new InputViewHolder(inflater.inflate(R.layout.item_survey_reason_input, parent, false));
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            switch (getItemViewType(position)) {
                case TYPE_REASON:
                    ((ReasonViewHolder) holder).bind(position);
                    break;
                case TYPE_INPUT:
                    ((InputViewHolder) holder).bind(position);
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last item becomes a free-text "other" entry when enabled
        if (position >= reasons.size() - 1 && hasOtherOption) {
            // With four reasons and hasOtherOption true, position 3 gets TYPE_INPUT and positions
            // 0 to 2 get TYPE_REASON.
            return TYPE_INPUT;
        }

        return TYPE_REASON;
    }

    /**
     * Returns null both when no input row exists and when the row is hidden because "other" is not
     * selected, so callers must treat null as no text.
     */
    public String getOtherText() {
        return inputEditText != null && inputEditText.getVisibility() == View.VISIBLE ?
            inputEditText.getText().toString() : null;
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        TextView reasonText;
        ImageView radioView;
        View rootView;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            radioView = itemView.findViewById(R.id.radio_iv);
            reasonText = itemView.findViewById(R.id.reason_tv);
        }

        /**
         * The click listener captures this position, so each rebind replaces it with the row's
         * current position.
         */
        public void bind(int position) throws Exception {
            String content = reasons.get(position);
            reasonText.setText(content);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // A full refresh is needed because the previously selected row must also lose
                    // its checked image.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onReasonSelected(position, reasons.get(position));
                    }
                }
            });

            if (selectedPosition == position) {
                radioView.setBackgroundResource(R.drawable.hsk_practice_right);
            } else {
                radioView.setBackgroundResource(R.drawable.hsk_practice_default);
            }
        }
    }

    /**
     * Extends ReasonViewHolder so the label, radio image and click-to-select come from super.bind;
     * the input layout must therefore also contain radio_iv and reason_tv.
     */
    class InputViewHolder extends ReasonViewHolder {
        EditText editText;
        View inputLine;
        View reasonLine;
        TextWatcher textWatcher;

        public InputViewHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.other_et);
            reasonLine = itemView.findViewById(R.id.reason_line);
            inputLine = itemView.findViewById(R.id.input_line);
            inputEditText = editText;
        }

        @Override
        public void bind(int position) throws Exception {
            super.bind(position);
            // A holder bound anywhere other than the final row of an enabled "other" option keeps
            // only the plain reason binding.
            if (position != reasons.size() - 1 || !hasOtherOption) {
                return;
            }

            if (selectedPosition == position) {
                editText.setVisibility(View.VISIBLE);
                inputLine.setVisibility(View.VISIBLE);
                reasonLine.setVisibility(View.GONE);

                // Each rebind creates a new watcher, and removing the old one first leaves a
                // single watcher reporting each keystroke.
                if (textWatcher != null) {
                    editText.removeTextChangedListener(textWatcher);
                }
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (listener != null) {
                            // Reports the typed text rather than the row's label, so the
                            // listener's latest value becomes what the user entered.
                            listener.onReasonSelected(position, editText.getText().toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                editText.addTextChangedListener(textWatcher);

                // Posted so the focus request runs after this bind and the visibility change have
                // been handled.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                    }
                });
            } else {
                // Hiding the field also makes getOtherText return null.
                editText.setVisibility(View.GONE);
                inputLine.setVisibility(View.GONE);
                reasonLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(int position, String reason);
    }
}
