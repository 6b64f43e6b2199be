/*
 * Shows grammar example sentences as a numbered list, one row per string in the list given to the
 * constructor. Each ExampleViewHolder formats its own row in bind.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;

import java.util.List;

public class GrammerExampleAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept, not copied, so getItemCount follows it directly. Rows redraw only
     * after the adapter is notified.
     */
    private List<String> examples;
    private LayoutInflater inflater;

    public GrammerExampleAdapter(Context context, List<String> examples) {
        this.examples = examples;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.item_coursedetail_grammer_example,parent,false);
        RecyclerView.ViewHolder holder=new ExampleViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExampleViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return examples.size();
    }

    class ExampleViewHolder extends RecyclerView.ViewHolder{
        TextView exampleText;

        public ExampleViewHolder(View itemView) {
            super(itemView);
                exampleText=(TextView)itemView.findViewById(R.id.example_tv);
        }
        public void bind(int position){
            // Numbering starts at 1, with two spaces after the bracket: position 0 holding "我去学校"
            // shows "(1)  我去学校".
            exampleText.setText("("+(position+1)+")  "+examples.get(position));
        }



    }

}
