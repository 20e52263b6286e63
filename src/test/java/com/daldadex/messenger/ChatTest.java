/*
 * Drives the chat flow end to end under Robolectric. It logs in against the banking server the
 * base class starts, walks from the home's Help tab to the chat screen, and talks to a ChatServer
 * started for each test. Each screen is built from the intent its predecessor started. esperar
 * polls a condition while draining the main looper, because socket replies arrive on other
 * threads. The test picks a subject, taps a card and sends a question, then waits for an agent
 * reply and for the question's status to become read, and finally checks that the reply was stored
 * through ChatMessageDAO.
 */
package com.daldadex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.daldadex.messenger.dao.ChatMessageDAO;
import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.server.ChatServer;
import com.daldadex.messenger.ui.ChatFragment;
import com.daldadex.messenger.ui.ChatMainActivity;
import com.norlevik.TestesApp;
import com.norlevik.activity.R;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.timeline.TimeLineActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in, Help tab, the chat row: the native chat (ChatMainActivity with ChatFragment) over
 * the real socket.io client (io.socket 1.0) against the replacement chat server (netty-socketio)
 * on the app's address (R.string.chat_socket_url).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TestesApp.ComServidor {

	private ChatServer server;

	@Before
	public void setUp() throws Exception {
		// JUnit runs the base class's @Before first, so the banking server is already up when the
		// chat server takes its fixed default port.
		server = ChatServer.start(ChatServer.PORTA_PADRAO);
	}

	@After
	public void tearDown() {
		// Frees the fixed port for the next test; the base class's @After then stops the banking
		// server.
		server.stop();
	}

	/** The next screen the origin started, opened with the intent it built. */
	private static <T extends Activity> T abrir(Class<T> tela, Activity origem) {
		// Consumes the origin's next started intent; if the origin started none, this is null and
		// the next line throws.
		Intent intent = shadowOf(origem).getNextStartedActivity();
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		// Building the screen with that intent hands it the intent's extras, such as the
		// MODEL_PARAMS read below.
		T aberta = Robolectric.buildActivity(tela, intent).setup().get();
		TestesApp.esperar();
		return aberta;
	}

	@Test
	public void mensagemRecebeRespostaDoAtendente() throws Exception {
		// log in; the Help tab of the home; the chat row
		TimeLineActivity home = abrir(TimeLineActivity.class, TestesApp.entrar("5162 9200 1234 5678", "1234"));
		// Child 1 of the tab bar holds the tabs, and its child 2 is taken as Help, so a layout
		// change to either index breaks the walk.
		ViewGroup abas = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabbar_menu)).getChildAt(1);
		abas.getChildAt(2).performClick();
		FaceliftHelpActivity ajuda = abrir(FaceliftHelpActivity.class, home);
		ajuda.findViewById(R.id.containerChat).performClick();
		final ChatMainActivity activity = abrir(ChatMainActivity.class, ajuda);
		final ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_activity_content_id);
		ModelParams params = (ModelParams) activity.getIntent().getSerializableExtra("MODEL_PARAMS");

		// joined: the subjects menu of the server
		final View assuntos = activity.findViewById(R.id.dialog_subjects);
		// The subjects menu only shows once the socket has joined and the server's answer has been
		// handled on the main looper.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return assuntos.getVisibility() == View.VISIBLE;
			}
		});
		ListView lista = (ListView) activity.findViewById(R.id.dialog_subjects_list_view);
		lista.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// the cards of the timeline: the first one is tapped
		ListView conversa = (ListView) activity.findViewById(R.id.chat_listview_messages_id);
		// Takes the adapter's last row and builds a fresh view for it with no convert view; the
		// click goes to that view's card layout.
		conversa.getAdapter().getView(conversa.getAdapter().getCount() - 1, null, conversa).findViewById(R.id.item_card_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.chat_edittext_send_id)).setText("Quando vence a fatura?");
		activity.findViewById(R.id.linear_button_send_id).performClick();

		// A one-element array lets the anonymous Callable hand the match out; the scan keeps the
		// last agent message that contains the word.
		final ChatMessage[] resposta = new ChatMessage[1];
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessage m : chat.getMessages()) {
					if ("agent".equals(m.getUserType()) && m.getText().contains("vencimento")) {
						resposta[0] = m;
					}
				}
				return resposta[0] != null;
			}
		});
		// the agent read the customer's message: its status went forward to "read"
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessage m : chat.getMessages()) {
					if ("Quando vence a fatura?".equals(m.getText())) {
						return "read".equals(m.getStatus());
					}
				}
				// Returns false while the question has not reached the list yet, so the wait keeps
				// polling.
				return false;
			}
		});
		boolean gravada = false;
		// The reply's msgId must be among what the DAO returns for these arguments, which shows it
		// was persisted and not only displayed.
		for (ChatMessage m : new ChatMessageDAO(activity, params).selectByDateWithLimit("", 0)) {
			gravada |= resposta[0].getMsgId().equals(m.getMsgId());
		}
		assertTrue(gravada);
	}

	private static void esperar(Callable<Boolean> condicao) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		// The condition is checked before the deadline, so one that is already true returns
		// without draining the looper; each failed round fails after 30 s, and otherwise runs
		// queued main-thread work and sleeps 50 ms.
		while (!condicao.call()) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
