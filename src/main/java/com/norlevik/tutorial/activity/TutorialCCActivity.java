/*
 * Shows the Credicard tutorial by filling the inherited images list from ImagensTutorialCredicard
 * and then running NovoTutorialActivity's onCreate.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;
import com.norlevik.tutorial.ImagensTutorialCredicard;

public class TutorialCCActivity extends NovoTutorialActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImagensTutorialCredicard imagensTutorial = new ImagensTutorialCredicard();
        images = imagensTutorial.getTutorialCredicard();
        // The list is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
