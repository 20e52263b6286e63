/*
 * Builds the page list for the Credicard tutorial: one cover page carrying the title and
 * description string resources, then five screenshot pages that each pair a drawable with the
 * norlevik_branco color resource, in display order. Each call to getTutorialCredicard builds a new
 * list, stores it in the images field and returns it.
 */
package com.norlevik.tutorial;

import com.norlevik.activity.R;
import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

public class ImagensTutorialCredicard {
    private List<ItemTutorial> images;
    private int titulo = R.string.tutorial_credicard_titulo;
    private int descricao = R.string.tutorial_credicard_descricao;

    public List<ItemTutorial> getTutorialCredicard() {
        // Resets descricao to the same resource the field starts with, so the cover page gets that
        // description on every call.
        descricao = R.string.tutorial_credicard_descricao;
        images = new ArrayList<ItemTutorial>();
        images.add(new ItemTutorial(R.drawable.whatsnew1x_credicard_novo, titulo, descricao,
            true));
        images.add(new ItemTutorial(R.drawable.tutorial_credicard_android_01,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_credicard_android_02,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_credicard_android_03,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_credicard_android_04,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_credicard_android_05,
            R.color.norlevik_branco));

        return images;
    }
}
