/*
 * Shows a three-column grid of twelve image tiles for one category and opens FortuneOtherActivity
 * for the tile that is tapped. newInstance stores the category string in the arguments, and
 * onCreate copies it into the category field. onCreateView then builds the fixed item list, the
 * grid layout and the adapter. The value "animal" selects the animal_1 to animal_12 images, and
 * any other value selects star_1 to star_12. A tap sends both the category and the tapped item's
 * label on to the next screen.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blog.base.BaseFragment;
import com.blog.base.adapter.FortuneImageAdapter;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.response.Response_FortuneBase;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * Keeps its only input, the category, in its arguments bundle, which Android restores when it
 * recreates a fragment, so the value is read again from there in onCreate.
 */
@SuppressLint("ValidFragment")
public class FortuneCategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    /**
     * A fresh list is made each time the view is inflated, so creating the view again does not
     * append duplicate tiles.
     */
    private ArrayList<Response_FortuneBase> items;

    /**
     * Scratch reference reused while the list is built; each block assigns a new object before
     * setting it, so every list entry is a distinct object.
     */
    private Response_FortuneBase currentItem;

    /**
     * Read from the "mCat" argument in onCreate, compared with "animal" in onCreateView and sent
     * on as the "cat" extra when a tile is tapped.
     */
    private String category;

    /**
     * Use this rather than the bare constructor: onCreate reads getArguments(), which is only set
     * here, so a fragment made without it fails there.
     */
    public static FortuneCategoryFragment newInstance(String _category) {
        FortuneCategoryFragment fragment = new FortuneCategoryFragment();
        Bundle args = new Bundle();
        args.putString("mCat", _category);
        fragment.setArguments(args);
        return fragment;
    }

    public FortuneCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle without the "mCat" key leaves category null, and the equals check in
        // onCreateView then throws.
        category = getArguments().getString("mCat");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fortune_other, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Three columns; with every span size set to 1 below, the twelve items fill four full
        // rows.
        layoutManager = new GridLayoutManager(activity, 3);
        // Every position takes exactly one of the three spans, so no tile stretches across a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // The first argument matches the column count of 3 set on the layout manager; keep the two
        // in step if the count changes.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));

        items = new ArrayList<>();
        // Only the exact, case-sensitive string "animal" picks this branch; every other value,
        // including an empty one, falls to the else branch.
        if (category.equals("animal")) {
            // Order matters: list position i pairs with image resource number i + 1, and the label
            // stored at the tapped position is what gets sent on.
            currentItem = new Response_FortuneBase();
            currentItem.setCat("쥐띠");
            currentItem.setImage(R.mipmap.animal_1);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("소띠");
            currentItem.setImage(R.mipmap.animal_2);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("호랑이띠");
            currentItem.setImage(R.mipmap.animal_3);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("토끼띠");
            currentItem.setImage(R.mipmap.animal_4);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("용띠");
            currentItem.setImage(R.mipmap.animal_5);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("뱀띠");
            currentItem.setImage(R.mipmap.animal_6);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("말띠");
            currentItem.setImage(R.mipmap.animal_7);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("양띠");
            currentItem.setImage(R.mipmap.animal_8);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("원숭이띠");
            currentItem.setImage(R.mipmap.animal_9);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("닭띠");
            currentItem.setImage(R.mipmap.animal_10);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("개띠");
            currentItem.setImage(R.mipmap.animal_11);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("돼지띠");
            currentItem.setImage(R.mipmap.animal_12);
            items.add(currentItem);
        }
        else {
            // Same twelve-entry pattern, using the star_1 to star_12 images in order.
            currentItem = new Response_FortuneBase();
            currentItem.setCat("물병자리");
            currentItem.setImage(R.mipmap.star_1);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("물고기자리");
            currentItem.setImage(R.mipmap.star_2);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("양자리");
            currentItem.setImage(R.mipmap.star_3);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("황소자리");
            currentItem.setImage(R.mipmap.star_4);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("쌍둥이자리");
            currentItem.setImage(R.mipmap.star_5);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("게자리");
            currentItem.setImage(R.mipmap.star_6);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("사자자리");
            currentItem.setImage(R.mipmap.star_7);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("처녀자리");
            currentItem.setImage(R.mipmap.star_8);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("천칭자리");
            currentItem.setImage(R.mipmap.star_9);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("전갈자리");
            currentItem.setImage(R.mipmap.star_10);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("사수자리");
            currentItem.setImage(R.mipmap.star_11);
            items.add(currentItem);

            currentItem = new Response_FortuneBase();
            currentItem.setCat("염소자리");
            currentItem.setImage(R.mipmap.star_12);
            items.add(currentItem);
        }

        // The callback's currentItem parameter is the tapped entry and hides the field of the same
        // name, which still points at the last item built.
        FortuneImageAdapter adapter = new FortuneImageAdapter(activity, items, new FortuneImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_FortuneBase currentItem) {
                Intent intent = new Intent(activity, FortuneOtherActivity.class);
                // With category "animal" and the first tile tapped, the next screen receives
                // "animal" under "cat" and the first label under "subcat".
                intent.putExtra("cat", category);
                intent.putExtra("subcat", currentItem.getCat());
                startActivity(intent);
            }
        });


        recyclerView.setAdapter(adapter);

        return view;
    }
}
