/*
 * Search entry screen, opened and closed with no transition animation. Tapping the button with
 * non-empty text sends that text as the "search" extra. It goes to SearchResultActivity when
 * blogsite is "naverblog" and to SearchTstoryActivity for any other value, and this screen then
 * closes. With empty input only a hint toast is shown.
 */
package com.blog.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;

import en.blogapp.annauniv.R;

public class SearchOptionActivity extends BaseActivity{

    private TextView searchButton;
    private EditText inputEdit;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_searchoption);

        searchButton = findViewById(R.id.search_btn);
        inputEdit = findViewById(R.id.input_edit);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the empty-string check matters here; a blank that contains spaces is still
                // sent as a search.
                if(inputEdit.getText().toString() != null && !inputEdit.getText().toString().equals("")) {
                    Intent intent;

                    if(BlogUtils.getBlogInfo(SearchOptionActivity.this, "blogsite").equals("naverblog")) {
                        intent = new Intent(SearchOptionActivity.this, SearchResultActivity.class);
                    } else {
                        intent = new Intent(SearchOptionActivity.this, SearchTstoryActivity.class);
                    }

                    intent.putExtra("search", inputEdit.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(SearchOptionActivity.this, getResources().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
}
