/*
 * Shows a completion message built from the "category_name" and "mastered_count" extras of the
 * launching intent, with a button that only closes the screen; it keeps no other state.
 */
package com.zenvelix.chinese.view.page.recitewords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class ReciteFinishActivity extends Activity {
    private TextView descText;
    private TextView finishButton;

    private String categoryName;
    private int masteredCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_recite);
        descText = (TextView) this.findViewById(R.id.tv_finish_desc);
        finishButton = (TextView) this.findViewById(R.id.gst_finish_recite);
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("category_name");
        // A missing count shows as 0, and a missing name reaches the format string as null.
        masteredCount = intent.getIntExtra("mastered_count", 0);
        descText.setText(getResources().getString(R.string.recite_word_finish_desc, masteredCount, categoryName));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
