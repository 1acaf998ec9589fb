/*
 * Shows up to three family circles tied to a game in one row under a titled notice. bindView hides
 * the section for an empty list. Otherwise it sets the title, clears the row and cuts a longer
 * list down to three random entries. It pads a one- or two-entry list with blank models up to
 * three, then adds one GameIntroGameFamilyItemView per entry. The section starts hidden until a
 * non-empty bind.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailIntroFamilyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 游戏详情-->亲友圈
 */
public class GameIntroFamilySection extends RelativeLayout {
    private LinearLayout familyContainer;
    private TextView noticeText;
    /**
     * Row width in items; also the sample size and the padded length.
     */
    public static final int NUM_COLUMN_OF_FAMILY_COUNT = 3;

    public GameIntroFamilySection(Context context) {
        super(context);
        initView();
    }

    public GameIntroFamilySection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setupLayout();
        inflate(getContext(), R.layout.m4399_view_gamedetail_intro_game_family, this);
        familyContainer = (LinearLayout) findViewById(R.id.mGameFamilyView);
        noticeText = (TextView) findViewById(R.id.intro_game_family_notice);
    }

    private void setupLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Raw pixels, since no density conversion is applied.
        layoutParams.topMargin = 8;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void bindView(List<GameDetailIntroFamilyModel> familyModels, String gameName) {
        if (familyModels.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setSectionTitle(gameName);
            familyContainer.removeAllViews();
            // When the list has three or fewer entries this returns the same list object, so
            // padList below adds the blank entries to the caller's list.
            familyModels = selectRandomFamilies(familyModels);

            // Example: two families become two real items plus one blank placeholder; three or
            // more always yield exactly three.
            if (familyModels.size() < NUM_COLUMN_OF_FAMILY_COUNT && familyModels.size() >= 1)
                padList(familyModels);

            addFamilyItems(familyModels);
        }
    }

    private List padList(List<GameDetailIntroFamilyModel> familyModels) {
        while (familyModels.size() < NUM_COLUMN_OF_FAMILY_COUNT) {
            familyModels.add(new GameDetailIntroFamilyModel());
        }
        return familyModels;
    }

    private List selectRandomFamilies(List<GameDetailIntroFamilyModel> models) {
        List<GameDetailIntroFamilyModel> selectedFamilies = models;

        // Only lists longer than three are sampled; a shorter list is passed through in its
        // original order.
        if (models.size() > NUM_COLUMN_OF_FAMILY_COUNT) {
            selectedFamilies = new ArrayList<>(NUM_COLUMN_OF_FAMILY_COUNT);
            int[] arrayIndexs = randomIndices(models.size());

            for (int i = 0; i < NUM_COLUMN_OF_FAMILY_COUNT; i++) {
                selectedFamilies.add(models.get(arrayIndexs[i]));
            }
        }
        return selectedFamilies;
    }

    /**
     * Rejection sampling: draws indices in 0..modelSize-1 until one not yet picked appears, giving
     * three distinct indices. The loop needs modelSize of at least three or it never ends, and the
     * caller only calls it for lists longer than three.
     */
    private int[] randomIndices(int modelSize) {
        int[] indices = new int[]{-1, -1, -1};
        Random random = new Random();
        boolean[] picked = new boolean[modelSize];
        int randomNumber;

        for (int i = 0; i < NUM_COLUMN_OF_FAMILY_COUNT; i++) {
            do {
                randomNumber = random.nextInt(modelSize);
            } while (picked[randomNumber]);

            picked[randomNumber] = true;
            indices[i] = randomNumber;
        }
        return indices;
    }

    private void addFamilyItems(List<GameDetailIntroFamilyModel> subFamilyModels) {
        for (GameDetailIntroFamilyModel familyModel : subFamilyModels) {
            GameIntroGameFamilyItemView itemView = new GameIntroGameFamilyItemView(getContext());
            itemView.bindView(familyModel);
            familyContainer.addView(itemView);
        }
    }

    private void setSectionTitle(String gameName) {
        // The game name is wrapped in double quotes before being formatted into the notice string
        // resource.
        String title = "\"" + gameName + "\"";
        String notice = getContext().getString(R.string.gamedetail_intro_fragment_game_family_info, title);
        noticeText.setText(notice);
    }


}
