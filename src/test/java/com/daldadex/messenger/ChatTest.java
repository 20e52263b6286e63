package com.daldadex.messenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldadex.messenger.dao.ChatMessageDAO;
import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.server.ChatServer;
import com.daldadex.messenger.ui.ChatFragment;
import com.norlevik.activity.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J24: the native chat (ChatFragment, as ChatMainActivity hosts it) over the real socket.io client
 * (io.socket 1.0) against the replacement chat server (netty-socketio) on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	public static class Host extends AppCompatActivity {
		static ModelParams params;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_chat_main);
			getSupportFragmentManager().beginTransaction().replace(R.id.chat_activity_content_id, new ChatFragment(params)).commit();
		}
	}

	private ChatServer server;

	@Before
	public void setUp() throws Exception {
		server = ChatServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void mensagemRecebeRespostaDoAtendente() throws Exception {
		ModelParams params = new ModelParams();
		params.setCpf("12345678901");
		params.setUserName("Maria");
		params.setSessao("0123456789abcdef0123456789a");
		params.setTo("agent");
		params.setCanal("Mobile_OFF");
		params.setSegmento("UNICLASS");
		params.setTenantId("YOUR_TENANT_ID");
		params.setAmbiente("PROD");
		params.setSocketUrl("http://127.0.0.1:" + server.getPorta());
		Host.params = params;
		final Host activity = Robolectric.buildActivity(Host.class).setup().get();
		final ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_activity_content_id);

		// joined: the subjects menu of the server
		final View assuntos = activity.findViewById(R.id.dialog_subjects);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return assuntos.getVisibility() == View.VISIBLE;
			}
		});
		ListView lista = (ListView) activity.findViewById(R.id.dialog_subjects_list_view);
		lista.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// no cards: the steps go straight to the input, and sending opens the session
		((EditText) activity.findViewById(R.id.chat_edittext_send_id)).setText("Quando vence a fatura?");
		activity.findViewById(R.id.linear_button_send_id).performClick();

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
				return false;
			}
		});
		boolean gravada = false;
		for (ChatMessage m : new ChatMessageDAO(activity, params).selectByDateWithLimit("", 0)) {
			gravada |= resposta[0].getMsgId().equals(m.getMsgId());
		}
		assertTrue(gravada);
	}

	private static void esperar(Callable<Boolean> condicao) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (!condicao.call()) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
