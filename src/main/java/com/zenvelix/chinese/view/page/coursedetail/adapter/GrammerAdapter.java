/*
 * Lists grammar points, each row showing a numbered English title and the point's HTML
 * description. The description is rendered twice: as styled text in a TextView and as a page in a
 * WebView. setGrammers stores the list and refreshes the rows. onBindViewHolder delegates to the
 * holder's bind and clears all three views if binding throws, so a recycled row does not keep
 * another point's content. No audio or listener is involved.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.coursedetailbean.GrammerBean;

import java.util.List;

public class GrammerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private Context context;

    private List<GrammerBean> grammers;

    public GrammerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);


    }

    public void setGrammers(List<GrammerBean> grammers) {
        this.grammers = grammers;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coursedetail_grammer, parent, false);
        return new GrammerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind failures are printed and swallowed. The row's views are cleared.
        try {
            ((GrammerViewHolder) holder).bind(position);
        } catch (Exception e) {
            e.printStackTrace();
            GrammerViewHolder grammerHolder = (GrammerViewHolder) holder;
            grammerHolder.titleTv.setText("");
            grammerHolder.infoTv.setText("");
            grammerHolder.infoWv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setGrammers supplies a non-null list.
        if (grammers != null) {
            return grammers.size();
        } else {
            return 0;
        }
    }

    class GrammerViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;

        TextView infoTv;

        private WebView infoWv;

        public GrammerViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.grammer_title_tv);
            infoTv = itemView.findViewById(R.id.grammer_info_tv);
            infoWv = itemView.findViewById(R.id.grammer_info_wv);
        }

        public void bind(final int position) throws Exception {
            final GrammerBean grammer = grammers.get(position);

            // Numbering is one-based: position 0 with the title "Verbs" shows "1. Verbs".
            titleTv.setText((position + 1) + ". " + grammer.getEn());

            // Html.fromHtml turns the description's tags into styled spans for the TextView.
            infoTv.setText(Html.fromHtml(grammer.getDesc()));

            // The same description is wrapped in a minimal html and body document for the WebView.
            String html = "<html><body>" + grammer.getDesc() + "</body></html>";
            com.socks.library.KLog.e("GrammerBean.desc:" + grammer.getDesc());

            // A null base URL with utf-8 encoding loads the string itself as the page. JavaScript
            // is switched off and a plain WebChromeClient is attached on every bind.
            infoWv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            infoWv.getSettings().setJavaScriptEnabled(false);
            infoWv.setWebChromeClient(new WebChromeClient());
        }
    }
}
