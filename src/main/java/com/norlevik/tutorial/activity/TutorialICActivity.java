/*
 * Shows the Norlevik tutorial by filling the inherited images list from ImagensTutorialNorleVik
 * and then running NovoTutorialActivity's onCreate.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;
import com.norlevik.tutorial.ImagensTutorialNorleVik;

/**
 * Norlevik tutorial screen.
 */
public class TutorialICActivity extends NovoTutorialActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
	        ImagensTutorialNorleVik imagensTutorial = new ImagensTutorialNorleVik();
	        images = imagensTutorial.getTutorialNorlevik();
	    // The page list must be set before this call, because the base class's onCreate runs
	    // inside it.
	    super.onCreate(savedInstanceState);
    }
}
