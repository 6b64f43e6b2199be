/*
 * Lists strings in a RecyclerView, one item_write_board row per string, and passes the text of a
 * tapped row to a listener.
 */
package com.zenvelix.chinese.view.page.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class WriteBoardAdapter extends RecyclerView.Adapter<WriteBoardAdapter.CustomViewHolder> {

  /**
   * Starts empty so the list shows zero rows until setWords is called.
   */
  String[] words = new String[0];

  private OnWordClickListener listener;

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_write_board, parent, false);

    return new CustomViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {

    holder.wordView.setText(words[position]);
  }

  @Override
  public int getItemCount() {
    return words.length;
  }

  /**
   * Keeps the given array itself and redraws every row; a null array would make getItemCount
   * throw.
   */
  public void setWords(String[] words) {
    this.words = words;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnWordClickListener listener) {
    this.listener = listener;
  }

  public class CustomViewHolder extends RecyclerView.ViewHolder {

    private TextView wordView;

    public CustomViewHolder(View itemView) {

      super(itemView);

      wordView = itemView.findViewById(R.id.txt_item_write);

      // The tapped word is read back from the row's TextView, so a listener must be set before the
      // first tap.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          listener.onWordClick((String) wordView.getText());
        }
      });
    }
  }

  public interface OnWordClickListener {

    void onWordClick(String word);
  }

}
