/*
 * Builds the page list for the Hipercard tutorial: a cover page with the title and description
 * string resources, followed by four screenshot pages with the norlevik_branco color resource, in
 * display order.
 */
package com.norlevik.tutorial;

import com.norlevik.activity.R;
import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

public class ImagensTutorialHipercard {
    private List<ItemTutorial> images;

    private int titulo = R.string.tutorial_hipercard_titulo;
    private int descricao = R.string.tutorial_hipercard_descricao;

    public List<ItemTutorial> getTutorialHipercard() {
        // A new list is built on each call, so a list returned earlier keeps its own five entries.
        images = new ArrayList<ItemTutorial>();

        images.add(new ItemTutorial(R.drawable.tutorial_hipercard_passo_1_inicio, titulo,
            descricao, true));
        images.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_01,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_02,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_03,
            R.color.norlevik_branco));
        images.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_04,
            R.color.norlevik_branco));

        return images;
    }
}
