/*
 * Shows the Hipercard tutorial by filling the inherited images list from ImagensTutorialHipercard
 * and then running NovoTutorialActivity's onCreate.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;
import com.norlevik.tutorial.ImagensTutorialHipercard;

public class TutorialHCActivity extends NovoTutorialActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImagensTutorialHipercard imagensTutorial = new ImagensTutorialHipercard();
		images = imagensTutorial.getTutorialHipercard();
	    // Assigning images first means the base class's onCreate already finds the Hipercard pages
	    // in place.
	    super.onCreate(savedInstanceState);
	}
}
