/*
 * Shows a picker of the cards passed in the launching Intent under "list" and returns the choice
 * to the caller. Tapping a row puts the chosen CardModel under EXTRA_INFO_CARTAO with RESULT_OK.
 * The close icon returns RESULT_CANCELED. Both paths go through the overridden finish, which
 * applies a fade-out.
 */
package com.norlevik.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevik.activity.BaseActivity;
import com.norlevik.activity.R;
import com.norlevik.model.CardModel;
import com.norlevik.views.TextIconView;

import java.util.ArrayList;

public class CustomCardSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String EXTRA_INFO_CARTAO = "extra_info_cartao";
	public static final String EXTRA_LIST = "list";
	private CustomCardSelectAdapter mAdapter;
	private ListView mLvCardSelection;
	private TextIconView mTivFechar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_select);

		mLvCardSelection = (ListView) findViewById(R.id.lvCardSelection);
		mTivFechar = (TextIconView) findViewById(R.id.tivFechar);

		// The cast is unchecked; a missing extra gives null, which the adapter treats as zero
		// rows.
		ArrayList<CardModel> cardList = (ArrayList<CardModel>) getIntent().getSerializableExtra(CustomCardSelectActivity.EXTRA_LIST);

		mAdapter = new CustomCardSelectAdapter(cardList,getBaseContext());
		mLvCardSelection.setAdapter(mAdapter);

		// With no cards a toast is shown and no item listener is attached, so only the close icon
		// can end the screen.
		if (cardList == null || cardList.isEmpty()) {
			Toast.makeText(CustomCardSelectActivity.this, R.string.nao_existem_cartoes_salvos, Toast.LENGTH_LONG).show();
		} else {
			mLvCardSelection.setOnItemClickListener(this);
		}

		mTivFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();				
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

		CardModel card = (CardModel) mAdapter.getItem(position);
		closeAndChooseCard(card);

	}

	private void close() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void closeAndChooseCard(CardModel selectedCard) {
		// Reuses the launching Intent, so the result carries its original extras, including the
		// card list, alongside the chosen card.
		Intent i = getIntent();
		i.putExtra(EXTRA_INFO_CARTAO, selectedCard);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void finish() {
		// The transition is overridden after super.finish for every way the screen closes.
		super.finish();
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}

}
