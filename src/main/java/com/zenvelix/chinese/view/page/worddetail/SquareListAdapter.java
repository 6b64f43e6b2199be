/*
 * RecyclerView adapter that shows each character of a word in its own square TextView.
 * setCharacters replaces the data, and the view type, which depends on the total count, picks the
 * larger or 56dp layout.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class SquareListAdapter extends RecyclerView.Adapter {

    protected LayoutInflater inflater;

    private char[] characters;

    public SquareListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the view type, which follows the item count. A lone character
        // uses square_text; two or more use square_text_56dp.
        View view = viewType == 1 ? inflater.inflate(R.layout.square_text, parent, false) :
                inflater.inflate(R.layout.square_text_56dp, parent, false);
        return new SquareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SquareViewHolder) holder).setCharacter(characters[position]);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item gets the same type, 1 only when the list holds exactly one character.
        return getItemCount() == 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return characters == null ? 0 : characters.length;
    }

    public void setCharacters(char[] characters) {
        this.characters = characters;
        // A full refresh is needed because a change in count, for example from 1 to 2, changes
        // every item's view type and therefore its layout.
        notifyDataSetChanged();
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public SquareViewHolder(View itemView) {
            super(itemView);
            // The root of both layouts must itself be a TextView, or this cast fails.
            textView = (TextView) itemView;
        }

        public void setCharacter(char character) {
            // Concatenating with "" avoids the int resource-id overload of setText.
            textView.setText("" + character);
        }
    }
}
