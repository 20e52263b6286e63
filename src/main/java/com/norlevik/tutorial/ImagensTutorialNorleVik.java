/*
 * Supplies the pages for the Norlevik tutorial as a list of ItemTutorial, with the cover page
 * first. The cover's title and description come from the class's fields; the screenshot pages each
 * pair a drawable with the norlevik_branco color resource.
 */
package com.norlevik.tutorial;

import com.norlevik.activity.R;
import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Norlevik tutorial: a cover page and then five screenshots, in list order.
 */
public class ImagensTutorialNorleVik {
    private List<ItemTutorial> images;

    private int titulo = R.string.tutorial_norlevik_titulo;
    private int descricao = R.string.tutorial_norlevik_descricao;

    public List<ItemTutorial> getTutorialNorlevik() {
        // Overwrites titulo before the cover is built, so the cover always shows the whats_news
        // title rather than the tutorial_norlevik_titulo resource the field starts with.
        titulo = R.string.tutorial_norlevik_whats_news_titulo;
        // A new list replaces the field on every call, so repeated calls never append duplicate
        // pages.
        images = new ArrayList<ItemTutorial>();
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_passo_1_inicio, titulo,
            descricao, true));
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_01, R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_02, R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_03, R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_04, R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_05, R.color.norlevik_branco));

        return images;
    }
}
