/*
 * Lists saved login cards so the user can pick one, ask for the new card form or delete an entry,
 * and reports the choice to its caller as the activity result. The cards come from the LoginUtils
 * held by LoginActivity and are padded with three placeholder rows, marked by their user name.
 * Deleting goes from the adapter callback to a confirmation dialog, then to a timed animation,
 * before the entry leaves storage and the shown list. Every exit path ends through
 * finishWithAnimation.
 */
package com.norlevik.activity.login.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlevik.activity.BaseActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.ClickableListView;

import java.util.List;

public class SelecaoDeCartoesSalvosActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ListaCartaoLoginAdapter.ListaCartaoLoginAdapterCallback {

	private static final String DEFAULT_CPF = "";

	/**
	 * Holds the saved cards plus the three placeholders from configureList; its size is compared
	 * with 3 to tell whether any real card is left.
	 */
	private List<CardLoginSaveModel> cardList;

	private ClickableListView lvCardSelection;
	private ListaCartaoLoginAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_card_selection);

		// Preenche lista de cartões
		cardList = configureList(LoginActivity.getLoginUtils().getListCardsSaved());
		adapter = new ListaCartaoLoginAdapter(cardList, getBaseContext());
		adapter.setCallback(this);
		lvCardSelection = (ClickableListView) findViewById(R.id.lvCardSelection);
		lvCardSelection.setAdapter(adapter);

		// The three placeholders are always added, so more than three rows means at least one
		// saved card, and only then do row taps react.
		if (cardList != null && cardList.size() > 3) {
			lvCardSelection.setOnItemClickListener(this);
		} else {
			Toast.makeText(getApplicationContext(), "Não existem cartões salvos", Toast.LENGTH_LONG).show();
		}

		// Animação
		overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);

		// Click listeners
		View.OnClickListener closeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		};
		findViewById(R.id.tivFechar).setOnClickListener(closeListener);
		/*
		 * Seta o listener no próprio ListView também, para fechar ao clicar fora dos itens da lista.
		 */
		lvCardSelection.setOnNoItemClickListener(closeListener);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * The placeholder named "another" opens the new card form; every other row is returned as the
	 * chosen card.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CardLoginSaveModel card = (CardLoginSaveModel) adapter.getItem(position);

		if (card.getNameUser().equals("another")) {
			closeAndInsertNewCard();
		} else {
			closeAndChooseCard(card);
		}

	}

	/**
	 * Adds the placeholders to the given list itself: for saved [A, B] the result is [emptySpace,
	 * A, B, another, emptySpace].
	 */
	private List<CardLoginSaveModel> configureList(List<CardLoginSaveModel> list) {
		List<CardLoginSaveModel> listConfigured = list;

		listConfigured.add(0, new CardLoginSaveModel("", "emptySpace", "", "", "", null, DEFAULT_CPF, false, false));
		listConfigured.add(listConfigured.size(), new CardLoginSaveModel("", "another", "", "", "", null, DEFAULT_CPF, false, false));
		listConfigured.add(listConfigured.size(), new CardLoginSaveModel("", "emptySpace", "", "", "", null, DEFAULT_CPF, false, false));
		return listConfigured;

	}

	/**
	 * The dialog message shows the card name in camel case and its final digits; only the positive
	 * button deletes the card.
	 */
	@Override
	public void deletePressed(final CardLoginSaveModel card) {
		Resources res = getResources();

		new AlertDialog.Builder(this)
			.setTitle(R.string.login_popup_title)
			.setMessage(res.getString(R.string.login_popup_description, StringUtils.toCamelCase(card.getNameCard()), card.getFinalCardNumber()))
			.setPositiveButton(R.string.login_popup_excluir, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deletarCartao(card);
				}
			})
			.setNegativeButton(R.string.login_popup_cancelar, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.show();
	}

	/**
	 * The fade runs for 350 ms and the rows below start sliding at 350 ms for another 350 ms, so
	 * the data change posted at 720 ms runs after both animations end.
	 */
	private void deletarCartao(final CardLoginSaveModel card) {
		// Captura view correspondente ao card para remover
		int firstVisiblePosition = lvCardSelection.getFirstVisiblePosition();
		int cardPosition = cardList.indexOf(card);
		// ListView has children only for visible rows, so the list position is offset by the first
		// visible one; a card at position 5 with row 3 first visible is child 2.
		View viewToRemove = lvCardSelection.getChildAt(cardPosition - firstVisiblePosition);

		// Anima view do card a ser removido
		animateRemovedView(viewToRemove);

		// Anima views posteriores ao card removido (views abaixo dele na lista)
		animateViewsAfterRemovedView(viewToRemove);

		// Remove cartao da listagem de fato
		lvCardSelection.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Removes the card from storage, which also clears its local notifications; the
				// shown list is changed separately because it also holds the placeholders.
				LoginActivity.getLoginUtils().deleteCardLogin(card.getCardNumber(), SelecaoDeCartoesSalvosActivity.this);
				cardList.remove(card);
				adapter.notifyDataSetChanged();

				// Only the three placeholders remain, so the screen closes and asks the caller to
				// show the new card form.
				if (cardList.size() == 3) {
					// Fecha activity de escolher o cartão
					closeAfterDeleteAllCards();
				}
			}
		}, 720);
	}

	private void animateRemovedView(View viewToRemove) {
		viewToRemove.animate().alpha(0).setDuration(350).setStartDelay(0).start();
	}

	/**
	 * Moves each visible row below the removed one up by that row's height once the fade ends,
	 * closing the gap before the data changes.
	 */
	private void animateViewsAfterRemovedView(View viewToRemove) {
		int childCount = lvCardSelection.getChildCount();
		int index = lvCardSelection.indexOfChild(viewToRemove);
		int translationY = -viewToRemove.getHeight();

		for (int i = index + 1; i < childCount; i++) {
			View v = lvCardSelection.getChildAt(i);
			v.animate().translationY(translationY).setDuration(350).setStartDelay(350).start();
		}
	}

	/**
	 * Back and the close controls give RESULT_CANCELED with no extras.
	 */
	private void close() {
		setResult(RESULT_CANCELED);
		finishWithAnimation();
	}

	private void closeAndChooseCard(CardLoginSaveModel selectedCard) {
		// The launching intent is reused as the result, so its original extras go back along with
		// the chosen card under "selectedCard".
		Intent intent = getIntent();
		intent.putExtra("selectedCard", selectedCard);
		setResult(RESULT_OK, intent);
		finishWithAnimation();
	}

	/**
	 * hasSavedCards false tells the caller no saved card is left; closeAndInsertNewCard sends the
	 * same form request with true.
	 */
	private void closeAfterDeleteAllCards() {
		Intent intent = getIntent();
		intent.putExtra("showNewCardForm", true);
		intent.putExtra("hasSavedCards", false);
		setResult(RESULT_OK, intent);
		finishWithAnimation();
	}

	private void closeAndInsertNewCard() {
		Intent intent = getIntent();
		intent.putExtra("showNewCardForm", true);
		intent.putExtra("hasSavedCards", true);
		setResult(RESULT_OK, intent);
		finishWithAnimation();
	}

	/**
	 * The transition is set right after finish so that closing uses the fade-out animation.
	 */
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}

}
