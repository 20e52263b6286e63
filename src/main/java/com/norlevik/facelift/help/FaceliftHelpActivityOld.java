/*
 * Builds the help screen inside the shared drawer layout. The help content is inflated into the
 * content frame, and the bottom tab bar is set up on item 3. Three tappable containers lead to
 * chat, app rating and tutorials, and each tap records an analytics action through trackAction
 * before starting its target. Both the rating container and the chat container depend on whether
 * the logged-in card is additional, so they show in opposite cases: rating visibility is set once
 * in onCreate, and chat visibility is set again on every onResume.
 */
package com.norlevik.facelift.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.TabbarMenu;

import java.util.HashMap;
import java.util.Map;

public class FaceliftHelpActivityOld extends BaseMenuDrawerActivity {

	private static final String TAG = "FaceliftHelpActivity";

	private boolean exibirDialogo;

	private TabbarMenu mTabbarMenu;

	// Listeners

	private final View.OnClickListener mChatOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			trackAction("Ajuda > Chat");
			startChatActivity();
		}
	};

	private final View.OnClickListener mStarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			trackAction("Ajuda > Feedback");
			showDialogAvaliarApp();
		}
	};

	private final View.OnClickListener mTutorialOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			trackAction("Ajuda>Tutoriais");
			startTutorialActivity();
		}
	};

	// Lifecycles

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		
		// Inflated with no parent and then added by hand, so the help layout sits inside the
		// drawer activity's content_frame.
		final View layout = LayoutInflater.from(this).inflate(R.layout.facelift_activity_help, null, false);
		final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(layout);		
		
		mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
		configureMenuTabbar(3, mTabbarMenu);
		
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");

		View containerStar = findViewById(R.id.containerStar);

		findViewById(R.id.containerChat).setOnClickListener(mChatOnClickListener);
		containerStar.setOnClickListener(mStarOnClickListener);
		findViewById(R.id.containerTutorial).setOnClickListener(mTutorialOnClickListener);

		// Rating is offered only to additional cards; onResume applies the opposite rule to the
		// chat container.
		if (SingletonLogin.getInstance().isCartaoAdicional()) {
			containerStar.setVisibility(View.VISIBLE);
		} else {
			containerStar.setVisibility(View.GONE);
		}
		
		setMainScreen(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-applied on each resume, so tab 3 shows as selected whenever this screen returns to
		// the front.
		mTabbarMenu.setItemSelected(3);
		
		if (SingletonLogin.getInstance() != null) {
			findViewById(R.id.containerChat).setVisibility((SingletonLogin.getInstance().isCartaoAdicional()) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Turns off the action bar's home and up controls each time the options menu is built.
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		return true;
	}

	// Non-public methods

	private void startChatActivity() {

		abrirChat();
	}

	private void startTutorialActivity() {

		final Intent intent = new Intent(this, FaceliftTutorialActivity.class);
		// The tutorial is opened with veja_como_funciona set to false; FaceliftTutorialActivity
		// decides what that flag changes.
		intent.putExtra("veja_como_funciona", false);
		startActivity(intent);
	}

	private void showDialogAvaliarApp() {

		new LembreteAvaliacaoDialog(this, TAG, exibirDialogo).show();
	}

	private void trackAction(String action) {

		// The action is recorded only when both a login and its menu exist, because the
		// hl.cartaodn value comes from that menu. Otherwise the tap still goes ahead, untracked.
		if (SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {
			final String dnCartao = SingletonLogin.getInstance().getMenu().dnCartao;
			final Map<String, Object> contextData = new HashMap<>();
			contextData.put("hl.cartaodn", dnCartao);

			TrackerUtil.registerAction(this, action, contextData);
		}
	}
}
